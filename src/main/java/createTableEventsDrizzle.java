/*
 * Responds to one create-table dialog event per run, picked by the "source" argument, and looks up
 * every widget and the database handle by path in the window context passed as "windowContext".
 * Add, Remove, Up, Down and Rename edit the field list box. Its model order becomes the column
 * order, and its per-name properties hold each column's attribute map. Create validates the form,
 * runs the createTableStateMySQL script, builds one CREATE TABLE statement from those maps and
 * executes it. It then flushes the table-list query and closes the dialog with dlgResult set.
 * charSets refills the collation combo from the database, and Cancel closes the dialog without a
 * result.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.Combo;
import com.rendion.ajl.gui.ComboUtils;
import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.Field;
import com.rendion.ajl.gui.ListBox;
import com.rendion.ajl.gui.ListDataModel;
import com.rendion.ajl.gui.WindowContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Declares no fields, so every run reads what it needs from the window context and nothing carries
 * over between events.
 */
public class createTableEventsDrizzle extends AjlScript {

   public static void main(String args[]) {
   
      new createTableEventsDrizzle().run(args);
      
   }
      
   /**
    * Returns null on every path; results reach the caller only through the window context, under
    * dlgResult and addField, and through the dialog itself.
    */
   public Object run() {

      String eventSource = arg("source");
      WindowContext context = (WindowContext) argObj("windowContext");
      log.debug("event received: " + eventSource);
      
      if ("Create".equals(eventSource)) {

         Dialog dlg = (Dialog) context.get("/");
         ListBox fieldListBox = (ListBox) context.get("/fields");
         ListDataModel fieldListModel = (ListDataModel) fieldListBox.getModel();
         
         // 3000 is only the starting capacity; the builder grows for longer statements.
         StringBuilder statement = new StringBuilder(3000);

         Field tableNameField = (Field) context.get("/tableName");
         String tableName = tableNameField.getText();

         Combo databaseCombo = (Combo) context.get("/databases");
         String database = databaseCombo.getText();

         Field commentField = (Field) context.get("/comment");
         String comment = commentField.getText();

         Combo storageEngineCombo = (Combo) context.get("/engines");
         String storageEngine = storageEngineCombo.getText();

         Combo charSetCombo = (Combo) context.get("/charSets");
         String charset = charSetCombo.getText();

         Combo collationCombo = (Combo) context.get("/collations");
         String collation = collationCombo.getText();

         // The checks run in this order and stop at the first failure with a popup and a null
         // return, before anything is executed. A blank or all-space table name fails. For the
         // database only null fails, so an empty combo text passes through to the statement.
         if (tableName == null || tableName.trim().length() == 0) {

            dlg.popupMessage("Create Table", "Please provide a table name before saving.");

            return null;

         } else if (database == null) {

            dlg.popupMessage("Create Table", "Please select a database for the new table before saving.");

            return null;

         } else if (fieldListModel.size() == 0) {

            dlg.popupMessage("Create Table", "Please add at least one field before saving.");

            return null;

         }

         // Puts the selected field's name into the shared argument map under fieldKey, so the
         // state script below receives it with the other arguments.
         args().put("fieldKey", fieldListBox.getSelectedValue());

         // Runs before the loop reads each field's property map, so any change this script makes
         // to those maps is included in the statement.
         script("createTableStateMySQL", args());

         // The database and table names are backquoted, but column names are later appended bare.
         // Example: database shop and table orders start the text create table `shop`.`orders` (.
         statement.append("create table `").append(database).append("`.`").append(tableName).append("` (");

         // Key column names are gathered in list order and written only after every column
         // definition.
         List primaryKeys = new ArrayList();
         List uniqueKeys = new ArrayList();
         List indexedKeys = new ArrayList();

         // Starts empty and becomes a comma only once a column is written, so a skipped field adds
         // no stray comma.
         String separator = "";
         for (int i=0; i<fieldListModel.size(); i++) {

            String fieldName = (String) fieldListModel.get(i);
            // The attributes live in the list box property named after the field; a field never
            // given attributes yields null here and is left out of the statement.
            HashObject fieldInfo = (HashObject) fieldListBox.getProperty(fieldName);

            if (fieldInfo != null) {

               // Each column is name, space and type, then optional parts in a fixed order:
               // length, binary, default, not null, auto_increment. Example: id, type int, length
               // 11, with notNull and autoInc set, gives id int(11) not null auto_increment.
               statement.append(separator).append(fieldName).append(" ").append(fieldInfo.get("type"));
               separator = ", ";

               // A null or all-space length adds nothing; otherwise the untrimmed text goes inside
               // the parentheses.
               if (fieldInfo.get("length") != null && fieldInfo.get("length").trim().length() > 0) {
                  statement.append("(").append(fieldInfo.get("length")).append(")");
               }

               // Flags are compared by identity with Boolean.TRUE, so only that instance, as
               // autoboxing true produces, counts; a missing key or false leaves the clause out.
               if (fieldInfo.getObject("binary") == Boolean.TRUE) {
                  statement.append(" binary");
               }

               // The default is always single-quoted, whatever the column type, with its quotes
               // doubled.
               if (fieldInfo.get("default") != null && fieldInfo.get("default").trim().length() > 0) {
                  statement.append(" default '").append(fieldInfo.get("default").replace("'", "''")).append("'");
               }

               if (fieldInfo.getObject("notNull") == Boolean.TRUE) {
                  statement.append(" not null");
               }

               if (fieldInfo.getObject("autoInc") == Boolean.TRUE) {
                  statement.append(" auto_increment");
               }

               if (fieldInfo.getObject("primary") == Boolean.TRUE) {
                  primaryKeys.add(fieldName);
               }

               if (fieldInfo.getObject("unique") == Boolean.TRUE) {
                  uniqueKeys.add(fieldName);
               }

               if (fieldInfo.getObject("index") == Boolean.TRUE) {
                  indexedKeys.add(fieldName);
               }

            }

         }

         // All primary-flagged fields form one composite key, and all indexed fields share one
         // INDEX clause. Each unique field gets a UNIQUE clause of its own.
         if (primaryKeys.size() > 0) {

            // Names are joined by commas, with none after the last; example: id and code give
            // PRIMARY KEY(id,code).
            statement.append(", PRIMARY KEY(");

            for (int i=0; i<primaryKeys.size(); i++) {
               statement.append(primaryKeys.get(i));
               statement.append(i != (primaryKeys.size() - 1) ? "," : "");
            }

            statement.append(")");

         }

         if (uniqueKeys.size() > 0) {

            for (int i=0; i<uniqueKeys.size(); i++) {
               // Example: email and login flagged unique give , UNIQUE(email), UNIQUE(login).
               statement.append(", UNIQUE(").append(uniqueKeys.get(i)).append(")");
            }

         }

         if (indexedKeys.size() > 0) {

            // Example: a and b flagged index give , INDEX(a,b), one index over both columns.
            statement.append(", INDEX(");

            for (int i=0; i<indexedKeys.size(); i++) {
               statement.append(indexedKeys.get(i));
               statement.append(i != (indexedKeys.size() - 1) ? "," : "");
            }

            statement.append(")");

         }

         // Closes the column list; the engine combo text follows unquoted.
         statement.append(")");
         statement.append(" engine=").append(storageEngine);

         log.debug("heres the statement: " + statement.toString());

         DB db = (DB) context.get("db");

         // If this throws, the lines below do not run, so the dialog stays open and dlgResult is
         // not set.
         db.execute(statement.toString());
         
         // Lists the chosen schema's tables in name order; the database text is placed inside the
         // single quotes as is.
         String selectAllTables =
               "select table_name " +
               "from information_schema.tables " +
               "where table_schema = '" + database + "' " +
               "order by table_name";

         db.flushStatement(selectAllTables);

         // Set before dispose so the opener of the dialog can read TRUE under dlgResult; Cancel
         // never sets it.
         context.put("dlgResult", Boolean.TRUE);

         dlg.dispose();

      } else if ("Cancel".equals(eventSource)) {

         Dialog dlg = (Dialog) context.get("/");

         dlg.dispose();

      } else if ("charSets".equals(eventSource)) {
         
         // Loads the collations of the character set now shown in the combo, fills the collation
         // combo and selects the set's default.
         DB db = (DB) context.get("db");
         
         Combo charSetCombo = (Combo) context.get("/charSets");
         String currentCharSet = charSetCombo.getText();
         
         StringBuffer collationStmt = new StringBuffer();
         collationStmt.append("select * from information_schema.collations where character_set_name='");
         collationStmt.append(currentCharSet).append("'");
         DB.Result collationResult = db.execute(collationStmt.toString());
         
         String defaultCollation = null;
         
         // The first row whose fourth column equals Yes, ignoring case, supplies the default name
         // from its first column; if no row matches, defaultCollation stays null.
         for (Iterator iter=collationResult.iterator(); iter.hasNext();) {
            HashObject collationRow = (HashObject) iter.next();
            if ("Yes".equalsIgnoreCase((String) collationRow.get(3))) {
               defaultCollation = (String) collationRow.get(0);
               break;
            }
         }
         
         Combo collationCombo = (Combo) context.get("/collations");
         
         // Fills the combo from column 0 of the same result, then selects, so the default name is
         // already among the items when it is chosen.
         ComboUtils.populate(collationCombo, collationResult, 0);
         collationCombo.select(defaultCollation);
         
      } else if ("Add".equals(eventSource)) {

         // Appends the trimmed name and selects it. A null, empty or all-space name, or one the
         // model already contains, only shows a popup.
         Field fieldNameField = (Field) context.get("/fieldName");
         Dialog dlg = (Dialog) context.get("/");
         ListBox fieldListBox = (ListBox) context.get("/fields");
         ListDataModel fieldListModel = (ListDataModel) fieldListBox.getModel();

         String fieldNameText = fieldNameField.getText();
         if (fieldNameText != null) fieldNameText = fieldNameText.trim();

         if (fieldNameText != null && fieldNameText.length() > 0) {

            if (fieldListModel.contains(fieldNameText)) {

               // complain
               dlg.popupMessage("Create Table", "Field name '" + fieldNameText.trim() + "' "
                  + " already exists in this table.");

            } else {

               fieldListModel.add(fieldNameText);
               // addField goes into the context before the new entry is selected.
               context.put("addField", true);
               fieldListBox.setSelectedIndex(fieldListModel.indexOf(fieldNameText));

            }

         } else {

            // complain
            dlg.popupMessage("Create Table", "Please enter a field name to add.");

         }

      } else if ("Remove".equals(eventSource)) {

         // With no selection (-1) nothing happens. After a removal the previous row is selected,
         // or row 0 when the first was removed; example: removing row 2 of 4 selects row 1.
         ListBox fieldsListBox = (ListBox) context.get("/fields");
         int selIdx = fieldsListBox.getSelectedIndex();
         if (selIdx != -1) {

            ListDataModel model = (ListDataModel) fieldsListBox.getModel();
            model.remove(selIdx);
            fieldsListBox.setSelectedIndex(selIdx - 1 < 0 ? 0 : selIdx - 1);

         }

      } else if ("Up".equals(eventSource)) {

         // Selection follows the moved row to selIdx - 1, held at 0, so on row 0 it stays on row
         // 0.
         ListBox fieldsListBox = (ListBox) context.get("/fields");
         int selIdx = fieldsListBox.getSelectedIndex();
         if (selIdx != -1) {

            ListDataModel model = (ListDataModel) fieldsListBox.getModel();
            model.moveUp(selIdx);
            fieldsListBox.setSelectedIndex(selIdx - 1 < 0 ? 0 : selIdx - 1);

         }

      } else if ("Down".equals(eventSource)) {

         // Selection follows to selIdx + 1 but never past the last index; example: in a 4-row
         // list, row 3 stays at 3.
         ListBox fieldsListBox = (ListBox) context.get("/fields");
         int selIdx = fieldsListBox.getSelectedIndex();
         if (selIdx != -1) {

            ListDataModel model = (ListDataModel) fieldsListBox.getModel();
            model.moveDown(selIdx);
            fieldsListBox.setSelectedIndex(selIdx + 1 > (model.size() - 1) ? (model.size() - 1) : selIdx + 1);

         }

      } else if ("Rename".equals(eventSource)) {

         // Acts only when a row is selected and the trimmed new name is non-blank and not yet in
         // the list; otherwise it does nothing and shows no popup.
         Field fieldNameField = (Field) context.get("/fieldName");
         ListBox fieldListBox = (ListBox) context.get("/fields");
         ListDataModel fieldListModel = (ListDataModel) fieldListBox.getModel();
         String fieldNameText = fieldNameField.getText();
         if (fieldNameText != null) fieldNameText = fieldNameText.trim();

         int selIdx = fieldListBox.getSelectedIndex();
         if (selIdx != -1 && fieldNameText != null && fieldNameText.trim().length() > 0 && !fieldListModel.contains(fieldNameText.trim())) {

            // Registers the attribute map under the new name and points lastSel at it, so the
            // Create loop finds the same attributes for the renamed entry.
            HashObject fieldInfo = (HashObject) fieldListBox.getProperty((String) fieldListBox.getSelectedValue());
            if (fieldInfo != null) {

               fieldListBox.setProperty(fieldNameText, fieldInfo);
               fieldListBox.setProperty("lastSel", fieldNameText);

            }

            // Replaces the name at the same position, keeping the column order, and reselects it.
            fieldListModel.set(selIdx, fieldNameText);
            fieldListBox.setSelectedIndex(fieldListModel.indexOf(fieldNameText));

         }

      }

      return null;

   }

}
