/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a named, wrapping text area.
 */
package com.rendion.ajl.gui;

import javax.swing.JTextArea;

public class TextArea extends JTextArea {
  public TextArea(String name) {
    setName(name);
    setLineWrap(true);
    setWrapStyleWord(true);
  }
}
