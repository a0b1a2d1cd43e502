// Stands in for Cytoscape 2.x's cytoscape.view.NetworkViewManager: the desktop area that shows the
// current network's title and its view.
package cytoscape.view;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;
import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class NetworkViewManager extends JPanel {
	private final JLabel title = new JLabel(" ");
	private final JScrollPane scroll = new JScrollPane();

	NetworkViewManager() {
		super(new BorderLayout());
		add(title, BorderLayout.NORTH);
		add(scroll);
	}

	/** Shows the current network's title and view again. */
	public void updateNetworkTitle(CyNetwork network) {
		Runnable refresh = () -> {
			CyNetworkView view = Cytoscape.getCurrentNetworkView();
			title.setText(" " + Cytoscape.getCurrentNetwork().getTitle());
			Component shown = view == Cytoscape.getNullNetworkView() ? null : view.getComponent();
			if (scroll.getViewport().getView() != shown)
				scroll.setViewportView(shown);
			scroll.revalidate();
			scroll.repaint();
		};
		if (SwingUtilities.isEventDispatchThread())
			refresh.run();
		else
			SwingUtilities.invokeLater(refresh);
	}
}
