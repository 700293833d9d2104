/*
 * Builds one main window for each call, on a connection profile. It picks the vendor and its
 * script suffix and gives the window a name unique within the shared windowList. It then puts the
 * db, vendor, suffix and profile into the window context for the event scripts and lays out the
 * schema tree, the four browse tabs, the Query tab and the menus. The frame adds itself to
 * windowList, leaves it when closed, and the Window menu reads that list each time it opens. Once
 * the frame is visible, the vendor's initTree worker loads the tree.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.Context;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.SQLLoggingDB;
import com.rendion.ajl.gui.Editor;
import com.rendion.ajl.gui.Field;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.Panel;
import com.rendion.ajl.gui.Table;
import com.rendion.ajl.gui.Tabs;
import com.rendion.ajl.gui.Text;
import com.rendion.ajl.gui.Toolbar;
import com.rendion.ajl.gui.ToolbarButton;
import com.rendion.ajl.gui.Tree;
import com.rendion.ajl.gui.WindowContext;
import com.rendion.ajl.gui.Worker;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The start: opens a main window on the connection profile given as args (vendor, host, port,
 * user, password, and optionally dbs, sort and url). The schema tree is on the left, the tabs on
 * the right; the menus and buttons report to mainWindowEvents.
 */
public class mainWindow extends AjlScript {
    public static void main(String[] args) {
        new mainWindow().run(args);
    }

