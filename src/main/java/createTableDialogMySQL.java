/*
 * Builds and shows the Create Table dialog for a MySQL connection, with the same widget layout as
 * the Drizzle version. It copies the caller's db and vendor into the dialog context, then fills
 * the character set, database and engine combos from SHOW statements run in one transaction.
 * Unlike the Drizzle dialog, Unsigned and Zero Fill stay visible and take part in the tab order,
 * and the engine preselected is the one the server marks as default. Column types come from the
 * vendor's initTypes$ script, and run returns the context's dlgResult after visible() returns.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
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
import java.util.Iterator;

import javax.swing.JScrollPane;

public class createTableDialogMySQL  extends AjlScript {
	public static void main(String[] args) {
		new createTableDialogMySQL().run(args);
	}
	public Object run() {
		// Expects the parent frame under "/" and db and vendor in the caller's context, with
		// currentDB optional.
		WindowContext ctx = (WindowContext)argObj("windowContext");
		Dialog dlg = new Dialog((Frame)ctx.get("/"), "createTableDialog", "Create Table");
		WindowContext dlgCtx = dlg.getWindowContext();
		dlgCtx.put("db", ctx.get("db"));
		dlgCtx.put("vendor", ctx.get("vendor"));
		// Dialog-level events go to the MySQL event script, and the dialog context it reads must
		// already hold db and vendor.
		dlg.events("createTableEventsMySQL");
		// Every tab(n) here refers to the stops made by the earlier setTab() calls, so the stop
		// count must stay in step with those calls.
		dlg.tabLayout()
			.icon("images/table.gif").insets(10,10)
			.text("Name:", 73).setTab().field("tableName", 200).setTab().space(5)
			.text("Engine:", 96).setTab().combo("engines", new String[]{"engines"}, 200).setTab().nextRow()
			.tab(1).text("Database:").tab(2).combo("databases", new String[]{"databases", "There"}, 200)
				.tab(3).text("Character set:").tab(4).combo("charSets", new String[]{"hi"}, 200).nextRow()
			.tab(1).text("Comment:").tab(2).field("comment", 200)
				.tab(3).text("Collation:").tab(4).combo("collations", new String[]{"hi"}, 200).nextRow()
			.vspace(5).line(595).nextRow()
			.tab(1).text("Columns:").nextRow()
			.tab(1).field("fieldName", 180).baseline()
			.space(5).button("Add", 75).setTab().space(16).vspace(-10)
				.groupbox("Column Properties", 307, 230).nextRow().vspace(3)
			.tab(1).listbox("fields",new String[]{},180, 186)
			.tab(5).button("Rename", 75).space(38).vspace(-13)
			.text("Type:",88).setTab().combo("types", new String[]{"VARCHAR"},170).setTab().nextRow()
			.tab(6).text("Length/Set:").tab(7).field("lengthSet", 170).nextRow()
			.tab(6).text("Default:").tab(7).field("defaultValue", 170).nextRow()
			.vspace(LF.isWin ? 20 : 10).tab(6).space(LF.isWin ? 5 : 0).checkbox("primary", "Primary", 90, false).setTab()
				.checkbox("index", "Index", 88, false).setTab().checkbox("unique", "Unique", 70, false).setTab().nextRow()
			.tab(8).checkbox("notNull", "Not Null", false).tab(9).checkbox("autoInc", "Auto Increment", false).nextRow()
			.tab(8).checkbox("binary", "Binary", false).tab(9).checkbox("unsigned", "Unsigned", false).tab(10)
				.checkbox("zeroFill", "Zero Fill", 80, false).nextRow();
		dlg.baseline((Component)dlgCtx.get("/Rename"));
		dlg.tab(5).vspace(1).button("Remove", 75).nextRow().vspace(1).tab(5)
			.imageButton("Up", "images/up.gif", 75).nextRow().tab(5).vspace(1)
			.imageButton("Down", "images/down.gif", 75).nextRow();
		// Resumes layout from the fields scroll pane so the closing line and the Create/Cancel
		// buttons sit beneath the group box.
		dlg.baseline((Component)dlgCtx.get("/fieldsScrollPane"));
		dlg.vspace(193).line(595).nextRow().vspace(5).space(364).button("Create", 110)
			.space(5).button("Cancel", 110);
		Text gb = (Text)dlgCtx.get("/gbColumn Properties");
		JScrollPane fieldsScrollPane = (JScrollPane)dlgCtx.get("/fieldsScrollPane");
		Field fieldName = (Field)dlgCtx.get("/fieldName");
		// Group box height is the list pane's height plus the name field's height plus 21, so with
		// 186 and 20 it becomes 227.
		gb.setPreferredSize(new Dimension(gb.getPreferredSize().width,
			fieldsScrollPane.getPreferredSize().height + fieldName.getPreferredSize().height + 21));
		// Sets focus order by widget path, and it includes /unsigned and /zeroFill because they
		// are shown here.
		String[] tabOrder = {"/tableName", "/databases", "/comment", "/engines", "/charSets", "/collations",
			"/fieldName", "/fields", "/Add", "/Rename", "/Remove", "/Up", "/Down",
			"/types", "/lengthSet", "/defaultValue", "/primary", "/index", "/unique",
			"/notNull", "/autoInc", "/binary", "/unsigned", "/zeroFill", "/Create", "/Cancel"};
		new TabOrder(dlg, tabOrder);
		((Field)dlgCtx.get("/tableName")).setText("TableName");
		((ListBox)dlgCtx.get("/fields")).events("fieldListEventsMySQL");
		DB db = (DB)dlgCtx.get("db");
		// Final so the anonymous transaction can fill it, and the combos read the three results
		// once the transaction returns.
		final HashObject rss = new HashObject();
		db.execute(new DB.AutoCleanupTX() {
			public void execute() throws Exception {
				// Each SHOW result's first column supplies the combo items: the character set,
				// database or engine name.
				rss.put("charSet", db.execute("show character set"));
				rss.put("dbs", db.execute("show databases"));
				rss.put("engines", db.execute("show engines"));
			}
		});
		Combo cb = (Combo)dlgCtx.get("/charSets");
		ComboUtils.populate(cb, (DB.Result)rss.getObject("charSet"), 0);
		// latin1 is preselected but the combo stays enabled, unlike the Drizzle dialog.
		cb.select("latin1");
		cb = (Combo)dlgCtx.get("/databases");
		ComboUtils.populate(cb, (DB.Result)rss.getObject("dbs"), 0);
		if (ctx.get("currentDB") != null)
			cb.select(ctx.get("currentDB"));
		cb = (Combo)dlgCtx.get("/engines");
		ComboUtils.populate(cb, (DB.Result)rss.getObject("engines"), 0);
		// select the engine the server reports as its default
		for (Iterator it = ((DB.Result)rss.getObject("engines")).iterator(); it.hasNext(); ) {
			HashObject ho = (HashObject)it.next();
			if ("DEFAULT".equals(ho.get("support"))) {
				// ho.get(0) is the row's first column, the engine name, which matches the item
				// populate added.
				cb.select(ho.get(0));
				break;
			}
		}
		HashObject args = new HashObject(); args.put("windowContext", dlgCtx);
		// Runs initTypes$ followed by the vendor value, with the dialog context as its
		// windowContext.
		script("initTypes$" + dlgCtx.get("vendor"), args);
		dlg.visible();
		// Returns the dlgResult that the event scripts left in the dialog context.
		return dlgCtx.get("dlgResult");
	}
}
