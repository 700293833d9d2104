/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * fills list boxes.
 */
package com.rendion.ajl.gui;

import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;

public class ListBoxUtils {
  // One item per row: the column's text.
  public static void populate(ListBox list, DB.Result result, int col) {
    ListDataModel m = new ListDataModel();
    for (HashObject row : result)
      m.add(String.valueOf(row.get(col)));
    list.setModel(m);
  }
}
