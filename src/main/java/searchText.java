/*
 * Highlights every occurrence of the "searchText" argument in the Query editor and moves the caret
 * to the end of the first match, or pops up a message when there is none. The first call in a
 * window context installs a fresh DefaultHighlighter and caches its painter under "editorPainter";
 * later calls reuse that painter and clear the previous highlights before searching again.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.gui.Editor;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.WindowContext;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class searchText extends AjlScript {
    public static void main(String[] args) {
        new searchText().run(args);
    }

    public Object run() {
        WindowContext cx = (WindowContext) argObj("windowContext");
        Editor editor = (Editor) (cx.get("/mainTabs/Query/editor"));
        String textToSearch = arg("searchText");

        Highlighter highlighter = editor.getHighlighter();
        Highlighter.HighlightPainter painter;

        // The cached painter doubles as the marker that the editor's highlighter was already
        // replaced.
        if (cx.get("editorPainter") == null) {
             Color color = new Color(203, 223, 245);
             highlighter = new DefaultHighlighter();
             painter = new DefaultHighlighter.DefaultHighlightPainter(color);
             editor.setHighlighter(highlighter);
             cx.put("editorPainter", painter);
        } else {
             painter = (Highlighter.HighlightPainter) cx.get("editorPainter");
             highlighter.removeAllHighlights();
        }

        // Offsets must match document positions: in "a\r\nb", "b" sits at 3 raw but 2 after the
        // replace.
        String content = editor.getText().replace("\r\n", "\n"); // Swing convention
        int index = content.indexOf(textToSearch, 0);
        // an empty search text would never advance the search below
        if (index >= 0 && textToSearch.length() > 0) { // match found
            try {
                int end = index + textToSearch.length();
                highlighter.addHighlight(index, end, painter);
                // move the caret to the end of the first match
                editor.setCaretPosition(end);

                /* highlight all remaining matches */
                while (index != -1) {
                    // Searching from the previous end keeps matches from overlapping: "aa" in
                    // "aaaa" highlights 0–2 and 2–4, never 1–3.
                    index = content.indexOf(textToSearch, end);
                    if (index >= 0) { // match found
                         end = index + textToSearch.length();
                         highlighter.addHighlight(index, end, painter);
                    }
                }

            } catch (BadLocationException ex) {
                // A failed highlight ends the loop, but earlier highlights and the caret move
                // remain.
                ex.printStackTrace();
            }
        } else
            ((Frame) cx.get("/")).popupMessage("Search", "Search Text Not Found!");

        return null;
    }
}
