// Stands in for Cytoscape 2.x's cytoscape.visual.mappings.ObjectMapping: maps the value of a
// controlling attribute to a visual value.
package cytoscape.visual.mappings;

import cytoscape.data.CyAttributes;

public interface ObjectMapping {
	/** Used by the stand-in: the visual value for id, read from attrs. */
	Object map(CyAttributes attrs, String id);
}
