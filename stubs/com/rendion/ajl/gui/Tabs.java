/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * named tabs, each a Panel named by its title; a change reports the name and selectedTab.
 */
package com.rendion.ajl.gui;

import javax.swing.JTabbedPane;

public class Tabs extends JTabbedPane {
  public Tabs(String name) {
    setName(name);
    addChangeListener(e -> Events.fire(this, getName(), "selectedTab", selected()));
  }

  public Panel get(String title) {
    int i = indexOfTab(title);
    return i < 0 ? null : (Panel) getComponentAt(i);
  }

  // The selected tab's title, as it was given.
  public String selected() {
    int i = getSelectedIndex();
    return i < 0 ? null : getTitleAt(i);
  }

  public void select(String title) {
    setSelectedIndex(indexOfTab(title));
  }
}
