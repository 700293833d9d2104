/*
 * Events of the column-type combo of the create-table forms. On a type change the length gets the
 * type's entry of the combo's "defSizeMap", or is emptied; then each widget of the combo's
 * "widgets" property is disabled and cleared where the type's "typeStateMap" array holds 0, and
 * enabled otherwise. A type with no state array enables every widget.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.Combo;
import com.rendion.ajl.gui.Field;
import com.rendion.ajl.gui.WindowContext;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class typeChangeEventsMySQL extends AjlScript {

  public static void main(String[] args) {
    new typeChangeEventsMySQL().run(args);
  }

  public Object run() {
    WindowContext wc = (WindowContext) this.argObj("windowContext");
    Combo typeCombo = (Combo) wc.get("/types");
    String type = typeCombo.getText();
    HashObject defSizeMap = (HashObject) typeCombo.getProperty("defSizeMap");
    String size = defSizeMap.get(type);
    ((Field) wc.get("/lengthSet")).setText(size == null ? "" : size);
    // The length is set first, so a type that disables it (bit) does not keep its default size.
    int[] state = (int[]) ((HashObject) typeCombo.getProperty("typeStateMap")).getObject(type);
    Object[] widgets = (Object[]) typeCombo.getProperty("widgets");
    for(int i = 0; i < widgets.length; i++) {
      // A form may lack some of the widgets (the Oracle one has no binary, unsigned or zero fill).
      if(widgets[i] == null)
        continue;
      boolean enabled = state == null || state[i] != 0;
      ((JComponent) widgets[i]).setEnabled(enabled);
      if(!enabled && widgets[i] instanceof JCheckBox)
        ((JCheckBox) widgets[i]).setSelected(false);
      else if(!enabled)
        ((JTextField) widgets[i]).setText("");
    }
    return null;
  }
}
