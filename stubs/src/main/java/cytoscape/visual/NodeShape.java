// Stands in for Cytoscape 2.x's cytoscape.visual.NodeShape: the node shapes the views can draw.
package cytoscape.visual;

public enum NodeShape {
	ELLIPSE, DIAMOND, ROUND_RECT, OCTAGON
}
