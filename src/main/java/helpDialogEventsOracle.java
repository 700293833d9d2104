import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.NodeInfo;
import com.rendion.ajl.gui.Text;
import com.rendion.ajl.gui.TextArea;
import com.rendion.ajl.gui.WindowContext;

import java.util.Iterator;

/**
 * Handles the Oracle help dialog events: a help item node shows that topic's text from
 * system.help, and Close.
 */
public class helpDialogEventsOracle extends AjlScript {

   public static void main(String[] args) {
      new helpDialogEventsOracle().run(args);
   }

   public Object run() {

      String evtSource = arg("source");
      NodeInfo node = (NodeInfo) argObj("node");
      WindowContext wc = (WindowContext) argObj("windowContext");
      log.debug("event received: " + evtSource);

      if ( node != null ) {
         String evtType = node.getType();
         log.debug("node type = " + evtType);
         if ( "helpitem".equals(evtType) ) {
            String itemName = node.getText();
            log.debug("itemName: " + itemName + " clicked");
            // A topic's text is its lines in seq order, one line each. An empty result leaves the
            // display unchanged.
            DB.Result r = ((DB) wc.get("db")).query("select info from system.help where topic = ? order by seq",
                  new Object[] { itemName });
            if ( !r.isEmpty() ) {
               StringBuilder text = new StringBuilder();
               for ( Iterator i = r.iterator(); i.hasNext(); ) {
                  String info = ((HashObject) i.next()).get("info");
                  text.append(info == null ? "" : info);
                  if ( i.hasNext() ) {
                     text.append("\n");
                  }
               }
               ((Text) wc.get("/No Topic Selected")).setText(itemName);
               TextArea helpText = (TextArea) wc.get("/helpText");
               helpText.setText(text.toString());
               // Resetting the caret scrolls the area back to the top of the new text.
               helpText.setCaretPosition(0);
            }
         }
      } else if ( "Close".equals(evtSource) ) {
         ((Dialog) wc.get("/")).dispose();
      }
      return null;
   }
}
