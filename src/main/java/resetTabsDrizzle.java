import com.rendion.ajl.AjlScript;

/**
 * Empties the tabs below the selected one; the tabs sit where the MySQL script finds them.
 */
public class resetTabsDrizzle extends AjlScript {
    public static void main(String[] args) {
        new resetTabsDrizzle().run(args);
    }

    public Object run() {
        return script("resetTabsMySQL", args());
    }
}
