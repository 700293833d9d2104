/*
 * Drives the Import Files Into Blobs dialog against MariaDB, using a database whose hyphenated
 * name must be quoted with backticks and a second, empty database. data creates docs, with three
 * plain columns and a blob, and plain, which has no blob column; cleanup drops both databases. add
 * clicks Add, finds the JFileChooser among the showing windows, selects the files on the event
 * thread and waits for the chooser to close. click answers the resulting message box with OK and
 * returns its text, and rows flattens each result row into one |-joined string.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rendion.ajl.gui.Combo;
import com.rendion.ajl.gui.Dialog;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.ListBox;
import com.rendion.ajl.gui.Table;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools > Import Files Into Blobs on MariaDB: files chosen, values typed per column, rows inserted.
 */
public class FilesToBlobsTest extends TestSupport {
  static Connection db;
  @TempDir
  static Path dir;

  @BeforeAll
  static void data() throws Exception {
    db = mariadbConnection();
    sql(db, "drop database if exists `fb-blob`", "drop database if exists fb_blob_e", "create database `fb-blob`",
        "create database fb_blob_e", "create table `fb-blob`.docs(id int, name varchar(20), note varchar(20), data blob)",
        "create table `fb-blob`.plain(id int)");
  }

  @AfterAll
  static void cleanup() throws Exception {
    sql(db, "drop database `fb-blob`", "drop database fb_blob_e");
    db.close();
  }

  static File file(String name, String content) throws Exception {
    // Writes the content as text, replacing any earlier file of that name; a File is returned
    // because setSelectedFiles takes File objects.
    return Files.writeString(dir.resolve(name), content).toFile();
  }

  // Clicks Add and chooses the files in the file chooser it opens.
  static void add(Dialog d, File... files) throws Exception {
    later(((AbstractButton) d.get("Add"))::doClick);
    // A one-element array lets the lambda, which can only capture effectively final locals, hand
    // the found chooser back out.
    JFileChooser[] fc = new JFileChooser[1];
    waitFor("the file chooser", () -> {
      // Every showing window is searched again on each poll, and the last chooser found is kept.
      for (Window w : Window.getWindows())
        if (w.isShowing())
          for (Component c : allComponents(w))
            if (c instanceof JFileChooser)
              fc[0] = (JFileChooser) c;
      return fc[0] != null;
    });
    edtRun(() -> {
      fc[0].setSelectedFiles(files);
      // approveSelection acts like the chooser's approve button, closing it with the selected
      // files.
      fc[0].approveSelection();
    });
    waitFor("the chooser to close", () -> !fc[0].isShowing());
  }

  static String click(Dialog d, String button) throws Exception {
    later(((AbstractButton) d.get(button))::doClick);
    return answer("OK");
  }

  static List<String> rows(String sql) throws Exception {
    List<String> rows = new ArrayList<>();
    try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
      while (rs.next())
        rows.add(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4));
    }
    return rows;
  }

  @Test
  void importsChosenFilesWithTypedValues() throws Exception {
    Frame f = start(mariadb("mysql", "dbs=fb-blob"));
    choose(f, "fb-blob", "docs");
    menu(f, "Tools", "Import Files Into Blobs");
    Dialog d = (Dialog) window("filesToBlobsDialog");
    Table files = (Table) d.get("files");
    ListBox others = (ListBox) d.get("otherFields");
    Combo values = (Combo) d.get("values");
    JTextField editor = (JTextField) values.getEditor().getEditorComponent();
    // Choosing docs in the tree preselects the database, the table and its blob column data.
    assertEquals(List.of("fb-blob", "docs", "data"), edt(() -> List.of(((Combo) d.get("dbs")).getText(),
        ((Combo) d.get("tables")).getText(), ((Combo) d.get("blobColumns")).getText())));

    File small = file("small.txt", "it's a\\b");
    File big = file("big.txt", "x".repeat(2500));
    add(d, small, big, file("extra.txt", "extra"));
    // The size column shows < 1 for the 8-byte small file and 2 for the 2500-byte big one.
    assertEquals(List.of(small.getAbsolutePath(), "< 1", big.getAbsolutePath(), "2"), edt(() -> List.of(files.getValueAt(0, 0),
        files.getValueAt(0, 1), files.getValueAt(1, 0), files.getValueAt(1, 1))));
    // Row 2 is extra.txt, so removing it leaves only small and big.
    edtRun(() -> files.setRowSelectionInterval(2, 2));
    edtRun(((AbstractButton) d.get("Remove"))::doClick);
    assertEquals(2, edt(files::getRowCount));

    // a value typed for a column is kept when another column is chosen
    edtRun(() -> others.setSelectedValue("name", true));
    edtRun(() -> editor.setText("'x'"));
    edtRun(() -> others.setSelectedValue("note", true));
    // A column with no typed value yet shows null in the editor.
    assertEquals("null", edt(editor::getText));
    edtRun(() -> editor.setText("'y'"));
    edtRun(() -> others.setSelectedValue("name", true));
    assertEquals("'x'", edt(editor::getText));
    // z replaces x for name just before import, so the last value typed for each column is what
    // every row gets.
    edtRun(() -> editor.setText("'z'"));

    later(((AbstractButton) d.get("Import"))::doClick);
    waitFor("the dialog to close", () -> !d.isShowing());
    // Both rows get id null, name z and note y; ordered by blob length, the small file's text
    // comes first with its quote and backslash intact, and the big file's 2500 x's are shown as
    // big.txt to keep the expected string short.
    assertEquals(List.of("null|z|y|it's a\\b", "null|z|y|big.txt"),
        rows("select id, name, note, if(data = repeat('x', 2500), 'big.txt', data) from `fb-blob`.docs order by length(data)"));
    // Emptying docs keeps the row count check in the other test at zero.
    sql(db, "delete from `fb-blob`.docs");
    close(f);
  }

  @Test
  void importWithoutFileTableOrBlobColumnInsertsNothing() throws Exception {
    Frame f = start(mariadb("mysql", "dbs=fb-blob"));
    choose(f, "fb-blob");
    menu(f, "Tools", "Import Files Into Blobs");
    Dialog d = (Dialog) window("filesToBlobsDialog");
    // With no file added, the file check fires first.
    assertEquals("Please select a file to import.", click(d, "Import"));

    add(d, file("one.txt", "one"));
    // plain has no blob column, so that check fires next.
    edtRun(() -> ((Combo) d.get("tables")).select("plain"));
    assertEquals("Please select a blob column to import the data.", click(d, "Import"));

    edtRun(() -> ((Combo) d.get("dbs")).select("fb_blob_e"));
    // fb_blob_e has no tables, so no table is chosen and the table check fires.
    assertEquals("Please select a table to import the data.", click(d, "Import"));

    assertTrue(d.isShowing());
    // Adding the counts of both tables shows that none of the failed imports inserted a row.
    assertEquals("0", queryOne(db, "select (select count(*) from `fb-blob`.docs) + (select count(*) from `fb-blob`.plain)"));
    edtRun(((AbstractButton) d.get("Cancel"))::doClick);
    assertTrue(!d.isShowing());
    close(f);
  }
}
