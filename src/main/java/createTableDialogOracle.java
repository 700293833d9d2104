/*
 * Builds and shows a smaller Create Table dialog for Oracle, with name, schema and comment rows
 * and a column editor. It offers fewer column options and no engine, character set or collation
 * combos. It runs no database queries and takes its schema list straight from the caller's
 * context. The Oracle event scripts and initTypes$oracle are fixed by name rather than chosen by
 * vendor. run returns the context's dlgResult after visible() returns.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.Combo;
import com.rendion.ajl.gui.ComboUtils;
import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.Field;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.LF;
import com.rendion.ajl.gui.ListBox;
import com.rendion.ajl.gui.TabOrder;
import com.rendion.ajl.gui.Text;
import com.rendion.ajl.gui.WindowContext;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JScrollPane;

public class createTableDialogOracle  extends AjlScript {
	public static void main(String[] args) {
		new createTableDialogOracle().run(args);
	}
	public Object run() {
		// The caller's context must hold the parent frame under "/", db and vendor, and
		// dbsOrSchemas; currentDB is optional.
		WindowContext ctx = (WindowContext)argObj("windowContext");
		Dialog dlg = new Dialog((Frame)ctx.get("/"), "createTableDialog", "Create Table");
		WindowContext dlgCtx = dlg.getWindowContext();
		dlgCtx.put("db", ctx.get("db"));
		dlgCtx.put("vendor", ctx.get("vendor"));
		dlg.events("createTableEventsOracle");
		// With fewer header rows there are fewer tab stops, so the column widgets use tab(3) to
		// tab(5) instead of tab(5) to tab(7).
		dlg.tabLayout()
			.icon("images/table.gif").insets(10,10)
			.text("Name:", 73).setTab().field("tableName", 200).setTab().nextRow()
			.tab(1).text("Schema:").tab(2).combo("databases", new String[]{"databases", "There"}, 200).nextRow()
			.tab(1).text("Comment:").tab(2).field("comment", 200).nextRow()
			.vspace(5).line(595).nextRow()
			.tab(1).text("Columns:").nextRow()
			.tab(1).field("fieldName", 180).baseline()
			.space(5).button("Add", 75).setTab().space(16).vspace(-10)
				.groupbox("Column Properties", 307, 230).nextRow().vspace(3)
			.tab(1).listbox("fields",new String[]{},180, 186)
			.tab(3).button("Rename", 75).space(38).vspace(-13)
			.text("Type:",88).setTab().combo("types", new String[]{"VARCHAR"},170).setTab().nextRow()
			.tab(4).text("Length/Set:").tab(5).field("lengthSet", 170).nextRow()
			.tab(4).text("Default:").tab(5).field("defaultValue", 170).nextRow()
			.vspace(LF.isWin ? 20 : 10).tab(4).space(LF.isWin ? 5 : 0).checkbox("primary", "Primary", 90, false).setTab()
				.checkbox("index", "Index", 88, false).setTab().checkbox("notNull", "Not Null", 70, false).setTab().nextRow();
		// Remove, Up and Down are laid out from the Rename button's position, in the same column
		// 3.
		dlg.baseline((Component)dlgCtx.get("/Rename"));
		dlg.tab(3).vspace(1).button("Remove", 75).nextRow().vspace(1).tab(3)
			.imageButton("Up", "images/up.gif", 75).nextRow().tab(3).vspace(1)
			.imageButton("Down", "images/down.gif", 75).nextRow();
		dlg.baseline((Component)dlgCtx.get("/fieldsScrollPane"));
		dlg.vspace(193).line(595).nextRow().vspace(5).space(364).button("Create", 110)
			.space(5).button("Cancel", 110);
		Text gb = (Text)dlgCtx.get("/gbColumn Properties");
		JScrollPane fieldsScrollPane = (JScrollPane)dlgCtx.get("/fieldsScrollPane");
		Field fieldName = (Field)dlgCtx.get("/fieldName");
		((Text)dlgCtx.get("/Length/Set:")).setText("Length (n[,n]):");
		// Sizes the group box to the list pane height plus the name field height plus 21, for
		// example 186 plus 20 plus 21 gives 227.
		gb.setPreferredSize(new Dimension(gb.getPreferredSize().width,
			fieldsScrollPane.getPreferredSize().height + fieldName.getPreferredSize().height + 21));
		// Focus order lists only the widgets this layout creates, with no engine, charset or
		// collation entries.
		String[] tabOrder = {"/tableName", "/databases", "/comment", "/fieldName", "/fields", "/Add", "/Rename",
			"/Remove", "/Up", "/Down", "/types", "/lengthSet", "/defaultValue", "/primary", "/index",
			"/notNull", "/Create", "/Cancel"};
		new TabOrder(dlg, tabOrder);
		((Field)dlgCtx.get("/tableName")).setText("TableName");
		((ListBox)dlgCtx.get("/fields")).events("fieldListEventsOracle");
		// Schemas come from the caller's "dbsOrSchemas" list rather than a query.
		Combo cb = (Combo)dlgCtx.get("/databases");
		// This populate call takes a List rather than a DB.Result and is given no column index.
		ComboUtils.populate(cb, (List)ctx.get("dbsOrSchemas"));
		if (ctx.get("currentDB") != null)
			cb.select(ctx.get("currentDB"));
		HashObject args = new HashObject(); args.put("windowContext", dlgCtx);
		// The script name is fixed, so the vendor value copied into the context is not used to
		// pick it.
		script("initTypes$oracle", args);
		dlg.visible();
		// The dialog's outcome is whatever the event scripts stored under dlgResult.
		return dlgCtx.get("dlgResult");
	}
}
