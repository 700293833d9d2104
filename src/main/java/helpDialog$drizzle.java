/*
 * Opens the external help wiki in the system's default browser.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.BareBonesBrowserLaunch;

public class helpDialog$drizzle extends AjlScript {

   public static void main(String[] args) {
      new helpDialog$drizzle().run(args);
   }

   public Object run() {

       BareBonesBrowserLaunch.openURL("http://drizzle.org/wiki/");
       return null;
   }
}
