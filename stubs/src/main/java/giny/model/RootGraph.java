// Stands in for Cytoscape 2.x's giny.model.RootGraph: the one store of every node and edge.
// Indices are non-zero; 0 and unknown indices mean "none".
package giny.model;

import java.util.Iterator;

public interface RootGraph {
	Iterator nodesIterator();
	Iterator edgesIterator();
	int getNodeCount();
	int getEdgeCount();
	Node getNode(int index);
	Edge getEdge(int index);
	int getEdgeSourceIndex(int edgeIndex);
	int getEdgeTargetIndex(int edgeIndex);
	int[] getAdjacentEdgeIndicesArray(int nodeIndex, boolean undirected, boolean incomingDirected, boolean outgoingDirected);
}
