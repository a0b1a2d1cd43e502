/*
 * Handles double-clicks on the current network view by finding every node whose box contains the
 * clicked point. It first converts the click from component pixels to node coordinates. A node
 * whose DG_Ratio equals 17 gets a notice, and the search then stops. A node whose DG_Name starts
 * with "PF" gets a notice telling the user to pick the protein instead. Any other node has the
 * AltAnalyzeInfoPanel2 panel added to the south CytoPanel and drawn on a background thread.
 * AddInfo.showStructure then selects the tab and closes the progress dialog.
 */
package evdaTo;

import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.view.cytopanels.CytoPanel;

import ding.view.DGraphView;
import ding.view.DNodeView;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class AddAltAnalyzeInfo implements MouseListener {

    /**
     * Converts mouseCoords in place, so after the first call the array holds node coordinates, not
     * pixels.
     */
    private void mouseInfo(double[] mouseCoords) {
        ((DGraphView) Cytoscape.getCurrentNetworkView())
                .xformComponentToNodeCoords(mouseCoords);
        Iterator it = Cytoscape.getCurrentNetwork().nodesIterator();
		while (it.hasNext()) {
			final CyNode n = (CyNode) it.next();
			DNodeView nv = (DNodeView) Cytoscape.getCurrentNetworkView()
					.getNodeView(n);
			double width = nv.getWidth();
			double height = nv.getHeight();
			double xCoord = nv.getXPosition();
			double yCoord = nv.getYPosition();

			// Each node's box is its centre plus or minus half its size, and the edges count as
			// inside. For example, a node at (100, 50) that is 40 wide and 20 high covers x
			// 80..120 and y 40..60.
			double xMin = xCoord - 0.5 * width;
			double xMax = xCoord + 0.5 * width;

			double yMin = yCoord - 0.5 * height;
			double yMax = yCoord + 0.5 * height;

			// The loop does not break on a hit, so every node under the point is handled in
			// iteration order.
			if (xMin <= mouseCoords[0] && mouseCoords[0] <= xMax
					&& yMin <= mouseCoords[1] && mouseCoords[1] <= yMax) {
				// Each hit node must carry DG_Ratio, because doubleValue is called directly on the
				// attribute value.
				if (Cytoscape.getNodeAttributes().getDoubleAttribute(
						n.getIdentifier(), "DG_Ratio").doubleValue() == 17) {
					JOptionPane
							.showMessageDialog(
									Cytoscape.getDesktop(),
									"No further information available due to missing annotation in the database.",
									"Information",
									JOptionPane.INFORMATION_MESSAGE);
					// Leaves the whole method, so later nodes under the same point are not
					// examined.
					return;
				}
				final String name = Cytoscape
						.getNodeAttributes().getStringAttribute(
								n.getIdentifier(), "DG_Name");
				// Names with this prefix are treated as domains, for which this panel shows
				// nothing.
				if (name.startsWith("PF")) {
					JOptionPane
							.showMessageDialog(
									Cytoscape.getDesktop(),
									"No further information available on domains.\n"
											+ "Please double-click on corresponding protein\n"
											+ "to retrieve further information.",
									"Information",
									JOptionPane.INFORMATION_MESSAGE);
				} else {
					final Progress p = new Progress(1, "Creating graphics...");
					// Drawing runs off the event thread. The progress dialog is opened and then
					// closed through invokeLater, so it may appear only after drawing has begun but
					// always goes away after it. Failures while closing it are dropped.
					Thread t = new Thread() {
						public void run() {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									p.openProgress();
								}
							});

							CytoPanel cyPane = Cytoscape.getDesktop()
									.getCytoPanel(SwingConstants.SOUTH);
							cyPane
									.add("Structure", null, AltAnalyzeInfoPanel2
											.instance(),
											"Information on " + name);
							// Drawing must finish before showStructure queues the tab selection
							// and the closing of the progress dialog.
							AltAnalyzeInfoPanel2.getPanel().draw(name, n);
							AddInfo.showStructure(cyPane, p);
						}
					};
					t.start();
				}
			}
		}
    }

    public void mouseClicked(MouseEvent e) {
        // Single clicks are ignored. Only a count of exactly two starts the lookup.
        if (e.getClickCount() == 2) {
            int x = e.getX();
            int y = e.getY();
            double[] mouseCoords = { x, y };
            mouseInfo(mouseCoords);
        }
    }

    public void mouseEntered(MouseEvent e) {
        // NOP
    }

    public void mouseExited(MouseEvent e) {
        // NOP
    }

    public void mousePressed(MouseEvent e) {
        // NOP
    }

    public void mouseReleased(MouseEvent e) {
        // NOP
    }
}
