import com.rendion.ajl.AjlScript;
import com.rendion.ajl.LongRunningTask;
import com.rendion.ajl.gui.NodeInfo;
import com.rendion.ajl.gui.Tabs;
import com.rendion.ajl.gui.WindowContext;
import com.rendion.ajl.gui.Worker;

/**
 * Reacts to a schema tree selection. It picks the tab for the node type, switches the current
 * database when needed, and launches the MySQL status, table info and table data workers.
 */
public class schemaTreeEventsMySQL extends AjlScript {
    public static void main(String[] args) {
        new schemaTreeEventsMySQL().run(args);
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
            // select the host panel since this element doesn't have a type!
            mainTabs.select("Host");

            // reset tabs since host is passed in as current selected db
            args().put("selectedTab", "Host");
            // Clearing currentDB makes the next database or table click count as a database
            // change.
            cx.put("currentDB", null);

            script("resetTabsMySQL", args());
        } else if ("db" == type){
            mainTabs.select("Database");

            // A click on the database that is already current launches nothing.
            if (!n.getText().equals(cx.get("currentDB")))
                changeDB = true;
        } else if ("table" == type) {
            dbName = n.getParent().getText();

            // if selectedTab is host or database, then switch to table tab!
            if ("Host" == selectedTab || "Database" == selectedTab) {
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
            // A database node carries the name itself, and a table node carries it on its parent.
            // The Database tab is selected only when a database node was clicked.
            dbName =  mainTabs.selected() == "Database" ? n.getText() : n.getParent().getText();
            log.debug("selectedTab: " + selectedTab + " dbName: " + dbName);
            // Set before the reset script and workers run, so their currentDB checks match this
            // name.
            cx.put("currentDB", dbName);

            // remove pointers to currentTable in case the invisible tabs are selected
            cx.remove("currentTable");
            args().put("selectedTab", "Database");

            // db/table tabs get reset
            script("resetTabsMySQL", args());

            // launch database status worker
            args().put("dbName", dbName);
            // The key is the database name, so with LET_FINISH_IF_RUNNING a worker already running
            // for this database is left to finish.
            args().put("workerKey", dbName);
            Worker worker = worker("showTableStatusMySQLWorker", args(), Worker.RunOption.LET_FINISH_IF_RUNNING);

            // A cancelled worker gets no progress watcher.
            if (!worker.isCancelled())
                LongRunningTask.detect(dbName, "progressWaiter", args(), worker, 250);

            // Short pause before the table workers start, only when both kinds are launched from
            // one click.
            if (loadTable)
               try { Thread.sleep(25); } catch (Exception ignore) {}
        }

        if (loadTable) {
            // Table nodes are children of their database node.
            dbName = n.getParent().getText();
            String tableName = n.getText();

            // Recorded before launching, so a repeat click on the same table skips loading.
            cx.put("currentTable", tableName);
            args().put("dbName", dbName);
            args().put("tableName", tableName);

            // launch table info worker
            args().put("workerKey", dbName + tableName);
            // The key joins the database and table names: "shop" and "orders" give "shoporders".
            // The data worker's key adds its script name, so the two keys differ.
            Worker worker = worker("loadTableInfoMySQLWorker", args(), Worker.RunOption.LET_FINISH_IF_RUNNING);
            if (!worker.isCancelled())
                LongRunningTask.detect(dbName + tableName, "progressWaiter", args(), worker, 250);

            try { Thread.sleep(25); } catch (Exception ignore) {}

            // launch table data worker
            args().put("workerKey", "loadTableDataMySQLWorker" + dbName + tableName);
            worker = worker("loadTableDataMySQLWorker", args(), Worker.RunOption.LET_FINISH_IF_RUNNING);
            if (!worker.isCancelled())
                LongRunningTask.detect("loadTableDataMySQLWorker" + dbName + tableName, "progressWaiter", args(), worker, 250);

        }

        return null;
    }
}
