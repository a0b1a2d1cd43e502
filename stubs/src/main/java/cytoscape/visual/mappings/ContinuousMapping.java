// Stands in for Cytoscape 2.x's cytoscape.visual.mappings.ContinuousMapping: points on a numeric
// attribute; values between two points interpolate colours and numbers linearly, values outside
// take the outer point's lesser or greater value.
package cytoscape.visual.mappings;

import cytoscape.CyNetwork;
import cytoscape.data.CyAttributes;
import java.awt.Color;
import java.util.Map;
import java.util.TreeMap;

public class ContinuousMapping implements ObjectMapping {
	private final Object fallback;
	private final TreeMap<Double, BoundaryRangeValues> points = new TreeMap<>();
	private volatile String attribute;

	/** The map type byte (1 nodes, 0 edges) has no effect. */
	public ContinuousMapping(Object defaultValue, byte mapType) {
		fallback = defaultValue;
	}

	public void setControllingAttributeName(String name, CyNetwork network, boolean preserve) {
		attribute = name;
	}

	public synchronized void addPoint(double value, BoundaryRangeValues range) {
		points.put(value, range);
	}

	public synchronized Object map(CyAttributes attrs, String id) {
		Object v = attribute == null ? null : attrs.getAttribute(id, attribute);
		if (!(v instanceof Number) || points.isEmpty())
			return fallback;
		double x = ((Number) v).doubleValue();
		Map.Entry<Double, BoundaryRangeValues> lo = points.floorEntry(x), hi = points.ceilingEntry(x);
		if (lo != null && lo.getKey() == x)
			return lo.getValue().equalValue;
		if (lo == null)
			return hi.getValue().lesserValue;
		if (hi == null)
			return lo.getValue().greaterValue;
		double f = (x - lo.getKey()) / (hi.getKey() - lo.getKey());
		Object a = lo.getValue().greaterValue, b = hi.getValue().lesserValue;
		if (a instanceof Color && b instanceof Color) {
			Color ca = (Color) a, cb = (Color) b;
			// Only red, green and blue are blended, so an interpolated colour is always opaque
			// even when both ends are translucent; Cytoscape's linear colour interpolator also
			// blends alpha.
			return new Color((int) Math.round(ca.getRed() + f * (cb.getRed() - ca.getRed())),
					(int) Math.round(ca.getGreen() + f * (cb.getGreen() - ca.getGreen())),
					(int) Math.round(ca.getBlue() + f * (cb.getBlue() - ca.getBlue())));
		}
		if (a instanceof Number && b instanceof Number)
			return ((Number) a).doubleValue() + f * (((Number) b).doubleValue() - ((Number) a).doubleValue());
		return a;
	}
}
