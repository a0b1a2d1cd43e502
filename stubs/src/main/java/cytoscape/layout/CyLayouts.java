// Stands in for Cytoscape 2.x's cytoscape.layout.CyLayouts: "kamada-kawai" places the member nodes
// on a circle, the default layout on a grid. Positions are node centres in component pixels.
package cytoscape.layout;

import cytoscape.view.CyNetworkView;
import ding.view.DNodeView;
import giny.model.Node;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CyLayouts {
	private static final double MARGIN = 70, SPACING = 110;
	private static final CyLayoutAlgorithm CIRCLE = view -> place(view, true);
	private static final CyLayoutAlgorithm GRID = view -> place(view, false);

	/** Only "kamada-kawai" is stood in for; other names give null. */
	public static CyLayoutAlgorithm getLayout(String name) {
		return "kamada-kawai".equals(name) ? CIRCLE : null;
	}

	public static CyLayoutAlgorithm getDefaultLayout() {
		return GRID;
	}

	private static void place(CyNetworkView view, boolean circle) {
		List<Node> nodes = new ArrayList<>();
		for (Iterator it = view.getNetwork().nodesIterator(); it.hasNext();)
			nodes.add((Node) it.next());
		int n = nodes.size(), columns = (int) Math.ceil(Math.sqrt(n));
		double radius = Math.max(SPACING, n * SPACING / (2 * Math.PI));
		for (int i = 0; i < n; i++) {
			DNodeView nv = (DNodeView) view.getNodeView(nodes.get(i));
			if (nv == null)
				continue;
			if (circle) {
				double angle = 2 * Math.PI * i / n;
				nv.setPosition(MARGIN + radius + radius * Math.cos(angle), MARGIN + radius + radius * Math.sin(angle));
			} else
				nv.setPosition(MARGIN + SPACING * (i % columns), MARGIN + SPACING * 0.6 * (i / columns));
		}
		view.updateView();
	}
}
