// Stands in for Cytoscape 2.x's giny.model.GraphObject: the common type of nodes and edges.
package giny.model;

public interface GraphObject {
}
