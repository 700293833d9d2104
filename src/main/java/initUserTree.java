import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.NodeInfo;
import com.rendion.ajl.gui.Tree;
import com.rendion.ajl.gui.WindowContext;

import java.util.Iterator;

import javax.swing.tree.TreePath;

/**
 * Fills the Edit User tab's user tree of the user manager dialog with one user@host node per
 * account on the server.
 */
public class initUserTree extends AjlScript {
	public static void main(String[] args) {
		new initUserTree().run(args);
	}

	public Object run() {
		WindowContext wc = (WindowContext) argObj("windowContext");
		Tree userTree = (Tree) wc.get("/tabs/Edit User/userTree");
		NodeInfo top = (NodeInfo) userTree.getModel().getRoot();
		DB db = (DB) wc.get("db");

		// Not cached: after Add User the list must show the new account.
		DB.Result users = db.executeNonCached("select user, host from mysql.user order by user, host");

		top.removeAllChildren();
		for (Iterator i = users.iterator(); i.hasNext();) {
			HashObject row = (HashObject) i.next();
			NodeInfo n = new NodeInfo(row.get("user") + "@" + row.get("host"));
			top.add(n);
		}
		userTree.updateUI();
		// The root is hidden, so it must be expanded for the accounts to show.
		userTree.expandPath(new TreePath(top));

		return null;
	}
}
