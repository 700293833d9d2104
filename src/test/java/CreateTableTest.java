/*
 * Drives the Create Table dialog of running main windows and checks what it builds against
 * information_schema. A shared MariaDB connection creates the ct_d database before all tests and
 * drops it after, while the oracle test sets up and drops its own H2 schema. The static helpers
 * reach widgets by name through the dialog's window context. Reads and writes run on the Swing
 * event thread through edt or edtRun, and button clicks go through later so that message boxes can
 * stay open. created presses Create, then waits for the dialog to close and for the new table to
 * appear under its schema in the main tree.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rendion.ajl.gui.Combo;
import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.ListBox;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tools > Create Table in mysql, drizzle and oracle (H2) windows: the tables made, the column list
 * and its editor, and the form's checks.
 */
public class CreateTableTest extends TestSupport {
  /**
   * Shared by every test for setup and for reading information_schema; it is opened in data and
   * closed in cleanup, so no test may close it.
   */
  static Connection db;

  @BeforeAll
  static void data() throws Exception {
    db = mariadbConnection();
    // Dropping first lets a rerun after a failed run start from an empty ct_d; the drizzle and
    // mysql tests create people and things in it.
    sql(db, "drop database if exists ct_d", "create database ct_d");
  }

  @AfterAll
  static void cleanup() throws Exception {
    sql(db, "drop database ct_d");
    db.close();
  }

  static Dialog open(Frame f) throws Exception {
    menu(f, "Tools", "Create Table");
    // The menu click is what opens the window; the cast holds only if the window found under
    // createTableDialog is a Dialog.
    return (Dialog) window("createTableDialog");
  }

  static Object at(Dialog d, String name) {
    // Widgets are keyed by a leading slash plus their name, so tableName is looked up as
    // /tableName.
    return d.getWindowContext().get("/" + name);
  }

  static void type(Dialog d, String name, String text) throws Exception {
    // The text is set on the event thread, where Swing components must be changed.
    edtRun(() -> ((JTextComponent) at(d, name)).setText(text));
  }

  // Clicks a button or checkbox; a message box it shows stays open.
  static void press(Dialog d, String... names) throws Exception {
    for (String name : names) {
      // later queues the click without waiting for it, so a modal message box it opens does not
      // block the test.
      later(((AbstractButton) at(d, name))::doClick);
      // This empty round trip on the event thread returns once the queued click has been handled,
      // so the next name, or the caller's next read, sees its effects.
      edt(() -> null);
    }
  }

  static void pick(Dialog d, String combo, String item) throws Exception {
    edtRun(() -> ((Combo) at(d, combo)).select(item));
  }

  /**
   * Columns are typed into fieldName and added with Add in the given order; a blank or duplicate
   * name makes the dialog show a message instead, which formChecksNameAndColumns answers.
   */
  static void add(Dialog d, String... columns) throws Exception {
    for (String c : columns) {
      type(d, "fieldName", c);
      press(d, "Add");
    }
  }

  static void row(Dialog d, int i) throws Exception {
    // Selecting a row loads that column's saved settings into the editor widgets, which decides
    // which column the following pick, type and press calls change.
    edtRun(() -> ((ListBox) at(d, "fields")).setSelectedIndex(i));
  }

  static List<Object> items(Object listOrCombo) throws Exception {
    return edt(() -> {
      // ListBox and Combo both expose a ListModel, so one loop serves either; anything that is not
      // a ListBox is cast to Combo.
      javax.swing.ListModel<?> m = listOrCombo instanceof ListBox ? ((ListBox) listOrCombo).getModel() : ((Combo) listOrCombo).getModel();
      List<Object> all = new ArrayList<>();
      for (int i = 0; i < m.getSize(); i++)
        all.add(String.valueOf(m.getElementAt(i)));
      return all;
    });
  }

  static String text(Dialog d, String name) throws Exception {
    // A Combo is read through its own getText and anything else as a text component, so calling
    // this on a button throws ClassCastException.
    return edt(() -> at(d, name) instanceof Combo ? ((Combo) at(d, name)).getText() : ((JTextComponent) at(d, name)).getText());
  }

  static boolean on(Dialog d, String name) throws Exception {
    return edt(() -> ((AbstractButton) at(d, name)).isSelected());
  }

  static boolean enabled(Dialog d, String name) throws Exception {
    return edt(() -> ((JComponent) at(d, name)).isEnabled());
  }

  static void created(Frame f, Dialog d, String schema, String table) throws Exception {
    press(d, "Create");
    // Both conditions are polled with waitFor rather than checked once, so the test does not
    // depend on when the dialog closes or the tree updates.
    waitFor("the dialog to close", () -> !d.isShowing());
    waitFor("the table in the tree", () -> {
      try {
        return children(node(f, schema)).contains(table);
      } catch (AssertionError e) {
        return false;
      }
    });
  }

