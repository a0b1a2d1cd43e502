// Stands in for Cytoscape 2.x's cytoscape.CyEdge: the one canonical object of an edge of the root
// graph, from a source to a target node, directed or not.
package cytoscape;

import giny.model.Edge;
import giny.model.Node;

public class CyEdge implements Edge {
	final int index;
	final String identifier;
	final CyNode source, target;
	final boolean directed;

	CyEdge(int index, String identifier, CyNode source, CyNode target, boolean directed) {
		this.index = index;
		this.identifier = identifier;
		this.source = source;
		this.target = target;
		this.directed = directed;
	}

	public String getIdentifier() {
		return identifier;
	}

	public int getRootGraphIndex() {
		return index;
	}

	public Node getSource() {
		return source;
	}

	public Node getTarget() {
		return target;
	}

	public String toString() {
		return identifier;
	}
}
