/*
 * Lets tests act as a user from the test thread: it builds start arguments, opens JDBC connections
 * for setup, starts main windows, finds components by slash paths in a window's context, selects
 * schema tree nodes, opens menu items and answers message boxes. Swing work goes through edt,
 * which waits for the result, or through later when it may open a modal dialog, so the test thread
 * is not held. edt uses invokeAndWait, so these helpers must be called from the test thread and
 * not from the event thread.
 */
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.NodeInfo;
import com.rendion.ajl.gui.Tree;

import java.awt.Component;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Drives the program as a user does: starts main windows, clicks, chooses tree nodes and answers
 * message boxes, all on the event thread.
 */
public class TestSupport {
  static String setting(String name, String def) {
    return System.getProperty(name, def);
  }

  // The start args for MariaDB, the server of the mysql and drizzle windows.
  static String[] mariadb(String vendor, String... more) {
    List<String> a = new ArrayList<>(List.of("vendor=" + vendor, "host=" + setting("db.host", "127.0.0.1"),
        "port=" + setting("db.port", "3306"), "user=" + setting("db.user", "dbclient"),
        "password=" + setting("db.password", "dbclient")));
    a.addAll(List.of(more));
    return a.toArray(new String[0]);
  }

  /**
   * A named in-memory H2 database in Oracle compatibility mode. DB_CLOSE_DELAY=-1 keeps it for the
   * rest of the JVM, shared by every connection to this URL, and INIT runs the script each time a
   * connection opens.
   */
  static final String H2_URL = "jdbc:h2:mem:orcl;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'stubs/oracle/dictionary.sql'";

  static String[] oracle(String... more) {
    List<String> a = new ArrayList<>(List.of("vendor=oracle", "host=localhost", "user=system", "password=oracle",
        "url=" + H2_URL));
    a.addAll(List.of(more));
    return a.toArray(new String[0]);
  }

  static Connection mariadbConnection() throws SQLException {
    return DriverManager.getConnection("jdbc:mariadb://" + setting("db.host", "127.0.0.1") + ":" + setting("db.port", "3306") + "/",
        setting("db.user", "dbclient"), setting("db.password", "dbclient"));
  }

  static Connection h2Connection() throws SQLException {
    return DriverManager.getConnection(H2_URL, "system", "oracle");
  }

  /**
   * Runs the statements in order on one Statement; the first failure throws and the rest do not
   * run.
   */
  static void sql(Connection c, String... statements) throws SQLException {
    try (Statement st = c.createStatement()) {
      for (String s : statements)
        st.execute(s);
    }
  }

