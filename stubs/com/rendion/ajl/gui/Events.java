/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * finds named components and sends component events to the events script that serves them.
 */
package com.rendion.ajl.gui;

import com.rendion.ajl.AjlScript;
import com.rendion.ajl.HashObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.SQLException;
import java.util.ArrayDeque;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Events {
  private static final Logger log = LoggerFactory.getLogger(Events.class);

  // The nearest component of that name below root, or null.
  public static Component find(Container root, String name) {
    ArrayDeque<Component> queue = new ArrayDeque<>();
    for (Component c : root.getComponents())
      queue.add(c);
    while (!queue.isEmpty()) {
      Component c = queue.poll();
      if (name.equals(c.getName()))
        return c;
      if (c instanceof Container)
        for (Component k : ((Container) c).getComponents())
          queue.add(k);
    }
    return null;
  }

  // Walks the names of a path down from root, each one below the one before.
  public static Component walk(Container root, String[] names) {
    Component c = root;
    for (String n : names) {
      if (!(c instanceof Container))
        return null;
      c = find((Container) c, n);
      if (c == null)
        return null;
    }
    return c;
  }

  // Button, checkbox and menu item clicks report their own name.
  public static void onClick(final AbstractButton b) {
    b.addActionListener(e -> fire(b, b.getName(), null, null));
  }

  // Runs the events script of c, or of its nearest panel or window that has one.
  public static void fire(Component c, String source, String key, Object value) {
    String script = null;
    WindowContext wc = null;
    for (Component p = c; p != null; p = p instanceof JPopupMenu ? ((JPopupMenu) p).getInvoker() : p.getParent()) {
      if (p instanceof JComponent) {
        if (script == null)
          script = (String) ((JComponent) p).getClientProperty("events");
        if (wc == null)
          wc = (WindowContext) ((JComponent) p).getClientProperty("windowContext");
      }
    }
    if (script == null)
      return;
    HashObject args = new HashObject();
    args.put("source", source);
    args.put("windowContext", wc);
    if (key != null)
      args.put(key, value);
    runReporting(script, args);
  }

  // Runs a script; what it throws is logged and shown to the user.
  public static Object runReporting(String script, HashObject args) {
    try {
      return AjlScript.runScript(script, args);
    } catch (Throwable t) {
      WindowContext wc = (WindowContext) args.getObject("windowContext");
      showError(wc == null ? null : (Component) wc.get("/"), t);
      return null;
    }
  }

  public static void showError(Component parent, Throwable t) {
    log.error("script failed", t);
    Throwable shown = t;
    for (Throwable c = t; c != null; c = c.getCause())
      if (c instanceof SQLException || shown.getMessage() == null)
        shown = c;
    JOptionPane.showMessageDialog(parent, String.valueOf(shown.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
  }

  // Hands the message box the parent window.
  static Window windowOf(Component c) {
    return c instanceof Window ? (Window) c : javax.swing.SwingUtilities.getWindowAncestor(c);
  }
}
