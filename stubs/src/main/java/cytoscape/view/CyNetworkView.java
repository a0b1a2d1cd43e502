// Stands in for Cytoscape 2.x's cytoscape.view.CyNetworkView: the drawn view of one network, with
// the same identifier as its network. The stand-in's only implementation is ding.view.DGraphView.
package cytoscape.view;

import cytoscape.CyNetwork;
import cytoscape.visual.VisualStyle;
import ding.view.NodeContextMenuListener;
import giny.model.GraphPerspective;
import giny.model.Node;
import giny.view.NodeView;
import java.awt.Component;

public interface CyNetworkView {
	String getIdentifier();
	CyNetwork getNetwork();
	GraphPerspective getGraphPerspective();
	/** The node view of a member node (null for other nodes). */
	NodeView getNodeView(Node node);
	/** The one JComponent that draws this view. */
	Component getComponent();
	void addNodeContextMenuListener(NodeContextMenuListener listener);
	void applyVizmapper(VisualStyle style);
	void redrawGraph(boolean layout, boolean vizmap);
	void updateView();
	VisualStyle getVisualStyle();
}
