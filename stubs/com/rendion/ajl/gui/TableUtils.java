/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * shows results in tables.
 */
package com.rendion.ajl.gui;

import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class TableUtils {
  // The result's columns, as the server named them, and its rows; each column as wide as its
  // header and values.
  public static void populate(Table table, DB.Result result) {
    DefaultTableModel m = (DefaultTableModel) table.getModel();
    m.setDataVector(new Object[0][], result.getLabels().toArray());
    for (HashObject row : result)
      m.addRow(row.values().toArray());
    for (int c = 0; c < table.getColumnCount(); c++) {
      TableColumn col = table.getColumnModel().getColumn(c);
      int w = table.getTableHeader().getDefaultRenderer()
          .getTableCellRendererComponent(table, col.getHeaderValue(), false, false, -1, c).getPreferredSize().width;
      for (int r = 0; r < table.getRowCount(); r++)
        w = Math.max(w, table.prepareRenderer(table.getCellRenderer(r, c), r, c).getPreferredSize().width);
      col.setPreferredWidth(w + 2 * table.getIntercellSpacing().width + 4);
    }
  }
}