  @Test
  void drizzleCreatesTheTableInTheChosenDatabase() throws Exception {
    Frame f = start(mariadb("drizzle"));
    Dialog d = open(f);
    type(d, "tableName", "people");
    pick(d, "databases", "ct_d");
    // The three columns get different flags: id is primary, not null and auto increment; name is
    // not null and unique with default x; code has length 5 and both index and unique pressed.
    add(d, "id", "name", "code");
    row(d, 0);
    pick(d, "types", "int");
    type(d, "lengthSet", "11");
    press(d, "primary", "notNull", "autoInc");
    row(d, 1);
    pick(d, "types", "varchar");
    type(d, "defaultValue", "x");
    press(d, "notNull", "unique");
    row(d, 2);
    pick(d, "types", "char");
    type(d, "lengthSet", "5");
    press(d, "index", "unique");
    created(f, d, "ct_d", "people");
    // Each column becomes one space-joined string of name, type, nullability, default, extra and
    // key, with rows joined by |; an empty default or extra leaves two spaces. code ends as YES
    // and UNI, so index plus unique gives one unique key on a nullable column.
    assertEquals("id int(11) NO  auto_increment PRI|name varchar(50) NO 'x'  UNI|code char(5) YES NULL  UNI",
        queryOne(db, "select group_concat(concat_ws(' ', column_name, column_type, is_nullable, ifnull(column_default, ''), extra, column_key)"
            + " order by ordinal_position separator '|') from information_schema.columns where table_schema = 'ct_d' and table_name = 'people'"));
    close(f);
  }

  @Test
  void oracleCreatesTheTableInTheChosenSchema() throws Exception {
    Connection h2 = h2Connection();
    // The seed table gives ct_o a table, so the schema is listed for the oracle window, which
    // leaves out empty schemas as ora_empty shows in OracleBrowseTest; if not exists lets a rerun
    // reuse both.
    sql(h2, "create schema if not exists ct_o", "create table if not exists ct_o.seed(id int)");
    Frame f = start(oracle());
    Dialog d = open(f);
    type(d, "tableName", "items");
    pick(d, "databases", "ct_o");
    type(d, "comment", "staff list");
    add(d, "id", "code", "label");
    row(d, 0);
    pick(d, "types", "number");
    type(d, "lengthSet", "10");
    press(d, "primary", "notNull");
    row(d, 1);
    pick(d, "types", "varchar2");
    type(d, "lengthSet", "8");
    // Pressing primary on both id and code gives one primary key over the two columns, as the
    // key_column_usage check confirms.
    press(d, "primary", "notNull");
    row(d, 2);
    pick(d, "types", "varchar2");
    type(d, "lengthSet", "40");
    press(d, "index");
    created(f, d, "ct_o", "items");
    // H2 reports number as NUMERIC and varchar2 as CHARACTER VARYING, with names upper-cased;
    // nullable is N for id and code, which are primary and not null, and Y for label.
    assertEquals("ID NUMERIC 10 N,CODE CHARACTER VARYING 8 N,LABEL CHARACTER VARYING 40 Y", queryOne(h2, "select listagg(column_name || ' ' || data_type || ' '"
        + " || data_length || ' ' || nullable, ',') within group (order by column_id) from all_tab_columns where owner = 'CT_O' and table_name = 'ITEMS'"));
    // Sorted by type, there is exactly one PRIMARY KEY and one UNIQUE constraint, the latter
    // coming from label's index.
    assertEquals("PRIMARY KEY,UNIQUE", queryOne(h2, "select listagg(constraint_type, ',') within group (order by constraint_type)"
        + " from information_schema.table_constraints where table_schema = 'CT_O' and table_name = 'ITEMS'"));
    // one primary key over id and code, the unique one on label
    assertEquals("CODE,ID,LABEL", queryOne(h2, "select listagg(column_name, ',') within group (order by column_name)"
        + " from information_schema.key_column_usage where table_schema = 'CT_O' and table_name = 'ITEMS'"));
    // The text typed into the comment field is stored as the table's remarks.
    assertEquals("staff list", queryOne(h2, "select remarks from information_schema.tables where table_schema = 'CT_O' and table_name = 'ITEMS'"));
    close(f);
    // cascade drops the items and seed tables with the schema, so the next run starts without
    // them.
    sql(h2, "drop schema ct_o cascade");
    h2.close();
  }

