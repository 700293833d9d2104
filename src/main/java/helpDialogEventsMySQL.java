/*
 * Reacts to the help dialog. A click on a tree node of type "helpitem" runs a help query on the
 * server and shows the first result's description and example. Search opens a documentation search
 * in the browser for the shown topic, and Close disposes of the dialog.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.BareBonesBrowserLaunch;
import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.NodeInfo;
import com.rendion.ajl.gui.Text;
import com.rendion.ajl.gui.TextArea;
import com.rendion.ajl.gui.WindowContext;

public class helpDialogEventsMySQL extends AjlScript {

   public static void main(String[] args) {
      new helpDialogEventsMySQL().run(args);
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
            // The clicked topic name is sent as a help query. When no row comes back, the label
            // and both text areas keep their previous content.
            DB.Result r = ((DB) wc.get("db")).execute("help '" + itemName + "'");
            if ( !r.isEmpty() ) {
               HashObject topic = r.first();
               ((Text) wc.get("/No Topic Selected")).setText(itemName);
               TextArea helpText = (TextArea) wc.get("/helpText");
               TextArea exampleText = (TextArea) wc.get("/exampleText");
               helpText.setText(topic.get("description"));
               // The caret goes back to the start so that each new topic is shown from its top.
               helpText.setCaretPosition(0);
               exampleText.setText(topic.get("example"));
               exampleText.setCaretPosition(0);
            }
         }
      } else if ( "Search MySQL".equals(evtSource) ) {
         String itemName = ((Text) wc.get("/No Topic Selected")).getText();
         // While the label still shows the placeholder, the search term is empty. Otherwise spaces
         // become + for the query string, so "ALTER TABLE" becomes ALTER+TABLE.
         String searchStr = "No Topic Selected".equals(itemName) ? "" : itemName.replace(" ", "+");
         BareBonesBrowserLaunch.openURL("http://dev.mysql.com/doc/mysql/search.php?version=5.1&q=" + searchStr + "&lang=en");
      } else if ( "Close".equals(evtSource) ) {
         ((Dialog) wc.get("/")).dispose();
      }
      return null;
   }
}
