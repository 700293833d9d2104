/*
 * Drives the Oracle schema tree through a worker that runs this script per event. Unlike the MySQL
 * and Drizzle workers, backgroundTask fetches owners and table names in a single query and groups
 * the rows by owner before publishing. update then builds one schema node per owner and one table
 * node per row. It also puts the owner list into the window context as dbsOrSchemas.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class initTreeOracleWorker extends AjlScript {

  public static void main(String[] args) {
    new initTreeOracleWorker().run(args);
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
      if(top.getText().equals("A Tree")) {
        // The first run, marked by the root text 'A Tree', installs the renderer and the user@host
        // label. Later runs save state for update to restore.
        schemaTree.setCellRenderer(new IconicCellRenderer(new String[] { "images/schema.gif", "images/instance.gif", "images/table.gif" }));
        top.setText(profile.get("user") + "@" + profile.get("host"));
        top.setIcon("instance");
      } else {
        schemaTree.saveState();
      }
      top.removeAllChildren();
    } else if("backgroundTask" == ev) {
      // The logging DB is kept on the worker so the cancelled event can cancel the statement it is
      // running.
      final DB db = new SQLLoggingDB((SQLLoggingDB) wc.get("db"));
      worker.setProperty("db", db);
      worker.setProperty("waitOperation", "select lower(owner) from all_objects where object_type = 'TABLE' and object_name not like 'BIN$%' group by owner");
      db.execute(new DB.AutoCleanupTX() {
        public void execute() {
          String dbs = profile.get("dbs");
          String sql = null;
          // A non-empty dbs profile value is split on ';', and each part is upper-cased and quoted,
          // with its single quotes doubled, into an IN list of owners.
          if(dbs != null && dbs.length() != 0) {
            String[] names = dbs.split(";");
            sql = "select lower(owner) owner, lower(object_name) object from all_objects where object_type = 'TABLE' and owner in (";
            String comma = "";
            for(int i = 0; i < names.length; i++) {
              sql += comma + "'" + names[i].toUpperCase().replace("'", "''") + "'";
              comma = ",";
            }
            sql += ")";
          } else sql = "select lower(owner) owner, lower(object_name) object from all_objects where object_type = 'TABLE' and object_name not like 'BIN$%'  order by owner, object";
          DB.Result objects = db.execute(sql);
          log.info("schema objects: " + objects.size());
          // remap groups the rows into a map keyed by the owner column, and update reads each
          // value as that owner's list of rows.
          Map allObjects = objects.remap("owner");
          HashObject bundle = new HashObject();
          bundle.put("allObjects", allObjects);
          publish(bundle);
        }
      });
    } else if("update" == ev) {
      List data = (List) argObj("taskResult");
      HashObject bundle = (HashObject) data.get(0);
      Map allObjects = (Map) bundle.getObject("allObjects");
      String dbName = null;
      List dbOrSchemas = new ArrayList();
      dbOrSchemas.addAll(allObjects.keySet());
      // The context gets the same list object that is sorted next, so the optional sort also
      // reorders what the context holds.
      wc.put("dbsOrSchemas", dbOrSchemas);
      if("true".equals(profile.get("sort")))
        Collections.sort(dbOrSchemas);
      // The owner names themselves become the schema nodes, returned keyed by name for the table
      // loop.
      HashObject dbs = TreeUtils.populateList(top, dbOrSchemas, "schema");
      for(Iterator i = dbOrSchemas.iterator(); i.hasNext(); ) {
        dbName = (String) i.next();
        List tables = (List) allObjects.get(dbName);
        log.info("populating table list: " + tables.size());
        // Column 1 holds the object name, because column 0 of each row is the owner.
        TreeUtils.populateList((NodeInfo) dbs.getObject(dbName), tables, 1, "table");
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
