import com.rendion.ajl.AjlScript;

/**
 * Empties the tabs below the selected one; the tabs sit where the MySQL script finds them.
 */
public class resetTabsOracle extends AjlScript {
    public static void main(String[] args) {
        new resetTabsOracle().run(args);
    }

    public Object run() {
        return script("resetTabsMySQL", args());
    }
}
