// Stands in for Cytoscape 2.x's cytoscape.visual.calculators.BasicCalculator: a named calculator
// that computes one visual property through one mapping.
package cytoscape.visual.calculators;

import cytoscape.data.CyAttributes;
import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.mappings.ObjectMapping;

public class BasicCalculator implements Calculator {
	private final String name;
	private final ObjectMapping mapping;
	private final VisualPropertyType type;

	public BasicCalculator(String name, ObjectMapping mapping, VisualPropertyType type) {
		this.name = name;
		this.mapping = mapping;
		this.type = type;
	}

	public VisualPropertyType getVisualPropertyType() {
		return type;
	}

	public Object calculate(CyAttributes attrs, String id) {
		return mapping.map(attrs, id);
	}

	public String toString() {
		return name;
	}
}
