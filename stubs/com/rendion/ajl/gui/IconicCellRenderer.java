/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * draws each node with the image whose file name is the node's icon.
 */
package com.rendion.ajl.gui;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class IconicCellRenderer extends DefaultTreeCellRenderer {
  private final Map<String, ImageIcon> icons = new HashMap<>();

  public IconicCellRenderer(String[] images) {
    for (String image : images) {
      String file = image.substring(image.lastIndexOf('/') + 1);
      icons.put(file.substring(0, file.lastIndexOf('.')), new ImageIcon(getClass().getClassLoader().getResource(image)));
    }
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
      boolean leaf, int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    if (value instanceof NodeInfo && icons.containsKey(((NodeInfo) value).getIcon()))
      setIcon(icons.get(((NodeInfo) value).getIcon()));
    return this;
  }
}
