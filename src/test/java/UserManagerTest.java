/*
 * Tests the User Manager dialog, opened from the Tools menu of a MariaDB window: it types into
 * fields, picks tree nodes and presses buttons, then reads the accounts through SHOW GRANTS and
 * mysql.user on a separate connection. Before each test, um_e@localhost gets select and insert on
 * everything, a window starts and the dialog is found by the name userManagerDialog. After each
 * test the dialog is closed if still showing, the window is disposed and the um_e, um_a and um_u
 * accounts are dropped. The static db connection also owns the um_db database with table um_t,
 * made once for the class.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.ListBox;
import com.rendion.ajl.gui.NodeInfo;
import com.rendion.ajl.gui.Tabs;
import com.rendion.ajl.gui.Tree;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Tools > User Manager on a MariaDB server: adding, showing, deleting and updating accounts.
 */
public class UserManagerTest extends TestSupport {
  static final String ADD = "/tabs/Add User/", EDIT = "/tabs/Edit User/";
  static Connection db;
  Frame f;
  Dialog d;

  @BeforeAll
  static void data() throws Exception {
    db = mariadbConnection();
    sql(db, "drop database if exists um_db", "create database um_db", "create table um_db.um_t(id int)");
  }

  @AfterAll
  static void cleanup() throws Exception {
    sql(db, "drop database um_db");
    db.close();
  }

  @BeforeEach
  void open() throws Exception {
    // Gives um_e@localhost the global Select and Insert privileges that the Edit User test expects
    // to see selected.
    sql(db, "grant select, insert on *.* to 'um_e'@'localhost' identified by 'pw'");
    f = start(mariadb("mysql"));
    menu(f, "Tools", "User Manager");
    d = (Dialog) window("userManagerDialog");
  }

  @AfterEach
  void tearDown() throws Exception {
    if (d.isShowing())
      press("/addButtonPanel/Close");
    close(f);
    // IF EXISTS lets this run after tests that never made um_a or um_u.
    sql(db, "drop user if exists 'um_e'@'localhost', 'um_a'@'localhost', 'um_u'@'%'");
  }

  Object at(String path) {
    // Paths resolve in the dialog's own context, such as /tabs/Add User/userName, not in the main
    // window's.
    return d.getWindowContext().get(path);
  }

  void type(String path, String text) throws Exception {
    edtRun(() -> ((JTextComponent) at(path)).setText(text));
  }

  String text(String path) throws Exception {
    return edt(() -> ((JTextComponent) at(path)).getText());
  }

  void press(String path) throws Exception {
    edtRun(() -> ((AbstractButton) at(path)).doClick());
  }

  // For a button that shows a message box: the click runs later.
  void pressLater(String path) {
    // A modal message box would block doClick, so the click runs later and answer() closes the
    // box.
    later(() -> ((AbstractButton) at(path)).doClick());
  }

  void tab(String title) throws Exception {
    edtRun(() -> ((Tabs) at("/tabs")).select(title));
  }

  /**
   * Starts at the root and adds one child per text. A text with no matching child leaves the path
   * where it was, and the next text is searched under the same node with no error raised. With no
   * texts, the root itself is selected.
   */
  void pick(String tree, String... texts) throws Exception {
    edtRun(() -> {
      Tree t = (Tree) at(tree);
      TreePath p = new TreePath(t.getModel().getRoot());
      for (String text : texts)
        for (int i = 0; i < ((NodeInfo) p.getLastPathComponent()).getChildCount(); i++) {
          NodeInfo n = (NodeInfo) ((NodeInfo) p.getLastPathComponent()).getChildAt(i);
          if (n.getText().equals(text)) {
            p = p.pathByAddingChild(n);
            break;
          }
        }
      t.setSelectionPath(p);
    });
  }

  List<String> users() throws Exception {
    return edt(() -> children((NodeInfo) ((Tree) at(EDIT + "userTree")).getModel().getRoot()));
  }

