/*
 * Handles a change of selection in the column list. The edited properties are saved through the
 * state script under the column being left, and the stored properties of the new column are loaded
 * into the controls. Per-column HashObjects hang off the list box as properties keyed by column
 * name, and "lastSel" remembers the previous selection between events. An "addField" marker in the
 * window context flags a newly added column.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.Combo;
import com.rendion.ajl.gui.Field;
import com.rendion.ajl.gui.ListBox;
import com.rendion.ajl.gui.WindowContext;

import javax.swing.JCheckBox;

public class fieldListEventsOracle extends AjlScript {

   public static void main(String[] args) {
      new fieldListEventsOracle().run(args);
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
      // The marker is consumed here, so only the first selection after an add is treated as
      // adding.
      wc.put("addField", null);
      log.debug("adding new?:"+  addingNew);
      log.debug("curItem:"+  curItem);
      log.debug("lastSel:"+  lastSel);

      if ( addingNew ) {
         // A fresh entry holding just colName is stored for the new column, and the list property
         // is updated before the saves below. The local lastSel keeps the old name for them.
         fields.setProperty("lastSel", curItem);
         HashObject field = new HashObject();
         field.put("colName", curItem);
         fields.setProperty(curItem, field);
      }

      // State is saved under the column being left, and also under the new column when adding,
      // which starts from those values. This must happen before lastSel is replaced.
      args().put("fieldKey", lastSel);
      script("createTableStateOracle", args());
      if ( addingNew ) {
         args().put("fieldKey", curItem);
         script("createTableStateOracle", args());
      }

      fields.setProperty("lastSel", curItem);
      HashObject field = (HashObject) fields.getProperty(curItem);
      // Only the type, length, default and the primary, index and notNull flags are restored. The
      // controls stay untouched when the column did not change or has no stored entry.
      if ( field != null && !curItem.equals(lastSel) ) {
         log.debug("populating props for: " + curItem);
         ((Combo) wc.get("/types")).select(field.get("type"));
         ((Field) wc.get("/lengthSet")).setText(field.get("length"));
         ((Field) wc.get("/defaultValue")).setText(field.get("default"));
         ((JCheckBox) wc.get("/primary")).setSelected((Boolean) field.getObject("primary"));
         ((JCheckBox) wc.get("/index")).setSelected((Boolean) field.getObject("index"));
         ((JCheckBox) wc.get("/notNull")).setSelected((Boolean) field.getObject("notNull"));
      }
      return null;
   }
}
