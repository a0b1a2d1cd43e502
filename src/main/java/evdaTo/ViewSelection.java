package evdaTo;

import cytoscape.Cytoscape;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * ViewSelection object contains the functions for the MenuListener when the 
 * user selects the View menu item. Disables the item of the current view and
 * enables the views that can be switched to.
 *
 */
public class ViewSelection implements MenuListener {
	
	JMenuItem extended;
	JMenuItem compact;
	JMenuItem ppiOnly;
	JMenuItem extendedGene;
	JMenuItem geneOnly;
	
	public ViewSelection(JMenuItem extended, JMenuItem compact, JMenuItem ppiOnly, JMenuItem extendedGene, JMenuItem geneOnly) {
		this.extended = extended;
		this.compact = compact;
		this.ppiOnly = ppiOnly;
		this.extendedGene = extendedGene;
		this.geneOnly = geneOnly;
	}

	@Override
	public void menuCanceled(MenuEvent e) {
		// Not using this function
		
	}

	@Override
	public void menuDeselected(MenuEvent e) {
	}

	/**
	 * Runs every time the menu opens, so the enabled items follow the current view. The item for
	 * the current DG_View is disabled and the views reachable from it are enabled. extended_gene
	 * enables only geneOnly and geneonly only extendedGene, so gene views and the other views
	 * never lead to each other.
	 */
	@Override
	public void menuSelected(MenuEvent e) {
			// Network attributes are read with the current view's identifier as the key. If
			// DG_DomainGraph is absent or false, every item is disabled.
			if(Boolean.TRUE.equals(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_DomainGraph"))) {
				// If DG_View is null or not one of the five names, the items keep whatever state
				// they last had.
				if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_DomainGraph")) {
					//Domain Graph
					String view = Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_View");
					if(view != null) {
					if(view.equals("extended")) {
						extended.setEnabled(false);
						compact.setEnabled(true);
						ppiOnly.setEnabled(true);
						extendedGene.setEnabled(false);
						geneOnly.setEnabled(false);
					}else if(view.equals("compact")) {
						extended.setEnabled(true);
						compact.setEnabled(false);
						ppiOnly.setEnabled(true);
						extendedGene.setEnabled(false);
						geneOnly.setEnabled(false);
					}else if(view.equals("ppionly")) {
						extended.setEnabled(true);
						compact.setEnabled(true);
						ppiOnly.setEnabled(false);
						extendedGene.setEnabled(false);
						geneOnly.setEnabled(false);
					}else if(view.equals("extended_gene")) {
						extended.setEnabled(false);
						compact.setEnabled(false);
						ppiOnly.setEnabled(false);
						extendedGene.setEnabled(false);
						geneOnly.setEnabled(true);
					}else if(view.equals("geneonly")) {
						extended.setEnabled(false);
						compact.setEnabled(false);
						ppiOnly.setEnabled(false);
						extendedGene.setEnabled(true);
						geneOnly.setEnabled(false);
					}
					}
				}
			}else {
				//Not a Domain Graph: disable all view items
				extended.setEnabled(false);
				compact.setEnabled(false);
				ppiOnly.setEnabled(false);
				extendedGene.setEnabled(false);
				geneOnly.setEnabled(false);
			}
		
	}

}
