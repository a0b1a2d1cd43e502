// Stands in for Cytoscape 2.x's cytoscape.CyNetwork: a titled network (a set of members of the
// root graph) with an identifier and a node selection.
package cytoscape;

import giny.model.GraphPerspective;
import giny.model.Node;
import java.util.Set;

public interface CyNetwork extends GraphPerspective {
	String getIdentifier();
	String getTitle();
	void setTitle(String title);
	Set getSelectedNodes();
	void unselectAllNodes();
	void setSelectedNodeState(Node node, boolean selected);
}
