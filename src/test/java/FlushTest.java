/*
 * Checks the Flush menu of a mysql window by watching MariaDB's global COM_FLUSH counter. Each
 * plain item must raise the counter, and Tables With Read Lock must keep a concurrent insert
 * waiting until its message box is answered. With no database chosen, no item may flush or show a
 * message.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rendion.ajl.gui.Frame;

import java.sql.Connection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Flush menu of a mysql window on MariaDB: each item runs its FLUSH statement for the chosen
 * database; Tables With Read Lock holds the lock until its message is answered.
 */
public class FlushTest extends TestSupport {
  static Connection db;
  static final List<String> ITEMS = List.of("Tables", "Hosts", "Logs", "Privileges", "Status");

  @BeforeAll
  static void data() throws Exception {
    db = mariadbConnection();
    sql(db, "drop database if exists `fb-flush`", "create database `fb-flush`", "create table `fb-flush`.t(id int)");
  }

  @AfterAll
  static void cleanup() throws Exception {
    sql(db, "drop database `fb-flush`");
    db.close();
  }

  static long flushes() throws Exception {
    try (Connection c = mariadbConnection()) {
      // The counter is global, so each read opens its own connection and sees flushes run by the
      // window's session.
      return Long.parseLong(queryOne(c, "select variable_value from information_schema.global_status where variable_name = 'COM_FLUSH'"));
    }
  }

  @Test
  void eachItemFlushesAndReadLockHoldsUntilOk() throws Exception {
    Frame f = start(mariadb("mysql", "dbs=fb-flush"));
    choose(f, "fb-flush");
    for (String item : ITEMS) {
      long before = flushes();
      // edtRun returns after the click has run on the event thread, and the counter is read only
      // then.
      edtRun(menuItem(f, "Flush", item)::doClick);
      assertTrue(flushes() > before, item);
    }

    menu(f, "Flush", "Tables With Read Lock");
    waitFor("the message", () -> messageBox() != null);
    // The insert runs on another thread because it blocks while the read lock is held.
    CompletableFuture<Void> write = CompletableFuture.runAsync(() -> {
      try (Connection c = mariadbConnection()) {
        sql(c, "insert into `fb-flush`.t values (1)");
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    Thread.sleep(500);
    // Pending after half a second means the insert is waiting; this is captured before answering,
    // since answering releases the lock and lets the insert finish.
    boolean waited = !write.isDone();
    String message = answer("OK");
    // Waits up to ten seconds for the insert, rethrowing any failure it had.
    write.get(10, TimeUnit.SECONDS);
    assertTrue(waited, "the write waits for the lock");
    assertTrue(message.startsWith("Tables have been flushed and read lock acquired."), message);
    // The row written while the lock was held is there once the lock is released.
    assertEquals("1", queryOne(db, "select count(*) from `fb-flush`.t"));
    close(f);
  }

  @Test
  void withoutDatabaseNothingRuns() throws Exception {
    Frame f = start(mariadb("mysql", "dbs=fb-flush"));
    long before = flushes();
    for (String item : ITEMS)
      later(menuItem(f, "Flush", item)::doClick);
    later(menuItem(f, "Flush", "Tables With Read Lock")::doClick);
    // The empty run returns once every queued click ahead of it has been handled.
    edtRun(() -> {});
    assertFalse(edt(() -> messageBox() != null));
    assertEquals(before, flushes());
    close(f);
  }
}
