/*
 * Fills the help tree from the Oracle system.help table with the same stack walk as the MySQL help
 * tree, where each stack entry pairs a node with the rows to add under it. The seed query shapes
 * its rows like a help result, with a name column and an is_it_category flag, so the loop needs no
 * changes. Everything runs inside one auto-cleanup transaction, and the view is redrawn once at
 * the end.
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

public class initHelpTreeOracle extends AjlScript {

  public static void main(String[] args) {
    new initHelpTreeOracle().run(args);
  }

  public Object run() {
    WindowContext wc = (WindowContext) argObj("windowContext");
    final Tree helpTree = (Tree) wc.get("/helpTree");
    final NodeInfo top = (NodeInfo) helpTree.getModel().getRoot();
    helpTree.setCellRenderer(new IconicCellRenderer(new String[] { "images/helptopic.gif", "images/helpitem.gif" }));
    final DB db = (DB) wc.get("db");
    db.execute(new DB.AutoCleanupTX() {
      public void execute() throws Exception {
        // Rows come from topic TOPICS, skipping MENU, INDEX, TOPICS itself, nulls and entries
        // starting with ' Help', in seq order. Every row is flagged 'N', so each becomes a leaf
        // directly under the root and the stack holds only the root entry.
        DB.Result items = db.execute("select info as name, 'N' as is_it_category from system.help where topic='TOPICS' and info<>'MENU' and info<>'INDEX' and info <> 'TOPICS' and info is not null and info not like ' Help%' order by seq");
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
    // The view is redrawn only after all leaves are in place.
    helpTree.updateUI();

    return null;
  }
}
