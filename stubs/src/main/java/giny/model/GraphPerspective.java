// Stands in for Cytoscape 2.x's giny.model.GraphPerspective: a set of member nodes and edges of
// the root graph. Hiding removes members, restoring adds them; queries see members only.
package giny.model;

import java.util.Iterator;

public interface GraphPerspective {
	Iterator nodesIterator();
	Iterator edgesIterator();
	int getNodeCount();
	int getEdgeCount();
	Node addNode(Node node);
	Edge addEdge(Edge edge);
	int getDegree(Node node);
	Node hideNode(Node node);
	int[] hideNodes(int[] nodeIndices);
	int[] hideEdges(int[] edgeIndices);
	int[] restoreNodes(int[] nodeIndices);
	int[] restoreEdges(int[] edgeIndices);
	int restoreNode(int nodeIndex);
	int restoreEdge(int edgeIndex);
	Edge restoreEdge(Edge edge);
	int[] getAdjacentEdgeIndicesArray(int nodeIndex, boolean undirected, boolean incomingDirected, boolean outgoingDirected);
	RootGraph getRootGraph();
	/** Used by the stand-in's views: whether the node is a member. */
	boolean containsNode(Node node);
}
