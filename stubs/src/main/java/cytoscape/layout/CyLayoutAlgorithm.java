// Stands in for Cytoscape 2.x's cytoscape.layout.CyLayoutAlgorithm: places the node views of a view.
package cytoscape.layout;

import cytoscape.view.CyNetworkView;

public interface CyLayoutAlgorithm {
	void doLayout(CyNetworkView view);
}
