/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * opens a URL with the command in the BROWSER environment variable, else xdg-open.
 */
package com.rendion.ajl;

import java.io.IOException;

public class BareBonesBrowserLaunch {
  public static void openURL(String url) {
    String browser = System.getenv("BROWSER");
    try {
      new ProcessBuilder(browser != null && browser.length() > 0 ? browser : "xdg-open", url).inheritIO().start();
    } catch (IOException e) {
      throw new RuntimeException("Cannot open a browser: " + e.getMessage(), e);
    }
  }
}
