/*
 * Fills the help tree from the server's help contents, walking categories depth-first with an
 * explicit stack instead of recursion. Each stack entry pairs a tree node with the rows that
 * belong under it, starting with the root and the help contents result. Category rows become topic
 * nodes whose own help result is fetched and pushed for a later pass, and other rows become leaf
 * items. All queries share one auto-cleanup transaction, and the view is refreshed once after the
 * stack drains.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.Stack;
import com.rendion.ajl.gui.IconicCellRenderer;
import com.rendion.ajl.gui.NodeInfo;
import com.rendion.ajl.gui.Tree;
import com.rendion.ajl.gui.WindowContext;

import java.util.Iterator;
import java.util.List;

public class initHelpTreeMySQL extends AjlScript {

  public static void main(String[] args) {
    new initHelpTreeMySQL().run(args);
  }

  public Object run() {
    WindowContext wc = (WindowContext) argObj("windowContext");
    final Tree helpTree = (Tree) wc.get("/helpTree");
    final NodeInfo top = (NodeInfo) helpTree.getModel().getRoot();
    helpTree.setCellRenderer(new IconicCellRenderer(new String[] { "images/helptopic.gif", "images/helpitem.gif" }));
    final DB db = (DB) wc.get("db");
    db.execute(new DB.AutoCleanupTX() {
      public void execute() throws Exception {
        DB.Result items = db.execute("help contents");
        Stack nodes = new Stack();
        
        HashObject e = new HashObject();
        e.put("node", top);
        e.put("items", items);
        nodes.push(e);
        while(!nodes.empty()) {
          e = (HashObject) nodes.pop();
          List rows = (List) e.getObject("items");
          NodeInfo node = (NodeInfo) e.getObject("node");
          for(Iterator i = rows.iterator(); i.hasNext(); ) {
            HashObject ho = (HashObject) i.next();
            if("Y".equals(ho.get("is_it_category"))) {
              NodeInfo n = new NodeInfo(ho.get("name"));
              // A category whose name equals the node being filled is skipped, so a help result
              // that lists its own category does not push the same topic again on every pass.
              if(!n.getText().equals(node.getText())) {
                n.setType("helptopic");
                n.setIcon("helptopic");
                e = new HashObject();
                e.put("items", db.execute("help '" + ho.get("name") + "'"));
                e.put("node", n);
                node.add(n);
                nodes.push(e);
              }
            } else {
              // plain help item, added as a leaf
              NodeInfo n = new NodeInfo(ho.get("name"));
              n.setType("helpitem");
              n.setIcon("helpitem");
              node.add(n);
            }
          }
        }
      }
    });
    // Nodes were added to the model directly, so the view only redraws here, after every level is
    // loaded.
    helpTree.updateUI();

    return null;
  }
}
