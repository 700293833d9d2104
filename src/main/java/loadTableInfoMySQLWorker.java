/*
 * Shows a MySQL table's full column list in the Table tab by reacting to each workerEvent a worker
 * passes to run. The backgroundTask step runs "show full columns" off the GUI thread through a
 * logging DB stored on the worker and publishes the result. The GUI-thread update step fills the
 * grid and re-enables the New Field and Manage Indexes buttons. The loading event shows a loading
 * banner and disables them, and cancelled stops the stored DB. All GUI changes require the
 * context's currentTable and currentDB to still match the arguments.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.SQLLoggingDB;
import com.rendion.ajl.gui.Panel;
import com.rendion.ajl.gui.Table;
import com.rendion.ajl.gui.TableUtils;
import com.rendion.ajl.gui.Text;
import com.rendion.ajl.gui.Toolbar;
import com.rendion.ajl.gui.ToolbarButton;
import com.rendion.ajl.gui.WindowContext;
import com.rendion.ajl.gui.Worker;

import java.util.List;

public class loadTableInfoMySQLWorker extends AjlScript {

	public static void main(String[] argv) {
		new loadTableInfoMySQLWorker().run(argv);
	}

	public Object run() {
		final String workerEvent = arg("workerEvent");
		// Both init and done return at once, before any component lookup.
		if (workerEvent == "init") {
			return null;
		} else if (workerEvent == "done") {
			return null;
		}

		final WindowContext context = (WindowContext) argObj("windowContext");
		Text text = (Text) context.get("/mainTabs/Table/toolbar/banner");
		final Panel panel = (Panel) context.get("/mainTabs/Table");
		final Worker worker = (Worker) argObj("worker");
		final Table table = (Table) context.get("/mainTabs/Table/table");
		final Toolbar toolbar = (Toolbar) context.get("/mainTabs/Table/toolbar");
		final String tableName = arg("tableName");
		final String dbName = arg("dbName");

		// Becomes true only on a cancel or an update for the visible table, after which the panel
		// keeps this script and its arguments to rerun the load.
		boolean refresh = false;

		if (workerEvent == "longRunningTask" || workerEvent == "alreadyRunning") {
			
			// A longRunningTask notice arriving after completion is dropped so the filled grid is
			// kept.
			if (worker.isDone() && workerEvent == "longRunningTask") {
				return null;
			}
			if (tableName.equals(context.get("currentTable")) && dbName.equals(context.get("currentDB"))) {
				text.setText("Table properties for " + dbName + "." + tableName + " (loading)");
				table.clear();
				toolbar.updateUI();
				// The buttons are disabled only on the first longRunningTask notice, not on
				// alreadyRunning.
				if (workerEvent == "longRunningTask") {
					((ToolbarButton) context.get("/mainTabs/Table/toolbar/New Field")).setEnabled(false);
					((ToolbarButton) context.get("/mainTabs/Table/toolbar/Manage Indexes")).setEnabled(false);
				}
			}
		} else if (workerEvent == "cancelled") {
			// A null DB means backgroundTask has not stored one yet, so no query is running to
			// cancel.
			DB db = (DB) worker.getProperty("db");
			if (db != null) {
				db.cancel();
			}
			if (tableName.equals(context.get("currentTable")) && dbName.equals(context.get("currentDB"))) {
				text.setText("Table properties for " + dbName + "." + tableName + " (load canceled)");
				refresh = true;
			}
		} else if (workerEvent == "backgroundTask") {//in background thread
			// A per-load SQLLoggingDB is stored on the worker so the cancelled branch can stop it.
			final DB db = new SQLLoggingDB((SQLLoggingDB)context.get("db"));
			worker.setProperty("db", db);
			// waitOperation holds the statement text without escaping, while the executed
			// statement doubles backticks; for example, the table a`b becomes `a``b`.
			worker.setProperty("waitOperation", "show full columns from `"+ dbName +"`.`"+ tableName +"`");
			// backticks inside quoted identifiers are escaped by doubling them
			publish(db.execute("show full columns from `"+ dbName.replace("`", "``") +"`.`"+ tableName.replace("`", "``") +"`"));
		} else if (workerEvent == "update") {//back in gui thread
			// The published value is the DB.Result itself, taken from the first element of
			// taskResult.
			DB.Result rs = (DB.Result)((List)argObj("taskResult")).get(0);

			if (tableName.equals(context.get("currentTable")) && dbName.equals(context.get("currentDB"))) {
				text.setText("Table properties for " + dbName + "." + tableName);
				// After populating, the two buttons disabled during loading are turned back on.
				TableUtils.populate(table, rs);
				((ToolbarButton) context.get("/mainTabs/Table/toolbar/New Field")).setEnabled(true);
				((ToolbarButton) context.get("/mainTabs/Table/toolbar/Manage Indexes")).setEnabled(true);
				refresh = true;
			}
		}

		if (refresh) {
			panel.setProperty("refreshScript", "loadTableInfoMySQLWorker");
			panel.setProperty("refreshArgs", args());
		}

		return null;
	}

}
