package evdaTo;

import cytoscape.CyEdge;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.layout.CyLayoutAlgorithm;
import cytoscape.layout.CyLayouts;
import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.VisualStyle;
import cytoscape.visual.calculators.BasicCalculator;
import cytoscape.visual.calculators.Calculator;

import ding.view.NodeContextMenuListener;

import giny.model.RootGraph;
import giny.view.NodeView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class ChangeView implements ActionListener, NodeContextMenuListener {

	JMenuItem sel;
	private VisualStyle style;
	

	/**
	 * The menu item is kept so that its action command can later name the target view.
	 */
	public ChangeView(JMenuItem s) throws Exception {
		this.sel = s;
	}
	
	/**
	 * The transition is picked from the old view (DG_View read here before it is overwritten) and
	 * the requested view (the menu item's action command). If both are the same, no element is
	 * hidden or restored; only the title, the layout and the styling are refreshed.
	 */
	public void actionPerformed(ActionEvent e) {
		style = Cytoscape.getVisualMappingManager().getVisualStyle();
		
		//remove structure tab	
		if (Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).indexOfComponent("Structure")!=(-1)) {
			Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).remove(Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).getComponentAt(Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).indexOfComponent("Structure")));
		}
	
		//current view from network attributes, selected view from JMenuItem
		String actView = Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_View");
		String view = sel.getActionCommand();
		
		//selection of gg view for gene networks
		if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")) {
			
			if (view.equals("extended_gene")) {			
				// The title keeps everything up to and including the underscore before the old view's
				// name and swaps that name, so "net1_geneonly" becomes "net1_extended_gene" and back.
				// A title without it becomes just the new view's name, because lastIndexOf returns -1.
				Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_View", "extended_gene");
				//update network title
				Cytoscape.getCurrentNetwork().setTitle(Cytoscape.getCurrentNetwork().getTitle().substring(0, Cytoscape.getCurrentNetwork().getTitle().lastIndexOf("_" + actView)+1)+"extended_gene");
				//update network title in network and session panels
				Cytoscape.getDesktop().getNetworkViewManager().updateNetworkTitle(Cytoscape.getCurrentNetwork());
				Cytoscape.getDesktop().getNetworkPanel().updateTitle(Cytoscape.getCurrentNetwork());
				geneToExt(); 
				}
			else {
					// Any command other than "extended_gene" on a gene network leads here,
					// whatever the old view was.
					Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_View", "geneonly");
					//update network title
					Cytoscape.getCurrentNetwork().setTitle(Cytoscape.getCurrentNetwork().getTitle().substring(0, Cytoscape.getCurrentNetwork().getTitle().lastIndexOf("_" + actView)+1)+"geneonly");
					//update network title in network and session panels
					Cytoscape.getDesktop().getNetworkViewManager().updateNetworkTitle(Cytoscape.getCurrentNetwork());
					Cytoscape.getDesktop().getNetworkPanel().updateTitle(Cytoscape.getCurrentNetwork());
					extToGene(); 
			}
		}
		//selection for domain based networks
		else {
			//view changes to extended
			if (view.equals("extended")) {
				//change netAtt DG_View
				Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_View", "extended");
				//update network title
				Cytoscape.getCurrentNetwork().setTitle(Cytoscape.getCurrentNetwork().getTitle().substring(0, Cytoscape.getCurrentNetwork().getTitle().lastIndexOf("_")+1)+"extended");
				//update network title in network and session panels
				Cytoscape.getDesktop().getNetworkViewManager().updateNetworkTitle(Cytoscape.getCurrentNetwork());
				Cytoscape.getDesktop().getNetworkPanel().updateTitle(Cytoscape.getCurrentNetwork());
				// Extended is only rebuilt from compact or ppionly. Any other old value changes
				// only the attribute and the title.
				if (actView.equals("compact")) {
					compactToExt();
				}
				else if (actView.equals("ppionly")) {
					ppiToExt();
				}
			}
			//view changes to compact
			else if (view.equals("compact")) {
				//change netAtt DG_View
				Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_View", "compact");
				//update network title
				Cytoscape.getCurrentNetwork().setTitle(Cytoscape.getCurrentNetwork().getTitle().substring(0, Cytoscape.getCurrentNetwork().getTitle().lastIndexOf("_")+1)+"compact");
				//update network title in network and session panels
				Cytoscape.getDesktop().getNetworkViewManager().updateNetworkTitle(Cytoscape.getCurrentNetwork());
				Cytoscape.getDesktop().getNetworkPanel().updateTitle(Cytoscape.getCurrentNetwork());
				if (actView.equals("extended")) {
					extToCompact();
				}
				else if (actView.equals("ppionly")) {
					ppiToCompact();
				}
			}
			//view changes to ppionly
			else {
				// Any command other than "extended" or "compact" on a domain network ends in
				// ppionly.
				Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_View", "ppionly");
				//update network title
				Cytoscape.getCurrentNetwork().setTitle(Cytoscape.getCurrentNetwork().getTitle().substring(0, Cytoscape.getCurrentNetwork().getTitle().lastIndexOf("_")+1)+"ppionly");
				//update network title in network and session panels
				Cytoscape.getDesktop().getNetworkViewManager().updateNetworkTitle(Cytoscape.getCurrentNetwork());
				Cytoscape.getDesktop().getNetworkPanel().updateTitle(Cytoscape.getCurrentNetwork());
				if (actView.equals("extended")) {
					extToPPI();
				}
				else if (actView.equals("compact")) {
					compactToPPI();
				}
			}
		}
		
		//set netAtt DG_AllNodes and DG_AllEdges true
		Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AllNodes", true);
		// DG_AllNodes and DG_AllEdges are reset to true after every switch, whichever transition
		// ran.
		Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AllEdges", true);
		
		//redraw view
		updateNetView();
	}
	
	//from extended (all domains) to gg specific (only gene nodes and edges)
	private void extToGene() {
		// Unlike the other transitions, this one iterates only the current network, not the root
		// graph. Nodes are kept only if DG_Type is "gene", and edges only if their interaction is
		// "gg". The arrays are sized for the case where every element is hidden; only the first x
		// and y slots are filled.
		CyAttributes CyNo = Cytoscape.getNodeAttributes();
		CyAttributes CyEd = Cytoscape.getEdgeAttributes();
		CyNode n;
		CyEdge e;
		Iterator it;
		//remove all nodes not of type gene
		int[] hideNodes = new int[Cytoscape.getCurrentNetwork().getNodeCount()];
		int[] hideEdges = new int[Cytoscape.getCurrentNetwork().getEdgeCount()];
		int x = 0, y = 0;
		it = Cytoscape.getCurrentNetwork().nodesIterator();
		while (it.hasNext()) {
			n = (CyNode) it.next();
			if (!CyNo.getStringAttribute(n.getIdentifier(), "DG_Type").equals("gene")) {
				//if node is not a gene set as invisible
				CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", false);
				//hide node
				hideNodes[x] = n.getRootGraphIndex();
				x++;
			}
		}	
		it = Cytoscape.getCurrentNetwork().edgesIterator();
		while (it.hasNext()) {
			e = (CyEdge) it.next();
			if (!CyEd.getStringAttribute(e.getIdentifier(), "interaction").equals("gg")) {
				//if edge is not a gene-gene edge set as invisible
				CyEd.setAttribute(e.getIdentifier(), "DG_ViewEdge", false);
				//hide edge
				hideEdges[y] = e.getRootGraphIndex();
				y++;
			}
		}
		Cytoscape.getCurrentNetwork().hideNodes(hideNodes);
		Cytoscape.getCurrentNetwork().hideEdges(hideEdges);
	}

	//from gg specific (only gene nodes and edges) to extended (all domains)
	private void geneToExt() {
		//re-add all domains and ppis
		CyAttributes CyNo = Cytoscape.getNodeAttributes();
		// Hidden elements are not returned by the network's own iterators, so the root graph is
		// scanned instead. Membership is decided only by the identifier prefix: the network
		// identifier followed by an underscore.
		CyAttributes CyEd = Cytoscape.getEdgeAttributes();
		String id = Cytoscape.getCurrentNetwork().getIdentifier();
		CyNode n;
		CyEdge e;
		//Graph for restoring hidden elements
		RootGraph g = Cytoscape.getRootGraph();
		Iterator it = g.nodesIterator(), ite = g.edgesIterator();
		int[] showNodes = new int[g.getNodeCount()];
		int[] showEdges = new int[g.getEdgeCount()];
		int x = 0, y = 0;
		while (it.hasNext()) {
			n = (CyNode) it.next();
			if (n.getIdentifier().startsWith(id+"_")) {
				//set visible true
				CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", true);
				//restore node
				showNodes[x] = n.getRootGraphIndex();
				x++;
			}
		}
		// Gene-gene edges were never hidden by extToGene, so only the gene-protein "(gp)" and
		// protein-domain "(pd)" edges need restoring.
		while (ite.hasNext()) {
			e = (CyEdge) ite.next();
			//edges of this network that are (gp) or (pd) interactions are shown
			if ((e.getIdentifier().startsWith(id+"_") && (e.getIdentifier().contains("(gp)") || e.getIdentifier().contains("ENSP") || e.getIdentifier().contains("(pd)")))) {
				//set visible true
				CyEd.setAttribute(e.getIdentifier(), "DG_ViewEdge", true);
				//restore edge
				showEdges[y] = e.getRootGraphIndex();
				y++;
			}
		}
		Cytoscape.getCurrentNetwork().restoreNodes(showNodes);
		Cytoscape.getCurrentNetwork().restoreEdges(showEdges);
	}
	
	//from ppi-only to extended (all domains)
	private void ppiToExt() {
		//re-add all domains
		CyAttributes CyNo = Cytoscape.getNodeAttributes();
		// Shows the extended domains and hides the compact ones, since ppionly may have left
		// either set hidden. Restores run before hides, as in extToCompact and compactToExt.
		CyAttributes CyEd = Cytoscape.getEdgeAttributes();
		String id = Cytoscape.getCurrentNetwork().getIdentifier();
		CyNode n;
		CyEdge e;
		//Graph for restoring hidden elements
		RootGraph g = Cytoscape.getRootGraph();
		Iterator it = g.nodesIterator(), ite = g.edgesIterator();
		int[] showNodes = new int[g.getNodeCount()];
		int[] showEdges = new int[g.getEdgeCount()];
		//for compact nodes
		int[] hideNodes = new int[g.getNodeCount()];
		int[] hideEdges = new int[g.getEdgeCount()];
		int x = 0, y = 0;
		while (it.hasNext()) {
			n = (CyNode) it.next();
			if (n.getIdentifier().startsWith(id+"ext_")) {
				//set visible true
				CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", true);
				//restore node
				showNodes[x] = n.getRootGraphIndex();
				x++;
			}
			else if (n.getIdentifier().startsWith(id+"com_")) {
				//if node is compact domain set as invisible
				CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", false);
				//hide node
				hideNodes[y] = n.getRootGraphIndex();
				y++;
			}
		}
		// The counters are reused for the edge arrays, so they must be reset here. Otherwise the
		// edge indices would be written after the node counts.
		x = 0;
		y = 0;
		while (ite.hasNext()) {
			e = (CyEdge) ite.next();
			// An edge belongs to the extended set if its identifier starts with the network
			// identifier plus "ext", or if it has " (pd) " directly before an extended domain node
			// of this network. For network identifier "7", both "7ext_A..." and "P1 (pd) 7ext_A"
			// match.
			if (e.getIdentifier().startsWith(id+"ext") || e.getIdentifier().contains(" (pd) "+id+"ext_")) {
				//set visible true
				CyEd.setAttribute(e.getIdentifier(), "DG_ViewEdge", true);
				//restore edge
				showEdges[x] = e.getRootGraphIndex();
				x++;
			}
			else if (e.getIdentifier().startsWith(id+"com") || e.getIdentifier().contains(" (pd) "+id+"com_")) {
				CyEd.setAttribute(e.getIdentifier(), "DG_ViewEdge", false);
				//hide edge
				hideEdges[y] = e.getRootGraphIndex();
				y++;
			}
		}
		Cytoscape.getCurrentNetwork().restoreNodes(showNodes);
		Cytoscape.getCurrentNetwork().restoreEdges(showEdges);
		//for compact nodes
		Cytoscape.getCurrentNetwork().hideNodes(hideNodes);
		Cytoscape.getCurrentNetwork().hideEdges(hideEdges);
	}

	private void extToPPI() {
		//remove all domains
		CyAttributes CyNo = Cytoscape.getNodeAttributes();
		// Only hides elements. The compact set is left as the compact view left it, which is
		// hidden when coming from extended.
		CyAttributes CyEd = Cytoscape.getEdgeAttributes();
		String id = Cytoscape.getCurrentNetwork().getIdentifier();
		CyNode n;
		CyEdge e;
		//Graph including hidden elements
		RootGraph g = Cytoscape.getRootGraph();
		Iterator it = g.nodesIterator(), ite = g.edgesIterator();
		int[] hideNodes = new int[g.getNodeCount()];
		int[] hideEdges = new int[g.getEdgeCount()];
		int x = 0;
		while (it.hasNext()) {
			n = (CyNode) it.next();
			if (n.getIdentifier().startsWith(id+"ext_")) {
				//if node is extended domain set as invisible
				CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", false);
				//hide node
				hideNodes[x] = n.getRootGraphIndex();
				x++;
			}
		}
		x = 0;
		while (ite.hasNext()) {
			e = (CyEdge) ite.next();
			if (e.getIdentifier().startsWith(id+"ext") || e.getIdentifier().contains(" (pd) "+id+"ext_")) {
				//if edge belongs to extended domains set as invisible
				CyEd.setAttribute(e.getIdentifier(), "DG_ViewEdge", false);
				//hide edge
				hideEdges[x] = e.getRootGraphIndex();
				x++;
			}
		}
		Cytoscape.getCurrentNetwork().hideNodes(hideNodes);
		Cytoscape.getCurrentNetwork().hideEdges(hideEdges);
	}

	private void extToCompact() {
		//replace extended domains with compact domains
		CyAttributes CyNo = Cytoscape.getNodeAttributes();
		// Swaps one domain set for the other. Each element is marked in DG_ViewNode/DG_ViewEdge
		// and also hidden or restored, so the attributes and the graph stay in step.
		CyAttributes CyEd = Cytoscape.getEdgeAttributes();
		String id = Cytoscape.getCurrentNetwork().getIdentifier();
		CyNode n;
		CyEdge e;
		//Graph for restoring hidden elements
		RootGraph g = Cytoscape.getRootGraph();
		Iterator it = g.nodesIterator(), ite = g.edgesIterator();
		int[] showNodes = new int[g.getNodeCount()];
		int[] showEdges = new int[g.getEdgeCount()];
		int[] hideNodes = new int[g.getNodeCount()];
		int[] hideEdges = new int[g.getEdgeCount()];
		int x = 0, y = 0;
		while (it.hasNext()) {
			n = (CyNode) it.next();
			if (n.getIdentifier().startsWith(id+"ext_")) {
				//if node is extended domain set as invisible
				CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", false);
				//hide node
				hideNodes[x] = n.getRootGraphIndex();
				x++;
			}
			else if (n.getIdentifier().startsWith(id+"com_")) {
				//restore node
				CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", true);
				showNodes[y] = n.getRootGraphIndex();
				y++;
			}
		}
		x = 0;
		y = 0;
		while (ite.hasNext()) {
			e = (CyEdge) ite.next();
			if (e.getIdentifier().startsWith(id+"ext") || e.getIdentifier().contains(" (pd) "+id+"ext_")) {
				//if edge belongs to extended domains set as invisible
				CyEd.setAttribute(e.getIdentifier(), "DG_ViewEdge", false);
				//hide edge
				hideEdges[x] = e.getRootGraphIndex();
				x++;
			}
			else if (e.getIdentifier().startsWith(id+"com") || e.getIdentifier().contains(" (pd) "+id+"com_")) {
				//restore edge
				CyEd.setAttribute(e.getIdentifier(), "DG_ViewEdge", true);
				showEdges[y] = e.getRootGraphIndex();
				y++;
			}
		}
		Cytoscape.getCurrentNetwork().restoreNodes(showNodes);
		Cytoscape.getCurrentNetwork().restoreEdges(showEdges);
		Cytoscape.getCurrentNetwork().hideNodes(hideNodes);
		Cytoscape.getCurrentNetwork().hideEdges(hideEdges);
	}
	
	private void compactToExt() {
		//replace compact domains with extended domains
		CyAttributes CyNo = Cytoscape.getNodeAttributes();
		// Mirror of extToCompact: extended elements are shown and compact ones hidden, using the
		// same prefix and " (pd) " rules.
		CyAttributes CyEd = Cytoscape.getEdgeAttributes();
		String id = Cytoscape.getCurrentNetwork().getIdentifier();
		CyNode n;
		CyEdge e;
		//Graph for restoring hidden elements
		RootGraph g = Cytoscape.getRootGraph();
		Iterator it = g.nodesIterator(), ite = g.edgesIterator();
		int[] showNodes = new int[g.getNodeCount()];
		int[] showEdges = new int[g.getEdgeCount()];
		int[] hideNodes = new int[g.getNodeCount()];
		int[] hideEdges = new int[g.getEdgeCount()];
		int x = 0, y = 0;
		while (it.hasNext()) {
			n = (CyNode) it.next();
			if (n.getIdentifier().startsWith(id+"ext_")) {
				//set visible true
				CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", true);
				//show node
				showNodes[x] = n.getRootGraphIndex();
				x++;
			}
			else if (n.getIdentifier().startsWith(id+"com_")) {
				CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", false);
				//hide node
				hideNodes[y] = n.getRootGraphIndex();
				y++;
			}
		}
		x = 0;
		y = 0;
		while (ite.hasNext()) {
			e = (CyEdge) ite.next();
			if (e.getIdentifier().startsWith(id+"ext") || e.getIdentifier().contains(" (pd) "+id+"ext_")) {
				//set visible true
				CyEd.setAttribute(e.getIdentifier(), "DG_ViewEdge", true);
				//restore edge
				showEdges[x] = e.getRootGraphIndex();
				x++;
			}
			else if (e.getIdentifier().startsWith(id+"com") || e.getIdentifier().contains(" (pd) "+id+"com_")) {
				//if edge belongs to compact domains set as invisible
				CyEd.setAttribute(e.getIdentifier(), "DG_ViewEdge", false);
				//hide edge
				hideEdges[y] = e.getRootGraphIndex();
				y++;
			}
		}
		Cytoscape.getCurrentNetwork().restoreNodes(showNodes);
		Cytoscape.getCurrentNetwork().restoreEdges(showEdges);
		Cytoscape.getCurrentNetwork().hideNodes(hideNodes);
		Cytoscape.getCurrentNetwork().hideEdges(hideEdges);
	}
	
	private void ppiToCompact() {
		//re-add compact domains
		CyAttributes CyNo = Cytoscape.getNodeAttributes();
		// Only restores compact elements. The extended set is expected to be hidden already, as
		// ppionly leaves it.
		CyAttributes CyEd = Cytoscape.getEdgeAttributes();
		String id = Cytoscape.getCurrentNetwork().getIdentifier();
		CyNode n;
		CyEdge e;
		//Graph for restoring hidden elements
		RootGraph g = Cytoscape.getRootGraph();
		Iterator it = g.nodesIterator(), ite = g.edgesIterator();
		int[] showNodes = new int[g.getNodeCount()];
		int[] showEdges = new int[g.getEdgeCount()];
		int x = 0;
		while (it.hasNext()) {
			n = (CyNode) it.next();
			if (n.getIdentifier().startsWith(id+"com_")) {
				//set visible true
				CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", true);
				//restore node
				showNodes[x] = n.getRootGraphIndex();
				x++;
			}
		}
		x = 0;
		while (ite.hasNext()) {
			e = (CyEdge) ite.next();
			if (e.getIdentifier().startsWith(id+"com") || e.getIdentifier().contains(" (pd) "+id+"com_")) {
				//set visible true
				CyEd.setAttribute(e.getIdentifier(), "DG_ViewEdge", true);
				//restore edge
				showEdges[x] = e.getRootGraphIndex();
				x++;
			}
		}
		Cytoscape.getCurrentNetwork().restoreNodes(showNodes);
		Cytoscape.getCurrentNetwork().restoreEdges(showEdges);
	}
	
	private void compactToPPI() {
		//remove compact domains
		CyAttributes CyNo = Cytoscape.getNodeAttributes();
		// Only hides compact elements. The node counter is reused for edges after being reset to
		// zero.
		CyAttributes CyEd = Cytoscape.getEdgeAttributes();
		String id = Cytoscape.getCurrentNetwork().getIdentifier();
		CyNode n;
		CyEdge e;
		//Graph including hidden elements
		RootGraph g = Cytoscape.getRootGraph();
		Iterator it = g.nodesIterator(), ite = g.edgesIterator();
		int[] hideNodes = new int[g.getNodeCount()];
		int[] hideEdges = new int[g.getEdgeCount()];
		int x = 0;
		while (it.hasNext()) {
			n = (CyNode) it.next();
			if (n.getIdentifier().startsWith(id+"com_")) {
				//if node is compact domain set as invisible
				CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", false);
				//hide node
				hideNodes[x] = n.getRootGraphIndex();
				x++;
			}
		}
		x = 0;
		while (ite.hasNext()) {
			e = (CyEdge) ite.next();
			if (e.getIdentifier().startsWith(id+"com") || e.getIdentifier().contains(" (pd) "+id+"com_")) {
				//if edge belongs to compact domains set as invisible
				CyEd.setAttribute(e.getIdentifier(), "DG_ViewEdge", false);
				//hide edge
				hideEdges[x] = e.getRootGraphIndex();
				x++;
			}
		}
		Cytoscape.getCurrentNetwork().hideNodes(hideNodes);
		Cytoscape.getCurrentNetwork().hideEdges(hideEdges);
	}

		
	/**
	 * Depends on style, which is only assigned in actionPerformed. Calling this before any menu
	 * action leaves style unset.
	 */
	public void updateNetView() {
		
		//perform a layout on the network
		if (Cytoscape.getCurrentNetwork().getNodeCount()<1000) {
			CyLayoutAlgorithm l = CyLayouts.getLayout("kamada-kawai");
			l.doLayout(Cytoscape.getCurrentNetworkView());
			}
		else {
			CyLayoutAlgorithm l = CyLayouts.getDefaultLayout();
			l.doLayout(Cytoscape.getCurrentNetworkView());
			}
		
		//apply existing Vizmapper
		Cytoscape.getCurrentNetworkView().applyVizmapper(style);
		BasicCalculator elc;
		//new edge color calculator for all networks
		NodeEdgeOptions ng = new NodeEdgeOptions();
		elc = ng.HSEdge();
		// The edge colour calculator from NodeEdgeOptions is set and applied before the label
		// calculator is added. Nodes, edges and global appearances are then all re-applied with
		// both calculators in place.
		style.getEdgeAppearanceCalculator().setCalculator(elc);
		Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
		//calculator for edge labels
		Calculator c = Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_LABEL, "EInteraction");
		style.getEdgeAppearanceCalculator().setCalculator(c);
		Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
		Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
		Cytoscape.getVisualMappingManager().applyGlobalAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
		// Redraw and view update come last, so the layout and every appearance change above are
		// shown together.
		Cytoscape.getCurrentNetworkView().redrawGraph(true, true);
		Cytoscape.getCurrentNetworkView().updateView();
		
	}
	
	/**
	 * A new CreateView is made for each popup, and the node menu entries are delegated to it.
	 */
	public void addNodeContextMenuItems(NodeView nodeView, JPopupMenu menu) {
		
		//add display options to node context menu
		CreateView cv = new CreateView();
		cv.addNodeContextMenuItems(nodeView, menu);
		
	}
	
}
