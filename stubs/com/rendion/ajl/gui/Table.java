/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a named, read-only table.
 */
package com.rendion.ajl.gui;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class Table extends JTable {
  private int[] widths;

  public Table(String name, String[] columns) {
    super(new DefaultTableModel(columns, 0) {
      @Override
      public boolean isCellEditable(int row, int col) {
        return false;
      }
    });
    setName(name);
  }

  private DefaultTableModel model() {
    return (DefaultTableModel) getModel();
  }

  public void addRow(Object[] row) {
    model().addRow(row);
  }

  public void removeSelectedRows() {
    int[] rows = getSelectedRows();
    for (int i = rows.length - 1; i >= 0; i--)
      model().removeRow(rows[i]);
  }

  // No rows and no columns.
  public void clear() {
    model().setRowCount(0);
    model().setColumnCount(0);
  }

  public void setColumnWidths(int[] widths) {
    this.widths = widths;
    applyWidths();
  }

  // Columns made again from the model keep the widths set.
  @Override
  public void createDefaultColumnsFromModel() {
    super.createDefaultColumnsFromModel();
    applyWidths();
  }

  private void applyWidths() {
    for (int i = 0; widths != null && i < widths.length && i < getColumnModel().getColumnCount(); i++)
      getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
  }

  // Columns fill the view when they fit in it, else the view scrolls sideways.
  @Override
  public boolean getScrollableTracksViewportWidth() {
    return getPreferredSize().width <= getParent().getWidth();
  }

  public void rightAlignColumn(int col) {
    DefaultTableCellRenderer r = new DefaultTableCellRenderer();
    r.setHorizontalAlignment(JLabel.RIGHT);
    getColumnModel().getColumn(col).setCellRenderer(r);
  }
}
