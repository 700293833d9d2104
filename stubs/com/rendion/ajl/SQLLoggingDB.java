/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a DB that logs each statement it runs.
 */
package com.rendion.ajl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLLoggingDB extends DB {
  private static final Logger log = LoggerFactory.getLogger(SQLLoggingDB.class);

  public SQLLoggingDB(HashObject profile) {
    super(profile);
  }

  // Its own connection with the same settings, sharing other's cache.
  public SQLLoggingDB(SQLLoggingDB other) {
    super(other.getProfile(), other.getCache());
  }

  @Override
  protected void log(String sql) {
    log.info("SQL: " + sql);
  }
}
