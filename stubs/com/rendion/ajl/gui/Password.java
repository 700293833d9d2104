/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a named password field.
 */
package com.rendion.ajl.gui;

import javax.swing.JPasswordField;

public class Password extends JPasswordField {
  public Password(String name) {
    setName(name);
  }
}
