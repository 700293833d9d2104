/*
 * Drives the Query tab of a started main window, mostly against a MariaDB server and once against
 * the in-memory H2 database of TestSupport.oracle(). Each test checks the toolbar buttons, the
 * results table, the banner or the message boxes. Each test starts its own window and closes it at
 * the end. The static connection db makes the query-t database, with a pets table holding cat and
 * dog, before the first test and drops it after the last.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rendion.ajl.gui.Editor;
import com.rendion.ajl.gui.Field;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.Table;
import com.rendion.ajl.gui.Text;

import java.sql.Connection;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The Query tab: Run, Run Selection, Stop and Find, as a user types and presses its buttons.
 */
public class QueryTest extends TestSupport {
  static Connection db;

  @BeforeAll
  static void data() throws Exception {
    db = mariadbConnection();
    // The hyphen in query-t means the name must be quoted with backticks wherever it appears.
    sql(db, "drop database if exists `query-t`", "create database `query-t`", "create table `query-t`.pets(name varchar(20))",
        "insert into `query-t`.pets values ('cat'), ('dog')");
  }

  @AfterAll
  static void cleanup() throws Exception {
    sql(db, "drop database `query-t`");
    db.close();
  }

  static AbstractButton button(Frame f, String label) {
    return (AbstractButton) get(f, "/mainTabs/Query/toolbar/" + label);
  }

  static void type(Frame f, String text) throws Exception {
    edtRun(() -> ((Editor) get(f, "/mainTabs/Query/editor")).setText(text));
  }

  @Test
  void runRunsEachStatementInTheCurrentDatabaseAndShowsTheLast() throws Exception {
    Frame f = start(mariadb("mysql"));
    choose(f, "query-t");
    // An empty statement sits between the semicolons; the test expects it to be passed over and
    // only the last select to be shown.
    type(f, "insert into pets values ('owl');\n ; select name from pets order by name");
    click(f, "/mainTabs/Query/toolbar/Run");
    // Read at once, with no wait: Run is already off and Stop on, so the run goes on after the
    // click returns.
    assertFalse(edt(() -> button(f, "Run").isEnabled()));
    assertTrue(edt(() -> button(f, "Stop").isEnabled()));
    waitFor("the run to end", () -> button(f, "Run").isEnabled());
    assertFalse(edt(() -> button(f, "Stop").isEnabled()));
    Table results = (Table) get(f, "/mainTabs/Query/results");
    // cat, dog and owl sorted by name put owl in row 2, column 0.
    assertEquals(3, results.getRowCount());
    assertEquals("owl", results.getValueAt(2, 0));
    sql(db, "delete from `query-t`.pets where name = 'owl'");

    // The MariaDB sequence table seq_1_to_1500 yields 1500 rows; the results table is expected to
    // keep only the first 1000.
    type(f, "select seq from seq_1_to_1500");
    click(f, "/mainTabs/Query/toolbar/Run");
    waitFor("the rows", () -> results.getRowCount() > 0 && button(f, "Run").isEnabled());
    assertEquals(1000, results.getRowCount());
    close(f);
  }

  @Test
  void oracleRunsWithoutUse() throws Exception {
    try (Connection h2 = h2Connection()) {
      // DB_CLOSE_DELAY=-1 in H2_URL keeps the in-memory database after this connection closes, so
      // query_keep is still there for the window started with the same URL.
      sql(h2, "create table if not exists query_keep(n number)");
    }
    Frame f = start(oracle());
    // No database is chosen first; the statements run as typed, without a USE.
    type(f, "create table query_o(n number); insert into query_o values (7); select n from query_o");
    click(f, "/mainTabs/Query/toolbar/Run");
    Table results = (Table) get(f, "/mainTabs/Query/results");
    waitFor("the rows", () -> results.getRowCount() == 1 && button(f, "Run").isEnabled());
    assertEquals("7", String.valueOf(results.getValueAt(0, 0)));
    type(f, "drop table query_o; drop table query_keep");
    click(f, "/mainTabs/Query/toolbar/Run");
    waitFor("the drop", () -> button(f, "Run").isEnabled());
    close(f);
  }

