/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * which look and feel's platform this is.
 */
package com.rendion.ajl.gui;

public class LF {
  public static final boolean isWin = System.getProperty("os.name").startsWith("Windows");
  public static final boolean isMac = System.getProperty("os.name").startsWith("Mac");
}
