package evdaTo;

import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.view.CytoscapeDesktop;
import cytoscape.view.cytopanels.CytoPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingConstants;

/**
 * Keeps the side panels in step with the focused network: when a network view gets the focus, the
 * structure drawing of the previous network is removed and the legend that fits the focused
 * network is shown, or the legend is removed for a network that is not a domain graph. One
 * instance listens, however many networks are created.
 */
public class FListener implements PropertyChangeListener {

	private static final FListener LISTENER = new FListener();

	/** Lets the one instance listen to the desktop, once however often it is called. */
	static void register() {
		Cytoscape.getDesktop().getSwingPropertyChangeSupport().removePropertyChangeListener(LISTENER);
		Cytoscape.getDesktop().getSwingPropertyChangeSupport().addPropertyChangeListener(LISTENER);
	}

	public void propertyChange(PropertyChangeEvent e) {
		if (!CytoscapeDesktop.NETWORK_VIEW_FOCUSED.equals(e.getPropertyName())) {
			return;
		}
		CytoPanel south = Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH);
		int structure = south.indexOfComponent("Structure");
		if (structure != -1) {
			south.remove(structure);
		}
		CytoPanel west = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
		int index = west.indexOfComponent("Legend");
		if (index != -1) {
			west.remove(index);
		}
		Legend legend = legend(String.valueOf(e.getNewValue()));
		if (legend != null) {
			west.add("Legend", null, legend, "Legend");
			west.setSelectedIndex(west.indexOfComponent("Legend"));
		}
	}

	/** The legend for the network with this id, as chosen where that kind of network is created; null for no domain graph. */
	private static Legend legend(String id) {
		CyAttributes att = Cytoscape.getNetworkAttributes();
		if (Boolean.TRUE.equals(att.getBooleanAttribute(id, "DG_AltAnalyzeImport"))) {
			return Legend.instance(5, 5);
		}
		if (!Boolean.TRUE.equals(att.getBooleanAttribute(id, "DG_DomainGraph"))) {
			return null;
		}
		boolean gene = Boolean.TRUE.equals(att.getBooleanAttribute(id, "DG_GeneNetwork"));
		if (Boolean.TRUE.equals(att.getBooleanAttribute(id, "DG_AffyIntegration"))) {
			if ("AltAnalyze".equals(att.getStringAttribute(id, "DG_AffyMethod"))) {
				return Legend.instance("a");
			}
			return gene ? Legend.instance(6, 6) : Legend.instance();
		}
		return gene ? Legend.instance(3, 4) : Legend.instance(1, 2);
	}
}
