// Stands in for Cytoscape 2.x's cytoscape.visual.GlobalAppearanceCalculator: the background colour
// of the views drawn with a style.
package cytoscape.visual;

import java.awt.Color;

public class GlobalAppearanceCalculator {
	private volatile Color background = Color.WHITE;

	public GlobalAppearanceCalculator() {
	}

	public void setDefaultBackgroundColor(Color c) {
		background = c;
	}

	/** Used by the stand-in's views. */
	public Color getDefaultBackgroundColor() {
		return background;
	}
}
