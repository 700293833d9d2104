/*
 * Events of the column-type combo of the Oracle create-table form. Its maps are empty and it lacks
 * the binary, unsigned and zero fill widgets, which the MySQL script allows for, so this hands on
 * to it: a type change empties the length and leaves the length and default enabled.
 */
import com.rendion.ajl.AjlScript;

public class typeChangeEventsOracle extends AjlScript {

  public static void main(String[] args) {
    new typeChangeEventsOracle().run(args);
  }

  public Object run() {
    return script("typeChangeEventsMySQL", args());
  }
}
