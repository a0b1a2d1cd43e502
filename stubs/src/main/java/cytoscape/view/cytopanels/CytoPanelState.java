// Stands in for Cytoscape 2.x's cytoscape.view.cytopanels.CytoPanelState: a side panel is shown
// (DOCK) or hidden (HIDE).
package cytoscape.view.cytopanels;

public enum CytoPanelState {
	DOCK, HIDE
}
