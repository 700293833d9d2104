/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * the SQL editor.
 */
package com.rendion.ajl.gui;

import java.awt.Font;

import javax.swing.JTextArea;

public class Editor extends JTextArea {
  public Editor(String name) {
    setName(name);
    setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
  }
}
