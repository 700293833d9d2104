/*
 * Drives the MySQL schema tree through a worker that calls this script once per event. init resets
 * the root, backgroundTask lists databases and each one's tables and publishes them in one bundle,
 * update builds nodes from that bundle, and cancelled stops the query in flight. The DB built for
 * the background task is kept on the worker so later events can reach it.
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

public class initTreeMySQLWorker extends AjlScript {

  public static void main(String[] args) {
    new initTreeMySQLWorker().run(args);
  }

  public Object run() {
    String ev = arg("workerEvent");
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
      // The placeholder root text 'A Tree' means first use: set up the renderer and the user@host
      // label. Any later run saves the state that update restores after the rebuild.
      if(top.getText().equals("A Tree")) {
        schemaTree.setCellRenderer(new IconicCellRenderer(new String[] { "images/db.gif", "images/instance.gif", "images/table.gif" }));
        top.setText(profile.get("user") + "@" + profile.get("host"));
        top.setIcon("instance");
      } else {
        schemaTree.saveState();
      }
      // Children are cleared before the background task runs, so update always rebuilds the tree
      // from empty.
      top.removeAllChildren();
    } else if("backgroundTask" == ev) {
      // A separate logging DB is stored on the worker, which is how the cancelled event finds the
      // statement to cancel.
      final DB db = new SQLLoggingDB((SQLLoggingDB) wc.get("db"));
      worker.setProperty("db", db);
      worker.setProperty("waitOperation", "show databases");
      db.execute(new DB.AutoCleanupTX() {
        public void execute() {
          String dbs = profile.get("dbs");
          String sql = null;
          // A non-empty dbs profile value is split on ';' into a filter: "a;b'c" gives show
          // databases where `database` in ('a','b''c').
          if(dbs != null && dbs.length() != 0) {
            String[] names = dbs.split(";");
            sql = "show databases where `database` in (";
            String comma = "";
            for(int i = 0; i < names.length; i++) {
              sql += comma + "'" + names[i].replace("'", "''") + "'";
              comma = ",";
            }
            sql += ")";
          } else sql = "show databases";
          DB.Result databases = db.execute(sql);
          // The rows are sorted by their first column only when the profile's sort value is
          // exactly "true".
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
            // Backticks in a name are doubled so the whole name stays one quoted identifier.
            DB.Result tbs = db.execute("show tables from `" + dbname.replace("`", "``") + "`");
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
      // populateList returns the new database nodes keyed by name, and the loop uses that to hang
      // each table list under its database.
      HashObject dbs = TreeUtils.populateList(top, databases, 0, "db");
      for(Iterator i = tables.keySet().iterator(); i.hasNext(); ) {
        dbName = (String) i.next();
        DB.Result tbs = (DB.Result) tables.getObject(dbName);
        TreeUtils.populateList((NodeInfo) dbs.getObject(dbName), tbs, 0, "table");
      }
      schemaTree.updateUI();
      // restoreState follows updateUI so the state saved during init is applied to the rebuilt
      // nodes.
      schemaTree.restoreState();
    } else if("cancelled" == ev) {
      DB db = (DB) worker.getProperty("db");
      if(db != null)
        db.cancel();
    }
    return null;
  }
}
