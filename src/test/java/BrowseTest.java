/*
 * Integration tests that open main windows through the TestSupport helpers against a MariaDB
 * server, as mysql and as drizzle where parameterized. The databases they browse are made once in
 * data and dropped in cleanup over the shared JDBC connection. The tests also use that connection
 * to change rows behind a window's back. Each test closes the frames it opened.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.Table;
import com.rendion.ajl.gui.Tabs;
import com.rendion.ajl.gui.Text;
import com.rendion.ajl.gui.TextArea;

import java.sql.Connection;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Browsing a MariaDB server through the mysql and drizzle main windows: the tree, the Database,
 * Table and Data tabs, Refresh, cancelling a slow load, and the Window menu.
 */
public class BrowseTest extends TestSupport {
  static Connection db;

  @BeforeAll
  static void data() throws Exception {
    // Dropping first lets a run after an interrupted one start clean; the view's sleep(3) makes
    // reading browse_slow.slow slow enough for the progress waiter to appear.
    db = mariadbConnection();
    sql(db, "drop database if exists browse_t", "drop database if exists browse_z", "drop database if exists browse_slow",
        "create database browse_t", "create database browse_z", "create database browse_slow",
        "create table browse_t.orders(id int primary key auto_increment, item varchar(50))",
        "create table browse_t.customers(id int primary key, name varchar(40))",
        "create table browse_z.animals(id int)",
        "insert into browse_t.orders(item) values ('apple'), ('pear')",
        "create view browse_slow.slow as select sleep(3) as s");
  }

  @AfterAll
  static void cleanup() throws Exception {
    sql(db, "drop database browse_t", "drop database browse_z", "drop database browse_slow");
    db.close();
  }

  @ParameterizedTest
  @ValueSource(strings = { "mysql", "drizzle" })
  void treeShowsDatabasesAndTables(String vendor) throws Exception {
    Frame f = start(mariadb(vendor));
    // The root node reads user@host of the profile, taken from settings with these defaults.
    assertEquals(setting("db.user", "dbclient") + "@" + setting("db.host", "127.0.0.1"), root(f).getText());
    // containsAll, since the server holds other databases too.
    assertTrue(children(root(f)).containsAll(List.of("browse_t", "browse_z")));
    // Tables are listed by name, customers before orders.
    assertEquals(List.of("customers", "orders"), children(node(f, "browse_t")));
    close(f);
  }

  @ParameterizedTest
  @ValueSource(strings = { "mysql", "drizzle" })
  void dbsLimitsAndSortSortsTheTree(String vendor) throws Exception {
    // dbs limits the tree to the two named databases, and sort=true puts them in name order
    // although dbs lists browse_z first.
    Frame f = start(mariadb(vendor, "dbs=browse_z;browse_t", "sort=true"));
    assertEquals(List.of("browse_t", "browse_z"), children(root(f)));
    assertEquals(List.of("animals"), children(node(f, "browse_z")));
    close(f);
  }

  @ParameterizedTest
  @ValueSource(strings = { "mysql", "drizzle" })
  void databaseShowsItsTablesStatus(String vendor) throws Exception {
    Frame f = start(mariadb(vendor));
    choose(f, "browse_t");
    Text banner = (Text) get(f, "/mainTabs/Database/toolbar/banner");
    // Choosing a database selects the Database tab, whose banner counts the two tables.
    waitFor("the status", () -> banner.getText().equals("Database browse_t: 2 table(s)"));
    assertEquals("Database", ((Tabs) get(f, "/mainTabs")).selected());
    Table table = (Table) get(f, "/mainTabs/Database/table");
    assertEquals(2, table.getRowCount());
    assertEquals("customers", table.getValueAt(0, 0));

    // Emptying the table and pressing Refresh must bring back the same columns, so the refreshArgs
    // kept on the panel still describe this database.
    String firstColumn = table.getColumnName(0);
    edtRun(table::clear);
    click(f, "/mainTabs/Database/toolbar/Refresh");
    waitFor("the refresh", () -> table.getRowCount() == 2);
    assertEquals(firstColumn, table.getColumnName(0));
    close(f);
  }

