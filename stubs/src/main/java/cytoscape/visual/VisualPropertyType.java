// Stands in for Cytoscape 2.x's cytoscape.visual.VisualPropertyType: the visual properties a
// calculator can compute (those the plug-in uses).
package cytoscape.visual;

public enum VisualPropertyType {
	NODE_SHAPE, NODE_FILL_COLOR, NODE_LABEL, EDGE_COLOR, EDGE_LABEL, EDGE_LINE_WIDTH
}
