// Stands in for Cytoscape 2.x's cytoscape.Cytoscape: the static entry to the root graph, the
// networks and their views, the current network and view, the three attribute tables, the visual
// mapping manager and the desktop. Changing the current view fires NETWORK_VIEW_FOCUSED (new value:
// the network id) on the desktop's property change support.
package cytoscape;

import cytoscape.data.AttributeTable;
import cytoscape.data.CyAttributes;
import cytoscape.layout.CyLayouts;
import cytoscape.view.CyNetworkView;
import cytoscape.view.CytoscapeDesktop;
import cytoscape.visual.VisualMappingManager;
import ding.view.DGraphView;
import giny.model.Node;
import giny.model.RootGraph;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class Cytoscape {
	private static final Object LOCK = new Object();
	private static final Root root = new Root();
	private static final CyAttributes nodeAttributes = new AttributeTable();
	private static final CyAttributes edgeAttributes = new AttributeTable();
	private static final CyAttributes networkAttributes = new AttributeTable();
	private static final Map<String, CyNetwork> networks = new LinkedHashMap<>();
	private static final Map<String, CyNetworkView> views = new LinkedHashMap<>();
	private static final CyNetwork nullNetwork = new Net("0", "");
	private static final CyNetworkView nullView = new DGraphView(nullNetwork);
	private static final VisualMappingManager vmm = new VisualMappingManager();
	private static int lastNetworkId = 0;
	private static CyNetwork currentNetwork = nullNetwork;
	private static CyNetworkView currentView = nullView;
	private static volatile CytoscapeDesktop desktop;

	public static CyNetwork getCurrentNetwork() {
		synchronized (LOCK) {
			return currentNetwork;
		}
	}

	public static CyNetworkView getCurrentNetworkView() {
		synchronized (LOCK) {
			return currentView;
		}
	}

	public static CyNetworkView getNetworkView(String id) {
		synchronized (LOCK) {
			return views.getOrDefault(id, nullView);
		}
	}

	public static CyNetworkView getNullNetworkView() {
		return nullView;
	}

	public static CyNetwork getNetwork(String id) {
		synchronized (LOCK) {
			return networks.getOrDefault(id, nullNetwork);
		}
	}

	public static Set getNetworkSet() {
		synchronized (LOCK) {
			return new LinkedHashSet<>(networks.values());
		}
	}

	public static CyAttributes getNodeAttributes() {
		return nodeAttributes;
	}

	public static CyAttributes getEdgeAttributes() {
		return edgeAttributes;
	}

	public static CyAttributes getNetworkAttributes() {
		return networkAttributes;
	}

	/** The desktop, created (and shown) on first use; this needs a display. */
	public static CytoscapeDesktop getDesktop() {
		boolean created = false;
		synchronized (Cytoscape.class) {
			if (desktop == null) {
				desktop = new CytoscapeDesktop();
				desktop.setVisible(true);
				created = true;
			}
		}
		if (created)
			refreshDesktop();
		return desktop;
	}

	public static VisualMappingManager getVisualMappingManager() {
		return vmm;
	}

	public static RootGraph getRootGraph() {
		return root;
	}

	public static CyNode getCyNode(String id) {
		return getCyNode(id, false);
	}

	/** The node with that identifier anywhere in the root graph; if create, made when missing. */
	public static CyNode getCyNode(String id, boolean create) {
		if (id == null)
			return null;
		CyNode n = root.node(id);
		if (n == null && create) {
			n = root.createNode(id);
			nodeAttributes.setAttribute(id, "canonicalName", id);
		}
		return n;
	}

	public static CyEdge getCyEdge(Node src, Node tgt, String attr, Object value, boolean create) {
		return getCyEdge(src, tgt, attr, value, create, false);
	}

	/**
	 * The first root edge src->tgt (or, if !directed, also tgt->src) whose edge attribute attr equals
	 * value. Else, if create and attr is "interaction", a new edge "src (value) tgt", directed unless a
	 * self-loop. Else null.
	 */
	public static CyEdge getCyEdge(Node src, Node tgt, String attr, Object value, boolean create, boolean directed) {
		if (!(src instanceof CyNode) || !(tgt instanceof CyNode))
			return null;
		CyNode s = (CyNode) src, t = (CyNode) tgt;
		for (CyEdge e : root.adjacent(s)) {
			boolean ends = (e.source == s && e.target == t) || (!directed && e.source == t && e.target == s);
			if (ends && Objects.equals(edgeAttributes.getAttribute(e.identifier, attr), value))
				return e;
		}
		if (!create || !"interaction".equals(attr))
			return null;
		String id = s.identifier + " (" + value + ") " + t.identifier;
		CyEdge e = root.createEdge(id, s, t, s != t);
		edgeAttributes.setAttribute(id, "interaction", String.valueOf(value));
		edgeAttributes.setAttribute(id, "canonicalName", id);
		return e;
	}

	public static CyNetwork createNetwork(String title) {
		return createNetwork(title, true);
	}

	/** A new empty network with the next decimal identifier; the current network stays. */
	public static CyNetwork createNetwork(String title, boolean createView) {
		CyNetwork net;
		synchronized (LOCK) {
			net = new Net(String.valueOf(++lastNetworkId), title);
			networks.put(net.getIdentifier(), net);
		}
		refreshDesktop();
		if (createView)
			createNetworkView(net);
		return net;
	}

	/** Reads a SIF or XGMML network; an unreadable source throws java.io.UncheckedIOException. */
	public static CyNetwork createNetworkFromURL(URL url, boolean createView) {
		return NetworkReader.read(url, createView);
	}

	/**
	 * The network's view, created if it has none: a new view gets the current visual style and the
	 * default layout. Either way the view and its network become current.
	 */
	public static CyNetworkView createNetworkView(CyNetwork net) {
		if (net == null || net == nullNetwork)
			return nullView;
		CyNetworkView view;
		boolean created = false;
		synchronized (LOCK) {
			view = views.get(net.getIdentifier());
			if (view == null) {
				view = new DGraphView(net);
				views.put(net.getIdentifier(), view);
				created = true;
			}
		}
		boolean changed = makeCurrent(net, view);
		if (created) {
			view.applyVizmapper(vmm.getVisualStyle());
			CyLayouts.getDefaultLayout().doLayout(view);
		}
		if (created || changed)
			fireFocus(view);
		return view;
	}

	/** Destroys the network's view (if any) and the network; its elements and attributes stay. */
	public static void destroyNetwork(CyNetwork net) {
		if (net == null)
			return;
		destroyNetworkView(net);
		CyNetwork nextNet = nullNetwork;
		CyNetworkView nextView = nullView;
		boolean wasCurrent;
		synchronized (LOCK) {
			if (networks.remove(net.getIdentifier()) == null)
				return;
			wasCurrent = currentNetwork == net;
			for (CyNetwork n : networks.values())
				nextNet = n;
			for (CyNetworkView v : views.values())
				nextView = v;
		}
		if (wasCurrent)
			switchTo(nextView != nullView ? nextView.getNetwork() : nextNet, nextView);
		else
			refreshDesktop();
	}

	/** Destroys the network's view; does nothing if it has none. */
	public static void destroyNetworkView(CyNetwork net) {
		if (net == null)
			return;
		CyNetworkView nextView = nullView;
		boolean wasCurrent;
		synchronized (LOCK) {
			CyNetworkView view = views.remove(net.getIdentifier());
			if (view == null)
				return;
			wasCurrent = view == currentView;
			for (CyNetworkView v : views.values())
				nextView = v;
		}
		if (wasCurrent)
			switchTo(nextView != nullView ? nextView.getNetwork() : getCurrentNetwork(), nextView);
		else
			refreshDesktop();
	}

	/**
	 * Used by the stand-in's network list (and usable by tests): makes the network's view and the
	 * network current, firing NETWORK_VIEW_FOCUSED when the view changes.
	 */
	public static void setCurrentNetworkView(String id) {
		CyNetwork net = getNetwork(id);
		if (net != nullNetwork)
			switchTo(net, getNetworkView(id));
	}

	private static void switchTo(CyNetwork net, CyNetworkView view) {
		if (makeCurrent(net, view))
			fireFocus(view);
	}

	/** Sets the current network and view; on a view change the view's style becomes current. */
	private static boolean makeCurrent(CyNetwork net, CyNetworkView view) {
		boolean changed;
		synchronized (LOCK) {
			changed = view != currentView;
			currentNetwork = net;
			currentView = view;
		}
		if (changed && view != nullView && view.getVisualStyle() != null)
			vmm.setVisualStyle(view.getVisualStyle());
		refreshDesktop();
		return changed;
	}

	private static void fireFocus(CyNetworkView view) {
		CytoscapeDesktop d = desktop;
		if (d != null) // without a desktop nobody can listen
			d.getSwingPropertyChangeSupport().firePropertyChange(CytoscapeDesktop.NETWORK_VIEW_FOCUSED, null, view.getNetwork().getIdentifier());
	}

	/** Shows the current networks, titles and view on the desktop, if there is one. */
	static void refreshDesktop() {
		CytoscapeDesktop d = desktop;
		if (d != null) {
			d.getNetworkPanel().updateTitle(getCurrentNetwork());
			d.getNetworkViewManager().updateNetworkTitle(getCurrentNetwork());
		}
	}
}
