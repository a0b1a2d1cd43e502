// Stands in for Cytoscape 2.x's cytoscape.visual.CalculatorCatalog: visual styles and calculators
// kept by name. Adding a style also registers every calculator of its node and edge appearance
// calculators; a style or calculator added under a known name replaces the old one.
package cytoscape.visual;

import cytoscape.visual.calculators.Calculator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CalculatorCatalog {
	private final Map<VisualPropertyType, Map<String, Calculator>> calculators = new HashMap<>();
	private final Map<String, VisualStyle> styles = new LinkedHashMap<>();

	/** A copy; its toString lists the calculators' names. */
	public synchronized Collection getCalculators(VisualPropertyType type) {
		return new ArrayList<>(calculators.getOrDefault(type, Map.of()).values());
	}

	public synchronized Calculator getCalculator(VisualPropertyType type, String name) {
		return calculators.getOrDefault(type, Map.of()).get(name);
	}

	public synchronized VisualStyle getVisualStyle(String name) {
		return styles.get(name);
	}

	public synchronized void addVisualStyle(VisualStyle style) {
		styles.put(style.getName(), style);
		for (Object o : style.getNodeAppearanceCalculator().getCalculators())
			add((Calculator) o);
		for (Object o : style.getEdgeAppearanceCalculator().getCalculators())
			add((Calculator) o);
	}

	private void add(Calculator c) {
		calculators.computeIfAbsent(c.getVisualPropertyType(), t -> new LinkedHashMap<>()).put(c.toString(), c);
	}
}
