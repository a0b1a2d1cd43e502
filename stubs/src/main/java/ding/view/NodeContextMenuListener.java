// Stands in for Cytoscape 2.x's ding.view.NodeContextMenuListener: asked to fill the popup menu a
// right click on a node opens.
package ding.view;

import giny.view.NodeView;
import javax.swing.JPopupMenu;

public interface NodeContextMenuListener {
	void addNodeContextMenuItems(NodeView nodeView, JPopupMenu menu);
}
