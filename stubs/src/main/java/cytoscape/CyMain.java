// Stands in for Cytoscape 2.x's start class: opens the desktop and constructs every plug-in class
// named on the command line (subclasses of CytoscapePlugin with a no-argument constructor).
package cytoscape;

import cytoscape.plugin.CytoscapePlugin;
import javax.swing.SwingUtilities;

public class CyMain {
	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Cytoscape.getDesktop();
			for (String name : args) {
				try {
					Class.forName(name).asSubclass(CytoscapePlugin.class).getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException | ClassCastException e) {
					System.err.println("Plug-in " + name + " not loaded: " + e);
					e.printStackTrace();
				}
			}
		});
	}
}