  @Test
  void mysqlFillsTheFormAndCreatesTheTable() throws Exception {
    Frame f = start(mariadb("mysql"));
    Dialog d = open(f);
    // The expected engine is read from the server rather than fixed, because the form must
    // preselect whichever engine the server marks DEFAULT.
    String engine = queryOne(db, "select engine from information_schema.engines where support = 'DEFAULT'");
    assertEquals(engine, text(d, "engines"));
    assertEquals("latin1", text(d, "charSets"));
    List<Object> collations = items(at(d, "collations"));
    // Sorting the widget's items makes the comparison independent of their order, matching the
    // query's own order by collation_name.
    collations.sort(null);
    assertEquals(queryOne(db, "select group_concat(collation_name order by collation_name) from information_schema.collations"
        + " where character_set_name = 'latin1'"), String.join(",", collations.toArray(new String[0])));
    String collation = text(d, "collations");
    // The collation preselected at open must be latin1's default one.
    assertEquals(queryOne(db, "select default_collate_name from information_schema.character_sets where character_set_name = 'latin1'"),
        collation);
    type(d, "tableName", "things");
    pick(d, "databases", "ct_d");
    // id keeps its edits when code is added; code starts from them, and each is unique on its own
    add(d, "id");
    pick(d, "types", "int");
    press(d, "unique");
    // code is added after id got int and unique; int(11) for id in the result shows its edits were
    // saved to id before code took over the editor.
    add(d, "code");
    pick(d, "types", "varchar");
    created(f, d, "ct_d", "things");
    assertEquals("id int(11) UNI|code varchar(50) UNI", queryOne(db, "select group_concat(concat_ws(' ', column_name, column_type, column_key)"
        + " order by ordinal_position separator '|') from information_schema.columns where table_schema = 'ct_d' and table_name = 'things'"));
    // Engine and collation were never changed, so the created table must carry exactly what the
    // form showed at open.
    assertEquals(engine + " " + collation, queryOne(db, "select concat_ws(' ', engine, table_collation) from information_schema.tables"
        + " where table_schema = 'ct_d' and table_name = 'things'"));
    close(f);
  }

  @Test
  void columnListKeepsEachColumnsPropertiesAndTypesSetTheWidgets() throws Exception {
    Frame f = start(mariadb("mysql"));
    Dialog d = open(f);
    add(d, "a", "b", "c");
    row(d, 0);
    press(d, "unsigned");
    pick(d, "types", "varchar");
    // Choosing varchar fills in its default length 50, enables binary, and clears and disables
    // unsigned and zero fill.
    assertEquals("50", text(d, "lengthSet"));
    assertTrue(enabled(d, "binary"));
    assertFalse(enabled(d, "unsigned") || on(d, "unsigned") || enabled(d, "zeroFill"));
    type(d, "defaultValue", "hi");
    press(d, "notNull");
    row(d, 1);
    // Row b still holds its starting values, tinyint with no length or default, nullable and
    // unsigned enabled, so a's edits stayed with a.
    assertEquals(List.of("tinyint", "", "", false, true), List.of(text(d, "types"), text(d, "lengthSet"), text(d, "defaultValue"),
        on(d, "notNull"), enabled(d, "unsigned")));
    // bit disables the length, so its default size is not kept
    pick(d, "types", "bit");
    assertEquals(List.of("", false), List.of(text(d, "lengthSet"), enabled(d, "lengthSet")));
    row(d, 0);
    // Back on a, its varchar, 50, hi and not null are restored from the saved column.
    assertEquals(List.of("varchar", "50", "hi", true), List.of(text(d, "types"), text(d, "lengthSet"), text(d, "defaultValue"), on(d, "notNull")));

    type(d, "fieldName", "z");
    // Rename relabels the selected a as z, then Down swaps it with b.
    press(d, "Rename", "Down");
    assertEquals(List.of("b", "z", "c"), items(at(d, "fields")));
    press(d, "Up");
    assertEquals(List.of("z", "b", "c"), items(at(d, "fields")));
    row(d, 1);
    // Row 1 is now b, and its bit type has moved with it through both swaps.
    assertEquals("bit", text(d, "types"));
    press(d, "Remove");
    assertEquals(List.of("z", "c"), items(at(d, "fields")));
    // Once b is removed, the editor shows z's saved settings, so the selection has moved to z.
    assertEquals(List.of("varchar", "50", "hi"), List.of(text(d, "types"), text(d, "lengthSet"), text(d, "defaultValue")));
    press(d, "Cancel");
    close(f);
  }

  @Test
  void formChecksNameAndColumns() throws Exception {
    Frame f = start(mariadb("drizzle"));
    Dialog d = open(f);
    // A name made only of a space counts as missing, so the check looks past blanks.
    type(d, "tableName", " ");
    press(d, "Create");
    assertEquals("Please provide a table name before saving.", answer("OK"));
    type(d, "tableName", "t");
    press(d, "Create");
    // The name check runs before the column check, as the order of the two messages shows.
    assertEquals("Please add at least one field before saving.", answer("OK"));
    add(d, " ");
    assertEquals("Please enter a field name to add.", answer("OK"));
    add(d, "a", " a ");
    // ' a ' counts as a duplicate of a; the expected text, with two spaces after the quoted name,
    // must match the dialog exactly.
    assertEquals("Field name 'a'  already exists in this table.", answer("OK"));
    // The rejected duplicate is not added, so the list keeps only the first a.
    assertEquals(List.of("a"), items(at(d, "fields")));
    // None of the messages closes the dialog.
    assertTrue(d.isShowing());
    press(d, "Cancel");
    close(f);
  }
}
