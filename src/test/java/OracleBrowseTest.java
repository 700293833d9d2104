/*
 * Browses H2 in Oracle mode through the oracle main window: the schema tree, the schema and table
 * tabs, a data refresh, and a cancelled slow load. data builds four schemas, one left empty and
 * one whose table has a select trigger that sleeps three seconds, and cleanup drops them all with
 * their tables. Each test starts its own window and closes it at the end.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

import org.h2.api.Trigger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Browsing the Oracle stand-in (H2 in Oracle mode) through the oracle main window.
 */
public class OracleBrowseTest extends TestSupport {
  static Connection db;

  // Makes each read of the table it is set on slow.
  public static class Slow implements Trigger {
    /**
     * Three seconds per fire keeps the load running long enough for the progress waiter to appear
     * and be cancelled; an interrupt only ends the sleep early.
     */
    public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws java.sql.SQLException {
      try {
        Thread.sleep(3000);
      } catch (InterruptedException ignore) {
      }
    }
  }

  @BeforeAll
  static void data() throws Exception {
    db = h2Connection();
    // The trigger names the nested class by its binary name, with $, which is how H2 loads it from
    // the classpath.
    sql(db, "create schema ora_zoo", "create schema ora_hr", "create schema ora_empty", "create schema ora_slow",
        "create table ora_hr.emp(id number primary key, name varchar2(40) not null)",
        "create table ora_hr.dept(id number(4))", "create table ora_zoo.animals(id number)",
        "insert into ora_hr.emp values (10, 'ann'), (20, 'bob')",
        "create table ora_slow.big(id number)",
        "create trigger ora_slow.big_read before select on ora_slow.big call \"OracleBrowseTest$Slow\"");
  }

  @AfterAll
  static void cleanup() throws Exception {
    sql(db, "drop schema ora_zoo cascade", "drop schema ora_hr cascade", "drop schema ora_empty cascade",
        "drop schema ora_slow cascade");
    db.close();
  }

  @Test
  void treeShowsSchemasHoldingTablesSorted() throws Exception {
    Frame f = start(oracle("sort=true"));
    assertEquals("system@localhost", root(f).getText());
    List<String> schemas = children(root(f));
    assertTrue(schemas.containsAll(List.of("ora_hr", "ora_slow", "ora_zoo")));
    // ora_empty has no tables, so it is not listed.
    assertFalse(schemas.contains("ora_empty"));
    assertTrue(schemas.indexOf("ora_hr") < schemas.indexOf("ora_zoo"));
    assertEquals(List.of("dept", "emp"), children(node(f, "ora_hr")));
    // The window's list of schemas holds the same names, in the same order, as the tree.
    assertEquals(schemas, get(f, "dbsOrSchemas"));
    close(f);

    // dbs names the schemas to show
    f = start(oracle("dbs=ora_zoo;ora_hr", "sort=true"));
    assertEquals(List.of("ora_hr", "ora_zoo"), children(root(f)));
    List<String> tables = children(node(f, "ora_hr"));
    // Tables are sorted here so the check does not depend on the order they are listed in.
    tables.sort(null);
    assertEquals(List.of("dept", "emp"), tables);
    close(f);
  }

  @Test
  void schemaShowsItsTables() throws Exception {
    Frame f = start(oracle());
    choose(f, "ora_hr");
    Text banner = (Text) get(f, "/mainTabs/Schema/toolbar/banner");
    // The banner is polled because it changes only once the tables have loaded.
    waitFor("the tables", () -> banner.getText().equals("Schema ora_hr: 2 table(s)"));
    assertEquals("Schema", ((Tabs) get(f, "/mainTabs")).selected());
    assertEquals(2, ((Table) get(f, "/mainTabs/Schema/table")).getRowCount());
    close(f);
  }

  @Test
  void tableShowsColumnsAndRowsThenRefreshReloads() throws Exception {
    Frame f = start(oracle());
    choose(f, "ora_hr", "emp");
    Text data = (Text) get(f, "/mainTabs/Data/toolbar/banner");
    waitFor("the rows", () -> data.getText().equals("ora_hr.emp: 2 total rows"));
    Table columns = (Table) get(f, "/mainTabs/Table/table");
    waitFor("the columns", () -> columns.getRowCount() == 2);
    assertEquals("id", columns.getValueAt(0, 0));
    // Row 1 is name, declared not null, and its fourth column reads N.
    assertEquals("N", columns.getValueAt(1, 3));
    assertEquals("bob", ((Table) get(f, "/mainTabs/Data/table")).getValueAt(1, 1));
    // The numeric id comes back as the text 10.
    assertEquals("10", ((Table) get(f, "/mainTabs/Data/table")).getValueAt(0, 0));

    sql(db, "insert into ora_hr.emp values (3, 'cy')");
    // The Data tab is selected before its toolbar's Refresh is clicked.
    edtRun(() -> ((Tabs) get(f, "/mainTabs")).select("Data"));
    click(f, "/mainTabs/Data/toolbar/Refresh");
    waitFor("the new row", () -> data.getText().equals("ora_hr.emp: 3 total rows"));
    // Deleting the added row puts emp back to two rows for the other tests.
    sql(db, "delete from ora_hr.emp where id = 3");
    close(f);
  }

  @Test
  void slowLoadCanBeCancelled() throws Exception {
    Frame f = start(oracle());
    choose(f, "ora_slow", "big");
    Dialog waiter = (Dialog) window("progressWaiter");
    // The waiter shows both statements of the load, the count and the select, joined by a
    // semicolon and a space.
    assertEquals("select count(*) from ora_slow.big; select * from ora_slow.big",
        edt(() -> ((TextArea) waiter.getWindowContext().get("/waitOperation")).getText()));
    edtRun(() -> ((AbstractButton) waiter.get("Cancel")).doClick());
    Text data = (Text) get(f, "/mainTabs/Data/toolbar/banner");
    // Cancelling shows in the data banner in place of a row count.
    waitFor("the cancel", () -> data.getText().equals("ora_slow.big (load canceled)"));
    close(f);
  }
}
