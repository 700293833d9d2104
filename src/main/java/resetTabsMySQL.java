import com.rendion.ajl.AjlScript;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.Panel;
import com.rendion.ajl.gui.Table;
import com.rendion.ajl.gui.Tabs;
import com.rendion.ajl.gui.Text;
import com.rendion.ajl.gui.WindowContext;

/**
 * Empties the tabs below the one in the "selectedTab" argument. The tabs are taken by position
 * (host or instance, database or schema, table, data), so the Drizzle and Oracle scripts hand on
 * to this one.
 */
public class resetTabsMySQL extends AjlScript {
    public static void main(String[] args) {
        new resetTabsMySQL().run(args);
    }

    public Object run() {
        WindowContext cx = (WindowContext) argObj("windowContext");
        String selectedTab = arg("selectedTab");
        Tabs mainTabs = (Tabs) cx.get("/mainTabs");

        // Host or instance: the database or schema tab is emptied too, and the host banner names
        // the account.
        int first = 2;
        if ("Host".equals(selectedTab) || "Instance".equals(selectedTab)) {
            first = 1;
            HashObject profile = (HashObject) cx.get("profile");
            ((Text) ((Panel) mainTabs.getComponentAt(0)).get("banner")).setText(profile.get("user") + "@" + profile.get("host"));
        } else if ("Database".equals(selectedTab)) {
            ((Text) cx.get("/mainTabs/Query/toolbar/banner")).setText("SQL query on database: " + cx.get("currentDB"));
        }

        for (int i = first; i < 4; i++) {
            Panel panel = (Panel) mainTabs.getComponentAt(i);
            ((Table) panel.get("table")).clear();
            ((Text) panel.get("banner")).setText("");
            panel.setProperty("refreshScript", null);
            panel.setProperty("refreshArgs", null);
        }
        return null;
    }
}