  static String grants(String account) throws Exception {
    StringBuilder sb = new StringBuilder();
    // The account goes into the SQL as written, so callers quote it, as in 'um_a'@'localhost'.
    try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("show grants for " + account)) {
      while (rs.next())
        sb.append(rs.getString(1)).append('\n');
    }
    return sb.toString();
  }

  @ParameterizedTest
  @CsvSource({ "'', *.*", "um_db, `um_db`.*", "um_db/um_t, `um_db`.`um_t`" })
  void addUserGrantsChosenPrivilegesOnTheTarget(String target, String on) throws Exception {
    type(ADD + "userName", "um_a");
    type(ADD + "password", "pw");
    type(ADD + "host", "localhost");
    edtRun(() -> ((ListBox) at(ADD + "privs")).setSelectedIndices(new int[] { 0, 1 }));
    pick(ADD + "schemaTree", target.isEmpty() ? new String[0] : target.split("/"));
    press("/addButtonPanel/Add User");
    String grants = grants("'um_a'@'localhost'");
    assertTrue(grants.contains("GRANT SELECT, INSERT ON " + on + " TO `um_a`@`localhost`"), grants);
    // The grant lines are expected to hold the hash of pw that the server's PASSWORD() gives.
    assertTrue(grants.contains(queryOne(db, "select password('pw')")), grants);
    assertEquals("", text(ADD + "userName"));
    assertEquals("", text(ADD + "password"));
    assertEquals("%", text(ADD + "host"));
    assertTrue(users().contains("um_a@localhost"), users().toString());
  }

  @Test
  void addUserWithoutPrivilegesGrantsUsage() throws Exception {
    type(ADD + "userName", "um_u");
    type(ADD + "password", "pw");
    // Selects the root without typing a host, so the default % makes the account um_u@%.
    pick(ADD + "schemaTree");
    press("/addButtonPanel/Add User");
    assertTrue(grants("'um_u'@'%'").startsWith("GRANT USAGE ON *.* TO `um_u`@`%`"), grants("'um_u'@'%'"));
  }

  @Test
  void addUserNamesWhatIsMissing() throws Exception {
    // The checks come in order: user name, then host, where a lone space counts as empty, then a
    // grant target. Each box is answered before the next press.
    pressLater("/addButtonPanel/Add User");
    assertEquals("Please provide a user name.", answer("OK"));
    type(ADD + "userName", "um_a");
    type(ADD + "host", " ");
    pressLater("/addButtonPanel/Add User");
    assertEquals("Please provide a host name.", answer("OK"));
    type(ADD + "host", "%");
    pressLater("/addButtonPanel/Add User");
    assertEquals("Please select global access or a database to grant privileges.", answer("OK"));
    assertEquals(null, queryOne(db, "select user from mysql.user where user = 'um_a'"));
  }

  @Test
  void allPrivilegesSelectsAndClearsEveryPrivilegeAndADatabaseTakesThem() throws Exception {
    for (String title : new String[] { "Edit User", "Add User" }) {
      tab(title);
      ListBox privs = (ListBox) at("/tabs/" + title + "/privs");
      press("/tabs/" + title + "/allPrivs");
      // On each tab, the first press selects all 9 privileges and the second clears them.
      assertEquals(9, edt(() -> privs.getSelectedIndices().length));
      press("/tabs/" + title + "/allPrivs");
      assertEquals(0, edt(() -> privs.getSelectedIndices().length));
    }
    type(ADD + "userName", "um_a");
    type(ADD + "password", "pw");
    type(ADD + "host", "localhost");
    press(ADD + "allPrivs");
    pick(ADD + "schemaTree", "um_db");
    press("/addButtonPanel/Add User");
    assertTrue(grants("'um_a'@'localhost'").contains("GRANT SELECT, INSERT, UPDATE, DELETE, CREATE, DROP, REFERENCES, "
        + "INDEX, ALTER ON `um_db`.* TO `um_a`@`localhost`"), grants("'um_a'@'localhost'"));
  }

  @Test
  void choosingAnAccountShowsItsNameHostAndGlobalPrivileges() throws Exception {
    tab("Edit User");
    pick(EDIT + "userTree", "um_e@localhost");
    assertEquals("um_e", text(EDIT + "userName"));
    assertEquals("localhost", text(EDIT + "host"));
    assertEquals(List.of("Select", "Insert"), edt(() -> ((ListBox) at(EDIT + "privs")).getSelectedValuesList()));
  }

  @Test
  void deleteRemovesTheAccountOnlyWhenConfirmed() throws Exception {
    tab("Edit User");
    pick(EDIT + "userTree", "um_e@localhost");
    pressLater("/editButtonPanel/Delete");
    // No keeps the account both in the tree and on the server.
    answer("No");
    assertTrue(users().contains("um_e@localhost"));
    assertEquals("um_e", queryOne(db, "select user from mysql.user where user = 'um_e'"));
    pressLater("/editButtonPanel/Delete");
    // Yes removes it from both, and the prompt names the account as user@host.
    assertEquals("Are you sure you want to delete user 'um_e@localhost'?", answer("Yes"));
    assertFalse(users().contains("um_e@localhost"));
    assertEquals(null, queryOne(db, "select user from mysql.user where user = 'um_e'"));
  }

  @Test
  void updateReachesTheServerAndShowsItsMessage() throws Exception {
    tab("Edit User");
    pick(EDIT + "userTree", "um_e@localhost");
    pressLater("/editButtonPanel/Update");
    // The server refuses the update, and its message is expected in the box.
    assertTrue(answer("OK").contains("View 'mysql.user' references invalid table(s) or column(s)"));
  }
}
