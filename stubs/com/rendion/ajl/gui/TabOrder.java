/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * sets a window's focus order from component paths.
 */
package com.rendion.ajl.gui;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.LayoutFocusTraversalPolicy;

public class TabOrder extends LayoutFocusTraversalPolicy {
  private final List<Component> order = new ArrayList<>();

  public TabOrder(Dialog dlg, String[] paths) {
    for (String p : paths) {
      Component c = (Component) dlg.getWindowContext().get(p);
      if (c != null)
        order.add(c instanceof JScrollPane ? ((JScrollPane) c).getViewport().getView() : c);
    }
    dlg.setFocusTraversalPolicy(this);
  }

  private Component step(Component from, int dir) {
    int i = order.indexOf(from);
    for (int n = 1; n <= order.size(); n++) {
      Component c = order.get(Math.floorMod(i + dir * n, order.size()));
      if (c.isShowing() && c.isEnabled() && c.isFocusable())
        return c;
    }
    return from;
  }

  @Override
  public Component getComponentAfter(Container root, Component c) {
    return order.contains(c) ? step(c, 1) : super.getComponentAfter(root, c);
  }

  @Override
  public Component getComponentBefore(Container root, Component c) {
    return order.contains(c) ? step(c, -1) : super.getComponentBefore(root, c);
  }

  @Override
  public Component getFirstComponent(Container root) {
    return order.isEmpty() ? super.getFirstComponent(root) : order.get(0);
  }

  @Override
  public Component getDefaultComponent(Container root) {
    return getFirstComponent(root);
  }
}
