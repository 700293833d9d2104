/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a named tree whose root is made from the first item; a selection reports its name and node.
 */
package com.rendion.ajl.gui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class Tree extends JTree {
  private List<TreePath> expandedPaths = new ArrayList<>();
  private TreePath selectedPath;
  private boolean restoring;

  public Tree(String name, Object[] items) {
    super(new DefaultTreeModel(new NodeInfo(items[0])));
    setName(name);
    addTreeSelectionListener(e -> {
      if (!restoring && getSelectedNode() != null)
        Events.fire(this, getName(), "node", getSelectedNode());
    });
  }

  // A hidden root always shows its children, also those added to the model before updateUI.
  @Override
  public void updateUI() {
    super.updateUI();
    if (!isRootVisible())
      expandPath(new TreePath(getModel().getRoot()));
  }

  public void events(String script) {
    putClientProperty("events", script);
  }

  public NodeInfo getSelectedNode() {
    TreePath p = getSelectionPath();
    return p == null ? null : (NodeInfo) p.getLastPathComponent();
  }

  // Keeps the expanded and selected paths, to be found again by their texts.
  public void saveState() {
    expandedPaths.clear();
    Enumeration<TreePath> e = getExpandedDescendants(new TreePath(getModel().getRoot()));
    while (e != null && e.hasMoreElements())
      expandedPaths.add(e.nextElement());
    selectedPath = getSelectionPath();
  }

  public void restoreState() {
    restoring = true;
    try {
      expandPath(new TreePath(getModel().getRoot()));
      for (TreePath p : expandedPaths) {
        TreePath now = byText(p);
        if (now != null)
          expandPath(now);
      }
      TreePath sel = selectedPath == null ? null : byText(selectedPath);
      if (sel != null)
        setSelectionPath(sel);
      else
        clearSelection();
    } finally {
      restoring = false;
    }
  }

  // The path of today's nodes with the same texts as the old path's nodes.
  private TreePath byText(TreePath old) {
    NodeInfo n = (NodeInfo) getModel().getRoot();
    TreePath path = new TreePath(n);
    for (int i = 1; i < old.getPathCount(); i++) {
      String text = ((NodeInfo) old.getPathComponent(i)).getText();
      NodeInfo found = null;
      for (int k = 0; found == null && k < n.getChildCount(); k++)
        if (((NodeInfo) n.getChildAt(k)).getText().equals(text))
          found = (NodeInfo) n.getChildAt(k);
      if (found == null)
        return null;
      n = found;
      path = path.pathByAddingChild(n);
    }
    return path;
  }
}
