/*
 * Fetches an Oracle table's row count and its first rows into the Data tab in response to a worker
 * that calls run once per workerEvent. The backgroundTask step quotes the schema and table names
 * and runs both queries in one transaction off the GUI thread. It keeps its DB on the worker and
 * publishes count and rows as one HashObject. The GUI-thread update step shows the total in the
 * banner and the rows in the grid. Banner, grid and refresh settings change only while the
 * context's currentTable and currentDB equal the arguments.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.SQLLoggingDB;
import com.rendion.ajl.gui.Panel;
import com.rendion.ajl.gui.Table;
import com.rendion.ajl.gui.TableUtils;
import com.rendion.ajl.gui.Text;
import com.rendion.ajl.gui.Toolbar;
import com.rendion.ajl.gui.WindowContext;
import com.rendion.ajl.gui.Worker;

import java.util.List;
import java.util.Locale;

public class loadTableDataOracleWorker extends AjlScript {

	public static void main(String[] argv) {
		new loadTableDataOracleWorker().run(argv);
	}

	public Object run() {
		final String workerEvent = arg("workerEvent");
		// Nothing is done for init or done, so both return before any context lookup.
		if (workerEvent == "init") {
			return null;
		} else if (workerEvent == "done") {
			return null;
		}

		final WindowContext context = (WindowContext) argObj("windowContext");
		final Text text = (Text) context.get("/mainTabs/Data/toolbar/banner");
		final Panel panel = (Panel) context.get("/mainTabs/Data");
		final Worker worker = (Worker) argObj("worker");
		final Table table = (Table) context.get("/mainTabs/Data/table");
		final Toolbar toolbar = (Toolbar) context.get("/mainTabs/Data/toolbar");
		final String tableName = arg("tableName");
		final String dbName = arg("dbName");

		// Set only when a cancel or an update is shown for the visible table; the panel then
		// stores this script and its arguments for rerunning the load.
		boolean refresh = false;

		if (workerEvent == "longRunningTask" || workerEvent == "alreadyRunning") {
			
			// A longRunningTask notice is ignored once the worker is done, so finished results are
			// not wiped; alreadyRunning still shows the loading state.
			if (worker.isDone() && workerEvent == "longRunningTask") {
				return null;
			}
			if (tableName.equals(context.get("currentTable")) && dbName.equals(context.get("currentDB"))) {
				text.setText(dbName + "." + tableName + " (loading)");
				table.clear();
				toolbar.updateUI();
			}
		} else if (workerEvent == "cancelled") {
			// The DB is null when cancel comes before backgroundTask stored it, in which case
			// there is no query to stop.
			DB db = (DB) worker.getProperty("db");
			if (db != null) {
				db.cancel();
			}
			if (tableName.equals(context.get("currentTable")) && dbName.equals(context.get("currentDB"))) {
				text.setText(dbName + "." + tableName + " (load canceled)");
				refresh = true;
			}
		} else if (workerEvent == "backgroundTask") {//in background thread
			// Keeping this DB on the worker under "db" lets the cancelled branch call cancel on
			// the running query.
			final DB db = new SQLLoggingDB((SQLLoggingDB) context.get("db"));
			worker.setProperty("db", db);
			worker.setProperty("waitOperation", "select count(*) from " + dbName + "." + tableName + "; select * from " + dbName + "."
					+ tableName);
			// Count and rows come from one AutoCleanupTX and one publish call, so update always
			// gets both in the same HashObject.
			db.execute(new DB.AutoCleanupTX() {
				@Override
				public void execute() {
					// identifiers are upper-cased as Oracle does for unquoted names, then quoted with double quotes doubled
					DB.Result count = db.execute("select count(*) from " + quoteIdentifier(dbName) + "." + quoteIdentifier(tableName));
					// rownum < 50 keeps at most 49 rows, while the total in the banner comes from
					// the count query.
					DB.Result rs = db.execute("select * from " + quoteIdentifier(dbName) + "." + quoteIdentifier(tableName) + " where rownum < 50");
					HashObject obj = new HashObject();
					obj.put("count", count);
					obj.put("data", rs);
					publish(obj);
				}
			});
		} else if (workerEvent == "update") {//back in gui thread
			// The single published HashObject is the first element of the taskResult list.
			HashObject obj = (HashObject) ((List) argObj("taskResult")).get(0);
			DB.Result rs = (DB.Result) obj.getObject("data");
			DB.Result count = (DB.Result) obj.getObject("count");

			if (tableName.equals(context.get("currentTable")) && dbName.equals(context.get("currentDB"))) {
				// count(*) returns one row with one value, read through first().get(0) for the
				// banner.
				text.setText(dbName + "." + tableName + ": " + count.first().get(0) + " total rows");
				TableUtils.populate(table, rs);
				refresh = true;
			}
		}

		if (refresh) {
			panel.setProperty("refreshScript", "loadTableDataOracleWorker");
			panel.setProperty("refreshArgs", args());
		}

		return null;
	}

	/**
	 * Locale.ROOT keeps the upper-casing independent of the default locale; for example, the name
	 * my"tab becomes "MY""TAB".
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.toUpperCase(Locale.ROOT).replace("\"", "\"\"") + "\"";
	}

}
