/*
 * Handles every event from a MySQL user-management dialog, branching on the "source" argument to
 * switch button panels, load an account, or add, rename, reprivilege and delete accounts in the
 * mysql grant tables. Widgets are found by path through the window context, and the shared DB
 * handle is stored there under "db". Choosing a node in the user tree fills the Edit User tab, and
 * Update and Delete then act on that node's "user@host" text. Grant, rename and delete writes run
 * inside a DB.AutoCleanupTX and finish with "flush privileges".
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.CheckBox;
import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.Field;
import com.rendion.ajl.gui.LF;
import com.rendion.ajl.gui.ListBox;
import com.rendion.ajl.gui.ListDataModel;
import com.rendion.ajl.gui.NodeInfo;
import com.rendion.ajl.gui.Panel;
import com.rendion.ajl.gui.Password;
import com.rendion.ajl.gui.Tabs;
import com.rendion.ajl.gui.Tree;
import com.rendion.ajl.gui.WindowContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class userManagerEvents extends AjlScript {
	public static void main(String[] args) {
		new userManagerEvents().run(args);
	}

	public Object run() {
		String source = arg("source");

		NodeInfo node = (NodeInfo) argObj("node");

		WindowContext wc = (WindowContext) argObj("windowContext");

		// The "/" path resolves to the dialog itself, which holds the South button panels and
		// shows the popups.
		Dialog d = (Dialog) wc.get("/");
		log.debug("event received: " + source);

		// Methods for special events
		// Tab switching toggles our button panel
		if ("tabs".equals(source)) {
			// Each tab's button panel is built the first time that tab is shown and only toggled
			// after that, so just one panel is visible in the South slot.
			if ("Add User".equals(arg("selectedTab"))) {
				Panel bp = (Panel) d.get("addButtonPanel");
				if (bp != null) {
					Panel ebp = (Panel) d.get("editButtonPanel");

					if (ebp != null)
						ebp.setVisible(false);
					bp.setVisible(true);

					d.south(bp);
				} else {
					bp = d.panel("addButtonPanel", "South");
					bp.tabLayout();
					bp.insets(8, 0, 4, 0);
					// The leading space offsets the buttons, with a slightly different width under
					// the Windows look and feel.
					bp.space(!LF.isWin ? 294 : 292)
							.button("Add User", 110)
							.space(5)
							.button("Close", 110);
				}
			} else {
				Panel bp = (Panel) d.get("editButtonPanel");
				if (bp != null) {
					bp.setVisible(true);
					Panel abp = (Panel) d.get("addButtonPanel");

					if (abp != null)
						abp.setVisible(false);

					d.south(bp);
				} else {
					// The add panel is expected to exist by now, because it is hidden without a
					// null check once this panel is built.
					bp = d.panel("editButtonPanel", "South");
					bp.tabLayout();
					bp.insets(8, 0, 4, 0);
					bp.space(!LF.isWin ? 172 : 169)
							.button("Update", 110)
							.space(5)
							.button("Delete", 110)
							.space(5)
							.button("Close", 110);
					((Panel) d.get("addButtonPanel")).setVisible(false);
				}
			}
		} else if ("userTree".equals(source)) {
			String userHost = node.getText();

			// The node text is "user@host", so "bob@%" splits into user "bob" and host "%".
			String[] uha = userHost.split("@");

			Panel p = (Panel) wc.get("/tabs/Edit User");
			ListBox privs = (ListBox) p.get("privs");

			DB db = (DB) wc.get("db");

			// Both values are escaped so that a quote inside a name stays within the literal;
			// first() takes the matching row.
			HashObject rs = db
					.execute("select * from `mysql`.`user` where user='" + escapeLiteral(uha[0]) + "' and host='"
							+ escapeLiteral(uha[1]) + "'")
					.first();

			List idxs = new ArrayList();
			int count = 0;
			// Each list entry names a mysql.user column, for example "Select" becomes select_priv;
			// positions whose column holds "Y" are collected, with count advancing alongside the
			// iterator.
			for (Iterator i = ((ListDataModel) privs.getModel()).iterator(); i.hasNext(); count++) {
				String next = (String) i.next();

				// mysql privilege column names are lower case
				String priv = next.toLowerCase() + "_priv";

				if ("Y".equals(rs.get(priv)))
					idxs.add(new Integer(count));
			}

			// The collected positions become an int array for setSelectedIndices; "Y" in entries 0
			// and 2 gives {0,2}.
			int[] defaultIdxs = new int[idxs.size()];

			for (int x = 0; x < defaultIdxs.length; x++)
				defaultIdxs[x] = ((Integer) idxs.get(x)).intValue();

			privs.setSelectedIndices(defaultIdxs);

			((Field) p.get("userName")).setText(uha[0]);
			((Field) p.get("host")).setText(uha[1]);

		} else if ("allPrivs".equals(source)) {
			// Both tabs have an allPrivs box, so the name of the selected tab picks which
			// privilege list to select or clear.
			String ct = ((Tabs) wc.get("/tabs")).selected();

			CheckBox allPrivs = (CheckBox) wc.get("/tabs/" + ct + "/allPrivs");
			ListBox privs = (ListBox) wc.get("/tabs/" + ct + "/privs");

			if (allPrivs.isSelected())
				privs.selectAll();
			else
				privs.clearSelection();

		} else if ("Add User".equals(source)) {
			Panel t = (Panel) wc.get("/tabs/Add User");

			System.out.println("addTab is:" + t);

			String user = ((Field) t.get("userName")).getText().trim();
			String password = ((Password) t.get("password")).getText().trim();
			String host = ((Field) t.get("host")).getText().trim();

			// The checks below stop at the first missing input, show a popup and put focus on that
			// widget.
			Object[] privsToGrant = ((ListBox) t.get("privs")).getSelectedValues();
			NodeInfo selNode = ((Tree) t.get("schemaTree")).getSelectedNode();

			// Sanity check before proceeding
			if ("".equals(user)) {
				d.popupMessage("Add User", "Please provide a user name.");
				((Field) t.get("userName")).requestFocus();
				return null;
			}

			if ("".equals(host)) {
				d.popupMessage("Add User", "Please provide a host name.");
				((Field) t.get("host")).requestFocus();
				return null;
			}

			if (selNode == null) {
				d.popupMessage("Add User", "Please select global access or a database to grant privileges.");
				((Tree) t.get("schemaTree")).requestFocus();
				return null;
			}

			// When nothing is selected, only "usage" is granted, which creates the account with no
			// privileges.
			if (privsToGrant.length == 0) {
				privsToGrant = new Object[] { "usage" };
			}

			// The grant is global unless a db or table node is chosen; a table node "orders" under
			// database "shop" gives `shop`.`orders`.
			String grantTarget = "*.*";

			if ("db".equals(selNode.getType()))
				grantTarget = quoteIdentifier(selNode.getText()) + ".*";
			else if ("table".equals(selNode.getType()))
				grantTarget = quoteIdentifier(selNode.getParent().getText()) + "." + quoteIdentifier(selNode.getText());

			final StringBuilder sb = new StringBuilder(250);

			sb.append("grant ");

			String comma = "";
			// The privileges are joined by commas, so {"select","insert"} produces "grant
			// select,insert".
			for (Object priv : privsToGrant) {
				sb.append(comma).append(priv);
				comma = ",";
			}

			sb.append(" on ").append(grantTarget).append(" to '").append(escapeLiteral(user)).append("'@'")
					.append(escapeLiteral(host)).append("'");

			// The password clause is added only when a password was typed.
			if (!"".equals(password))
				sb.append(" identified by '").append(escapeLiteral(password)).append("'");

			final DB db = (DB) wc.get("db");

			db.execute(new DB.AutoCleanupTX() {
				@Override
				public void execute() throws Exception {
					db.execute(sb.toString());
					db.execute("flush privileges");
				}
			});

			((Field) t.get("userName")).setText("");
			((Password) t.get("password")).setText("");
			((Field) t.get("host")).setText("%");

			// Rebuilds the user tree through the initUserTree script with the same arguments, so
			// the new account appears.
			script("initUserTree", args());

		} else if ("Delete".equals(source)) {
			Panel t = (Panel) wc.get("/tabs/Edit User");

			NodeInfo selectedUser = ((Tree) t.get("userTree")).getSelectedNode();

			// Without a selected user there is nothing to delete.
			if (selectedUser == null)
				return null;

			if (d.popupConfirm("Confirm Delete!",
					"Are you sure you want to delete user '" + selectedUser.getText() + "'?")) {
				final String[] userHost = selectedUser.getText().split("@");

				final DB db = (DB) wc.get("db");

				// Removes the account's rows from all four grant tables using bound parameters,
				// then reloads the grants.
				db.execute(new DB.AutoCleanupTX() {
					@Override
					public void execute() throws Exception {
						db.query("delete from mysql.user where user=? and host=?", new Object[] { userHost[0],
								userHost[1] });
						db.query("delete from mysql.db where user=? and host=?", new Object[] { userHost[0],
								userHost[1] });
						db.query("delete from mysql.tables_priv where user=? and host=?", new Object[] { userHost[0],
								userHost[1] });
						db.query("delete from mysql.columns_priv where user=? and host=?", new Object[] { userHost[0],
								userHost[1] });
						db.execute("flush privileges");
					}
				});

				Tree tree = (Tree) wc.get("/tabs/Edit User/userTree");

				// The tree node is removed only after the database rows are gone, and then the
				// Edit User fields are reset.
				tree.getSelectedNode().removeFromParent();
				tree.updateUI();
				((Field) t.get("userName")).setText("");
				((Field) t.get("host")).setText("");
				((Password) t.get("password")).setText("");
				((ListBox) t.get("privs")).clearSelection();
			}
		} else if ("Update".equals(source)) {
			Panel t = (Panel) wc.get("/tabs/Edit User");
			NodeInfo selectedUser = ((Tree) t.get("userTree")).getSelectedNode();
			ListBox privs = (ListBox) t.get("privs");
			ListDataModel privsModel = (ListDataModel) privs.getModel();

			if (selectedUser == null)
				return null;
			String userHost = selectedUser.getText();

			// uha holds the account as it is stored now, while user and host hold the possibly
			// edited values from the fields.
			final String[] uha = userHost.split("@");
			final String user = ((Field) t.get("userName")).getText().trim();
			final String host = ((Field) t.get("host")).getText().trim();
			String password = ((Password) t.get("password")).getText().trim();

			final DB db = (DB) wc.get("db");

			// A change of case alone renames the account too, as the names are matched exactly.
			if (!user.equals(uha[0]) || !host.equals(uha[1])) {
				db.execute(new DB.AutoCleanupTX() {
					@Override
					public void execute() throws Exception {
						// All four tables share this clause; params binds the new name first and
						// the old name second, matching the placeholder order.
						String c = "set user=?, host=? where user=? and host=?";
						Object[] params = new Object[] { user, host, uha[0], uha[1] };

						db.begin();
						db.query("update mysql.user " + c, params);
						db.query("update mysql.db " + c, params);
						db.query("update mysql.tables_priv " + c, params);
						db.query("update mysql.columns_priv " + c, params);
						db.execute("flush privileges");
						db.end();
					}
				});

				// The node text is renamed so that later events split the new account name.
				selectedUser.setText(user + "@" + host);

				((Tree) t.get("userTree")).updateUI();
			}

			StringBuilder sb;

			// A password change needs both a typed value and confirmation, and the server's
			// password() function hashes it.
			if (!"".equals(password)) {
				if (d.popupConfirm("Confirm Password Change!", "Are you sure you want to update "
						+ selectedUser.getText() + "'s password?")) {
					// the account may have just been renamed above
					db.query("update mysql.user set password=password(?) where user=? and host=?",
							new Object[] { password, user, host });
				}
			}

			sb = new StringBuilder(500);

			sb.append("update mysql.user set ");
			int[] selectedIdxs = privs.getSelectedIndices();
			String comma = "";
			boolean newPriv;

			// Writes one assignment per list entry, 'Y' when its index is selected and 'N'
			// otherwise; entries Select and Insert with only index 1 selected give
			// "Select_priv='N',Insert_priv='Y'".
			for (int idx = 0; idx < privsModel.size(); idx++) {
				newPriv = false;
				String column = ((String) privsModel.get(idx));

				sb.append(comma).append(column).append("_priv").append("='");

				for (int i = 0; i < selectedIdxs.length; i++) {
					if (selectedIdxs[i] == idx) {
						newPriv = true;
						sb.append("Y'");
						break;
					}
				}

				if (!newPriv)
					sb.append("N'");

				comma = ",";
			}

			// The where clause binds user and host from the fields, so a rename made above is
			// already in effect.
			sb.append(" where user =?").append(" and host=?");

			log.debug("heres the stmt: " + sb.toString());

			db.execute(new DB.AutoCleanupTX() {
				@Override
				public void execute() throws Exception {
					db.query(sb.toString(), new Object[] { user, host });
					db.execute("flush privileges");
				}
			});

			((Password) t.get("password")).setText("");
		} else if ("Close".equals(source)) {
			// Close disposes the dialog, whichever tab is showing.
			d.dispose();
		}

		return null;
	}

	/**
	 * Backslashes are doubled before the quotes so the added backslashes are not processed again;
	 * "O'Neil" becomes "O''Neil".
	 */
	private static String escapeLiteral(String value) {
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Wraps the name in backticks and doubles any embedded backtick, so a`b becomes `a``b`.
	 */
	private static String quoteIdentifier(String name) {
		return "`" + name.replace("`", "``") + "`";
	}
}
