/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * fills combo boxes.
 */
package com.rendion.ajl.gui;

import com.rendion.ajl.DB;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class ComboUtils {
  // One ListItemInfo per row, showing the column's text.
  public static void populate(Combo combo, DB.Result result, int col) {
    combo.setModel(new ResultListModel(result, col));
  }

  public static void populate(Combo combo, List<?> items) {
    combo.setModel(new DefaultComboBoxModel<Object>(items.toArray()));
  }
}
