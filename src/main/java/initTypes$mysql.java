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
    Object[] w = new Object[] { wc.get("/binary"), wc.get("/unsigned"), wc.get("/zeroFill"), wc.get("/lengthSet"), wc.get("/defaultValue") };
    // binary, unsigned, zeros, lengthSet, defaultValue
    int[] minimal =       { 0, 2, 1, 1, 1 };
    int[] text =          { 0, 2, 1, 2, 1 };
    int[] date =          { 0, 0, 0, 1, 1 }; // date, time, year, datetime, timestamp
    int[] binary =        { 1, 0, 0, 2, 1 };
    int[] enumType =      { 1, 0, 0, 0, 0 };
    int[] charType =      { 0, 0, 0, 2, 1 };
    int[] bit =           { 0, 0, 0, 0, 0 };
    int[] single =        { 0, 0, 0, 1, 1 };
    int[] boolean_ =      { 0, 0, 0, 0, 1 };
    int[] isgeometrical = { 0, 0, 0, 0, 1 }; // point, linestring, polygon, geometry, multipoint, multilinestring, multipolygon, geometrycollection
        
    HashObject dm = new HashObject();
    HashObject smd = new HashObject();
    typeCombo.setProperty("typeStateMap", dm);
    typeCombo.setProperty("defSizeMap", smd);
    typeCombo.setProperty("widgets", w);
    // Assignment is by position in ct, so adding or moving a type shifts later ranges. Indexes 0-5
    // take minimal, 6 (decimal) takes text, 7-11 take date, 12-13 (char, varchar) take binary,
    // 14-17 (the text types) take enumType, 18-19 take charType, 20-22 take bit, 23-25 (longblob,
    // enum, set) take single, 26 (bit) takes boolean_, and 27 onward take isgeometrical.
    for(int i = 0; i < ct.length; i++) 
      if(i < 6)
        dm.put(ct[i], minimal);
      else if(i == 6)
        dm.put(ct[i], text);
      else if(i < 12)
        dm.put(ct[i], date);
      else if(i < 14)
        dm.put(ct[i], binary);
      else if(i < 18)
        dm.put(ct[i], enumType);
      else if(i < 20)
        dm.put(ct[i], charType);
      else if(i < 23)
        dm.put(ct[i], bit);
      else if(i < 26)
        dm.put(ct[i], single);
      else if(i == 26)
        dm.put(ct[i], boolean_);
      else
        dm.put(ct[i], isgeometrical);
    
    // Indexes 12, 13, 18 and 19 (char, varchar, binary, varbinary) default to 50, and indexes
    // 24-26 (enum, set, bit) get 'Y', 'N'. The other types get no entry.
    smd.put(ct[12], "50");
    smd.put(ct[13], "50");
    smd.put(ct[18], "50");
    smd.put(ct[19], "50");
    smd.put(ct[24], "'Y', 'N'");
    smd.put(ct[25], "'Y', 'N'");
    smd.put(ct[26], "'Y', 'N'");
    
    // Selection starts on tinyint, index 0.
    typeCombo.select("tinyint");
    return null;
  }
}
