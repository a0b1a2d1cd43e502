// Stands in for Cytoscape 2.x's giny.model.Edge: an edge of the root graph.
package giny.model;

public interface Edge extends GraphObject {
}
