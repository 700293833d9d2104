/*
 * Runs when the selection in the column list changes. It saves the control values under the column
 * being left and loads the stored values of the newly selected column into the type, length,
 * default and checkbox controls. Each column's values are a HashObject stored as a property of the
 * list box, keyed by column name. The list's "lastSel" property carries the previous selection
 * from one event to the next, and a non-null "addField" entry in the window context marks the
 * selection as a new column.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.Combo;
import com.rendion.ajl.gui.Field;
import com.rendion.ajl.gui.ListBox;
import com.rendion.ajl.gui.WindowContext;

import javax.swing.JCheckBox;

public class fieldListEventsMySQL extends AjlScript {

   public static void main(String[] args) {
      new fieldListEventsMySQL().run(args);
   }

   public Object run() {

      /* -----------------------------------------------------------------
       * ------------------------- Initialization ------------------------
       * -----------------------------------------------------------------*/
      WindowContext wc = (WindowContext) argObj("windowContext");
      ListBox fields = (ListBox) wc.get("/fields");

      String lastSel = (String) fields.getProperty("lastSel");
      String curItem = (String) fields.getSelectedValue();
      boolean addingNew = wc.get("addField") != null;
      // The flag is cleared at once, so only the event that follows an add counts as adding and
      // later selections are plain switches.
      wc.put("addField", null);
      log.debug("adding new?:"+  addingNew);
      log.debug("curItem:"+  curItem);
      log.debug("lastSel:"+  lastSel);

      if ( addingNew ) {
         // The local lastSel still names the previous column, but while the state script runs the
         // list property already names the new one. The new column's entry starts with only
         // colName.
         fields.setProperty("lastSel", curItem);
         HashObject field = new HashObject();
         field.put("colName", curItem);
         fields.setProperty(curItem, field);
      }
      

      // The state script saves under the column being left (lastSel). When adding, it then saves
      // under the new column too, which starts from those values. This must run before lastSel is
      // overwritten below.
      args().put("fieldKey", lastSel);
      script("createTableStateMySQL", args());
      if ( addingNew ) {
         args().put("fieldKey", curItem);
         script("createTableStateMySQL", args());
      }

      fields.setProperty("lastSel", curItem);
      HashObject field = (HashObject) fields.getProperty(curItem);
      // The controls are refilled only when the selection really changed, so reselecting the
      // current column keeps edits that have not been saved. A column with no stored entry leaves
      // the controls unchanged. Checkbox states are read back as Boolean objects.
      if ( field != null && !curItem.equals(lastSel) ) {
         log.debug("populating props for: " + curItem);
         ((Combo) wc.get("/types")).select(field.get("type"));
         ((Field) wc.get("/lengthSet")).setText(field.get("length"));
         ((Field) wc.get("/defaultValue")).setText(field.get("default"));
         ((JCheckBox) wc.get("/primary")).setSelected((Boolean) field.getObject("primary"));
         ((JCheckBox) wc.get("/unique")).setSelected((Boolean) field.getObject("unique"));
         ((JCheckBox) wc.get("/index")).setSelected((Boolean) field.getObject("index"));
         ((JCheckBox) wc.get("/notNull")).setSelected((Boolean) field.getObject("notNull"));
         ((JCheckBox) wc.get("/autoInc")).setSelected((Boolean) field.getObject("autoInc"));
         ((JCheckBox) wc.get("/binary")).setSelected((Boolean) field.getObject("binary"));
         ((JCheckBox) wc.get("/unsigned")).setSelected((Boolean) field.getObject("unsigned"));
         ((JCheckBox) wc.get("/zeroFill")).setSelected((Boolean) field.getObject("zeroFill"));
      }
      return null;
   }
}
