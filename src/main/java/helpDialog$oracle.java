/*
 * Builds and shows the SQL help dialog for the Oracle connection. It has a topic tree, a bold
 * title label, one help text area and a close button. The events go to helpDialogEventsOracle, and
 * the connection is copied into the dialog's context for them.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.LF;
import com.rendion.ajl.gui.Text;
import com.rendion.ajl.gui.Tree;
import com.rendion.ajl.gui.WindowContext;

import java.awt.Component;
import java.awt.Font;

public class helpDialog$oracle extends AjlScript {

   public static void main(String[] args) {
      new helpDialog$oracle().run(args);
   }

   public Object run() {
      WindowContext mainWc = (WindowContext) argObj("windowContext");

      Dialog d = new Dialog((Frame) mainWc.get("/"), "helpDialog", "SQL Help");
      WindowContext wc = d.getWindowContext();

      wc.put("db", mainWc.get("db"));

      d.events("helpDialogEventsOracle");
      d.tabLayout().insets(10, 10).icon("images/helptopic.gif").tree("helpTree",
            new Object[] { "A Tree" }, 250, 400);
      Component compo = (Component) d.get("helpTreeScrollPane");
      // The help area fills the height used elsewhere by both the help and example areas, and the
      // Close button's offset differs slightly on Mac.
      d.space(5).vspace(-6).text("No Topic Selected", 250).setTab().nextRow().baseline(compo).tab(1).vspace(15).textArea(
            "helpText", 450, 380).nextRow().baseline(compo).vspace(405).line(712).nextRow().vspace(5).space(
            LF.isMac ? 605 : 603).button("Close", 110).setDefaultButton("Close");

      ((Tree) wc.get("/helpTree")).setRootVisible(false);
      ((Tree) wc.get("/helpTree")).setShowsRootHandles(true);
      ((Text) wc.get("/No Topic Selected")).style(Font.BOLD);

      // The tree is filled through the dialog's own context before it is shown.
      args().put("windowContext", wc);
      script("initHelpTreeOracle", args());

      d.visible();
      return null;
   }
}
