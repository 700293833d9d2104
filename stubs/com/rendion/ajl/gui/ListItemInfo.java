/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * an item shown by its text that keeps the row it came from.
 */
package com.rendion.ajl.gui;

import com.rendion.ajl.HashObject;

public class ListItemInfo {
  private final String text;
  private final HashObject row;

  public ListItemInfo(String text, HashObject row) {
    this.text = text;
    this.row = row;
  }

  public String getText() {
    return text;
  }

  public HashObject getRow() {
    return row;
  }

  @Override
  public String toString() {
    return text;
  }
}
