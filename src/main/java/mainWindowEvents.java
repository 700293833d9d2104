/*
 * Runs once per menu or toolbar event of a main window, choosing by the source label, and reads
 * the db, vendor, suffix and profile that mainWindow put into the window context. Most branches
 * open a dialog script; Refresh, Run and Create Table start workers keyed by the frame's name, and
 * Stop cancels the worker that Run saved as queryWorker.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.LongRunningTask;
import com.rendion.ajl.gui.Editor;
import com.rendion.ajl.gui.Field;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.Panel;
import com.rendion.ajl.gui.Tabs;
import com.rendion.ajl.gui.ToolbarButton;
import com.rendion.ajl.gui.WindowContext;
import com.rendion.ajl.gui.Worker;

/**
 * Handles the main window's menus and toolbar buttons, dispatching on the "source" argument.
 */
public class mainWindowEvents extends AjlScript {
    public static void main(String[] args) {
        new mainWindowEvents().run(args);
    }

    public Object run() {
        String source = arg("source");
        WindowContext cx = (WindowContext) argObj("windowContext");
        log.debug("event received: " + source);

        if ("New Window".equals(source)) {
            // The new window is built from this window's profile and gets a numbered name from
            // mainWindow.
            script("mainWindow", new HashObject((HashObject) cx.get("profile")));
        } else if ("Create Table".equals(source)) {
            // A created table shows once the tree worker has run again.
            if (script("createTableDialog" + cx.get("vendorSuffix"), args()) == Boolean.TRUE) {
                HashObject treeArgs = new HashObject();
                treeArgs.put("windowContext", cx);
                // The same workerKey mainWindow gave the first tree load.
                treeArgs.put("workerKey", "initTree" + ((Frame) cx.get("/")).getName());
                worker("initTree" + cx.get("vendorSuffix") + "Worker", treeArgs, Worker.RunOption.LET_FINISH_IF_RUNNING);
            }
        } else if ("Import Files Into Blobs".equals(source)) {
            script("filesToBlobsDialog", args());
        } else if ("User Manager".equals(source)) {
            script("userManagerDialog", args());
        } else if ("SQL Help".equals(source)) {
            // For oracle this opens helpDialog$oracle: the vendor is used as is, in lower case.
            script("helpDialog$" + cx.get("vendor"), args());
        } else if ("Refresh".equals(source)) {
            // The shown tab's panel names the worker that loaded it and its args.
            Tabs mainTabs = (Tabs) cx.get("/mainTabs");
            Panel panel = mainTabs.get(mainTabs.selected());
            String refreshScript = (String) panel.getProperty("refreshScript");
            if (refreshScript != null) {
                ((DB) cx.get("db")).flushCache();
                HashObject refreshArgs = (HashObject) panel.getProperty("refreshArgs");
                Worker worker = worker(refreshScript, refreshArgs, Worker.RunOption.LET_FINISH_IF_RUNNING);
                // A cancelled worker is not watched; otherwise LongRunningTask.detect gets the
                // worker and progressWaiter, which shows the awaited statement with a Cancel
                // button.
                if (!worker.isCancelled())
                    LongRunningTask.detect(refreshArgs.get("workerKey"), "progressWaiter", refreshArgs, worker, 250);
            }
        } else if ("Run".equals(source) || "Run Selection".equals(source)) {
            Editor editor = (Editor) cx.get("/mainTabs/Query/editor");
            String text = "Run".equals(source) ? editor.getText() : editor.getSelectedText();
            // The statements are split on ';', blank pieces skipped.
            HashObject userQueries = new HashObject();
            // A null selection gives no pieces. For "select 1; ;select 2;" the pieces are select
            // 1, a blank and select 2, stored as query0 and query2, since the keys keep the piece
            // index.
            String[] pieces = text == null ? new String[0] : text.split(";");
            for (int i = 0; i < pieces.length; i++)
                if (pieces[i].trim().length() > 0)
                    userQueries.put("query" + i, pieces[i].trim());
            // Nothing to run leaves the buttons as they were.
            if (userQueries.size() == 0)
                return null;
            args().put("userQueries", userQueries);
            args().put("workerKey", "runUserQueriesWorker" + ((Frame) cx.get("/")).getName());
            ((ToolbarButton) cx.get("/mainTabs/Query/toolbar/Run")).setEnabled(false);
            ((ToolbarButton) cx.get("/mainTabs/Query/toolbar/Run Selection")).setEnabled(false);
            ((ToolbarButton) cx.get("/mainTabs/Query/toolbar/Stop")).setEnabled(true);
            // Saved so Stop can cancel it.
            cx.put("queryWorker", worker("runUserQueriesWorker", args(), Worker.RunOption.LET_FINISH_IF_RUNNING));
        } else if ("Stop".equals(source)) {
            Worker worker = (Worker) cx.get("queryWorker");
            // queryWorker is null until the first Run; Stop re-enables only Run, and Run Selection
            // returns through the caret listener on the next caret move with a selection.
            if (worker != null)
                worker.cancel(true);
            ((ToolbarButton) cx.get("/mainTabs/Query/toolbar/Stop")).setEnabled(false);
            ((ToolbarButton) cx.get("/mainTabs/Query/toolbar/Run")).setEnabled(true);
        } else if ("Find".equals(source)) {
            args().put("searchText", ((Field) cx.get("/mainTabs/Query/toolbar/search")).getText());
            script("searchText", args());
        }
        return null;
    }
}
