/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * file helpers.
 */
package com.rendion.ajl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {
  // The whole file as text.
  public static String toString(String path) {
    try {
      return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new RuntimeException("Cannot read " + path + ": " + e.getMessage(), e);
    }
  }
}
