// Stands in for Cytoscape 2.x's cytoscape.data.CyAttributesUtils: copies every attribute value of
// one identifier to another in the same table.
package cytoscape.data;

import java.util.List;

public class CyAttributesUtils {
	/** purge (always false in the plug-in) is not stood in for: existing values of toId stay. */
	public static void copyAttributes(String fromId, String toId, CyAttributes attrs, boolean purge) {
		if (fromId == null || toId == null)
			throw new IllegalArgumentException("copyAttributes needs two identifiers");
		for (String name : attrs.getAttributeNames()) {
			Object v = attrs.getAttribute(fromId, name);
			if (v instanceof Boolean)
				attrs.setAttribute(toId, name, (Boolean) v);
			else if (v instanceof Integer)
				attrs.setAttribute(toId, name, (Integer) v);
			else if (v instanceof Double)
				attrs.setAttribute(toId, name, (Double) v);
			else if (v instanceof String)
				attrs.setAttribute(toId, name, (String) v);
			else if (v instanceof List)
				attrs.setListAttribute(toId, name, (List) v);
		}
	}
}
