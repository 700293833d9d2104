/*
 * Brings the window picked from a window menu to the front, using the event source as the key into
 * the shared windowList, and leaves the current window alone.
 */
import com.rendion.ajl.AjlScript;
import com.rendion.ajl.Context;
import com.rendion.ajl.HashObject;
import com.rendion.ajl.gui.Frame;
import com.rendion.ajl.gui.WindowContext;

public class windowMenuEvents extends AjlScript {
	public static void main(String[] args) {
		new windowMenuEvents().run(args);
	}

	public Object run() {
		String source = arg("source");

		log.debug("Event received: " + source);

		WindowContext wc = (WindowContext) argObj("windowContext");

		Frame sourceWindow = (Frame) ((HashObject) Context.get("windowList")).getObject(source);

		if (sourceWindow != wc.get("/"))
			sourceWindow.toFront();

		return null;
	}
}
