// Stand-in for Cytoscape 2.x's attribute table implementation: values by attribute name and
// identifier. The first value set fixes a name's type; setting another type throws
// IllegalArgumentException. Setting null removes the value.
package cytoscape.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttributeTable implements CyAttributes {
	private static final byte UNDEFINED = 0, BOOLEAN = 4, FLOATING = 5;
	private final Map<String, Byte> types = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> values = new HashMap<>();

	public synchronized Object getAttribute(String id, String name) {
		Map<String, Object> byId = values.get(name);
		Object v = byId == null ? null : byId.get(id);
		return v instanceof List ? new ArrayList<>((List<?>) v) : v;
	}

	public Boolean getBooleanAttribute(String id, String name) {
		return (Boolean) getAttribute(id, name);
	}

	public Integer getIntegerAttribute(String id, String name) {
		return (Integer) getAttribute(id, name);
	}

	public Double getDoubleAttribute(String id, String name) {
		return (Double) getAttribute(id, name);
	}

	public String getStringAttribute(String id, String name) {
		return (String) getAttribute(id, name);
	}

	public List getListAttribute(String id, String name) {
		return (List) getAttribute(id, name);
	}

	private synchronized void set(String id, String name, Object value, byte type) {
		Byte fixed = types.putIfAbsent(name, type);
		if (fixed != null && fixed != type) {
			throw new IllegalArgumentException("attribute " + name + " holds another type");
		}
		Map<String, Object> byId = values.computeIfAbsent(name, k -> new HashMap<>());
		if (value == null)
			byId.remove(id);
		else
			byId.put(id, value);
	}

	public synchronized boolean deleteAttribute(String id, String name) {
		Map<String, Object> byId = values.get(name);
		return byId != null && byId.remove(id) != null;
	}

	public void setAttribute(String id, String name, Boolean value) {
		set(id, name, value, BOOLEAN);
	}

	public void setAttribute(String id, String name, Integer value) {
		set(id, name, value, TYPE_INTEGER);
	}

	public void setAttribute(String id, String name, Double value) {
		set(id, name, value, FLOATING);
	}

	public void setAttribute(String id, String name, String value) {
		set(id, name, value, TYPE_STRING);
	}

	public void setListAttribute(String id, String name, List list) {
		set(id, name, list == null ? null : new ArrayList<Object>(list), TYPE_SIMPLE_LIST);
	}

	public synchronized byte getType(String name) {
		return types.getOrDefault(name, UNDEFINED);
	}

	public synchronized String[] getAttributeNames() {
		return types.keySet().toArray(new String[0]);
	}

	/**
	 * This stub always answers true. Cytoscape's table returns the flag last set by
	 * setUserVisible, which this stub does not have.
	 */
	public boolean getUserVisible(String name) {
		return true;
	}
}
