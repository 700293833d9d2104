/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a list model that adds, iterates and moves items.
 */
package com.rendion.ajl.gui;

import java.util.Collections;
import java.util.Iterator;

import javax.swing.DefaultListModel;

public class ListDataModel extends DefaultListModel<Object> {
  public void add(Object item) {
    addElement(item);
  }

  public Iterator<Object> iterator() {
    return Collections.list(elements()).iterator();
  }

  public void moveUp(int index) {
    if (index > 0)
      set(index - 1, set(index, get(index - 1)));
  }

  public void moveDown(int index) {
    if (index < size() - 1)
      set(index + 1, set(index, get(index + 1)));
  }
}
