/*
 * Handles one event from the create-table dialog per run, choosing the branch by the "source"
 * argument and fetching widgets and the database handle by path from the "windowContext" argument.
 * The field list box is the shared state: its model order is the column order, and a property
 * keyed by each field name holds that column's attributes. Create checks the form, calls
 * createTableStateMySQL, then turns those attributes plus engine, charset and collation into one
 * CREATE TABLE statement. It runs the statement, flushes the SHOW TABLES query and closes the
 * dialog with dlgResult set. charSets reloads collations, Cancel closes, and the remaining events
 * edit the field list.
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
 * Has no fields; each event run starts fresh from the window context.
 */
public class createTableEventsMySQL extends AjlScript {

   public static void main(String[] args) {
      new createTableEventsMySQL().run(args);
   }
   
   /**
    * Always returns null; outcomes are reported through the context keys dlgResult and addField,
    * popups and the dialog closing.
    */
   public Object run() {

      String eventSource = arg("source");
      WindowContext context = (WindowContext) argObj("windowContext");
      log.debug("event received: " + eventSource);
      
      if ("Create".equals(eventSource)) {

         Dialog dlg = (Dialog) context.get("/");
         ListBox fieldListBox = (ListBox) context.get("/fields");
         ListDataModel fieldListModel = (ListDataModel) fieldListBox.getModel();
         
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

         // The first failing check shows a popup and returns before any SQL runs. A table name of
         // only spaces fails, while a database combo whose text is empty rather than null passes.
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

         // Hands the selected field's name to the state script below through the shared argument
         // map under fieldKey.
         args().put("fieldKey", fieldListBox.getSelectedValue());

         // Called before any field attributes are read, so whatever this script stores in the
         // property maps is reflected in the generated columns.
         script("createTableStateMySQL", args());

         // Only the database and table names get backquotes. Example: database shop, table orders
         // gives create table `shop`.`orders` (.
         statement.append("create table `").append(database).append("`.`").append(tableName).append("` (");

         List primaryKeys = new ArrayList();
         List uniqueKeys = new ArrayList();
         List indexedKeys = new ArrayList();

         // Columns follow list-model order. A field with no property map is skipped, separator
         // included.
         String separator = "";
         for (int i=0; i<fieldListModel.size(); i++) {

            String fieldName = (String) fieldListModel.get(i);
            HashObject fieldInfo = (HashObject) fieldListBox.getProperty(fieldName);

            if (fieldInfo != null) {

               // Column parts follow a fixed order: type, length, binary, unsigned, zerofill,
               // default, not null, auto_increment. Example: qty, type int, length 10, with
               // unsigned, zeroFill and notNull set, gives qty int(10) unsigned zerofill not null.
               statement.append(separator).append(fieldName).append(" ").append(fieldInfo.get("type"));
               separator = ", ";

               // Whitespace-only or null length is skipped; a non-blank one is written untrimmed
               // in parentheses.
               if (fieldInfo.get("length") != null && fieldInfo.get("length").trim().length() > 0) {
                  statement.append("(").append(fieldInfo.get("length")).append(")");
               }

               // Each flag must be the Boolean.TRUE instance, since == compares identity; false,
               // null or an absent key emits nothing.
               if (fieldInfo.getObject("binary") == Boolean.TRUE) {
                  statement.append(" binary");
               }

               if (fieldInfo.getObject("unsigned") == Boolean.TRUE) {
                  statement.append(" unsigned");
               }

               if (fieldInfo.getObject("zeroFill") == Boolean.TRUE) {
                  statement.append(" zerofill");
               }

               // The default value is always wrapped in single quotes, its own quotes doubled.
               if (fieldInfo.get("default") != null && fieldInfo.get("default").trim().length() > 0) {
                  statement.append(" default '").append(fieldInfo.get("default").replace("'", "''")).append("'");
               }

               if (fieldInfo.getObject("notNull") == Boolean.TRUE) {
                  statement.append(" not null");
               }

               if (fieldInfo.getObject("autoInc") == Boolean.TRUE) {
                  statement.append(" auto_increment");
               }

               // Keys are gathered here and emitted after all columns as a composite PRIMARY KEY, a
               // UNIQUE per column and a composite INDEX.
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

         if (primaryKeys.size() > 0) {

            // Example: id and code flagged primary give , PRIMARY KEY(id,code), with no comma
            // after the last name.
            statement.append(", PRIMARY KEY(");

            for (int i=0; i<primaryKeys.size(); i++) {
               statement.append(primaryKeys.get(i));
               statement.append(i != (primaryKeys.size() - 1) ? "," : "");
            }

            statement.append(")");

         }

         if (uniqueKeys.size() > 0) {

            for (int i=0; i<uniqueKeys.size(); i++) {
               // One clause per column, so email and login give , UNIQUE(email), UNIQUE(login)
               // rather than a combined key.
               statement.append(", UNIQUE(").append(uniqueKeys.get(i)).append(")");
            }

         }

         if (indexedKeys.size() > 0) {

            // Example: a and b flagged index give , INDEX(a,b).
            statement.append(", INDEX(");

            for (int i=0; i<indexedKeys.size(); i++) {
               statement.append(indexedKeys.get(i));
               statement.append(i != (indexedKeys.size() - 1) ? "," : "");
            }

            statement.append(")");

         }

         // Closes the column list before the table options, which must follow it.
         statement.append(")");
         statement.append(" engine=").append(storageEngine);
         // The charset and collation combo texts are appended unquoted; example: default charset
         // utf8 collate utf8_bin.
         statement.append(" default charset ").append(charset);
         statement.append(" collate ").append(collation);

         log.debug("heres the statement: " + statement.toString());

         DB db = (DB) context.get("db");

         // An exception here skips the flush, dlgResult and dispose, leaving the dialog open for
         // correction.
         db.execute(statement.toString());
         
         // Lists the tables of the backquoted target database.
         String selectAllTables =
               "show tables from `" + database + "`";

         db.flushStatement(selectAllTables);

         // Set only after a successful create and before dispose, so the dialog's opener can test
         // for TRUE.
         context.put("dlgResult", Boolean.TRUE);

         dlg.dispose();

      } else if ("Cancel".equals(eventSource)) {

         Dialog dlg = (Dialog) context.get("/");

         dlg.dispose();

      } else if ("charSets".equals(eventSource)) {
         
         // Triggered from the character-set combo: reloads the collation combo with that set's
         // collations and selects its default.
         DB db = (DB) context.get("db");
         
         Combo charSetCombo = (Combo) context.get("/charSets");
         String currentCharSet = charSetCombo.getText();
         
         StringBuffer collationStmt = new StringBuffer();
         // The current charset text is placed between single quotes as is.
         collationStmt.append("show collation where charset='").append(currentCharSet).append("'");
         DB.Result collationResult = db.execute(collationStmt.toString());
         
         String defaultCollation = null;
         
         // In show collation output the fourth column is Default; the first row marked Yes,
         // ignoring case, gives the name from the first column. With no match, defaultCollation
         // stays null.
         for (Iterator iter=collationResult.iterator(); iter.hasNext();) {
            HashObject collationRow = (HashObject) iter.next();
            if ("Yes".equalsIgnoreCase((String) collationRow.get(3))) {
               defaultCollation = (String) collationRow.get(0);
               break;
            }
         }
         
         Combo collationCombo = (Combo) context.get("/collations");
         
         // Fills from column 0 of the result already scanned above, then selects, so the default
         // is present before it is chosen.
         ComboUtils.populate(collationCombo, collationResult, 0);
         collationCombo.select(defaultCollation);
         
      } else if ("Add".equals(eventSource)) {

         // Trims the typed name, rejects a blank one or one already in the model with a popup, and
         // otherwise appends it and selects it.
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
               // Put into the context before the selection moves to the new entry.
               context.put("addField", true);
               fieldListBox.setSelectedIndex(fieldListModel.indexOf(fieldNameText));

            }

         } else {

            // complain
            dlg.popupMessage("Create Table", "Please enter a field name to add.");

         }

      } else if ("Remove".equals(eventSource)) {

         // Does nothing without a selection. After removing, the row above is selected, or row 0
         // if the first row went; example: removing row 3 of 5 selects row 2.
         ListBox fieldsListBox = (ListBox) context.get("/fields");
         int selIdx = fieldsListBox.getSelectedIndex();
         if (selIdx != -1) {

            ListDataModel model = (ListDataModel) fieldsListBox.getModel();
            model.remove(selIdx);
            fieldsListBox.setSelectedIndex(selIdx - 1 < 0 ? 0 : selIdx - 1);

         }

      } else if ("Up".equals(eventSource)) {

         // The selection tracks the moved row at selIdx - 1, never below 0.
         ListBox fieldsListBox = (ListBox) context.get("/fields");
         int selIdx = fieldsListBox.getSelectedIndex();
         if (selIdx != -1) {

            ListDataModel model = (ListDataModel) fieldsListBox.getModel();
            model.moveUp(selIdx);
            fieldsListBox.setSelectedIndex(selIdx - 1 < 0 ? 0 : selIdx - 1);

         }

      } else if ("Down".equals(eventSource)) {

         // The selection tracks the moved row at selIdx + 1, held at size - 1; example: in a 3-row
         // list, row 2 stays selected at 2.
         ListBox fieldsListBox = (ListBox) context.get("/fields");
         int selIdx = fieldsListBox.getSelectedIndex();
         if (selIdx != -1) {

            ListDataModel model = (ListDataModel) fieldsListBox.getModel();
            model.moveDown(selIdx);
            fieldsListBox.setSelectedIndex(selIdx + 1 > (model.size() - 1) ? (model.size() - 1) : selIdx + 1);

         }

      } else if ("Rename".equals(eventSource)) {

         // Renames in place only with a selected row and a trimmed, non-blank name not already
         // listed; any other case silently does nothing.
         Field fieldNameField = (Field) context.get("/fieldName");
         ListBox fieldListBox = (ListBox) context.get("/fields");
         ListDataModel fieldListModel = (ListDataModel) fieldListBox.getModel();
         String fieldNameText = fieldNameField.getText();
         if (fieldNameText != null) fieldNameText = fieldNameText.trim();

         int selIdx = fieldListBox.getSelectedIndex();
         if (selIdx != -1 && fieldNameText != null && fieldNameText.trim().length() > 0 && !fieldListModel.contains(fieldNameText.trim())) {

            // The old name's attribute map is stored again under the new name and lastSel is
            // updated, so the renamed column keeps its attributes at Create time.
            HashObject fieldInfo = (HashObject) fieldListBox.getProperty((String) fieldListBox.getSelectedValue());
            if (fieldInfo != null) {

               fieldListBox.setProperty(fieldNameText, fieldInfo);
               fieldListBox.setProperty("lastSel", fieldNameText);

            }

            // Same index, new name: the column keeps its position, then is reselected by its new
            // name.
            fieldListModel.set(selIdx, fieldNameText);
            fieldListBox.setSelectedIndex(fieldListModel.indexOf(fieldNameText));

         }

      }

      return null;

   }

}
