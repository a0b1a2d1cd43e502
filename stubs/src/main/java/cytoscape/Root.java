// Stand-in for Cytoscape 2.x's root graph: the one global store of nodes and edges. Indices start
// at 1 (0 means none); elements are never removed, so they outlive every network.
package cytoscape;

import giny.model.Edge;
import giny.model.Node;
import giny.model.RootGraph;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class Root implements RootGraph {
	private final List<CyNode> nodes = new ArrayList<>();
	private final List<CyEdge> edges = new ArrayList<>();
	private final Map<String, CyNode> nodeById = new HashMap<>();
	private final Map<String, CyEdge> edgeById = new HashMap<>();

	synchronized CyNode node(String id) {
		return nodeById.get(id);
	}

	synchronized CyEdge edge(String id) {
		return edgeById.get(id);
	}

	/** The node with that identifier, created if there is none. */
	synchronized CyNode createNode(String id) {
		if (nodeById.containsKey(id))
			return nodeById.get(id);
		CyNode n = new CyNode(nodes.size() + 1, id);
		nodes.add(n);
		nodeById.put(id, n);
		return n;
	}

	/** The edge with that identifier, created if there is none. */
	synchronized CyEdge createEdge(String id, CyNode src, CyNode tgt, boolean directed) {
		if (edgeById.containsKey(id))
			return edgeById.get(id);
		CyEdge e = new CyEdge(edges.size() + 1, id, src, tgt, directed);
		edges.add(e);
		edgeById.put(id, e);
		src.adjacent.add(e);
		if (tgt != src)
			tgt.adjacent.add(e);
		return e;
	}

	/** The root edges touching n (a copy). */
	synchronized List<CyEdge> adjacent(CyNode n) {
		return new ArrayList<>(n.adjacent);
	}

	/** Whether e counts as adjacent to n under the three flags of getAdjacentEdgeIndicesArray. */
	static boolean adjacentBy(CyEdge e, CyNode n, boolean undirected, boolean incoming, boolean outgoing) {
		if (!e.directed)
			return undirected;
		return (incoming && e.target == n) || (outgoing && e.source == n);
	}

	public synchronized Iterator nodesIterator() {
		return new ArrayList<>(nodes).iterator();
	}

	public synchronized Iterator edgesIterator() {
		return new ArrayList<>(edges).iterator();
	}

	public synchronized int getNodeCount() {
		return nodes.size();
	}

	public synchronized int getEdgeCount() {
		return edges.size();
	}

	public synchronized Node getNode(int index) {
		return index > 0 && index <= nodes.size() ? nodes.get(index - 1) : null;
	}

	public synchronized Edge getEdge(int index) {
		return index > 0 && index <= edges.size() ? edges.get(index - 1) : null;
	}

	public int getEdgeSourceIndex(int edgeIndex) {
		CyEdge e = (CyEdge) getEdge(edgeIndex);
		return e == null ? 0 : e.source.index;
	}

	public int getEdgeTargetIndex(int edgeIndex) {
		CyEdge e = (CyEdge) getEdge(edgeIndex);
		return e == null ? 0 : e.target.index;
	}

	public synchronized int[] getAdjacentEdgeIndicesArray(int nodeIndex, boolean undirected, boolean incomingDirected, boolean outgoingDirected) {
		CyNode n = (CyNode) getNode(nodeIndex);
		if (n == null)
			return new int[0];
		return n.adjacent.stream().filter(e -> adjacentBy(e, n, undirected, incomingDirected, outgoingDirected))
				.mapToInt(e -> e.index).toArray();
	}
}
