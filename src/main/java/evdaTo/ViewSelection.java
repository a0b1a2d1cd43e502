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
	
	JMenuItem s1;
	JMenuItem s2;
	JMenuItem s3;
	JMenuItem s4;
	JMenuItem s5;
	
	public ViewSelection(JMenuItem s1, JMenuItem s2, JMenuItem s3, JMenuItem s4, JMenuItem s5) {
		this.s1 = s1;
		this.s2 = s2;
		this.s3 = s3;
		this.s4 = s4;
		this.s5 = s5;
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
	 * enables only s5 and geneonly only s4, so gene views and the other views never lead to each
	 * other.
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
						s1.setEnabled(false);
						s2.setEnabled(true);
						s3.setEnabled(true);
						s4.setEnabled(false);
						s5.setEnabled(false);
					}else if(view.equals("compact")) {
						s1.setEnabled(true);
						s2.setEnabled(false);
						s3.setEnabled(true);
						s4.setEnabled(false);
						s5.setEnabled(false);
					}else if(view.equals("ppionly")) {
						s1.setEnabled(true);
						s2.setEnabled(true);
						s3.setEnabled(false);
						s4.setEnabled(false);
						s5.setEnabled(false);
					}else if(view.equals("extended_gene")) {
						s1.setEnabled(false);
						s2.setEnabled(false);
						s3.setEnabled(false);
						s4.setEnabled(false);
						s5.setEnabled(true);
					}else if(view.equals("geneonly")) {
						s1.setEnabled(false);
						s2.setEnabled(false);
						s3.setEnabled(false);
						s4.setEnabled(true);
						s5.setEnabled(false);
					}
					}
				}
			}else {
				//Not a Domain Graph: disable all view items
				s1.setEnabled(false);
				s2.setEnabled(false);
				s3.setEnabled(false);
				s4.setEnabled(false);
				s5.setEnabled(false);
			}
		
	}

}
