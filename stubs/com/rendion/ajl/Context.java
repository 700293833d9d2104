/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * values shared by every window of the program.
 */
package com.rendion.ajl;

import java.util.concurrent.ConcurrentHashMap;

public class Context {
  private static final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

  public static Object get(String name) {
    return values.get(name);
  }

  public static void put(String name, Object value) {
    values.put(name, value);
  }
}
