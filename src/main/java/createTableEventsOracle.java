/*
 * Handles one create-table dialog event per run, chosen by the "source" argument, with widgets and
 * the database handle taken by path from the "windowContext" argument. Create checks the form and
 * runs the createTableStateOracle script. It then builds a CREATE TABLE statement and, for a
 * non-blank comment, a COMMENT ON TABLE statement, and executes both in one DB.AutoCleanupTX.
 * Afterwards it flushes the table-list query and closes the dialog with dlgResult set. No engine,
 * character set or collation is read. Add, Remove, Up, Down and Rename edit the field list box,
 * whose order is the column order and whose per-name properties hold each column's attributes;
 * Cancel closes the dialog.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.Combo;
import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.Field;
import com.rendion.ajl.gui.ListBox;
import com.rendion.ajl.gui.ListDataModel;
import com.rendion.ajl.gui.WindowContext;

/**
 * Keeps no fields; each event reads its state from the window context.
 */
public class createTableEventsOracle extends AjlScript {

   public static void main(String[] args) {

      new createTableEventsOracle().run(args);

   }

   /**
    * Returns null on every path; callers learn the outcome from dlgResult or addField in the
    * context.
    */
   public Object run() {

      String eventSource = arg("source");
      WindowContext context = (WindowContext) argObj("windowContext");
      log.debug("event received: " + eventSource);

      if ("Create".equals(eventSource)) {

         Dialog dlg = (Dialog) context.get("/");
         ListBox fieldListBox = (ListBox) context.get("/fields");
         ListDataModel fieldListModel = (ListDataModel) fieldListBox.getModel();

         // Declared final so the anonymous transaction below can read it.
         final StringBuilder statement = new StringBuilder(3000);
         // Stays null unless a non-blank comment was entered, which later decides whether a second
         // statement runs.
         String commentStmt = null;

         Field tableNameField = (Field) context.get("/tableName");
         String tableName = tableNameField.getText();

         Combo databaseCombo = (Combo) context.get("/databases");
         String database = databaseCombo.getText();

         Field commentField = (Field) context.get("/comment");
         String comment = commentField.getText();

         // Fails at the first missing input with a popup and a null return, before any SQL: a
         // blank table name, a null database text or an empty field list.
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

         // Passes the selected field's name to the state script under fieldKey in the shared
         // argument map.
         args().put("fieldKey", fieldListBox.getSelectedValue());

         // Runs before the loop reads the field attribute maps, so changes it makes there appear
         // in the statement.
         script("createTableStateOracle", args());

         // Names are not quoted here; example: database hr and table staff give create table
         // hr.staff (.
         statement.append("create table ").append(database).append(".").append(tableName).append(" (");

         String separator = "";
         // Primary key names accumulate as one comma-joined string in list order.
         String primaryKeys = "";
         for (int i=0; i<fieldListModel.size(); i++) {

            String fieldName = (String) fieldListModel.get(i);
            // A field with no attribute property is skipped entirely.
            HashObject fieldInfo = (HashObject) fieldListBox.getProperty(fieldName);

            if (fieldInfo != null) {

               // Each column is name, type, then length, default and null or not null, with an
               // optional unique clause after it. Example: qty, type number, length 5, default 0,
               // notNull set gives qty number(5) default 0 not null.
               statement.append(separator).append(fieldName).append(" ").append(fieldInfo.get("type"));
               separator = ", ";

               if (fieldInfo.get("length") != null && fieldInfo.get("length").trim().length() > 0) {
                  statement.append("(").append(fieldInfo.get("length")).append(")");
               }

               // Only types whose name contains "char" get a quoted default, its quotes doubled.
               // Others are appended raw, for example "default 0".
               if (fieldInfo.get("default") != null && fieldInfo.get("default").trim().length() > 0) {
                  String defaultVal = fieldInfo.get("default");

                  // String.contains is case-sensitive, so only a type written with lower-case
                  // char, such as varchar2 or nchar, gets the quoted form.
                  if (fieldInfo.get("type").contains("char")) {
                     statement.append(" default '").append(defaultVal.replace("'", "''")).append("'");
                  } else {
                     statement.append(" default ").append(defaultVal);
                  }
               }

               if (fieldInfo.getObject("notNull") == Boolean.TRUE) {
                  statement.append(" not null");
               } else {
                  // Every column states its nullability explicitly, so an unset flag writes null
                  // rather than leaving it out.
                  statement.append(" null");
               }

               // The index flag emits unique right after the column. Primary fields are gathered
               // into one primary key clause after the columns, and primary wins when both are set.
               if (fieldInfo.getObject("primary") == Boolean.TRUE) {
                  // Example: id then code flagged primary build id,code, written later as ,
                  // primary key(id,code).
                  primaryKeys += (primaryKeys.length() > 0 ? "," : "") + fieldName;
               } else if (fieldInfo.getObject("index") == Boolean.TRUE) {
                  // The clause lands inside the column list right after its column; example: name
                  // flagged index gives name varchar2(20) null, unique(name).
                  statement.append(String.format(", unique(%s)", fieldName));
               }

            }

         }

         if (primaryKeys.length() > 0) {
            statement.append(String.format(", primary key(%s)", primaryKeys));
         }
         statement.append(")");

         // A blank comment produces no comment statement. Its quotes are doubled.
         if (comment != null && comment.trim().length() > 0) {
            // Example: comment It's new on hr.staff gives comment on table hr.staff is 'It''s
            // new'.
            commentStmt = String.format("comment on table %s.%s is '%s'", database, tableName, comment.replace("'", "''"));
         }

         log.debug("heres the statement: " + statement.toString());

         DB db = (DB) context.get("db");

         // the anonymous transaction needs a final copy of the comment statement
         final String finalCommentStmt = commentStmt;

         // The create runs first and the comment only after it returns, both inside one
         // AutoCleanupTX body.
         db.execute(new DB.AutoCleanupTX() {
            public void execute() throws Exception {
               db.execute(statement.toString());

               if (finalCommentStmt != null) {
                  db.execute(finalCommentStmt);
               }
            }
         });

         // Lists every table in all_objects by owner and name, both lowercased, leaving out names
         // that begin with BIN$, which the recycle bin uses.
         String selectAllTables =
                "select lower(owner) owner, lower(object_name) object " +
               "from all_objects where object_type = 'TABLE' and object_name not like 'BIN$%' " +
               " order by owner, object";

         db.flushStatement(selectAllTables);

         // Reached only after the transaction call returns, and set before dispose so the opener
         // can read TRUE.
         context.put("dlgResult", Boolean.TRUE);

         dlg.dispose();

      } else if ("Cancel".equals(eventSource)) {

         Dialog dlg = (Dialog) context.get("/");

         dlg.dispose();

      } else if ("Add".equals(eventSource)) {

         // Appends the trimmed name and selects it. A null, blank or duplicate name only shows a
         // popup.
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
               // Put into the context before the new row is selected.
               context.put("addField", true);
               fieldListBox.setSelectedIndex(fieldListModel.indexOf(fieldNameText));

            }

         } else {

            // complain
            dlg.popupMessage("Create Table", "Please enter a field name to add.");

         }

      } else if ("Remove".equals(eventSource)) {

         // Without a selection nothing happens; afterwards the row above is selected, or row 0
         // when the first row was removed.
         ListBox fieldsListBox = (ListBox) context.get("/fields");
         int selIdx = fieldsListBox.getSelectedIndex();
         if (selIdx != -1) {

            ListDataModel model = (ListDataModel) fieldsListBox.getModel();
            model.remove(selIdx);
            fieldsListBox.setSelectedIndex(selIdx - 1 < 0 ? 0 : selIdx - 1);

         }

      } else if ("Up".equals(eventSource)) {

         // Selection follows the moved row to selIdx - 1, never below 0.
         ListBox fieldsListBox = (ListBox) context.get("/fields");
         int selIdx = fieldsListBox.getSelectedIndex();
         if (selIdx != -1) {

            ListDataModel model = (ListDataModel) fieldsListBox.getModel();
            model.moveUp(selIdx);
            fieldsListBox.setSelectedIndex(selIdx - 1 < 0 ? 0 : selIdx - 1);

         }

      } else if ("Down".equals(eventSource)) {

         // Selection follows to selIdx + 1, held at the last index; example: row 4 of a 5-row list
         // stays at 4.
         ListBox fieldsListBox = (ListBox) context.get("/fields");
         int selIdx = fieldsListBox.getSelectedIndex();
         if (selIdx != -1) {

            ListDataModel model = (ListDataModel) fieldsListBox.getModel();
            model.moveDown(selIdx);
            fieldsListBox.setSelectedIndex(selIdx + 1 > (model.size() - 1) ? (model.size() - 1) : selIdx + 1);

         }

      } else if ("Rename".equals(eventSource)) {

         // Works only with a selected row and a trimmed, non-blank name not yet listed; otherwise
         // it quietly does nothing.
         Field fieldNameField = (Field) context.get("/fieldName");
         ListBox fieldListBox = (ListBox) context.get("/fields");
         ListDataModel fieldListModel = (ListDataModel) fieldListBox.getModel();
         String fieldNameText = fieldNameField.getText();
         if (fieldNameText != null) fieldNameText = fieldNameText.trim();

         int selIdx = fieldListBox.getSelectedIndex();
         if (selIdx != -1 && fieldNameText != null && fieldNameText.trim().length() > 0 && !fieldListModel.contains(fieldNameText.trim())) {

            // Copies the old name's attributes under the new name and sets lastSel to it, so
            // Create still finds the column's type and flags.
            HashObject fieldInfo = (HashObject) fieldListBox.getProperty((String) fieldListBox.getSelectedValue());
            if (fieldInfo != null) {

               fieldListBox.setProperty(fieldNameText, fieldInfo);
               fieldListBox.setProperty("lastSel", fieldNameText);

            }

            // Keeps the row's position, so column order is unchanged, then reselects it by the new
            // name.
            fieldListModel.set(selIdx, fieldNameText);
            fieldListBox.setSelectedIndex(fieldListModel.indexOf(fieldNameText));

         }

      }

      return null;

   }

}
