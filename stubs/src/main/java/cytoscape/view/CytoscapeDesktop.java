// Stands in for Cytoscape 2.x's cytoscape.view.CytoscapeDesktop: the main window, with a "Plugins"
// menu in its menu bar, the WEST panel (first tab "Network": the list of open networks), the area
// showing the current view, the EAST and SOUTH panels, and the property change support on which
// NETWORK_VIEW_FOCUSED (new value: the network id) is fired whenever the current view changes.
package cytoscape.view;

import cytoscape.view.cytopanels.CytoPanel;
import cytoscape.view.cytopanels.TabbedCytoPanel;
import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingConstants;
import javax.swing.event.SwingPropertyChangeSupport;

public class CytoscapeDesktop extends JFrame {
	public static final String NETWORK_VIEW_FOCUSED = "NETWORK_VIEW_FOCUSED";

	private final SwingPropertyChangeSupport changes = new SwingPropertyChangeSupport(this);
	private final TabbedCytoPanel west = new TabbedCytoPanel(new Dimension(300, 400));
	private final TabbedCytoPanel east = new TabbedCytoPanel(new Dimension(380, 400));
	private final TabbedCytoPanel south = new TabbedCytoPanel(new Dimension(800, 260));
	private final NetworkPanel networkPanel = new NetworkPanel();
	private final NetworkViewManager viewManager = new NetworkViewManager();

	public CytoscapeDesktop() {
		super("Cytoscape 2.x stand-in");
		JMenuBar bar = new JMenuBar();
		bar.add(new JMenu("Plugins"));
		setJMenuBar(bar);
		west.add("Network", networkPanel);
		add(west, BorderLayout.WEST);
		add(viewManager, BorderLayout.CENTER);
		add(east, BorderLayout.EAST);
		add(south, BorderLayout.SOUTH);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1280, 900);
	}

	/** SwingConstants.WEST, EAST or SOUTH (5). */
	public CytoPanel getCytoPanel(int compassDirection) {
		switch (compassDirection) {
		case SwingConstants.WEST:
			return west;
		case SwingConstants.EAST:
			return east;
		case SwingConstants.SOUTH:
			return south;
		default:
			throw new IllegalArgumentException("no CytoPanel at " + compassDirection);
		}
	}

	/** Listeners are called on the thread that changes the current view. */
	public SwingPropertyChangeSupport getSwingPropertyChangeSupport() {
		return changes;
	}

	public NetworkViewManager getNetworkViewManager() {
		return viewManager;
	}

	public NetworkPanel getNetworkPanel() {
		return networkPanel;
	}
}
