// Stands in for Cytoscape 2.x's cytoscape.visual.mappings.DiscreteMapping: a table from attribute
// values to visual values, with a default for values not in the table.
package cytoscape.visual.mappings;

import cytoscape.CyNetwork;
import cytoscape.data.CyAttributes;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DiscreteMapping implements ObjectMapping {
	private final Object fallback;
	private final Map<Object, Object> table = new ConcurrentHashMap<>();
	private volatile String attribute;

	/** The map type byte (1 nodes, 0 edges) has no effect. */
	public DiscreteMapping(Object defaultValue, byte mapType) {
		fallback = defaultValue;
	}

	public void setControllingAttributeName(String name, CyNetwork network, boolean preserve) {
		attribute = name;
	}

	public void putMapValue(Object key, Object value) {
		table.put(key, value);
	}

	public Object map(CyAttributes attrs, String id) {
		Object v = attribute == null ? null : attrs.getAttribute(id, attribute);
		Object r = v == null ? null : table.getOrDefault(v, table.get(v.toString()));
		return r != null ? r : fallback;
	}
}
