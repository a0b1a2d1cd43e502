// Stand-in for Cytoscape 2.x's network implementation: member sets of nodes and edges of the root
// graph. Hiding a node also drops its edges; adding or restoring an edge also adds its endpoints.
// Every change repaints the network's view.
package cytoscape;

import giny.model.Edge;
import giny.model.Node;
import giny.model.RootGraph;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class Net implements CyNetwork {
	private final String id;
	private String title;
	private final Set<CyNode> nodes = new LinkedHashSet<>();
	private final Set<CyEdge> edges = new LinkedHashSet<>();
	private final Set<CyNode> selected = new LinkedHashSet<>();

	Net(String id, String title) {
		this.id = id;
		this.title = title;
	}

	private void changed() {
		Cytoscape.getNetworkView(id).updateView();
	}

	private static Root root() {
		return (Root) Cytoscape.getRootGraph();
	}

	public String getIdentifier() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		Cytoscape.refreshDesktop();
	}

	public String toString() {
		return title;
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

	public synchronized boolean containsNode(Node node) {
		return nodes.contains(node);
	}

	public Node addNode(Node node) {
		if (!(node instanceof CyNode))
			return null;
		synchronized (this) {
			nodes.add((CyNode) node);
		}
		changed();
		return node;
	}

	public Edge addEdge(Edge edge) {
		if (!(edge instanceof CyEdge))
			return null;
		CyEdge e = (CyEdge) edge;
		synchronized (this) {
			nodes.add(e.source);
			nodes.add(e.target);
			edges.add(e);
		}
		changed();
		return edge;
	}

	public int getDegree(Node node) {
		if (!(node instanceof CyNode))
			return 0;
		List<CyEdge> adjacent = root().adjacent((CyNode) node);
		synchronized (this) {
			return (int) adjacent.stream().filter(edges::contains).count();
		}
	}

	public Node hideNode(Node node) {
		if (!(node instanceof CyNode))
			return null;
		CyNode n = (CyNode) node;
		List<CyEdge> adjacent = root().adjacent(n);
		boolean member;
		synchronized (this) {
			member = nodes.remove(n);
			selected.remove(n);
			adjacent.forEach(edges::remove);
		}
		changed();
		return member ? n : null;
	}

	public int[] hideNodes(int[] nodeIndices) {
		for (int i : nodeIndices)
			hideNode(root().getNode(i));
		return nodeIndices;
	}

	public int[] hideEdges(int[] edgeIndices) {
		for (int i : edgeIndices) {
			Edge e = root().getEdge(i);
			synchronized (this) {
				if (e != null)
					edges.remove(e);
			}
		}
		changed();
		return edgeIndices;
	}

	public int[] restoreNodes(int[] nodeIndices) {
		for (int i : nodeIndices)
			restoreNode(i);
		return nodeIndices;
	}

	public int[] restoreEdges(int[] edgeIndices) {
		for (int i : edgeIndices)
			restoreEdge(i);
		return edgeIndices;
	}

	public int restoreNode(int nodeIndex) {
		return addNode(root().getNode(nodeIndex)) == null ? 0 : nodeIndex;
	}

	public int restoreEdge(int edgeIndex) {
		return addEdge(root().getEdge(edgeIndex)) == null ? 0 : edgeIndex;
	}

	public Edge restoreEdge(Edge edge) {
		return addEdge(edge);
	}

	public int[] getAdjacentEdgeIndicesArray(int nodeIndex, boolean undirected, boolean incomingDirected, boolean outgoingDirected) {
		CyNode n = (CyNode) root().getNode(nodeIndex);
		if (n == null || !containsNode(n))
			return new int[0];
		List<CyEdge> adjacent = root().adjacent(n);
		synchronized (this) {
			return adjacent.stream().filter(e -> edges.contains(e) && Root.adjacentBy(e, n, undirected, incomingDirected, outgoingDirected))
					.mapToInt(e -> e.index).toArray();
		}
	}

	public RootGraph getRootGraph() {
		return Cytoscape.getRootGraph();
	}

	public synchronized Set getSelectedNodes() {
		return new LinkedHashSet<>(selected);
	}

	public void unselectAllNodes() {
		synchronized (this) {
			selected.clear();
		}
		changed();
	}

	/**
	 * Only the view is repainted here. Cytoscape's network also fires a selection event to its
	 * registered select-event listeners, which this stub does not do.
	 */
	public void setSelectedNodeState(Node node, boolean state) {
		synchronized (this) {
			if (!state)
				selected.remove(node);
			else if (nodes.contains(node))
				selected.add((CyNode) node);
		}
		changed();
	}
}
