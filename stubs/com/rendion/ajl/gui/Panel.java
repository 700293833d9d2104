/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a named panel and the layout builder: chained calls place components left to right on rows.
 */
package com.rendion.ajl.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

public class Panel extends JPanel {
  private static final int ROW_GAP = 5;
  private int top, left, bottom, right;
  // The cursor, and the bottom of what counts in the current row (its top while nothing does).
  private int x, y, rowBottom;
  private final List<Integer> stops = new ArrayList<>();
  private Component last;

  public Panel(String name) {
    super(null);
    setName(name);
  }

  public Panel tabLayout() {
    setLayout(null);
    x = left;
    y = rowBottom = top;
    stops.clear();
    return this;
  }

  public Panel insets(int top, int left) {
    return insets(top, left, top, left);
  }

  public Panel insets(int top, int left, int bottom, int right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
    if (getComponentCount() == 0)
      tabLayout();
    return this;
  }

  public Panel icon(String image) {
    Window w = Events.windowOf(this);
    if (w != null)
      w.setIconImage(new ImageIcon(getClass().getClassLoader().getResource(image)).getImage());
    return this;
  }

  public Panel space(int px) {
    x += px;
    return this;
  }

  // Below the row; a negative px instead raises the rest of the row from its top, its bottom kept.
  public Panel vspace(int px) {
    if (px < 0) {
      y += px;
      return this;
    }
    y = rowBottom + px;
    rowBottom = y;
    return this;
  }

  public Panel nextRow() {
    x = left;
    y = rowBottom + ROW_GAP;
    rowBottom = y;
    return this;
  }

  public Panel setTab() {
    stops.add(last.getX());
    return this;
  }

  public Panel tab(int n) {
    x = stops.get(n - 1);
    return this;
  }

  public Panel baseline() {
    return baseline(last);
  }

  // A new row at that component's top, the component counting in it; "South": at its bottom.
  public Panel baseline(Component c) {
    return baseline(c, null);
  }

  public Panel baseline(Component c, String where) {
    boolean south = "South".equals(where);
    y = south ? c.getY() + c.getHeight() : c.getY();
    rowBottom = south || !counts(c) ? y : y + c.getHeight();
    return this;
  }

  // Scroll panes and group boxes stand beside or behind the rows and add no height to them.
  private static boolean counts(Component c) {
    return !(c instanceof JScrollPane) && !(c instanceof Text && ((Text) c).getBorder() instanceof TitledBorder);
  }

  private Panel place(Component c, int w, int h) {
    Dimension p = c.getPreferredSize();
    Dimension size = new Dimension(w > 0 ? w : p.width, h > 0 ? h : p.height);
    // a size not given follows the content (a text the script changes later)
    if (w > 0 || h > 0)
      c.setPreferredSize(size);
    c.setBounds(x, y, size.width, size.height);
    // a group box goes behind everything placed later
    add(c, counts(c) ? 0 : getComponentCount());
    last = c;
    if (counts(c))
      rowBottom = Math.max(rowBottom, y + size.height);
    x += size.width;
    revalidate();
    return this;
  }

  private Panel scrolled(JComponent c, int w, int h) {
    JScrollPane sp = new JScrollPane(c);
    sp.setName(c.getName() + "ScrollPane");
    return place(sp, w, h);
  }

  public Panel text(String label) {
    return place(new Text(label), 0, 0);
  }

  public Panel text(String label, int w) {
    return place(new Text(label), w, 0);
  }

  public Panel field(String name, int w) {
    return place(new Field(name), w, 0);
  }

  public Panel password(String name, int w) {
    return place(new Password(name), w, 0);
  }

  public Panel combo(String name, Object[] items, int w) {
    return place(new Combo(name, items), w, 0);
  }

  public Panel button(String name, int w) {
    return place(new Button(name, null), w, 0);
  }

  public Panel imageButton(String name, String image, int w) {
    return place(new Button(name, new ImageIcon(getClass().getClassLoader().getResource(image))), w, 0);
  }

  public Panel checkbox(String name, String label, boolean selected) {
    return checkbox(name, label, 0, selected);
  }

  public Panel checkbox(String name, String label, int w, boolean selected) {
    return place(new CheckBox(name, label, selected), w, 0);
  }

  public Panel listbox(String name, Object[] items, int w, int h) {
    return scrolled(new ListBox(name, items), w, h);
  }

  public Panel table(String name, String[] columns, int w, int h) {
    return scrolled(new Table(name, columns), w, h);
  }

  public Panel tree(String name, Object[] items, int w, int h) {
    return scrolled(new Tree(name, items), w, h);
  }

  public Panel textArea(String name, int w, int h) {
    return scrolled(new TextArea(name), w, h);
  }

  public Panel tabs(String name, String[] titles, int w, int h) {
    Tabs t = new Tabs(name);
    place(t, w, h);
    for (String title : titles)
      t.addTab(title, new Panel(title));
    return this;
  }

  public Panel groupbox(String title, int w, int h) {
    Text gb = new Text("gb" + title);
    gb.setText("");
    gb.setBorder(new TitledBorder(title));
    int atX = x;
    place(gb, w, h);
    x = atX;
    return this;
  }

  public Panel line(int w) {
    return place(new JSeparator(), w, 2);
  }

  public Panel setDefaultButton(String name) {
    getRootPane().setDefaultButton((JButton) get(name));
    return this;
  }

  public Component get(String name) {
    return Events.find(this, name);
  }

  public void setProperty(String key, Object value) {
    putClientProperty(key, value);
  }

  public Object getProperty(String key) {
    return getClientProperty(key);
  }

  // Components keep their place; their size follows their preferred size.
  @Override
  public void doLayout() {
    if (getLayout() != null) {
      super.doLayout();
      return;
    }
    for (Component c : getComponents())
      c.setSize(c.getPreferredSize());
  }

  @Override
  public Dimension getPreferredSize() {
    if (getLayout() != null || isPreferredSizeSet())
      return super.getPreferredSize();
    int w = 0, h = 0;
    for (Component c : getComponents()) {
      if (!c.isVisible())
        continue;
      w = Math.max(w, c.getX() + c.getPreferredSize().width);
      h = Math.max(h, c.getY() + c.getPreferredSize().height);
    }
    return new Dimension(w + right, h + bottom);
  }
}
