/*
 * Handles every event of the blob import dialog, telling them apart by the source component name.
 * The dbs, tables and blobColumns events fill the cascading combos and the otherFields list.
 * Selecting entries in otherFields keeps a "userValues" map of typed values on the values combo,
 * and "lastSel" records which column the editor currently shows. Import then builds one insert per
 * listed file from these controls.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.FileUtil;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.SQLLoggingDB;
import com.rendion.ajl.gui.Button;
import com.rendion.ajl.gui.Combo;
import com.rendion.ajl.gui.ComboUtils;
import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.ListBox;
import com.rendion.ajl.gui.ListBoxUtils;
import com.rendion.ajl.gui.ListDataModel;
import com.rendion.ajl.gui.ListItemInfo;
import com.rendion.ajl.gui.ResultListModel;
import com.rendion.ajl.gui.Table;
import com.rendion.ajl.gui.WindowContext;

import java.io.File;

import javax.swing.ListModel;

public class filesToBlobsEvents extends AjlScript {

	public static void main(String[] args) {
		new filesToBlobsEvents().run(args);
	}

	// Escapes file content for use inside a single-quoted SQL string literal
	private static String escapeLiteral(String value) {
		if ( value == null ) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public Object run() {

		String evtSource = arg("source"); // Component or menu name
		WindowContext currentwc = (WindowContext) argObj("windowContext");
		Dialog d = (Dialog) currentwc.get("/");
		
		log.debug("event received: *"+ evtSource + "*");

		if ( "Import".equals(evtSource)) {

			Table files = (Table)d.get("files");
			int numberListRows = files.getModel().getRowCount();
			String dbCurrent = ((Combo)d.get("dbs")).getText();
			String tableName = ((Combo)d.get("tables")).getText();
			String blobColName = ((Combo)d.get("blobColumns")).getText();
			
			// Each check stops the import and moves focus to the control that needs input.
			if ( numberListRows == 0 ) {
				d.popupMessage("Import Files Into Blobs", "Please select a file to import.");
				((Button)d.get("Add")).requestFocus();
				return null;
			}
			if ( dbCurrent == null ) {
				d.popupMessage("Import Files Into Blobs", "Please select a database to import the data.");
				((Combo)d.get("dbs")).requestFocus();
				return null;
			}
			if ( tableName == null ) {
				d.popupMessage("Import Files Into Blobs", "Please select a table to import the data.");
				((Combo)d.get("tables")).requestFocus();
				return null;
			}
			if ( blobColName == null ) {
				d.popupMessage("Import Files Into Blobs", "Please select a blob column to import the data.");
				((Combo)d.get("blobColumns")).requestFocus();
				return null;
			}

			ListBox otherFields = (ListBox)d.get("otherFields");
			Combo values = (Combo)d.get("values");

			// The map is saved only when the selection in otherFields changes, so the value now in
			// the editor is stored under the selected column here, or it would be lost.
			HashObject userValues = (HashObject)values.getProperty("userValues");
			String curItem = (String)otherFields.getSelectedValue();
			if ( curItem != null ) {
				userValues.put(curItem, values.getEditor().getItem());
			}

			StringBuilder stmt;
			for (int i = 0; i < numberListRows; i++) {

				String filename = (String)files.getValueAt(i, 0);
				String size = (String)files.getValueAt(i, 1);
				// Files under 1000 bytes are listed as "< 1". Those are treated as 1 KB, so the
				// builder starts at 1 * 1000 + 500 = 1500 characters, and a 25 KB file starts at
				// 25500.
				if ( size.contains("<") ) {
					size = "1";
				}
				stmt = new StringBuilder(Integer.parseInt(size) * 1000 + 500);
				// Names are wrapped in backticks. The blob column comes first, followed by the
				// other columns in list order, matching the order of the values that follow.
				stmt.append("insert into `").append(dbCurrent).append("`.`").append(tableName).append("` (`").append(blobColName).append("`");
				ListModel model = otherFields.getModel();
				for (int k = 0; k < model.getSize(); k++) {
					String key = (String)model.getElementAt(k);
					stmt.append(",`").append(key).append("`");
				}
				stmt.append(") values ('");
				stmt.append(escapeLiteral(FileUtil.toString(filename))).append("'");
				Object value = null;
				// Values are appended as typed, without quoting, and any column with no entry
				// becomes SQL null. Because the columns and the values walk the same model in the
				// same order, they stay aligned.
				for (int k = 0; k < model.getSize(); k++) {
					value = userValues == null ? null : userValues.get(model.getElementAt(k));
					if ( value == null ) {
						value = "null";
					}
					stmt.append(",").append(value);
				}
				stmt.append(")");
				log.debug("heres the stmt:"+ stmt.toString());
				((DB) currentwc.get("db")).execute(stmt.toString());
			}
			// The dialog closes only after every file has been inserted.
			d.dispose();
		// =========================================================================	
		} else if ( "Cancel".equals(evtSource) ) {

			d.dispose();
		// =========================================================================	
		} else if ( "Add".equals(evtSource) ) {

			File file[] = d.openFiles();
			Table filesTbl  = (Table)d.get("files");
			if ( file != null ) {
				for ( File curFile : file) {
					// Sizes are stored as whole kilobytes by integer division, so 2500 bytes shows
					// as "2" and anything under 1000 bytes shows as "< 1", which Import handles.
					filesTbl.addRow(new String[] {curFile.getAbsolutePath(), curFile.length() < 1000 ? "< 1" : Long.toString(curFile.length() / 1000)});
				}
			}
		// =========================================================================	
		} else if ( "Remove".equals(evtSource) ) {

			((Table)d.get("files")).removeSelectedRows();
		// =========================================================================	
		} else if ( "dbs".equals(evtSource) ) {

			String curDB = ((Combo)d.get("dbs")).getText();
			// A separate logging connection with the cache turned off is made from the shared one,
			// so the listing reflects the server's current tables.
			DB db = new SQLLoggingDB((SQLLoggingDB) currentwc.get("db"));
			db.useCache(false);
			DB.Result tables = db.execute("show tables from `" + curDB + "`");
			Combo comboTables = (Combo)d.get("tables");
			ComboUtils.populate(comboTables, tables, 0);

			// The parent's current table is selected only when the chosen database is the parent's
			// current one. Otherwise the column controls are emptied, because they belong to a
			// table that no longer applies.
			if ( currentwc.get("currentTable") != null && curDB.equals(currentwc.get("currentDB"))) {
				comboTables.select(currentwc.get("currentTable"));
			} else {
				((ListDataModel)((ListBox)d.get("otherFields")).getModel()).clear();
				((Combo)d.get("blobColumns")).clear();
			}
			// The typed values refer to the old column set, so the map and the tracked selection
			// are dropped and the editor is reset to "null".
			Combo values = (Combo)d.get("values");
			values.setProperty("userValues", null);
			values.setProperty("lastSel", null);
			values.getEditor().setItem("null");
		// =========================================================================	
		} else if ( "tables".equals(evtSource) ) {

			String curTable = ((Combo)currentwc.get("/tables")).getText();
			String curDB = ((Combo)currentwc.get("/dbs")).getText();
			DB db = new SQLLoggingDB((SQLLoggingDB) currentwc.get("db"));
			db.useCache(false);
			// Type patterns split the columns. Blob types go to the blobColumns combo, and all
			// other columns go to otherFields for value entry.
			DB.Result columns = db.execute("show columns from `"+curDB + "`.`" + curTable + "` where type not like '%blob'");
			DB.Result blobCols = db.execute("show columns from `"+curDB + "`.`" + curTable + "` where type like '%blob'");


			Combo blobColumns = (Combo)d.get("blobColumns");
			if ( !blobCols.isEmpty() ) {
				ComboUtils.populate(blobColumns, blobCols, 0);
			} else {
				blobColumns.clear();
			}

			ListBox otherFields = (ListBox)d.get("otherFields");
			if ( !columns.isEmpty() ) {
				ListBoxUtils.populate(otherFields, columns, 0);
			} else {
				((ListDataModel)otherFields.getModel()).clear();
			}

			Combo values = (Combo)d.get("values");
			values.setProperty("userValues", null);
			values.setProperty("lastSel", null);
			values.getEditor().setItem("null");
		// =========================================================================	
		} else if ( "blobColumns".equals(evtSource) ) {

			Combo blobColumns = (Combo)d.get("blobColumns");
			// Nothing happens unless the combo holds a query result, as it does after the tables
			// event fills it. After clear() the model differs.
			if ( !(blobColumns.getModel() instanceof ResultListModel) ) {
				return null;
			}
			ResultListModel blobCols = (ResultListModel)blobColumns.getModel();
			ListDataModel otherFields = (ListDataModel)((ListBox)d.get("otherFields")).getModel();

			String selBlobCol = ((ListItemInfo)blobCols.getSelectedItem()).getText();
			System.out.println("selected blob col:"+ selBlobCol);
			// The chosen blob column is removed from otherFields because it receives the file
			// content. Every other blob column is added there so that it can get a typed value.
			for ( int i = 0; i < blobCols.getSize(); i++ ) {
				String blobCol = ((ListItemInfo)blobCols.getElementAt(i)).getText();
				if ( blobCol.equals(selBlobCol) ) {
					int j;
					if ( (j = otherFields.indexOf(blobCol)) != -1 ) {
						otherFields.remove(j);
					}
				} else {
					if ( !otherFields.contains(blobCol) ) {
						otherFields.add(blobCol);
					}
				}
			}
		// =========================================================================	
		} else if ( "otherFields".equals(evtSource) ) {

			ListBox otherFields = (ListBox)d.get("otherFields");
			Combo values = (Combo)d.get("values");
			HashObject userValues = (HashObject)values.getProperty("userValues");

			String newItem = (String)otherFields.getSelectedValue();
			String curItem = (String)values.getProperty("lastSel");
			String curValue = (String)values.getEditor().getItem();
			if ( userValues == null ) {
				userValues = new HashObject();
				values.setProperty("userValues", userValues);
			}
			// The editor text is stored under the column that was shown before. The newly selected
			// column shows its saved value, or "null" on first visit.
			userValues.put(curItem, curValue);
			if ( userValues.get(newItem) == null ) {
				userValues.put(newItem, "null");
			}
			values.getEditor().setItem(userValues.get(newItem));
			values.setProperty("lastSel", newItem);
		}
		return null;
	}
}
