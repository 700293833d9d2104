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
 * Worker script that loads one Drizzle schema's table list from information_schema.tables into the
 * Database tab.
 */
public class showTableStatusDrizzleWorker extends AjlScript {
    public static void main(String[] args) {
        new showTableStatusDrizzleWorker().run(args);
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
        // another database while the worker ran.
        String dbName = arg("dbName");
        boolean refreshRequired = false;

        // find and cache the necessary reference
        Toolbar toolbar = (Toolbar) cx.get("/mainTabs/Database/toolbar");
        Text banner = (Text) cx.get("/mainTabs/Database/toolbar/banner");
        Table table = (Table) cx.get("/mainTabs/Database/table");
        Panel panel = (Panel) cx.get("/mainTabs/Database");

        if (workerEvent == "longRunningTask" || workerEvent == "alreadyRunning") {
            // don't attempt to display if the user ran away before initialization!
            if (worker.isDone() && workerEvent == "longRunningTask") {
                return null; // ignore this "just finished" event
            }
            if (dbName.equals(cx.get("currentDB"))) {
                banner.setText("Database " + dbName + ": (loading)");
                // change the banner in the Query tab as well
                ((Text)cx.get("/mainTabs/Query/toolbar/banner")).setText("SQL query on database: " + dbName);
                table.clear();
                toolbar.updateUI();
            }
        } else if (workerEvent == "cancelled") {
            // cancel the query on the database if its still running
            DB db = (DB) worker.getProperty("db");
            if (db != null) db.cancel();
            // only display if the requested schema is still the current one
            if (dbName.equals(cx.get("currentDB"))) {
                banner.setText("Database " + dbName + ": (load canceled)");
                refreshRequired = true;
            }
        } else if (workerEvent == "backgroundTask") {
            // get a new direct connection to the drizzle database (copy existing)
            DB db = new SQLLoggingDB((SQLLoggingDB) cx.get("db"));
            // Stored so the "cancelled" event can reach this connection and cancel it.
            worker.setProperty("db", db);
            // The stored text must stay identical to the executed query below. Single quotes are
            // doubled, so o'brien becomes 'o''brien' inside the literal.
            worker.setProperty("waitOperation", "select table_name, engine, version, row_format, table_rows, avg_row_length, data_length, max_data_length, index_length, data_free, auto_increment, create_time, update_time, check_time, table_collation,checksum, create_options, table_comment  from information_schema.tables where table_schema='" + dbName.replace("'", "''") + "'");

            publish(db.execute("select table_name, engine, version, row_format, table_rows, avg_row_length, data_length, max_data_length, index_length, data_free, auto_increment, create_time, update_time, check_time, table_collation,checksum, create_options, table_comment  from information_schema.tables where table_schema='" + dbName.replace("'", "''") + "'"));
        } else if (workerEvent == "update") {
            // The first element of taskResult is the value passed to publish.
            DB.Result rs = (DB.Result) ( (java.util.List) argObj("taskResult")).get(0);
            // only display if the requested schema is still the current one
            if (dbName.equals(cx.get("currentDB"))) {
                // Row count of the result is shown as the table count, for example "Database shop:
                // 12 table(s)".
                banner.setText("Database " + dbName + ": " + rs.size() + " table(s)");
                TableUtils.populate(table, rs);
                refreshRequired = true;
            }
        }

        // Set only after a finished or cancelled load of the current database.
        if (refreshRequired) {
            panel.setProperty("refreshScript", "showTableStatusDrizzleWorker");
            panel.setProperty("refreshArgs", args());
        }

        return null;
    }
}
