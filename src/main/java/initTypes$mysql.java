/*
 * Sets up the column-type combo for MySQL: 35 type names, a map from each name to a five-value
 * widget state array, and a map of default lengths or values. The maps and the widget array are
 * stored on the combo as properties, and type changes are sent to the typeChangeEventsMySQL event
 * script.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.Combo;
import com.rendion.ajl.gui.WindowContext;

import javax.swing.DefaultComboBoxModel;

public class initTypes$mysql extends AjlScript {

  public static void main(String[] args) {
    new initTypes$mysql().run(args);
  }

  public Object run() {
    WindowContext wc = (WindowContext) this.argObj("windowContext");
    Combo typeCombo = (Combo) wc.get("/types");
    String[] ct = new String[] { "tinyint", "mediumint", "int", "bigint", "float", "double", "decimal",
                                "date", "time", "year", "datetime", "timestamp",
                                "char", "varchar", "tinytext", "mediumtext", "text", "longtext",
                                "binary", "varbinary", "tinyblob", "blob", "mediumblob", "longblob",
                                "enum", "set", "bit",
                                "point", "linestring", "polygon", "geometry", "multipoint", "multilinestring", "multipolygon", "geometrycollection" };
    typeCombo.setModel(new DefaultComboBoxModel(ct));
    typeCombo.events("typeChangeEventsMySQL");
    // Each state array below holds one value per widget, in this order.
    Object[] widgets = new Object[] { wc.get("/binary"), wc.get("/unsigned"), wc.get("/zeroFill"), wc.get("/lengthSet"), wc.get("/defaultValue") };
    // binary, unsigned, zeros, lengthSet, defaultValue
    int[] numeric =       { 0, 2, 1, 1, 1 };
    int[] decimal =       { 0, 2, 1, 2, 1 };
    int[] date =          { 0, 0, 0, 1, 1 }; // date, time, year, datetime, timestamp
    int[] charType =      { 1, 0, 0, 2, 1 };
    int[] text =          { 1, 0, 0, 0, 0 };
    int[] binary =        { 0, 0, 0, 2, 1 };
    int[] blob =          { 0, 0, 0, 0, 0 };
    int[] enumType =      { 0, 0, 0, 1, 1 };
    int[] bit =           { 0, 0, 0, 0, 1 };
    int[] geometry =      { 0, 0, 0, 0, 1 }; // point, linestring, polygon, geometry, multipoint, multilinestring, multipolygon, geometrycollection
        
    HashObject typeStateMap = new HashObject();
    HashObject defSizeMap = new HashObject();
    typeCombo.setProperty("typeStateMap", typeStateMap);
    typeCombo.setProperty("defSizeMap", defSizeMap);
    typeCombo.setProperty("widgets", widgets);
    // Assignment is by position in ct, so adding or moving a type shifts later ranges. Indexes 0-5
    // take numeric, 6 (decimal) takes decimal, 7-11 take date, 12-13 (char, varchar) take charType,
    // 14-17 (the text types) take text, 18-19 take binary, 20-22 take blob, 23-25 (longblob,
    // enum, set) take enumType, 26 (bit) takes bit, and 27 onward take geometry.
    for(int i = 0; i < ct.length; i++) 
      if(i < 6)
        typeStateMap.put(ct[i], numeric);
      else if(i == 6)
        typeStateMap.put(ct[i], decimal);
      else if(i < 12)
        typeStateMap.put(ct[i], date);
      else if(i < 14)
        typeStateMap.put(ct[i], charType);
      else if(i < 18)
        typeStateMap.put(ct[i], text);
      else if(i < 20)
        typeStateMap.put(ct[i], binary);
      else if(i < 23)
        typeStateMap.put(ct[i], blob);
      else if(i < 26)
        typeStateMap.put(ct[i], enumType);
      else if(i == 26)
        typeStateMap.put(ct[i], bit);
      else
        typeStateMap.put(ct[i], geometry);
    
    // Indexes 12, 13, 18 and 19 (char, varchar, binary, varbinary) default to 50, and indexes
    // 24-26 (enum, set, bit) get 'Y', 'N'. The other types get no entry.
    defSizeMap.put(ct[12], "50");
    defSizeMap.put(ct[13], "50");
    defSizeMap.put(ct[18], "50");
    defSizeMap.put(ct[19], "50");
    defSizeMap.put(ct[24], "'Y', 'N'");
    defSizeMap.put(ct[25], "'Y', 'N'");
    defSizeMap.put(ct[26], "'Y', 'N'");
    
    // Selection starts on tinyint, index 0.
    typeCombo.select("tinyint");
    return null;
  }
}
