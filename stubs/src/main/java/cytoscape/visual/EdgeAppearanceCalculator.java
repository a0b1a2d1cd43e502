// Stands in for Cytoscape 2.x's cytoscape.visual.EdgeAppearanceCalculator: the edge calculators
// of a visual style, one per visual property type.
package cytoscape.visual;

public class EdgeAppearanceCalculator extends AppearanceCalculator {
	public EdgeAppearanceCalculator() {
	}
}
