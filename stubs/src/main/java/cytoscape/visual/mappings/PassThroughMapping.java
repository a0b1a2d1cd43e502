// Stands in for Cytoscape 2.x's cytoscape.visual.mappings.PassThroughMapping: the attribute value
// itself, or the default when it is unset (always the default when no attribute is named).
package cytoscape.visual.mappings;

import cytoscape.data.CyAttributes;

public class PassThroughMapping implements ObjectMapping {
	private final Object fallback;
	private final String attribute;

	public PassThroughMapping(Object defaultValue, byte mapType) {
		this(defaultValue, (String) null);
	}

	public PassThroughMapping(Object defaultValue, String attributeName) {
		fallback = defaultValue;
		attribute = attributeName;
	}

	public Object map(CyAttributes attrs, String id) {
		Object v = attribute == null ? null : attrs.getAttribute(id, attribute);
		return v != null ? v : fallback;
	}
}
