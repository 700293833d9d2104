import com.rendion.ajl.AjlScript;
import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.TextArea;
import com.rendion.ajl.gui.WindowContext;
import com.rendion.ajl.gui.Worker;

import javax.swing.SwingWorker;

/**
 * Shows the statement a long running worker is waiting on, with a Cancel button that cancels the
 * worker. The window goes away when the worker ends. This script also serves the window's events.
 */
public class progressWaiter extends AjlScript {
    public static void main(String[] args) {
        new progressWaiter().run(args);
    }

    public Object run() {
        WindowContext cx = (WindowContext) argObj("windowContext");

        if ("Cancel".equals(arg("source"))) {
            ((Worker) cx.get("worker")).cancel(true);
            ((Dialog) cx.get("/")).dispose();
            return null;
        }

        Worker worker = (Worker) argObj("worker");
        final Dialog d = new Dialog((Frame) cx.get("/"), "progressWaiter", "Please Wait");
        WindowContext wc = d.getWindowContext();
        wc.put("worker", worker);
        d.events("progressWaiter");
        d.tabLayout().insets(10, 10).text("Waiting for:").nextRow()
            .textArea("waitOperation", 400, 60)
            .nextRow().baseline(d.get("waitOperationScrollPane"), "South").vspace(5).space(290).button("Cancel", 110);
        TextArea operation = (TextArea) wc.get("/waitOperation");
        operation.setText((String) worker.getProperty("waitOperation"));
        operation.setEditable(false);

        worker.addPropertyChangeListener(e -> {
            if (e.getNewValue() == SwingWorker.StateValue.DONE)
                d.dispose();
        });
        // The worker may have ended in the meantime.
        if (worker.isDone())
            return null;
        d.setModal(false);
        d.visible();
        return null;
    }
}
