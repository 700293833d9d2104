/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a named text field.
 */
package com.rendion.ajl.gui;

import javax.swing.JTextField;

public class Field extends JTextField {
  public Field(String name) {
    setName(name);
  }
}
