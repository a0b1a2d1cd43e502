// Stands in for Cytoscape 2.x's cytoscape.visual.VisualMappingManager: the calculator catalog and
// the current visual style (a non-null "default" style at start). Applying appearances gives a
// view the current style and redraws it; the manager's network view is the current view.
package cytoscape.visual;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;
import cytoscape.view.CyNetworkView;

public class VisualMappingManager {
	private final CalculatorCatalog catalog = new CalculatorCatalog();
	private volatile VisualStyle style;

	public VisualMappingManager() {
		style = new VisualStyle("default", new NodeAppearanceCalculator(), new EdgeAppearanceCalculator(), new GlobalAppearanceCalculator());
		catalog.addVisualStyle(style);
	}

	public CalculatorCatalog getCalculatorCatalog() {
		return catalog;
	}

	public VisualStyle getVisualStyle() {
		return style;
	}

	public VisualStyle setVisualStyle(VisualStyle style) {
		VisualStyle old = this.style;
		if (style != null)
			this.style = style;
		return old;
	}

	public CyNetworkView getNetworkView() {
		return Cytoscape.getCurrentNetworkView();
	}

	public void applyNodeAppearances() {
		getNetworkView().applyVizmapper(style);
	}

	public void applyEdgeAppearances() {
		getNetworkView().applyVizmapper(style);
	}

	public void applyGlobalAppearances() {
		getNetworkView().applyVizmapper(style);
	}

	public void applyNodeAppearances(CyNetwork network, CyNetworkView view) {
		view.applyVizmapper(style);
	}

	public void applyEdgeAppearances(CyNetwork network, CyNetworkView view) {
		view.applyVizmapper(style);
	}

	public void applyGlobalAppearances(CyNetwork network, CyNetworkView view) {
		view.applyVizmapper(style);
	}
}
