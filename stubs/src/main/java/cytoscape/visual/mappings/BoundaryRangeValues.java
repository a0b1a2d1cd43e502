// Stands in for Cytoscape 2.x's cytoscape.visual.mappings.BoundaryRangeValues: the visual values
// below, at and above one point of a continuous mapping.
package cytoscape.visual.mappings;

public class BoundaryRangeValues {
	public Object lesserValue, equalValue, greaterValue;

	public BoundaryRangeValues() {
	}
}
