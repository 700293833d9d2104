/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a named check box; a click reports its name.
 */
package com.rendion.ajl.gui;

import javax.swing.JCheckBox;

public class CheckBox extends JCheckBox {
  public CheckBox(String name, String label, boolean selected) {
    super(label, selected);
    setName(name);
    Events.onClick(this);
  }
}
