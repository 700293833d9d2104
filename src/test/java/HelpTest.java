/*
 * Checks SQL Help in three kinds of window. The mysql window builds a tree from MariaDB's help
 * statements and fills its text areas for a topic; drizzle hands a fixed address to the browser
 * command; the oracle window lists and shows topics from H2's system.help table. data adds one
 * help topic to mysql.help_topic and creates an H2 schema, and cleanup removes both. helpNode
 * walks the help tree from the root by child text, chooseHelp selects that node, and browsed
 * clears the browser log, runs a click and waits for the logged line.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.NodeInfo;
import com.rendion.ajl.gui.Text;
import com.rendion.ajl.gui.TextArea;
import com.rendion.ajl.gui.Tree;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JViewport;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Help > SQL Help: the server's help in the mysql window, the wiki in the browser for drizzle,
 * system.help in the oracle window. The browser command is the test script the build names in
 * BROWSER; it writes the URL it gets to the file in BROWSER_LOG.
 */
public class HelpTest extends TestSupport {
  static final String TOPIC = "hp Help Topic";
  /**
   * Expected addresses add the search words, joined by +, and &lang=en to this prefix.
   */
  static final String SEARCH = "http://dev.mysql.com/doc/mysql/search.php?version=5.1&q=";
  static Connection maria, h2;

  @BeforeAll
  static void data() throws Exception {
    maria = mariadbConnection();
    h2 = h2Connection();
    // MariaDB's help has no examples: a topic of ours with a long description and example.
    sql(maria, "delete from mysql.help_topic where name = '" + TOPIC + "'");
    // One more than the largest id cannot clash with an existing topic.
    String id = queryOne(maria, "select 1 + max(help_topic_id) from mysql.help_topic");
    // Filing the topic under Geometry constructors puts it beneath Geographic Features in the
    // tree.
    String category = queryOne(maria, "select help_category_id from mysql.help_category where name = 'Geometry constructors'");
    // Sixty extra lines make the description and example taller than their text areas, so the
    // checks that they open scrolled to the top have something to test.
    sql(maria, "insert into mysql.help_topic(help_topic_id, name, help_category_id, description, example, url) values ("
        + id + ", '" + TOPIC + "', " + category + ", concat('Top of it', repeat('\\nmore', 60)),"
        + " concat('First example', repeat('\\nmore', 60)), '')");
    sql(h2, "create schema hp_s", "create table hp_s.t(id number)");
  }

  @AfterAll
  static void cleanup() throws Exception {
    sql(maria, "delete from mysql.help_topic where name = '" + TOPIC + "'");
    sql(h2, "drop schema hp_s cascade");
    maria.close();
    h2.close();
  }

