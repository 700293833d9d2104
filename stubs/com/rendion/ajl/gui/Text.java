/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a label, named by its text.
 */
package com.rendion.ajl.gui;

import java.awt.Font;

import javax.swing.JLabel;

public class Text extends JLabel {
  public Text(String label) {
    super(label);
    setName(label);
    // plain, as the scripts size their labels; style() makes one bold
    setFont(getFont().deriveFont(Font.PLAIN));
  }

  public void style(int fontStyle) {
    setFont(getFont().deriveFont(fontStyle));
  }
}
