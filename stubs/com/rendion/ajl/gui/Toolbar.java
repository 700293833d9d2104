/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a named tool bar.
 */
package com.rendion.ajl.gui;

import javax.swing.JToolBar;

public class Toolbar extends JToolBar {
  public Toolbar(String name) {
    setName(name);
    setFloatable(false);
  }
}
