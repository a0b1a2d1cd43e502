package evdaTo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import cytoscape.Cytoscape;

/**
 * Drives the plug-in's Swing windows as a user would: clicks are run on the event thread without
 * waiting, so that modal dialogs they open do not block the test, and windows are awaited by title.
 */
public class Gui {

	/** Presses the button on the event thread and returns at once. */
	public static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Waits up to 60 s for a showing dialog with this title and returns it. */
	public static Dialog dialog(String title) {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
					return (Dialog) w;
				}
			}
			sleep(50);
		}
		throw new AssertionError("no dialog \"" + title + "\"");
	}

	/** True while a dialog with this title is showing. */
	public static boolean showing(String title) {
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
				return true;
			}
		}
		return false;
	}

	/** Waits until no dialog with this title is showing. */
	public static void gone(String title) {
		long end = System.currentTimeMillis() + 60000;
		while (showing(title)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("dialog \"" + title + "\" stays open");
			}
			sleep(50);
		}
	}

	/** Every component of the given class inside c, in the order of the component tree. */
	public static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	/** Like all, but ordered as they are seen in the window: top to bottom, then left to right. */
	public static <T extends Component> List<T> shown(Container c, Class<T> type) {
		List<T> found = all(c, type);
		found.sort((a, b) -> a.getLocationOnScreen().y != b.getLocationOnScreen().y
				? a.getLocationOnScreen().y - b.getLocationOnScreen().y
				: a.getLocationOnScreen().x - b.getLocationOnScreen().x);
		return found;
	}

	/** The button (or check box, radio button, menu item) with this text inside c. */
	public static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button \"" + text + "\"");
	}

	/** The message of the option pane shown in this dialog. */
	public static String message(Dialog d) {
		return String.valueOf(all(d, JOptionPane.class).get(0).getMessage());
	}

	/** Waits for an option-pane dialog with this title, presses one of its buttons and returns its message. */
	public static String answer(String title, String buttonText) {
		Dialog d = dialog(title);
		String m = message(d);
		click(button(d, buttonText));
		gone(title);
		return m;
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The menu item at this path under the desktop's menu bar, e.g. "Plugins", "DomainGraph", "About...". */
	public static JMenuItem menu(String... path) {
		JMenuBar bar = Cytoscape.getDesktop().getJMenuBar();
		JMenuItem item = null;
		for (int i = 0; i < bar.getMenuCount(); i++) {
			if (bar.getMenu(i).getText().equals(path[0])) {
				item = bar.getMenu(i);
			}
		}
		for (int p = 1; p < path.length && item != null; p++) {
			JMenu menu = (JMenu) item;
			item = null;
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (menu.getItem(i) != null && menu.getItem(i).getText().equals(path[p])) {
					item = menu.getItem(i);
				}
			}
		}
		if (item == null) {
			throw new AssertionError("no menu item " + java.util.Arrays.toString(path));
		}
		return item;
	}

	/** Clicks the DomainGraph menu item at this path below Plugins > DomainGraph. */
	public static void choose(String... path) {
		String[] full = new String[path.length + 2];
		full[0] = "Plugins";
		full[1] = "DomainGraph";
		System.arraycopy(path, 0, full, 2, path.length);
		click(menu(full));
	}

	/**
	 * Answers the AWT file dialog with this title: with a file, as if it was chosen and saved; with
	 * null, as if it was cancelled.
	 */
	public static void fileDialog(String title, final File file) throws Exception {
		final java.awt.FileDialog fd = (java.awt.FileDialog) dialog(title);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fd.setDirectory(file == null ? null : file.getParent() + File.separator);
				fd.setFile(file == null ? null : file.getName());
				fd.setVisible(false);
			}
		});
		gone(title);
	}
}
