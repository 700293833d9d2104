/*
 * Builds and shows the Create Table dialog for a Drizzle connection. It copies the parent window's
 * db and vendor into the dialog's own context and lays out the table, column-list and
 * column-property widgets. It then fills the character set, database and engine combos from
 * information_schema queries run in one transaction. Widgets are fetched afterwards by path
 * strings such as /fieldName, so those lookups rely on the names given during layout. Events go to
 * the named event scripts, column types come from the vendor's initTypes$ script, and run returns
 * the context's dlgResult once visible() returns.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.DB;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.CheckBox;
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

import javax.swing.JScrollPane;

public class createTableDialogDrizzle  extends AjlScript {
	public static void main(String[] args) {
		new createTableDialogDrizzle().run(args);
	}
	public Object run() {
		// The caller's context must supply the parent frame under "/", plus db and vendor;
		// currentDB is optional.
		WindowContext ctx = (WindowContext)argObj("windowContext");
		Dialog dlg = new Dialog((Frame)ctx.get("/"), "createTableDialog", "Create Table");
		WindowContext dlgCtx = dlg.getWindowContext();
		// The event scripts and the initTypes script read db and vendor from the dialog's context,
		// not from the caller's, so both must be copied before they run.
		dlgCtx.put("db", ctx.get("db"));
		dlgCtx.put("vendor", ctx.get("vendor"));
		dlg.events("createTableEventsDrizzle");
		// The tab(n) calls refer to stops set by the earlier setTab() calls, so adding or dropping
		// a setTab() shifts every later tab(n).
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
		// Layout resumes from the fields scroll pane; vspace(193) places the closing line and the
		// Create/Cancel row below the group box.
		dlg.baseline((Component)dlgCtx.get("/fieldsScrollPane"));
		dlg.vspace(193).line(595).nextRow().vspace(5).space(364).button("Create", 110)
			.space(5).button("Cancel", 110);
		// The group box's title widget is registered as "/gb" plus its title, and the list box's
		// scroll pane as "/fieldsScrollPane".
		Text gb = (Text)dlgCtx.get("/gbColumn Properties");
		JScrollPane fieldsScrollPane = (JScrollPane)dlgCtx.get("/fieldsScrollPane");
		Field fieldName = (Field)dlgCtx.get("/fieldName");
		((CheckBox)dlgCtx.get("/unsigned")).setVisible(false);
		((CheckBox)dlgCtx.get("/zeroFill")).setVisible(false);
		// Stretches the group box to match the column list: a 186-pixel pane and a 20-pixel field
		// give a height of 227.
		gb.setPreferredSize(new Dimension(gb.getPreferredSize().width,
			fieldsScrollPane.getPreferredSize().height + fieldName.getPreferredSize().height + 21));
		// Sets the keyboard focus order, and every entry must match a widget name created in the
		// layout.
		String[] tabOrder = {"/tableName", "/databases", "/comment", "/engines", "/charSets", "/collations",
			"/fieldName", "/fields", "/Add", "/Rename", "/Remove", "/Up", "/Down",
			"/types", "/lengthSet", "/defaultValue", "/primary", "/index", "/unique",
			"/notNull", "/autoInc", "/binary", "/Create", "/Cancel"};
		new TabOrder(dlg, tabOrder);
		((Field)dlgCtx.get("/tableName")).setText("TableName");
		((ListBox)dlgCtx.get("/fields")).events("fieldListEventsMySQL");
		DB db = (DB)dlgCtx.get("db");
		// Declared final so the transaction's anonymous class can store the three results for use
		// after the transaction ends.
		final HashObject rss = new HashObject();
		db.execute(new DB.AutoCleanupTX() {
			public void execute() throws Exception {
				// Column 0 is the character set name, which is the column ComboUtils.populate
				// reads below.
				rss.put("charSet", db.execute("select character_set_name as charset, description, default_collate_name as 'default collation', maxlen from information_schema.character_sets"));
				rss.put("dbs", db.execute("select schema_name from information_schema.schemata order by schema_name"));
				// Keeps plugins whose description mentions engine, ignoring case, plus InnoDB;
				// with select *, the combo shows column 0 of each row.
				rss.put("engines", db.execute("select * from information_schema.plugins where lower(plugin_description) like '%engine%' or lower(plugin_name)='innodb'"));
			}
		});
		Combo cb = (Combo)dlgCtx.get("/charSets");
		ComboUtils.populate(cb, (DB.Result)rss.getObject("charSet"), 0);
		// Character set is fixed at utf8 and disabled, and Collation is disabled without being
		// populated, so it keeps its placeholder item.
		cb.select("utf8");
		cb.setEnabled(false);
		cb = (Combo)dlgCtx.get("/collations");
		cb.setEnabled(false);
		cb = (Combo)dlgCtx.get("/databases");
		ComboUtils.populate(cb, (DB.Result)rss.getObject("dbs"), 0);
		// Preselects the caller's current database when one is set.
		if (ctx.get("currentDB") != null)
			cb.select(ctx.get("currentDB"));
		cb = (Combo)dlgCtx.get("/engines");
		ComboUtils.populate(cb, (DB.Result)rss.getObject("engines"), 0);
		cb.select("InnoDB");
		HashObject args = new HashObject(); args.put("windowContext", dlgCtx);
		// The vendor value is appended to the script name, so a vendor of drizzle runs
		// initTypes$drizzle.
		script("initTypes$" + dlgCtx.get("vendor"), args);
		dlg.visible();
		// dlgResult is whatever the event scripts stored in the dialog context.
		return dlgCtx.get("dlgResult");
	}
}
