// Stands in for Cytoscape 2.x's cytoscape.visual.VisualStyle: a named set of node, edge and global
// appearance calculators. A clone gets its own node and edge calculator sets.
package cytoscape.visual;

public class VisualStyle implements Cloneable {
	private String name;
	private NodeAppearanceCalculator nodeCalc;
	private EdgeAppearanceCalculator edgeCalc;
	private GlobalAppearanceCalculator globalCalc;

	public VisualStyle(String name, NodeAppearanceCalculator nac, EdgeAppearanceCalculator eac, GlobalAppearanceCalculator gac) {
		this.name = name;
		nodeCalc = nac;
		edgeCalc = eac;
		globalCalc = gac;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public NodeAppearanceCalculator getNodeAppearanceCalculator() {
		return nodeCalc;
	}

	public void setNodeAppearanceCalculator(NodeAppearanceCalculator nac) {
		nodeCalc = nac;
	}

	public EdgeAppearanceCalculator getEdgeAppearanceCalculator() {
		return edgeCalc;
	}

	public void setEdgeAppearanceCalculator(EdgeAppearanceCalculator eac) {
		edgeCalc = eac;
	}

	/** Used by the stand-in's views. */
	public GlobalAppearanceCalculator getGlobalAppearanceCalculator() {
		return globalCalc;
	}

	public Object clone() throws CloneNotSupportedException {
		VisualStyle copy = (VisualStyle) super.clone();
		copy.nodeCalc = new NodeAppearanceCalculator();
		copy.nodeCalc.copyFrom(nodeCalc);
		copy.edgeCalc = new EdgeAppearanceCalculator();
		copy.edgeCalc.copyFrom(edgeCalc);
		return copy;
	}

	public String toString() {
		return name;
	}
}
