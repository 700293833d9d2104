import com.rendion.ajl.AjlScript;
import com.rendion.ajl.LongRunningTask;
import com.rendion.ajl.gui.NodeInfo;
import com.rendion.ajl.gui.Tabs;
import com.rendion.ajl.gui.WindowContext;
import com.rendion.ajl.gui.Worker;

/**
 * Reacts to a schema tree selection. It picks the tab for the node type, switches the current
 * schema when needed, and launches the Oracle status, table info and table data workers.
 */
public class schemaTreeEventsOracle extends AjlScript {
    public static void main(String[] args) {
        new schemaTreeEventsOracle().run(args);
    }

    public Object run() {
        NodeInfo n = (NodeInfo) argObj("node");
        WindowContext cx = (WindowContext) argObj("windowContext");
        boolean loadTable = false;
        boolean changeDB = false;
        String selectedTab, dbName;
        Tabs mainTabs = (Tabs) cx.get("/mainTabs");
        selectedTab = mainTabs.selected();

        String type = n.getType();
        log.debug("node type = " + type);
        log.debug("selected tab = " + selectedTab);

        if (type == null) {
            // select the instance panel since this element doesn't have a type!
            mainTabs.select("Instance");

            // reset tabs since the instance is passed in as current selected db
            args().put("selectedTab", "Instance");
            // Clearing currentDB makes the next schema or table click count as a schema change.
            cx.put("currentDB", null);

            script("resetTabsOracle", args());
        } else if ("schema" == type){
            mainTabs.select("Schema");

            // A click on the schema that is already current launches nothing.
            if (!n.getText().equals(cx.get("currentDB")))
                changeDB = true;
        } else if ("table" == type) {
            dbName = n.getParent().getText();

            // if selectedTab is instance or schema, then switch to table tab!
            if ("Instance" == selectedTab || "Schema" == selectedTab) {
                mainTabs.select("Table");
            }

            // the database isn't the 'current' one, so force it to change
            if (!n.getParent().getText().equals(cx.get("currentDB")))
                changeDB = true;

            // only load the table data if the table isn't currently being viewed or the database is changing
            if (!n.getText().equals(cx.get("currentTable")) || changeDB)
                loadTable = true;
        }

        if (changeDB) {
            // A schema node carries the name itself, and a table node carries it on its parent.
            // The Schema tab is selected only when a schema node was clicked.
            dbName =  mainTabs.selected() == "Schema" ? n.getText() : n.getParent().getText();
            log.debug("selectedTab: " + selectedTab + " dbName: " + dbName);
            // Set before the reset script and workers run, so their currentDB checks match this
            // name.
            cx.put("currentDB", dbName);

            // remove pointers to currentTable in case the invisible tabs are selected
            cx.remove("currentTable");
            args().put("selectedTab", "Schema");

            // db/table tabs get reset
            script("resetTabsOracle", args());

            // launch database status worker
            args().put("dbName", dbName);
            // The key is the schema name, so with LET_FINISH_IF_RUNNING a worker already running
            // for this schema is left to finish.
            args().put("workerKey", dbName);
            Worker worker = worker("showTableStatusOracleWorker", args(), Worker.RunOption.LET_FINISH_IF_RUNNING);

            // A cancelled worker gets no progress watcher.
            if (!worker.isCancelled())
                LongRunningTask.detect(dbName, "progressWaiter", args(), worker, 250);

            // Short pause before the table workers start, only when both kinds are launched from
            // one click.
            if (loadTable)
               try { Thread.sleep(25); } catch (Exception ignore) {}
        }

        if (loadTable) {
            // Table nodes are children of their schema node.
            dbName = n.getParent().getText();
            String tableName = n.getText();

            // Recorded before launching, so a repeat click on the same table skips loading.
            cx.put("currentTable", tableName);
            args().put("dbName", dbName);
            args().put("tableName", tableName);

            // launch table info worker
            args().put("workerKey", dbName + tableName);
            // The key joins the schema and table names: "HR" and "EMP" give "HREMP". The data
            // worker's key adds its script name, so the two keys differ.
            Worker worker = worker("loadTableInfoOracleWorker", args(), Worker.RunOption.LET_FINISH_IF_RUNNING);
            if (!worker.isCancelled())
                LongRunningTask.detect(dbName + tableName, "progressWaiter", args(), worker, 250);

            try { Thread.sleep(25); } catch (Exception ignore) {}

            // launch table data worker
            args().put("workerKey", "loadTableDataOracleWorker" + dbName + tableName);
            worker = worker("loadTableDataOracleWorker", args(), Worker.RunOption.LET_FINISH_IF_RUNNING);
            if (!worker.isCancelled())
                LongRunningTask.detect("loadTableDataOracleWorker" + dbName + tableName, "progressWaiter", args(), worker, 250);

        }

        return null;
    }
}
