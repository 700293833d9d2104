/*
 * Sets up the column-type combo for Drizzle with a fixed list of type names. It also builds a map
 * from each name to an array of five widget settings and a map of default length values for some
 * types. Both maps and the widget array are stored on the combo as properties. Type changes go to
 * the typeChangeEventsMySQL event script.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.Combo;
import com.rendion.ajl.gui.WindowContext;

import javax.swing.DefaultComboBoxModel;

public class initTypes$drizzle extends AjlScript {

  public static void main(String[] args) {
    new initTypes$drizzle().run(args);
  }

  public Object run() {
    WindowContext wc = (WindowContext) this.argObj("windowContext");
    Combo typeCombo = (Combo) wc.get("/types");
    String[] ct = new String[] { "int", "bigint", "float", "double", "decimal", 
                                "date", "time", "datetime", "timestamp",
                                "char", "varchar", "text",
                                "binary", "varbinary", "blob",
                                "enum", "set", "bit" };
    typeCombo.setModel(new DefaultComboBoxModel(ct));
    typeCombo.events("typeChangeEventsMySQL");
    // The order of the widgets here fixes the meaning of each position in the five-value arrays
    // below.
    Object[] widgets = new Object[] { wc.get("/binary"), wc.get("/unsigned"), wc.get("/zeroFill"), wc.get("/lengthSet"), wc.get("/defaultValue") };
    // binary, unsigned, zeros, lengthSet, defaultValue
    int[] numeric =       { 0, 2, 1, 1, 1 };
    int[] decimal =       { 0, 2, 1, 2, 1 };
    int[] date =          { 0, 0, 0, 0, 1 }; // date, time, datetime, timestamp
    int[] charType =      { 1, 0, 0, 2, 1 };
    int[] text =          { 1, 0, 0, 0, 0 };
    int[] binary =        { 0, 0, 0, 2, 1 };
    int[] blob =          { 0, 0, 0, 0, 0 };
    int[] enumType =      { 0, 0, 0, 1, 1 };
    int[] bit =           { 0, 0, 0, 0, 1 };
    int[] geometry =      { 0, 0, 0, 0, 1 };
        
    HashObject typeStateMap = new HashObject();
    HashObject defSizeMap = new HashObject();
    typeCombo.setProperty("typeStateMap", typeStateMap);
    typeCombo.setProperty("defSizeMap", defSizeMap);
    typeCombo.setProperty("widgets", widgets);
    // Arrays are assigned by position in ct, so inserting a type shifts every later range. For
    // example, index 4 (decimal) takes decimal, 9 and 10 (char, varchar) take charType, 11 (text)
    // takes blob, and 17 (bit) takes bit.
    for(int i = 0; i < ct.length; i++) 
      if(i < 4)
        typeStateMap.put(ct[i], numeric);
      else if(i == 4)
        typeStateMap.put(ct[i], decimal);
      else if(i < 9)
        typeStateMap.put(ct[i], date);
      else if(i < 11)
        typeStateMap.put(ct[i], charType);
      else if(i == 11)
        typeStateMap.put(ct[i], blob);
      else if(i < 14)
        typeStateMap.put(ct[i], binary);
      else if(i == 14)
        typeStateMap.put(ct[i], blob);
      else if(i < 17)
        typeStateMap.put(ct[i], enumType);
      else if(i == 17)
        typeStateMap.put(ct[i], bit);
    
    // char, varchar, binary and varbinary get 50, and enum, set and bit get 'Y', 'N'. The other
    // types have no default entry.
    defSizeMap.put(ct[9], "50");
    defSizeMap.put(ct[10], "50");
    defSizeMap.put(ct[12], "50");
    defSizeMap.put(ct[13], "50");
    defSizeMap.put(ct[15], "'Y', 'N'");
    defSizeMap.put(ct[16], "'Y', 'N'");
    defSizeMap.put(ct[17], "'Y', 'N'");
    
    // The combo starts on int, the first type in the list.
    typeCombo.select("int");
    return null;
  }
}
