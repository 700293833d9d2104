/*
 * Sets up the column-type combo for Oracle with nine type names, sends its changes to the
 * typeChangeEventsOracle event script and stores the five widgets on it. Unlike the MySQL and
 * Drizzle lists, the state and default-size maps are stored with no entries, so no type name maps
 * to a state array or a default here.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.Combo;
import com.rendion.ajl.gui.WindowContext;

import javax.swing.DefaultComboBoxModel;

public class initTypes$oracle extends AjlScript {

  public static void main(String[] args) {
    new initTypes$oracle().run(args);
  }

  public Object run() {
    WindowContext wc = (WindowContext) this.argObj("windowContext");
    Combo typeCombo = (Combo) wc.get("/types");
    String[] ct = new String[] { "varchar2", "char", "number", "date", "timestamp", "clob", "blob", "bfile", "xmltype" };
    typeCombo.setModel(new DefaultComboBoxModel(ct));
    typeCombo.events("typeChangeEventsOracle");
    // The widgets keep the same five-position order used by the other type lists.
    Object[] widgets = new Object[] { wc.get("/binary"), wc.get("/unsigned"), wc.get("/zeroFill"), wc.get("/lengthSet"), wc.get("/defaultValue") };
    // binary, unsigned, zeros, lengthSet, defaultValue
        
    HashObject typeStateMap = new HashObject();
    HashObject defSizeMap = new HashObject();
    typeCombo.setProperty("typeStateMap", typeStateMap);
    typeCombo.setProperty("defSizeMap", defSizeMap);
    typeCombo.setProperty("widgets", widgets);
    
    // varchar2, the first entry, starts selected.
    typeCombo.select("varchar2");
    return null;
  }
}
