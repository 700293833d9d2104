/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a named list; a selection change (by a user or by code) reports its name.
 */
package com.rendion.ajl.gui;

import javax.swing.JList;

public class ListBox extends JList<Object> {
  public ListBox(String name, Object[] items) {
    ListDataModel m = new ListDataModel();
    for (Object item : items)
      m.add(item);
    setModel(m);
    setName(name);
    addListSelectionListener(e -> {
      if (!e.getValueIsAdjusting())
        Events.fire(this, getName(), null, null);
    });
  }

  public void selectAll() {
    if (getModel().getSize() > 0)
      setSelectionInterval(0, getModel().getSize() - 1);
  }

  public void events(String script) {
    putClientProperty("events", script);
  }

  public void setProperty(String key, Object value) {
    if (key != null)
      putClientProperty(key, value);
  }

  public Object getProperty(String key) {
    return key == null ? null : getClientProperty(key);
  }
}
