// Stands in for Cytoscape 2.x's cytoscape.view.NetworkPanel: the list of open networks on the
// desktop. Choosing one makes its view (and the network) current.
package cytoscape.view;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;
import java.awt.BorderLayout;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class NetworkPanel extends JPanel {
	private final DefaultListModel<CyNetwork> model = new DefaultListModel<>();
	private final JList<CyNetwork> list = new JList<>(model);
	private boolean refreshing;

	NetworkPanel() {
		super(new BorderLayout());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(e -> {
			if (!refreshing && !e.getValueIsAdjusting() && list.getSelectedValue() != null)
				Cytoscape.setCurrentNetworkView(list.getSelectedValue().getIdentifier());
		});
		add(new JScrollPane(list));
	}

	/** Shows the open networks with their titles again and marks the current one. */
	public void updateTitle(CyNetwork network) {
		Runnable refresh = () -> {
			refreshing = true;
			model.clear();
			for (Object n : Cytoscape.getNetworkSet())
				model.addElement((CyNetwork) n);
			list.setSelectedValue(Cytoscape.getCurrentNetwork(), true);
			list.repaint();
			refreshing = false;
		};
		if (SwingUtilities.isEventDispatchThread())
			refresh.run();
		else
			SwingUtilities.invokeLater(refresh);
	}
}
