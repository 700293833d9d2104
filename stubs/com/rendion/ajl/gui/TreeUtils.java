/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * adds nodes to trees.
 */
package com.rendion.ajl.gui;

import com.rendion.ajl.HashObject;

import java.util.List;

public class TreeUtils {
  // One node per row, from the column's text; the new nodes by text.
  public static HashObject populateList(NodeInfo parent, List<?> rows, int col, String type) {
    HashObject nodes = new HashObject();
    for (Object row : rows)
      add(parent, String.valueOf(((HashObject) row).get(col)), type, nodes);
    return nodes;
  }

  // One node per name.
  public static HashObject populateList(NodeInfo parent, List<?> names, String type) {
    HashObject nodes = new HashObject();
    for (Object name : names)
      add(parent, String.valueOf(name), type, nodes);
    return nodes;
  }

  private static void add(NodeInfo parent, String text, String type, HashObject nodes) {
    NodeInfo n = new NodeInfo(text);
    n.setType(type);
    n.setIcon(type);
    parent.add(n);
    nodes.put(text, n);
  }
}
