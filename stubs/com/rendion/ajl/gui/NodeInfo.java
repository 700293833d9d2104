/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a tree node with a text, a type and an icon name.
 */
package com.rendion.ajl.gui;

import javax.swing.tree.DefaultMutableTreeNode;

public class NodeInfo extends DefaultMutableTreeNode {
  private String type;
  private String icon;

  public NodeInfo(Object text) {
    super(text);
  }

  public String getText() {
    return String.valueOf(getUserObject());
  }

  public void setText(String text) {
    setUserObject(text);
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  @Override
  public NodeInfo getParent() {
    return (NodeInfo) super.getParent();
  }
}
