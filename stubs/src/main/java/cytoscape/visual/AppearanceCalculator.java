// Stand-in base of Cytoscape 2.x's node and edge appearance calculators: one calculator per
// visual property type; setting one replaces the calculator of the same type.
package cytoscape.visual;

import cytoscape.visual.calculators.Calculator;
import java.util.ArrayList;
import java.util.List;

abstract class AppearanceCalculator {
	private final List<Calculator> calculators = new ArrayList<>();

	/** A null calculator is ignored. */
	public synchronized void setCalculator(Calculator c) {
		if (c == null)
			return;
		calculators.removeIf(old -> old.getVisualPropertyType() == c.getVisualPropertyType());
		calculators.add(c);
	}

	/** A copy; its toString lists the calculators' names. */
	public synchronized List getCalculators() {
		return new ArrayList<>(calculators);
	}

	public synchronized Calculator getCalculator(VisualPropertyType type) {
		for (Calculator c : calculators)
			if (c.getVisualPropertyType() == type)
				return c;
		return null;
	}

	void copyFrom(AppearanceCalculator other) {
		for (Object c : other.getCalculators())
			setCalculator((Calculator) c);
	}
}
