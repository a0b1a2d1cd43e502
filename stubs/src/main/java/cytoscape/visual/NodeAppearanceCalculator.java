// Stands in for Cytoscape 2.x's cytoscape.visual.NodeAppearanceCalculator: the node calculators
// of a visual style, one per visual property type.
package cytoscape.visual;

public class NodeAppearanceCalculator extends AppearanceCalculator {
	public NodeAppearanceCalculator() {
	}
}