  static List<String> rows(Connection c, String query, String column) throws Exception {
    List<String> names = new ArrayList<>();
    try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(query)) {
      while (rs.next())
        names.add(rs.getString(column));
    }
    return names;
  }

  static Dialog openHelp(Frame f) throws Exception {
    menu(f, "Help", "SQL Help");
    return (Dialog) window("helpDialog");
  }

  static Object get(Dialog d, String path) {
    return d.getWindowContext().get(path);
  }

  static NodeInfo helpNode(Dialog d, String... texts) {
    NodeInfo n = (NodeInfo) ((Tree) get(d, "/helpTree")).getModel().getRoot();
    for (String t : texts) {
      // The first child with that text is taken; a missing text fails with the parent named.
      int i = children(n).indexOf(t);
      assertTrue(i >= 0, "no " + t + " under " + n.getText());
      n = (NodeInfo) n.getChildAt(i);
    }
    return n;
  }

  static int shownRows(Dialog d) throws Exception {
    return edt(() -> ((Tree) get(d, "/helpTree")).getRowCount());
  }

  // Opens the categories on the way and chooses the node, as clicks do.
  static void chooseHelp(Dialog d, String... texts) throws Exception {
    edtRun(() -> ((Tree) get(d, "/helpTree")).setSelectionPath(new TreePath(helpNode(d, texts).getPath())));
  }

  static void clickIn(Dialog d, String button) throws Exception {
    edtRun(((AbstractButton) d.get(button))::doClick);
  }

  interface Action {
    void run() throws Exception;
  }

  // What the browser command was given by the click.
  static String browsed(Action click) throws Exception {
    // BROWSER_LOG must be set in the environment, or Path.of fails.
    Path log = Path.of(System.getenv("BROWSER_LOG"));
    // Deleting the log first means an address logged by an earlier click cannot be read as this
    // one.
    Files.deleteIfExists(log);
    click.run();
    // Waiting for the trailing newline avoids reading a line the command is still writing.
    waitFor("the browser", () -> Files.exists(log) && read(log).endsWith("\n"));
    return read(log).trim();
  }

  static String read(Path p) {
    try {
      return Files.readString(p);
    } catch (java.io.IOException e) {
      // A read failure counts as empty text, so waitFor keeps polling.
      return "";
    }
  }

  static void assertShownFromTop(TextArea area, String start) throws Exception {
    assertTrue(area.getText().startsWith(start), area.getText());
    // The empty run lets caret and scroll updates already queued on the event thread happen before
    // the checks.
    edtRun(() -> {});
    assertEquals(0, (int) edt(() -> area.getCaretPosition()));
    assertEquals(0, (int) edt(() -> ((JViewport) area.getParent()).getViewPosition().y));
  }

  @Test
  void mysqlHelpShowsTheServersHelpAndSearches() throws Exception {
    Frame f = start(mariadb("mysql"));
    Dialog d = openHelp(f);
    // The help contents statement lists the top categories in its name column, and the tree's root
    // children must match it in the same order.
    List<String> contents = rows(maria, "help contents", "name");
    assertTrue(contents.containsAll(List.of("Geographic Features", "Account Management", "CALL")), contents.toString());
    assertEquals(contents, children(helpNode(d)));
    // A row count equal to the category count means the root row is hidden and no category starts
    // expanded.
    assertEquals(contents.size(), shownRows(d));
    List<String> geo = rows(maria, "help 'Geographic Features'", "name");
    assertTrue(geo.containsAll(List.of("Geometry constructors", "AREA")), geo.toString());
    assertEquals(geo, children(helpNode(d, "Geographic Features")));
    assertEquals(List.of(TOPIC), children(helpNode(d, "Geographic Features", "Geometry constructors")));
    assertTrue(helpNode(d, "CALL").isLeaf());
    // With no topic chosen, the search words are empty.
    assertEquals(SEARCH + "&lang=en", browsed(() -> clickIn(d, "Search MySQL")));

    chooseHelp(d, "Geographic Features", "Geometry constructors", TOPIC);
    // The label is looked up by the name it has before a topic is chosen, yet it now shows the
    // topic.
    assertEquals(TOPIC, ((Text) get(d, "/No Topic Selected")).getText());
    assertShownFromTop((TextArea) get(d, "/helpText"), "Top of it\nmore");
    assertShownFromTop((TextArea) get(d, "/exampleText"), "First example\nmore");
    // The spaces of the topic name become + in the address.
    assertEquals(SEARCH + "hp+Help+Topic&lang=en", browsed(() -> clickIn(d, "Search MySQL")));

    clickIn(d, "Close");
    assertFalse(d.isShowing());
    close(f);
  }

  @Test
  void drizzleHelpOpensTheWiki() throws Exception {
    Frame f = start(mariadb("drizzle"));
    // drizzle opens no dialog; the menu click goes straight to the browser.
    assertEquals("http://drizzle.org/wiki/", browsed(() -> edtRun(menuItem(f, "Help", "SQL Help")::doClick)));
    close(f);
  }

  @Test
  void oracleHelpShowsTheTopicsOfSystemHelp() throws Exception {
    Frame f = start(oracle());
    Dialog d = openHelp(f);
    assertEquals(List.of("COMMIT", "DESCRIBE", "SELECT"), children(helpNode(d)));
    assertEquals(3, shownRows(d));
    chooseHelp(d, "DESCRIBE");
    assertEquals("DESCRIBE", ((Text) get(d, "/No Topic Selected")).getText());
    // A topic's text is its info lines in seq order, joined by newlines.
    assertEquals(String.join("\n", rows(h2, "select info from system.help where topic = 'DESCRIBE' order by seq", "info")),
        ((TextArea) get(d, "/helpText")).getText());
    clickIn(d, "Close");
    assertFalse(d.isShowing());
    close(f);
  }

  @Test
  void oracleBlankLinesOfATopicShowEmpty() throws Exception {
    sql(h2, "insert into system.help values ('TOPICS', 90, 'HP_GAP'), ('HP_GAP', 1, 'HP_GAP'), ('HP_GAP', 2, null),"
        + " ('HP_GAP', 3, 'after')");
    try {
      Frame f = start(oracle());
      Dialog d = openHelp(f);
      chooseHelp(d, "HP_GAP");
      // The null line shows as an empty line between its neighbours.
      assertEquals("HP_GAP\n\nafter", ((TextArea) get(d, "/helpText")).getText());
      clickIn(d, "Close");
      close(f);
    } finally {
      // Runs even when an assertion fails; the predicate matches both the TOPICS row, by info, and
      // the topic's own rows, by topic.
      sql(h2, "delete from system.help where 'HP_GAP' in (topic, info)");
    }
  }
}
