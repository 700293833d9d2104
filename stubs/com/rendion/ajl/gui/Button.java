/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a button named by its label; a click reports its name.
 */
package com.rendion.ajl.gui;

import javax.swing.Icon;
import javax.swing.JButton;

public class Button extends JButton {
  public Button(String label, Icon icon) {
    super(label, icon);
    setName(label);
    Events.onClick(this);
  }
}
