/*
 * Builds and shows the SQL help dialog. It has a topic tree on the left and, on the right, a title
 * label, a description area, an example area, a search button and a close button. Tree clicks and
 * buttons go to helpDialogEventsMySQL. The dialog's own context gets the connection so that those
 * events can run help queries.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.LF;
import com.rendion.ajl.gui.Text;
import com.rendion.ajl.gui.TextArea;
import com.rendion.ajl.gui.Tree;
import com.rendion.ajl.gui.WindowContext;

import java.awt.Component;
import java.awt.Font;

public class helpDialog$mysql extends AjlScript {

   public static void main(String[] args) {
      new helpDialog$mysql().run(args);
   }

   public Object run() {
      WindowContext mainWc = (WindowContext) argObj("windowContext");

      Dialog d = new Dialog((Frame) mainWc.get("/"), "helpDialog", "SQL Help");
      WindowContext wc = d.getWindowContext();

      wc.put("db", mainWc.get("db"));

      d.events("helpDialogEventsMySQL");
      d.tabLayout().insets(10, 10).icon("images/helptopic.gif").tree("helpTree",
            new Object[] { "A Tree" }, 250, 400);
      Component compo = (Component) d.get("helpTreeScrollPane");
      // Everything on the right is placed with vertical offsets from the tree's scroll pane as the
      // baseline. The bold "No Topic Selected" label later shows the chosen topic's name and is
      // found by that name.
      d.space(5).vspace(-6).text("No Topic Selected", 250).setTab().nextRow().baseline(compo).tab(1).vspace(15).textArea(
            "helpText", 450, 175).nextRow().baseline(compo).vspace(191).tab(1).text("Example:").nextRow().baseline(compo)
            .vspace(215).tab(1).textArea("exampleText", 450, 180).nextRow().baseline(compo).vspace(405).line(712)
            .nextRow().vspace(5).space(481).button("Search MySQL", LF.isMac ? 112 : 110).space(5).button("Close", 110)
            .setDefaultButton("Close");

      ((TextArea) wc.get("/helpText")).setEditable(false);
      ((TextArea) wc.get("/exampleText")).setEditable(false);
      ((Tree) wc.get("/helpTree")).setRootVisible(false);
      ((Tree) wc.get("/helpTree")).setShowsRootHandles(true);
      ((Text) wc.get("/No Topic Selected")).style(Font.BOLD);

      // The dialog's context replaces the caller's in args, so initHelpTreeMySQL fills this
      // dialog's tree before it appears.
      args().put("windowContext", wc);
      script("initHelpTreeMySQL", args());

      d.visible();
      return null;
   }
}
