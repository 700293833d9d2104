/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a button named by its label; a click reports its name.
 */
package com.rendion.ajl.gui;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

public class Button extends JButton {
  public Button(String label, Icon icon) {
    super(label, icon);
    setName(label);
    // narrow side margins, so a label fits the width the scripts give
    setMargin(new Insets(2, 4, 2, 4));
    Events.onClick(this);
  }
}
