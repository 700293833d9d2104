/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * statements over JDBC, with a cache of row results kept by their exact text.
 */
package com.rendion.ajl;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DB {

  // Work run between begin() and end() on one connection.
  public interface AutoCleanupTX {
    void execute() throws Exception;
  }

  // Rows as HashObjects keyed by lower-case column labels; the labels as given are kept for display.
  public static class Result extends ArrayList<HashObject> {
    private final List<String> labels = new ArrayList<>();

    public List<String> getLabels() {
      return labels;
    }

    public HashObject first() {
      return get(0);
    }

    public Comparator<HashObject> getComparator(final int col) {
      return (a, b) -> String.valueOf(a.get(col)).compareTo(String.valueOf(b.get(col)));
    }

    // Each value of the column, mapped to the rows that hold it, in row order.
    public Map<String, List<HashObject>> remap(String column) {
      Map<String, List<HashObject>> m = new LinkedHashMap<>();
      for (HashObject row : this)
        m.computeIfAbsent(row.get(column), k -> new ArrayList<>()).add(row);
      return m;
    }
  }

  private final HashObject profile;
  private final Map<String, Result> cache;
  private boolean cacheOn = true;
  private int limit = -1;
  private Connection conn;
  private int depth;
  private volatile Statement running;

  public DB(HashObject profile) {
    this(profile, new ConcurrentHashMap<>());
  }

  protected DB(HashObject profile, Map<String, Result> cache) {
    this.profile = profile;
    this.cache = cache;
  }

  protected HashObject getProfile() {
    return profile;
  }

  protected Map<String, Result> getCache() {
    return cache;
  }

  // Called with each statement before it runs.
  protected void log(String sql) {
  }

  public void useCache(boolean on) {
    cacheOn = on;
  }

  public void setLimit(int rows) {
    limit = rows;
  }

  public void flushStatement(String sql) {
    cache.remove(sql);
  }

  public void flushCache() {
    cache.clear();
  }

  public Result execute(String sql) {
    if (cacheOn) {
      Result kept = cache.get(sql);
      if (kept != null)
        return kept;
    }
    Result r = executeNonCached(sql);
    if (cacheOn && r.getLabels().size() > 0)
      cache.put(sql, r);
    return r;
  }

  public Result executeNonCached(String sql) {
    return run(sql, null);
  }

  // A prepared statement with the values as its parameters.
  public Result query(String sql, Object[] params) {
    return run(sql, params);
  }

  // A plain statement, or a prepared one when there are params.
  private Result run(String sql, Object[] params) {
    log(sql);
    begin();
    try {
      Statement st = params == null ? conn.createStatement() : conn.prepareStatement(sql);
      running = st;
      try {
        if (limit > 0)
          st.setMaxRows(limit);
        for (int i = 0; params != null && i < params.length; i++)
          ((PreparedStatement) st).setObject(i + 1, params[i]);
        boolean rows = params == null ? st.execute(sql) : ((PreparedStatement) st).execute();
        return rows ? read(st.getResultSet()) : new Result();
      } finally {
        running = null;
        st.close();
      }
    } catch (SQLException e) {
      rollback();
      throw new DBException(e);
    } finally {
      end();
    }
  }

  public void execute(AutoCleanupTX tx) {
    begin();
    try {
      tx.execute();
    } catch (Exception e) {
      rollback();
      throw e instanceof RuntimeException ? (RuntimeException) e : new DBException(e);
    } finally {
      end();
    }
  }

  // begin() and end() nest; the outermost pair holds one connection and transaction.
  public synchronized void begin() {
    try {
      if (depth++ == 0) {
        conn = connect();
        conn.setAutoCommit(false);
      }
    } catch (SQLException e) {
      depth = 0;
      throw new DBException(e);
    }
  }

  public synchronized void end() {
    if (depth == 0 || --depth > 0)
      return;
    try {
      conn.commit();
    } catch (SQLException e) {
      throw new DBException(e);
    } finally {
      close();
    }
  }

  private synchronized void rollback() {
    if (conn == null)
      return;
    try {
      conn.rollback();
    } catch (SQLException ignore) {
    }
    close();
    depth = 0;
  }

  private void close() {
    try {
      if (conn != null)
        conn.close();
    } catch (SQLException ignore) {
    }
    conn = null;
  }

  // Cancels the statement running on this object, if any.
  public void cancel() {
    Statement st = running;
    if (st != null) {
      try {
        st.cancel();
      } catch (SQLException ignore) {
      }
    }
  }

  protected Connection connect() throws SQLException {
    String url = profile.get("url");
    boolean oracle = "oracle".equals(profile.get("vendor"));
    String port = profile.get("port") == null ? (oracle ? "1521" : "3306") : profile.get("port");
    if (url == null)
      url = oracle ? "jdbc:oracle:thin:@//" + profile.get("host") + ":" + port : "jdbc:mariadb://" + profile.get("host") + ":" + port + "/";
    return DriverManager.getConnection(url, profile.get("user"), profile.get("password") == null ? "" : profile.get("password"));
  }

  private static Result read(ResultSet rs) throws SQLException {
    Result r = new Result();
    ResultSetMetaData md = rs.getMetaData();
    int n = md.getColumnCount();
    String[] keys = new String[n];
    for (int i = 0; i < n; i++) {
      String label = md.getColumnLabel(i + 1);
      r.labels.add(label);
      String key = label.toLowerCase();
      for (int j = 0; j < i; j++)
        if (key.equals(keys[j]))
          key = key + "#" + (i + 1);
      keys[i] = key;
    }
    while (rs.next()) {
      HashObject row = new HashObject();
      for (int i = 0; i < n; i++) {
        Object v = rs.getObject(i + 1);
        if (v instanceof byte[])
          v = new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8);
        else if (v instanceof java.math.BigDecimal)
          v = ((java.math.BigDecimal) v).toPlainString();
        else if (v instanceof Clob)
          v = ((Clob) v).getSubString(1, (int) ((Clob) v).length());
        row.put(keys[i], v);
      }
      r.add(row);
    }
    rs.close();
    return r;
  }

  // A database error, carrying the server's message.
  public static class DBException extends RuntimeException {
    public DBException(Exception cause) {
      super(cause.getMessage(), cause);
    }
  }
}
