/*
 * Runs a FLUSH statement on the current database, built from the menu item that fired the event.
 * Nothing happens when no database is current.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.WindowContext;

public class flushEvents extends AjlScript {

   public static void main(String[] args) {
      new flushEvents().run(args);
   }

   public Object run() {

      String evtSource = arg("source"); // Component or menu name
      WindowContext windowContext = (WindowContext) argObj("windowContext");
      
      log.debug("Event received: " + evtSource);

      String currentDB = (String)windowContext.get("currentDB");
      if ( currentDB != null ) {
	  String flushChoice = evtSource.toLowerCase();
	  DB db = (DB)windowContext.get("db");
	  db.begin();
	  db.execute("use `" + currentDB.replace("`", "``") + "`");
	  // The lowercased menu name becomes the flush target, so "Tables With Read Lock" runs flush
	  // tables with read lock.
	  db.execute("flush " + flushChoice);
	  // A lock variant holds the lock until the user closes the message, then releases it.
	  if ( flushChoice.endsWith("lock") ) {
	      ((Frame)windowContext.get("/"))
		  .popupMessage("Tables have been flushed and read lock acquired.\nPerform backup or snapshot of table data files now.\nClick OK to unlock when done...");
	      db.execute("unlock tables");
	  }
	  db.end();
      }
      return null;
   }
}
