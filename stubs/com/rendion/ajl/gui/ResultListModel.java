/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a combo model of the rows of a result.
 */
package com.rendion.ajl.gui;

import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;

import javax.swing.DefaultComboBoxModel;

public class ResultListModel extends DefaultComboBoxModel<Object> {
  public ResultListModel(DB.Result result, int col) {
    for (HashObject row : result)
      addElement(new ListItemInfo(String.valueOf(row.get(col))));
  }
}
