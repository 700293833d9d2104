/*
 * Drives the schema tree through a background worker that runs this script once per event. init
 * prepares the root, backgroundTask reads schemas and their tables and publishes them as one
 * bundle, update turns that bundle into tree nodes, and cancelled stops the running query. The
 * worker's db property carries the background DB instance from one event to the next.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.SQLLoggingDB;
import com.rendion.ajl.gui.IconicCellRenderer;
import com.rendion.ajl.gui.NodeInfo;
import com.rendion.ajl.gui.Tree;
import com.rendion.ajl.gui.TreeUtils;
import com.rendion.ajl.gui.WindowContext;
import com.rendion.ajl.gui.Worker;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class initTreeDrizzleWorker extends AjlScript {

  public static void main(String[] args) {
    new initTreeDrizzleWorker().run(args);
  }

  public Object run() {
    String ev = arg("workerEvent");
    // These events need no work here, so the script returns before reading the window.
    if("done" == ev
        || "alreadyRunning" == ev
        || "longRunningTask" == ev)
      return null;
    final WindowContext wc = (WindowContext) argObj("windowContext");
    final Worker worker = (Worker) argObj("worker");
    final HashObject profile = (HashObject) wc.get("profile");
    final Tree schemaTree = (Tree) wc.get("/schemaTree");
    final NodeInfo top = (NodeInfo) schemaTree.getModel().getRoot();
    if("init" == ev) {
      // Root text 'A Tree' marks a tree that is not yet set up: that first run installs the
      // renderer and labels the root user@host, while later runs save the current state so that
      // update can restore it after the rebuild.
      if(top.getText().equals("A Tree")) {
        schemaTree.setCellRenderer(new IconicCellRenderer(new String[] { "images/db.gif", "images/instance.gif", "images/table.gif" }));
        top.setText(profile.get("user") + "@" + profile.get("host"));
        top.setIcon("instance");
      } else {
        schemaTree.saveState();
      }
      top.removeAllChildren();
    } else if("backgroundTask" == ev) {
      // A separate logging DB is built from the window's DB and stored on the worker, so the
      // cancelled event can find it and cancel its statement.
      final DB db = new SQLLoggingDB((SQLLoggingDB) wc.get("db"));
      worker.setProperty("db", db);
      worker.setProperty("waitOperation", "select schema_name from information_schema.schemata");
      db.execute(new DB.AutoCleanupTX() {
        public void execute() {
          String dbs = profile.get("dbs");
          String sql = null;
          // A non-empty dbs profile value limits the list: "a;b'c" becomes schema_name in
          // ('a','b''c'), with each quote doubled so it stays inside its literal.
          if(dbs != null && dbs.length() != 0) {
            String[] names = dbs.split(";");
            sql = "select schema_name from information_schema.schemata where schema_name in (";
            String comma = "";
            for(int i = 0; i < names.length; i++) {
              sql += comma + "'" + names[i].replace("'", "''") + "'";
              comma = ",";
            }
            sql += ")";
          } else sql = "select schema_name from information_schema.schemata order by schema_name";
          DB.Result databases = db.execute(sql);
          if("true".equals(profile.get("sort")))
            Collections.sort(databases, databases.getComparator(0));
          HashObject bundle = new HashObject();
          bundle.put("databases", databases);
          HashObject tables = new HashObject();
          bundle.put("tables", tables);
          log.debug("database count:" + databases.size());
          for(Iterator i = databases.iterator(); i.hasNext(); ) {
            HashObject row = (HashObject) i.next();
            String dbname = (String) row.get(0);
            // One query runs per schema, and its result is stored under the schema name so that
            // update can attach it to the matching node.
            DB.Result tbs = db.execute("select table_name from information_schema.tables where table_schema = '" + dbname.replace("'", "''") + "' order by table_name");
            tables.put(dbname, tbs);
          }
          publish(bundle);
        }
      });
    } else if("update" == ev) {
      List data = (List) argObj("taskResult");
      HashObject bundle = (HashObject) data.get(0);
      DB.Result databases = (DB.Result) bundle.getObject("databases");
      HashObject tables = (HashObject) bundle.getObject("tables");
      String dbName = null;
      // populateList adds one node per row from column 0 and returns the nodes keyed by name,
      // which lets the loop below find each schema's node.
      HashObject dbs = TreeUtils.populateList(top, databases, 0, "db");
      for(Iterator i = tables.keySet().iterator(); i.hasNext(); ) {
        dbName = (String) i.next();
        DB.Result tbs = (DB.Result) tables.getObject(dbName);
        TreeUtils.populateList((NodeInfo) dbs.getObject(dbName), tbs, 0, "table");
      }
      schemaTree.updateUI();
      schemaTree.restoreState();
    } else if("cancelled" == ev) {
      DB db = (DB) worker.getProperty("db");
      if(db != null)
        db.cancel();
    }
    return null;
  }
}