    public Object run() {
        HashObject profile = new HashObject(args());
        // The vendor is kept as the literal string, since scripts compare it by reference.
        String vendor = "oracle".equals(arg("vendor")) ? "oracle" : "drizzle".equals(arg("vendor")) ? "drizzle" : "mysql";
        // The suffix chooses the vendor's scripts by name: for drizzle the tree events go to
        // schemaTreeEventsDrizzle and the loader is initTreeDrizzleWorker.
        String suffix = vendor == "oracle" ? "Oracle" : vendor == "drizzle" ? "Drizzle" : "MySQL";

        // windowList lives in the shared Context, so every main window of the process sees the
        // same map of window name to frame; the first window creates it.
        HashObject windowList = (HashObject) Context.get("windowList");
        if (windowList == null) {
            windowList = new HashObject();
            Context.put("windowList", windowList);
        }
        // Each window of the same profile gets its own name in the Window menu.
        String title = profile.get("user") + "@" + profile.get("host");
        String name = title;
        // With root@localhost already open, the second window is named root@localhost (2) and the
        // third root@localhost (3); a closed window's name becomes free again.
        for (int i = 2; windowList.containsKey(name); i++)
            name = title + " (" + i + ")";
        final String windowName = name;
        final HashObject windows = windowList;

        // The worker keys here and in mainWindowEvents add the frame's name, so the workers of
        // each window are kept apart.
        final Frame f = new Frame(windowName, windowName);
        WindowContext wc = f.getWindowContext();
        // mainWindowEvents and the dialogs it opens read these four entries back from the window
        // context.
        wc.put("db", new SQLLoggingDB(profile));
        wc.put("vendor", vendor);
        wc.put("vendorSuffix", suffix);
        wc.put("profile", profile);
        f.events("mainWindowEvents");

        Tree schemaTree = new Tree("schemaTree", new Object[] { "A Tree" });
        schemaTree.events("schemaTreeEvents" + suffix);

        Tabs mainTabs = new Tabs("mainTabs");
        // Oracle names the first two tabs Instance and Schema; resetTabsMySQL finds the tabs by
        // position, so the order must stay host, database, table, data.
        String[] titles = vendor == "oracle" ? new String[] { "Instance", "Schema", "Table", "Data" }
            : new String[] { "Host", "Database", "Table", "Data" };
        for (int i = 0; i < titles.length; i++) {
            Panel p = new Panel(titles[i]);
            p.setLayout(new BorderLayout());
            Toolbar toolbar = toolbar();
            // Comparing with == works because both sides are the same string literal; only the
            // Table tab gets New Field and Manage Indexes, created disabled.
            if (titles[i] == "Table") {
                toolbar.add(button("New Field", false));
                toolbar.add(button("Manage Indexes", false));
            }
            p.add(toolbar, BorderLayout.NORTH);
            // The names table and banner are the ones resetTabsMySQL looks up to empty each tab.
            p.add(new JScrollPane(new Table("table", new String[0])), BorderLayout.CENTER);
            mainTabs.addTab(titles[i], p);
        }

        // Query: the editor over its results
        Panel query = new Panel("Query");
        query.setLayout(new BorderLayout());
        // Built here rather than by toolbar(), since the Query tab has no Refresh but Run, Run
        // Selection, Stop and a search field; Stop starts disabled and mainWindowEvents switches
        // it against Run.
        Toolbar toolbar = new Toolbar("toolbar");
        Text banner = new Text("banner");
        banner.setText("");
        toolbar.add(banner);
        toolbar.addSeparator();
        final ToolbarButton run = button("Run", true);
        toolbar.add(run);
        final ToolbarButton runSelection = button("Run Selection", false);
        toolbar.add(runSelection);
        toolbar.add(button("Stop", false));
        toolbar.addSeparator();
        Field search = new Field("search");
        search.setColumns(15);
        toolbar.add(search);
        toolbar.add(button("Find", true));
        query.add(toolbar, BorderLayout.NORTH);
        final Editor editor = new Editor("editor");
        // Run Selection is on only while the editor holds a selection and nothing runs.
        editor.addCaretListener(e -> runSelection.setEnabled(run.isEnabled() && e.getDot() != e.getMark()));
        JSplitPane querySplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(editor),
            new JScrollPane(new Table("results", new String[0])));
        querySplit.setDividerLocation(200);
        query.add(querySplit, BorderLayout.CENTER);
        mainTabs.addTab("Query", query);

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(schemaTree), mainTabs);
        split.setDividerLocation(250);
        f.getContentPane().add(split);

        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        f.menuItem(file, "New Window");
        bar.add(file);
        JMenu tools = new JMenu("Tools");
        f.menuItem(tools, "Create Table");
        // Import Files Into Blobs, User Manager and the Flush menu exist only for mysql.
        if (vendor == "mysql") {
            f.menuItem(tools, "Import Files Into Blobs");
            f.menuItem(tools, "User Manager");
        }
        bar.add(tools);
        if (vendor == "mysql") {
            JMenu flush = new JMenu("Flush");
            flush.putClientProperty("events", "flushEvents");
            String[] items = { "Tables", "Hosts", "Logs", "Privileges", "Status", "Tables With Read Lock" };
            for (int i = 0; i < items.length; i++)
                f.menuItem(flush, items[i]);
            bar.add(flush);
        }
        JMenu help = new JMenu("Help");
        f.menuItem(help, "SQL Help");
        bar.add(help);
        // The Window menu lists the open windows each time it opens.
        final JMenu window = new JMenu("Window");
        window.putClientProperty("events", "windowMenuEvents");
        window.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                // Rebuilt on each opening, so windows opened or closed since then, from any main
                // window, are listed; removeAll keeps entries from doubling.
                window.removeAll();
                for (Iterator i = windows.keySet().iterator(); i.hasNext(); )
                    f.menuItem(window, (String) i.next());
            }
            public void menuDeselected(MenuEvent e) {}
            public void menuCanceled(MenuEvent e) {}
        });
        bar.add(window);
        f.setJMenuBar(bar);

        // windowClosed fires once the frame is disposed; the name then leaves the map, so the
        // Window menu drops it and a new window may reuse it.
        windows.put(windowName, f);
        f.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                windows.remove(windowName);
            }
        });
        f.setSize(1000, 700);
        f.setLocationByPlatform(true);
        f.setVisible(true);

        // The tree is loaded by a worker after the frame shows; Create Table in mainWindowEvents
        // starts the reload under this same workerKey.
        HashObject treeArgs = new HashObject();
        treeArgs.put("windowContext", wc);
        treeArgs.put("workerKey", "initTree" + windowName);
        worker("initTree" + suffix + "Worker", treeArgs, Worker.RunOption.LET_FINISH_IF_RUNNING);
        return f;
    }

    // A toolbar holding the banner and the Refresh button.
    private static Toolbar toolbar() {
        Toolbar toolbar = new Toolbar("toolbar");
        Text banner = new Text("banner");
        banner.setText("");
        toolbar.add(banner);
        // The glue pushes Refresh to the right end.
        toolbar.add(javax.swing.Box.createHorizontalGlue());
        toolbar.add(button("Refresh", true));
        return toolbar;
    }

    private static ToolbarButton button(String label, boolean enabled) {
        ToolbarButton b = new ToolbarButton(label);
        b.setEnabled(enabled);
        return b;
    }
}
