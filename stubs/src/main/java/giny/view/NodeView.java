// Stands in for Cytoscape 2.x's giny.view.NodeView: the drawn form of one node in a view.
package giny.view;

import giny.model.Node;
import java.awt.Paint;

public interface NodeView {
	Node getNode();
	void setSelectedPaint(Paint paint);
}
