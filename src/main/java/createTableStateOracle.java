import com.rendion.ajl.AjlScript;

/**
 * Stores the column editor of the Oracle create-table form (type, length, default and the primary,
 * index and not null flags) under the "fieldKey" argument; the MySQL script keeps the flags a form
 * has, so this hands on to it.
 */
public class createTableStateOracle extends AjlScript {

   public static void main(String[] args) {
      new createTableStateOracle().run(args);
   }

   public Object run() {
      return script("createTableStateMySQL", args());
   }
}
