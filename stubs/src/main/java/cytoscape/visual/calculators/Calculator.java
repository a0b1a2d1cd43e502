// Stands in for Cytoscape 2.x's cytoscape.visual.calculators.Calculator: computes one visual
// property of a node or edge from its attributes. toString gives the calculator's name.
package cytoscape.visual.calculators;

import cytoscape.data.CyAttributes;
import cytoscape.visual.VisualPropertyType;

public interface Calculator {
	/** Used by the stand-in: the property this calculator computes. */
	VisualPropertyType getVisualPropertyType();

	/** Used by the stand-in's views: the value for id, read from attrs. */
	Object calculate(CyAttributes attrs, String id);
}
