/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * shows results in tables.
 */
package com.rendion.ajl.gui;

import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;

import javax.swing.table.DefaultTableModel;

public class TableUtils {
  // The result's columns, as the server named them, and its rows.
  public static void populate(Table table, DB.Result result) {
    DefaultTableModel m = (DefaultTableModel) table.getModel();
    m.setDataVector(new Object[0][], result.getLabels().toArray());
    for (HashObject row : result)
      m.addRow(row.values().toArray());
  }
}
