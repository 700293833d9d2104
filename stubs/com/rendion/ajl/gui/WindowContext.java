/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * one per window: "/" is the window, "/a/b" walks component names, any other key a plain value.
 */
package com.rendion.ajl.gui;

import java.awt.Window;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WindowContext {
  private final Window window;
  private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<>());

  public WindowContext(Window window) {
    this.window = window;
  }

  public Object get(String key) {
    if ("/".equals(key))
      return window;
    if (key.startsWith("/")) {
      Object c = Events.walk(window, key.substring(1).split("/"));
      // a text is named by its label, which may hold a '/' ("/Length/Set:")
      return c != null ? c : Events.find(window, key.substring(1));
    }
    return values.get(key);
  }

  public void put(String key, Object value) {
    values.put(key, value);
  }

  public void remove(String key) {
    values.remove(key);
  }
}