  static String queryOne(Connection c, String sql) throws SQLException {
    try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
      // Gives the first column of the first row as a string, or null when there is no row, which
      // the checks for missing accounts rely on.
      return rs.next() ? rs.getString(1) : null;
    }
  }

  static <T> T edt(Callable<T> work) throws Exception {
    Object[] result = new Object[1];
    Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        result[0] = work.call();
      } catch (Exception e) {
        // Caught here so the test sees the work's own exception, rethrown below, rather than the
        // InvocationTargetException that invokeAndWait would wrap it in.
        failure[0] = e;
      }
    });
    if (failure[0] != null)
      throw failure[0];
    @SuppressWarnings("unchecked")
    T t = (T) result[0];
    return t;
  }

  static void edtRun(Runnable work) throws Exception {
    edt(() -> {
      work.run();
      return null;
    });
  }

  // For a click that opens a modal dialog: it runs later, and the test goes on.
  static void later(Runnable work) {
    // invokeLater returns at once. A doClick that shows a modal dialog does not return until the
    // dialog closes, so through edt the test thread would wait with nobody left to close it.
    SwingUtilities.invokeLater(work);
  }

  static void waitFor(String what, BooleanSupplier condition) throws Exception {
    // Polls every 50 ms for up to 20 seconds. The condition runs on the event thread, so it can
    // read Swing state, and a timeout throws an AssertionError naming what was awaited.
    long end = System.currentTimeMillis() + 20000;
    while (!edt(() -> condition.getAsBoolean())) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out waiting for " + what);
      Thread.sleep(50);
    }
  }

  static Frame start(String... args) throws Exception {
    Frame f = (Frame) new mainWindow().run(args);
    // Returns only once the schema tree root has a text other than "A Tree" and at least one
    // child.
    waitFor("the schema tree", () -> !"A Tree".equals(root(f).getText()) && root(f).getChildCount() > 0);
    return f;
  }

  static Object get(Frame f, String path) {
    return f.getWindowContext().get(path);
  }

  static NodeInfo root(Frame f) {
    return (NodeInfo) ((Tree) get(f, "/schemaTree")).getModel().getRoot();
  }

  static List<String> children(NodeInfo n) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < n.getChildCount(); i++)
      texts.add(((NodeInfo) n.getChildAt(i)).getText());
    return texts;
  }

  static NodeInfo node(Frame f, String... texts) {
    NodeInfo n = root(f);
    for (String t : texts) {
      NodeInfo found = null;
      for (int i = 0; i < n.getChildCount(); i++)
        if (((NodeInfo) n.getChildAt(i)).getText().equals(t))
          found = (NodeInfo) n.getChildAt(i);
      if (found == null)
        throw new AssertionError("no node " + t + " under " + n.getText() + ": " + children(n));
      n = found;
    }
    return n;
  }

  // Chooses a node in the schema tree, as a click does.
  static void choose(Frame f, String... texts) throws Exception {
    edtRun(() -> ((Tree) get(f, "/schemaTree")).setSelectionPath(new TreePath(node(f, texts).getPath())));
  }

  static void click(Frame f, String path) throws Exception {
    edtRun(() -> ((AbstractButton) get(f, path)).doClick());
  }

  static JMenuItem menuItem(Frame f, String menu, String item) throws Exception {
    return edt(() -> {
      for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++) {
        JMenu m = f.getJMenuBar().getMenu(i);
        if (m.getText().equals(menu)) {
          // Each menu listener is told the menu was selected, with a null event, so items added at
          // that point are present when searched.
          for (javax.swing.event.MenuListener l : m.getMenuListeners())
            l.menuSelected(null);
          for (int k = 0; k < m.getItemCount(); k++)
            if (m.getItem(k).getText().equals(item))
              return m.getItem(k);
        }
      }
      return null;
    });
  }

  // Chooses a menu item; what it opens may be modal, so the click runs later.
  static void menu(Frame f, String menu, String item) throws Exception {
    JMenuItem mi = menuItem(f, menu, item);
    if (mi == null)
      throw new AssertionError("no menu item " + menu + " > " + item);
    later(mi::doClick);
  }

  // The showing window of that name.
  static Window window(String name) throws Exception {
    Window[] found = new Window[1];
    waitFor("window " + name, () -> {
      // When several showing windows share the name, the last in Window.getWindows() order is
      // kept.
      for (Window w : Window.getWindows())
        if (w.isShowing() && name.equals(w.getName()))
          found[0] = w;
      return found[0] != null;
    });
    return found[0];
  }

  // The message box showing, or null.
  static JOptionPane messageBox() {
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
          && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
        return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
    return null;
  }

  // Waits for a message box, answers it with the button of that text, and gives its message.
  static String answer(String button) throws Exception {
    JOptionPane[] pane = new JOptionPane[1];
    waitFor("a message box", () -> (pane[0] = messageBox()) != null);
    String message = String.valueOf(pane[0].getMessage());
    // The button is found at any depth among the pane's components and clicked later on the event
    // thread. If no button has that text, nothing is clicked and the wait below times out after 20
    // seconds.
    later(() -> {
      for (Component c : allComponents(pane[0]))
        if (c instanceof JButton && button.equals(((JButton) c).getText())) {
          ((JButton) c).doClick();
          return;
        }
    });
    waitFor("the message box to close", () -> !pane[0].isShowing());
    return message;
  }

  static List<Component> allComponents(Component c) {
    List<Component> all = new ArrayList<>();
    all.add(c);
    if (c instanceof java.awt.Container)
      for (Component k : ((java.awt.Container) c).getComponents())
        all.addAll(allComponents(k));
    return all;
  }

  static void close(Frame f) throws Exception {
    edtRun(f::dispose);
  }
}
