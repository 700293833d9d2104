/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * an item of a result's row, shown by its text.
 */
package com.rendion.ajl.gui;

public class ListItemInfo {
  private final String text;

  public ListItemInfo(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    return text;
  }
}
