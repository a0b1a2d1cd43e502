// Stands in for Cytoscape 2.x's cytoscape.CyNode: the one canonical object of a node of the root
// graph (identity equality), with a non-zero root index; toString gives the identifier.
package cytoscape;

import giny.model.Node;
import giny.model.RootGraph;
import java.util.ArrayList;
import java.util.List;

public class CyNode implements Node {
	final int index;
	final String identifier;
	final List<CyEdge> adjacent = new ArrayList<>(); // every root edge touching this node

	CyNode(int index, String identifier) {
		this.index = index;
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public int getRootGraphIndex() {
		return index;
	}

	public RootGraph getRootGraph() {
		return Cytoscape.getRootGraph();
	}

	public String toString() {
		return identifier;
	}
}
