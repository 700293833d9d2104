/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a label, named by its text.
 */
package com.rendion.ajl.gui;

import javax.swing.JLabel;

public class Text extends JLabel {
  public Text(String label) {
    super(label);
    setName(label);
  }

  public void style(int fontStyle) {
    setFont(getFont().deriveFont(fontStyle));
  }
}
