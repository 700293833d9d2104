import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.Field;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.IconicCellRenderer;
import com.rendion.ajl.gui.NodeInfo;
import com.rendion.ajl.gui.Panel;
import com.rendion.ajl.gui.Tabs;
import com.rendion.ajl.gui.Tree;
import com.rendion.ajl.gui.TreeUtils;
import com.rendion.ajl.gui.WindowContext;

import java.util.Iterator;

/**
 * Builds the User Manager dialog: an Add User tab that grants privileges to a new account on
 * everything, a database or a table, and an Edit User tab that shows, changes and deletes the
 * accounts. Its events are handled by userManagerEvents.
 */
public class userManagerDialog extends AjlScript {
	// Each name is a GRANT privilege and, lower cased with "_priv" added, a mysql.user column.
	// Only privileges that a grant on *.*, on a database and on a table all take.
	private static final String[] PRIVS = { "Select", "Insert", "Update", "Delete", "Create", "Drop", "References",
			"Index", "Alter" };

	public static void main(String[] args) {
		new userManagerDialog().run(args);
	}

	public Object run() {
		WindowContext parentWc = (WindowContext) argObj("windowContext");

		Dialog d = new Dialog((Frame) parentWc.get("/"), "userManagerDialog", "User Manager");
		WindowContext wc = d.getWindowContext();

		// userManagerEvents and initUserTree run their statements on this dialog's db.
		wc.put("db", parentWc.get("db"));

		// The events script is set first: adding the first tab selects it, and that tabs event
		// builds the Add User button panel.
		d.events("userManagerEvents");
		d.tabLayout().insets(10, 10).tabs("tabs", new String[] { "Add User", "Edit User" }, 510, 420);

		Tabs tabs = (Tabs) d.get("tabs");

		// Both tabs keep the tree on the left and the account fields and privileges on the right.
		Panel p = tabs.get("Add User");
		p.tabLayout().insets(10, 10)
				.text("Grant On:", 220).space(15).text("User Name:", 90).setTab().field("userName", 155)
				.nextRow().tree("schemaTree", new Object[] { "Global Access" }, 220, 350)
				.space(15).text("Password:", 90).password("password", 155)
				.nextRow().tab(1).text("Host:", 90).field("host", 155)
				.nextRow().vspace(5).tab(1).text("Privileges:")
				.nextRow().tab(1).listbox("privs", PRIVS, 245, 250)
				.baseline(p.get("privsScrollPane"), "South").vspace(5).tab(1)
				.checkbox("allPrivs", "All Privileges", false);
		((Field) p.get("host")).setText("%");

		p = tabs.get("Edit User");
		p.tabLayout().insets(10, 10)
				.text("Users:", 220).space(15).text("User Name:", 90).setTab().field("userName", 155)
				.nextRow().tree("userTree", new Object[] { "Users" }, 220, 350)
				.space(15).text("Host:", 90).field("host", 155)
				.nextRow().tab(1).text("Password:", 90).password("password", 155)
				.nextRow().vspace(5).tab(1).text("Privileges:")
				.nextRow().tab(1).listbox("privs", PRIVS, 245, 250)
				.baseline(p.get("privsScrollPane"), "South").vspace(5).tab(1)
				.checkbox("allPrivs", "All Privileges", false);

		Tree userTree = (Tree) wc.get("/tabs/Edit User/userTree");
		userTree.setRootVisible(false);
		userTree.setShowsRootHandles(true);

		// The root stands for global access (*.*); below it each database and its tables.
		Tree schemaTree = (Tree) wc.get("/tabs/Add User/schemaTree");
		schemaTree.setCellRenderer(new IconicCellRenderer(new String[] { "images/db.gif", "images/instance.gif",
				"images/table.gif" }));
		final NodeInfo top = (NodeInfo) schemaTree.getModel().getRoot();
		top.setIcon("instance");

		final DB db = (DB) wc.get("db");
		// The lists are fetched without the cache so they reflect the server when the dialog opens.
		db.execute(new DB.AutoCleanupTX() {
			public void execute() throws Exception {
				DB.Result databases = db.executeNonCached("show databases");
				HashObject dbs = TreeUtils.populateList(top, databases, 0, "db");
				for (Iterator i = dbs.keySet().iterator(); i.hasNext();) {
					String dbname = (String) i.next();
					// Backticks in a name are doubled so the whole name stays one quoted identifier.
					DB.Result tables = db.executeNonCached("show tables from `" + dbname.replace("`", "``") + "`");
					TreeUtils.populateList((NodeInfo) dbs.getObject(dbname), tables, 0, "table");
				}
			}
		});
		schemaTree.updateUI();
		schemaTree.expandRow(0);

		HashObject treeArgs = new HashObject();
		treeArgs.put("windowContext", wc);
		script("initUserTree", treeArgs);

		d.setResizable(false);
		d.visible();
		return null;
	}
}
