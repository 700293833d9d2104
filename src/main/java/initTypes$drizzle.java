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
    Object[] w = new Object[] { wc.get("/binary"), wc.get("/unsigned"), wc.get("/zeroFill"), wc.get("/lengthSet"), wc.get("/defaultValue") };
    // binary, unsigned, zeros, lengthSet, defaultValue
    int[] minimal =       { 0, 2, 1, 1, 1 };
    int[] text =          { 0, 2, 1, 2, 1 };
    int[] date =          { 0, 0, 0, 0, 1 }; // date, time, datetime, timestamp
    int[] binary =        { 1, 0, 0, 2, 1 };
    int[] enumType =      { 1, 0, 0, 0, 0 };
    int[] charType =      { 0, 0, 0, 2, 1 };
    int[] bit =           { 0, 0, 0, 0, 0 };
    int[] single =        { 0, 0, 0, 1, 1 };
    int[] boolean_ =      { 0, 0, 0, 0, 1 };
    int[] isgeometrical = { 0, 0, 0, 0, 1 };
        
    HashObject dm = new HashObject();
    HashObject smd = new HashObject();
    typeCombo.setProperty("typeStateMap", dm);
    typeCombo.setProperty("defSizeMap", smd);
    typeCombo.setProperty("widgets", w);
    // Arrays are assigned by position in ct, so inserting a type shifts every later range. For
    // example, index 4 (decimal) takes text, 9 and 10 (char, varchar) take binary, 11 (text) takes
    // bit, and 17 (bit) takes boolean_.
    for(int i = 0; i < ct.length; i++) 
      if(i < 4)
        dm.put(ct[i], minimal);
      else if(i == 4)
        dm.put(ct[i], text);
      else if(i < 9)
        dm.put(ct[i], date);
      else if(i < 11)
        dm.put(ct[i], binary);
      else if(i == 11)
        dm.put(ct[i], bit);
      else if(i < 14)
        dm.put(ct[i], charType);
      else if(i == 14)
        dm.put(ct[i], bit);
      else if(i < 17)
        dm.put(ct[i], single);
      else if(i == 17)
        dm.put(ct[i], boolean_);
    
    // char, varchar, binary and varbinary get 50, and enum, set and bit get 'Y', 'N'. The other
    // types have no default entry.
    smd.put(ct[9], "50");
    smd.put(ct[10], "50");
    smd.put(ct[12], "50");
    smd.put(ct[13], "50");
    smd.put(ct[15], "'Y', 'N'");
    smd.put(ct[16], "'Y', 'N'");
    smd.put(ct[17], "'Y', 'N'");
    
    // The combo starts on int, the first type in the list.
    typeCombo.select("int");
    return null;
  }
}
