import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.SQLLoggingDB;
import com.rendion.ajl.gui.Panel;
import com.rendion.ajl.gui.Table;
import com.rendion.ajl.gui.TableUtils;
import com.rendion.ajl.gui.Text;
import com.rendion.ajl.gui.Toolbar;
import com.rendion.ajl.gui.WindowContext;
import com.rendion.ajl.gui.Worker;

/**
 * Worker script that loads one Oracle schema's tables from all_tables into the Schema tab. Unlike
 * the MySQL version, it leaves the Query banner unchanged.
 */
public class showTableStatusOracleWorker extends AjlScript {
    public static void main(String[] args) {
        new showTableStatusOracleWorker().run(args);
    }

    public Object run() {
        String workerEvent = arg("workerEvent");

        // These events change nothing on screen.
        if (workerEvent == "init" || workerEvent == "done") {
            return null;
        }
        WindowContext cx = (WindowContext) argObj("windowContext");
        Worker worker = (Worker) argObj("worker");
        // Every display step checks this name against currentDB, because the user may have picked
        // another schema while the worker ran.
        String dbName = arg("dbName");
        boolean refreshRequired = false;

        // find and cache the necessary reference
        Toolbar toolbar = (Toolbar) cx.get("/mainTabs/Schema/toolbar");
        Text banner = (Text) cx.get("/mainTabs/Schema/toolbar/banner");
        Table table = (Table) cx.get("/mainTabs/Schema/table");
        Panel panel = (Panel) cx.get("/mainTabs/Schema");

        if (workerEvent == "longRunningTask" || workerEvent == "alreadyRunning") {
            // don't attempt to display if the user ran away before initialization!
            if (worker.isDone() && workerEvent == "longRunningTask") {
                return null; // ignore this "just finished" event
            }
            if (dbName.equals(cx.get("currentDB"))) {
                banner.setText("Schema " + dbName + ": (loading)");
                table.clear();
                toolbar.updateUI();
            }
        } else if (workerEvent == "cancelled") {
            // cancel the query on the database if its still running
            DB db = (DB) worker.getProperty("db");
            if (db != null) db.cancel();
            // only display if the requested schema is still the current one
            if (dbName.equals(cx.get("currentDB"))) {
                banner.setText("Schema " + dbName + ": (load canceled)");
                refreshRequired = true;
            }
        } else if (workerEvent == "backgroundTask") {
            // get a new direct connection to the oracle database (copy existing)
            DB db = new SQLLoggingDB((SQLLoggingDB) cx.get("db"));
            // Stored so the "cancelled" event can reach this connection and cancel it.
            worker.setProperty("db", db);
            // Must stay identical to the executed query below. upper() lets a name typed as "hr"
            // match owner HR, and single quotes are doubled inside the literal.
            worker.setProperty("waitOperation","select * from all_tables where owner=upper('" + dbName.replace("'", "''") + "')");
            publish(db.execute("select * from all_tables where owner=upper('" + dbName.replace("'", "''") + "')"));
        } else if (workerEvent == "update") {
            // The first element of taskResult is the value passed to publish.
            DB.Result rs = (DB.Result) ( (java.util.List) argObj("taskResult")).get(0);
            // only display if the requested schema is still the current one
            if (dbName.equals(cx.get("currentDB"))) {
                banner.setText("Schema " + dbName + ": " + rs.size() + " table(s)");
                TableUtils.populate(table, rs);
                refreshRequired = true;
            }
        }

        // Set only after a finished or cancelled load of the current schema.
        if (refreshRequired) {
            panel.setProperty("refreshScript", "showTableStatusOracleWorker");
            panel.setProperty("refreshArgs", args());
        }

        return null;
    }
}