  @Test
  void refusedStatementShowsTheServerMessageAndRunComesBack() throws Exception {
    Frame f = start(mariadb("mysql"));
    type(f, "select * from no_such_db.nothing");
    click(f, "/mainTabs/Query/toolbar/Run");
    assertTrue(answer("OK").contains("no_such_db"));
    waitFor("Run back on", () -> button(f, "Run").isEnabled());
    close(f);
  }

  @Test
  void runSelectionRunsOnlyTheSelectedText() throws Exception {
    Frame f = start(mariadb("mysql"));
    // select(0, 12) below covers the twelve characters of select 'one', leaving the semicolon and
    // the second statement out.
    type(f, "select 'one'; select 'two'");
    assertFalse(edt(() -> button(f, "Run Selection").isEnabled()));
    edtRun(() -> ((Editor) get(f, "/mainTabs/Query/editor")).select(0, 12));
    assertTrue(edt(() -> button(f, "Run Selection").isEnabled()));
    click(f, "/mainTabs/Query/toolbar/Run Selection");
    Table results = (Table) get(f, "/mainTabs/Query/results");
    waitFor("the rows", () -> results.getRowCount() == 1 && button(f, "Run").isEnabled());
    assertEquals("one", results.getValueAt(0, 0));
    close(f);
  }

  @Test
  void stopCancelsTheRunningStatement() throws Exception {
    Frame f = start(mariadb("mysql"));
    // The alias ends the statement, so the pattern below, which must end in query_t_nap, matches
    // it but not the watching query, whose text ends in a quote.
    type(f, "select sleep(30) as query_t_nap");
    click(f, "/mainTabs/Query/toolbar/Run");
    waitFor("the statement on the server", () -> {
      try {
        return "1".equals(queryOne(db, "select count(*) from information_schema.processlist where info like '%sleep(30) as query_t_nap'"));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    click(f, "/mainTabs/Query/toolbar/Stop");
    assertTrue(edt(() -> button(f, "Run").isEnabled()));
    // waitFor gives up after 20 seconds, less than the 30-second sleep, so passing means Stop
    // ended the statement early on the server.
    waitFor("the statement gone from the server", () -> {
      try {
        return "0".equals(queryOne(db, "select count(*) from information_schema.processlist where info like '%sleep(30) as query_t_nap'"));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    close(f);
  }

  @Test
  void findHighlightsEveryMatchOrSaysNotFound() throws Exception {
    Frame f = start(mariadb("mysql"));
    Editor editor = (Editor) get(f, "/mainTabs/Query/editor");
    type(f, "select a;\r\nselect b; select c");
    edtRun(() -> ((Field) get(f, "/mainTabs/Query/toolbar/search")).setText("select"));
    click(f, "/mainTabs/Query/toolbar/Find");
    assertEquals(3, edt(() -> editor.getHighlighter().getHighlights().length));
    // The caret is expected at the end of the first match: offset 0 plus the 6 letters of select.
    assertEquals(6, edt(() -> editor.getCaretPosition()));

    edtRun(() -> ((Field) get(f, "/mainTabs/Query/toolbar/search")).setText("update"));
    // The not-found box is modal, so the click runs later and answer closes the box.
    later(() -> ((AbstractButton) get(f, "/mainTabs/Query/toolbar/Find")).doClick());
    assertEquals("Search Text Not Found!", answer("OK"));
    assertEquals(0, edt(() -> editor.getHighlighter().getHighlights().length));
    close(f);
  }

  @ParameterizedTest
  @ValueSource(strings = { "mysql", "drizzle" })
  void choosingADatabaseNamesItInTheQueryBanner(String vendor) throws Exception {
    Frame f = start(mariadb(vendor));
    choose(f, "query-t");
    assertEquals("SQL query on database: query-t", ((Text) get(f, "/mainTabs/Query/toolbar/banner")).getText());
    close(f);
  }
}
