/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a named combo box; every action (by a user or by code) reports its name.
 */
package com.rendion.ajl.gui;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class Combo extends JComboBox<Object> {
  public Combo(String name, Object[] items) {
    super(items);
    setName(name);
    addActionListener(e -> Events.fire(this, getName(), null, null));
  }

  // The selected item's text, null when none.
  public String getText() {
    Object item = getSelectedItem();
    return item == null ? null : item.toString();
  }

  // Selects the item whose text is that of item; null clears the selection.
  public void select(Object item) {
    for (int i = 0; item != null && i < getModel().getSize(); i++) {
      if (item.toString().equals(String.valueOf(getModel().getElementAt(i)))) {
        setSelectedItem(getModel().getElementAt(i));
        return;
      }
    }
    if (item == null || isEditable())
      setSelectedItem(item);
  }

  public void clear() {
    setModel(new DefaultComboBoxModel<>());
  }

  public void events(String script) {
    putClientProperty("events", script);
  }

  public void setProperty(String key, Object value) {
    putClientProperty(key, value);
  }

  public Object getProperty(String key) {
    return getClientProperty(key);
  }
}
