// Stands in for Cytoscape 2.x's cytoscape.data.CyAttributes: a global table of named, typed values
// per identifier (nodes, edges or networks). Getters return null when a value is unset.
package cytoscape.data;

import java.util.List;

public interface CyAttributes {
	byte TYPE_STRING = 1;
	byte TYPE_INTEGER = 2;
	byte TYPE_SIMPLE_LIST = 3;

	Boolean getBooleanAttribute(String id, String name);
	Integer getIntegerAttribute(String id, String name);
	Double getDoubleAttribute(String id, String name);
	String getStringAttribute(String id, String name);
	List getListAttribute(String id, String name);
	Object getAttribute(String id, String name);
	void setAttribute(String id, String name, Boolean value);
	void setAttribute(String id, String name, Integer value);
	void setAttribute(String id, String name, Double value);
	void setAttribute(String id, String name, String value);
	void setListAttribute(String id, String name, List list);
	/** Removes the value; false when there was none. */
	boolean deleteAttribute(String id, String name);
	/** TYPE_STRING, TYPE_INTEGER or TYPE_SIMPLE_LIST; another value for other or undefined names. */
	byte getType(String name);
	String[] getAttributeNames();
	boolean getUserVisible(String name);
}