  @ParameterizedTest
  @ValueSource(strings = { "mysql", "drizzle" })
  void tableShowsColumnsAndRowsThenRefreshReloads(String vendor) throws Exception {
    Frame f = start(mariadb(vendor));
    choose(f, "browse_t", "orders");
    Text data = (Text) get(f, "/mainTabs/Data/toolbar/banner");
    Text info = (Text) get(f, "/mainTabs/Table/toolbar/banner");
    // Choosing a table fills both the Table and Data tabs; the loads finish later, so the banners
    // are waited for.
    waitFor("the rows", () -> data.getText().equals("browse_t.orders: 2 total rows"));
    waitFor("the columns", () -> info.getText().equals("Table properties for browse_t.orders"));
    Table columns = (Table) get(f, "/mainTabs/Table/table");
    assertEquals("id", columns.getValueAt(0, 0));
    assertEquals("item", columns.getValueAt(1, 0));
    assertTrue(((AbstractButton) get(f, "/mainTabs/Table/toolbar/New Field")).isEnabled());
    assertTrue(((AbstractButton) get(f, "/mainTabs/Table/toolbar/Manage Indexes")).isEnabled());
    assertEquals("pear", ((Table) get(f, "/mainTabs/Data/table")).getValueAt(1, 1));

    // A row added behind the window's back appears only after Refresh on the Data tab; it is
    // deleted again so the table keeps its two rows.
    sql(db, "insert into browse_t.orders(item) values ('plum')");
    edtRun(() -> ((Tabs) get(f, "/mainTabs")).select("Data"));
    click(f, "/mainTabs/Data/toolbar/Refresh");
    waitFor("the new row", () -> data.getText().equals("browse_t.orders: 3 total rows"));
    assertEquals("plum", ((Table) get(f, "/mainTabs/Data/table")).getValueAt(2, 1));
    sql(db, "delete from browse_t.orders where item = 'plum'");
    close(f);
  }

  @ParameterizedTest
  @ValueSource(strings = { "mysql", "drizzle" })
  void slowLoadCanBeCancelled(String vendor) throws Exception {
    Frame f = start(mariadb(vendor));
    // The slow view keeps the load running long enough for progressWaiter to open, showing the
    // count and the select it waits on.
    choose(f, "browse_slow", "slow");
    Dialog waiter = (Dialog) window("progressWaiter");
    String shown = edt(() -> ((TextArea) waiter.getWindowContext().get("/waitOperation")).getText());
    assertEquals("select count(*) from browse_slow.slow; select * from browse_slow.slow", shown);
    // Cancel cancels the worker and disposes the waiter; the Data banner then reports the cancel.
    edtRun(() -> ((AbstractButton) waiter.get("Cancel")).doClick());
    Text data = (Text) get(f, "/mainTabs/Data/toolbar/banner");
    waitFor("the cancel", () -> data.getText().equals("browse_slow.slow (load canceled)"));
    assertTrue(!waiter.isShowing());
    close(f);
  }

  @Test
  void newWindowIsListedAndRaised() throws Exception {
    Frame first = start(mariadb("mysql"));
    menu(first, "File", "New Window");
    // A second window on the same profile is named with (2), and its own Window menu lists it.
    Frame second = (Frame) window(first.getName() + " (2)");
    assertNotSame(first, second);
    assertTrue(menuItem(second, "Window", second.getName()) != null);
    // The two windows lie on each other; the first shows its white editor, the second a grey table.
    edtRun(() -> {
      first.setLocation(0, 0);
      second.setLocation(0, 0);
      ((Tabs) get(first, "/mainTabs")).select("Query");
    });
    java.awt.Component editor = (java.awt.Component) get(first, "/mainTabs/Query/editor");
    // A point across the middle of the editor, 100 pixels down, is sampled on screen with a Robot.
    java.awt.Point p = edt(() -> {
      java.awt.Point at = editor.getLocationOnScreen();
      at.translate(editor.getWidth() / 2, 100);
      return at;
    });
    java.awt.Robot robot = new java.awt.Robot();
    waitFor("the second window on top", () -> !robot.getPixelColor(p.x, p.y).equals(editor.getBackground()));
    // Clicking the first window's name in the second window's Window menu must bring the first to
    // the front.
    edtRun(menuItem(second, "Window", first.getName())::doClick);
    waitFor("the first window on top", () -> robot.getPixelColor(p.x, p.y).equals(editor.getBackground()));
    close(second);
    close(first);
  }
}
