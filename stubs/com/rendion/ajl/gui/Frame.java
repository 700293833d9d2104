/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a main window with its own WindowContext and events script.
 */
package com.rendion.ajl.gui;

import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class Frame extends JFrame {
  private final WindowContext wc = new WindowContext(this);

  // Plain 11 point fonts, set before the first window: the widths the scripts give their controls
  // fit them.
  static {
    FontUIResource font = new FontUIResource(Font.DIALOG, Font.PLAIN, 11);
    for (Object key : new ArrayList<>(UIManager.getLookAndFeelDefaults().keySet()))
      if (key.toString().endsWith(".font"))
        UIManager.put(key, font);
  }

  public Frame(String name, String title) {
    super(title);
    setName(name);
    getRootPane().putClientProperty("windowContext", wc);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  public WindowContext getWindowContext() {
    return wc;
  }

  public void events(String script) {
    getRootPane().putClientProperty("events", script);
  }

  // A menu item whose click reports its label to the events script of its menu or this window.
  public JMenuItem menuItem(JMenu menu, String label) {
    JMenuItem item = new JMenuItem(label);
    item.setName(label);
    Events.onClick(item);
    menu.add(item);
    return item;
  }

  public void popupMessage(String text) {
    popupMessage(getTitle(), text);
  }

  public void popupMessage(String title, String text) {
    JOptionPane.showMessageDialog(this, text, title, JOptionPane.INFORMATION_MESSAGE);
  }
}
