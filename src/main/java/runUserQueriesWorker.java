import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.SQLLoggingDB;
import com.rendion.ajl.gui.Editor;
import com.rendion.ajl.gui.Table;
import com.rendion.ajl.gui.TableUtils;
import com.rendion.ajl.gui.ToolbarButton;
import com.rendion.ajl.gui.WindowContext;
import com.rendion.ajl.gui.Worker;

import java.util.Iterator;
import java.util.List;

/**
 * Worker script that runs the user's queries in the background and shows only the last result in
 * the Query tab, dispatching on the "workerEvent" argument.
 */
public class runUserQueriesWorker extends AjlScript {
    public static void main(String[] args) {
        new runUserQueriesWorker().run(args);
    }

    @Override
    public Object run() {
        String workerEvent = arg("workerEvent");

        // These events need no work here, so return before reading the window context or the query
        // list.
        if (workerEvent == "init" || workerEvent == "done" || workerEvent == "longRunningTask") {
            return null;
        }
        WindowContext cx = (WindowContext) argObj("windowContext");
        HashObject userQueries = (HashObject) argObj("userQueries");
        Worker worker = (Worker) argObj("worker");

        if (workerEvent == "backgroundTask") {
            // copy the database connection object so we don't mess up other routines
            // when we change the current database for our particular query
            DB db = new SQLLoggingDB((SQLLoggingDB) cx.get("db"));
            db.useCache(false);
            // Stored on the worker so the "cancelled" event can reach this same connection and
            // cancel it.
            worker.setProperty("db", db);

            db.execute(new DB.AutoCleanupTX() {
                public void execute() throws Exception {
                    // Stays null if the first query throws, so the update event may receive null
                    // and has to check for it.
                    DB.Result lastResult = null;

                    try {
                        // make sure we're using the correct database for this query
                        if (cx.get("currentDB") != null && cx.get("vendor") != "oracle") {
                            db.execute("use `" + ((String) cx.get("currentDB")).replace("`", "``") + "`");
                        }
                        // limit the query to the first 1000 rows
                        db.setLimit(1000);

                        // Queries run in list order on one connection, and each result replaces
                        // the previous one. With three queries, only the third result is
                        // published.
                        for (Iterator it = userQueries.iterator(); it.hasNext();) {
                            String dbQuery = (String) it.next();
                            lastResult = db.execute(dbQuery);
                        }

                        db.setLimit(-1);
                    } finally {
                        // publish the last query's results only
                        runUserQueriesWorker.this.publish(lastResult);
                    }
                }

            });
        } else if (workerEvent == "update") {
            // get the last query's results
            DB.Result rs = (DB.Result) ((List) argObj("taskResult")).get(0);

            // populate the result table and put the sql used in a window context property
            if (rs != null) {
               TableUtils.populate((Table) cx.get("/mainTabs/Query/results"), rs);
               // The last list entry is recorded because its results are the ones that were
               // published.
               cx.put("lastQuerySQL", userQueries.get(userQueries.size() - 1));
               cx.put("lastQueryResults", rs);
            }

            // turn the stop button off and the run button on
            ((ToolbarButton)cx.get("/mainTabs/Query/toolbar/Stop")).setEnabled(false);
            ((ToolbarButton)cx.get("/mainTabs/Query/toolbar/Run")).setEnabled(true);
            Editor ed = (Editor) cx.get("/mainTabs/Query/editor");
            // Run Selection is re-enabled only when the editor holds a non-empty selection.
            if (ed.getSelectedText() != null && ed.getSelectedText().length() > 0)
                ((ToolbarButton)cx.get("/mainTabs/Query/toolbar/Run Selection")).setEnabled(true);
        } else if (workerEvent == "cancelled") {
            // Null when cancellation arrives before the background task stored its connection.
            DB db = (DB) worker.getProperty("db");

            // cancel the query on the database if it's still running
            if (db != null)
                db.cancel();
        }

        return null;
    }
}
