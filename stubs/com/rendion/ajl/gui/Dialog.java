/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a modal dialog laid out by the builder of its Panel, with its own WindowContext.
 */
package com.rendion.ajl.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class Dialog extends JDialog {
  private final WindowContext wc = new WindowContext(this);
  private final Panel content = new Panel("content");

  public Dialog(Frame owner, String name, String title) {
    super(owner, title, true);
    setName(name);
    getRootPane().putClientProperty("windowContext", wc);
    getContentPane().add(content, BorderLayout.CENTER);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  public WindowContext getWindowContext() {
    return wc;
  }

  public void events(String script) {
    getRootPane().putClientProperty("events", script);
  }

  public Panel tabLayout() {
    return content.tabLayout();
  }

  public Panel insets(int top, int left) {
    return content.insets(top, left);
  }

  public Panel icon(String image) {
    return content.icon(image);
  }

  public Panel space(int px) {
    return content.space(px);
  }

  public Panel vspace(int px) {
    return content.vspace(px);
  }

  public Panel tab(int n) {
    return content.tab(n);
  }

  public Panel baseline(Component c) {
    return content.baseline(c);
  }

  public Component get(String name) {
    return Events.find(getContentPane(), name);
  }

  // A new panel on that side of the dialog.
  public Panel panel(String name, String where) {
    Panel p = new Panel(name);
    getContentPane().add(p, where);
    return p;
  }

  public void south(Panel p) {
    getContentPane().add(p, BorderLayout.SOUTH);
    pack();
  }

  public void popupMessage(String title, String text) {
    JOptionPane.showMessageDialog(this, text, title, JOptionPane.INFORMATION_MESSAGE);
  }

  public boolean popupConfirm(String title, String text) {
    return JOptionPane.showConfirmDialog(this, text, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
  }

  // The files chosen, null when cancelled.
  public File[] openFiles() {
    JFileChooser fc = new JFileChooser();
    fc.setMultiSelectionEnabled(true);
    return fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFiles() : null;
  }

  // Shows the dialog; it is modal, so this returns when it closes.
  public void visible() {
    pack();
    setLocationRelativeTo(getOwner());
    setVisible(true);
  }
}
