import com.rendion.ajl.AjlScript;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.Combo;
import com.rendion.ajl.gui.Field;
import com.rendion.ajl.gui.ListBox;
import com.rendion.ajl.gui.WindowContext;

import javax.swing.JCheckBox;

/**
 * Stores the column editor of the create-table forms into the property map the
 * column list keeps under the "fieldKey" argument: type, length and default as Strings, the flags
 * as Boolean.TRUE or Boolean.FALSE. Nothing is stored when fieldKey is null.
 */
public class createTableStateMySQL extends AjlScript {

   public static void main(String[] args) {
      new createTableStateMySQL().run(args);
   }

   public Object run() {

      WindowContext wc = (WindowContext) argObj("windowContext");
      String fieldKey = arg("fieldKey");
      if (fieldKey == null) {
         return null;
      }

      HashObject field = (HashObject) ((ListBox) wc.get("/fields")).getProperty(fieldKey);
      field.put("type", ((Combo) wc.get("/types")).getText());
      field.put("length", ((Field) wc.get("/lengthSet")).getText());
      field.put("default", ((Field) wc.get("/defaultValue")).getText());

      // Boolean.valueOf gives the shared constants, which the events script compares by reference.
      // A form keeps only the flags it has (the Oracle one: primary, index and not null).
      String[] flags = { "primary", "unique", "index", "notNull", "autoInc", "binary", "unsigned", "zeroFill" };
      for (int i = 0; i < flags.length; i++) {
         JCheckBox flag = (JCheckBox) wc.get("/" + flags[i]);
         if (flag != null) {
            field.put(flags[i], Boolean.valueOf(flag.isSelected()));
         }
      }
      return null;
   }
}
