/*
 * Builds and shows the dialog that loads files from disk into a blob column of a chosen table,
 * with extra values for the table's other columns. All button, combo and list events go to the
 * filesToBlobsEvents script, which reads the controls by their names. Only the database combo is
 * filled here, and the table and column combos start empty until their events fill them.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.gui.Combo;
import com.rendion.ajl.gui.ComboUtils;
import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.LF;
import com.rendion.ajl.gui.Table;
import com.rendion.ajl.gui.WindowContext;

public class filesToBlobsDialog extends AjlScript {

	public static void main(String[] args) {
		new filesToBlobsDialog().run(args);
	}

	public Object run() {
		
		WindowContext parentWc = (WindowContext) argObj("windowContext");

		Dialog d = new Dialog((Frame)parentWc.get("/"), "filesToBlobsDialog", "Import Files Into Blobs");
		WindowContext wc = d.getWindowContext();
		
		// The connection and the parent's current database and table are copied into the dialog's
		// own context, because the event script receives only this context.
		wc.put("db", parentWc.get("db"));
		wc.put("currentDB", parentWc.get("currentDB"));
		wc.put("currentTable", parentWc.get("currentTable"));

	    d.events("filesToBlobsEvents");
			
		d.insets(10, 10);
		d.icon("images/import.gif");

		d.tabLayout().insets(10, 10)
			.table("files", new String[]{"Filename", "Size [KB]"}, 410, 150)
			.space(5).button("Add", 110).setTab()
			.nextRow().tab(1).button("Remove", 110)
			.nextRow().tab(1).button("Import", 110)
			.nextRow().tab(1).button("Cancel", 110)
			.nextRow().baseline(d.get("filesScrollPane"), "South").vspace(5)
			.text("Database:", 70).combo("dbs", new String[] {"Hi"}, LF.isWin ? 335 : 337)
			.nextRow().text("Table:", 70).combo("tables", new String[] {""}, LF.isWin ? 335 : 337)
			.nextRow().text("Column:", 70).combo("blobColumns", new String[] {""}, LF.isWin ? 335 : 337)
			.nextRow().vspace(10).groupbox("Other Field Values:", LF.isWin ? 415 : 417, 150)
			.nextRow().vspace(20).space(15)
			.listbox("otherFields", new String[0], 125, 100).space(5).combo("values", new String[] {"null"}, 250).setTab()
			.nextRow().tab(2).text("<html>Enter a value for the other columns<br>if the value needs to be quoted enter <br>the quotes as well.</html>")
			.baseline(d.get("gbOther Field Values:"), "South");

		((Table)d.get("files")).setColumnWidths(new int[]{295, 40});
		((Table)d.get("files")).createDefaultColumnsFromModel();
		((Table)d.get("files")).rightAlignColumn(1);

		((Combo)d.get("values")).setEditable(true);

		// The database list is fetched without the cache so that it matches the server. Column 0
		// of each row fills the combo, and the parent's current database is preselected when one
		// exists.
		DB.Result dbs = ((DB) wc.get("db")).executeNonCached("show databases");

		Combo comboDBs = (Combo)d.get("dbs");
		ComboUtils.populate(comboDBs, dbs, 0);
		if ( parentWc.get("currentDB") != null ) {
			comboDBs.select(parentWc.get("currentDB"));
		}

		d.setResizable(false);
		d.visible();
		return null;
	}
}
