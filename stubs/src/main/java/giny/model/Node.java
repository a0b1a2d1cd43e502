// Stands in for Cytoscape 2.x's giny.model.Node: a node of the root graph, known by its identifier.
package giny.model;

public interface Node extends GraphObject {
	String getIdentifier();
}
