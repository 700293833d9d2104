/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a toolbar button named by its label; a click reports its name.
 */
package com.rendion.ajl.gui;

import javax.swing.JButton;

public class ToolbarButton extends JButton {
  public ToolbarButton(String label) {
    super(label);
    setName(label);
    setFocusable(false);
    Events.onClick(this);
  }
}
