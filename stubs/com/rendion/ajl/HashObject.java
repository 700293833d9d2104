/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * an ordered map with String keys whose get(String) gives the value's text.
 */
package com.rendion.ajl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class HashObject extends LinkedHashMap<String, Object> {

  public HashObject() {
  }

  public HashObject(Map<String, Object> other) {
    super(other);
  }

  // The value's text, null when absent; a String value comes back as the same object.
  public String get(String key) {
    Object v = super.get(key);
    return v == null || v instanceof String ? (String) v : v.toString();
  }

  // The value at that position.
  public Object get(int index) {
    Iterator<Object> it = values().iterator();
    for (int i = 0; i < index; i++)
      it.next();
    return it.next();
  }

  public Object getObject(String key) {
    return super.get(key);
  }

  public Iterator<Object> iterator() {
    return values().iterator();
  }
}
