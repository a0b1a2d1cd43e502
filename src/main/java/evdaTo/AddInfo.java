/*
 * Responds to a double-click on a node in the current network view by showing details for it in a
 * Structure tab of the south CytoPanel. The click is mapped to node coordinates, and each node's
 * bounding box is tested against it. A DG_Ratio of 17 or a DG_Name starting with "PF" produces an
 * information message instead. Otherwise a worker thread adds and draws the InfoPanel panel. It
 * then hands off to showStructure, which other listeners in the package also call to finish on the
 * event thread.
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

public class AddInfo implements MouseListener {

    /**
     * The array passed in is transformed in place into node coordinates before any box test.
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

			// Half the width and height on each side of the centre gives an inclusive box. A node
			// centred at (0, 0) that is 30 wide spans x -15..15.
			double xMin = xCoord - 0.5 * width;
			double xMax = xCoord + 0.5 * width;

			double yMin = yCoord - 0.5 * height;
			double yMax = yCoord + 0.5 * height;

			if (xMin <= mouseCoords[0] && mouseCoords[0] <= xMax
					&& yMin <= mouseCoords[1] && mouseCoords[1] <= yMax) {
				// This check runs before the name is read. A match ends the whole method, so any
				// further nodes under the click are skipped.
				if (Cytoscape.getNodeAttributes().getDoubleAttribute(
						n.getIdentifier(), "DG_Ratio").doubleValue() == 17) {
					JOptionPane
							.showMessageDialog(
									Cytoscape.getDesktop(),
									"No further information available due to missing annotation in the database.",
									"Information",
									JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				final String name = Cytoscape
						.getNodeAttributes().getStringAttribute(
								n.getIdentifier(), "DG_Name");
				// Nodes named with the "PF" prefix only get the message. Their details come from
				// double-clicking the protein node.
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
					// The panel is drawn on a new thread, while the progress dialog opens later on
					// the event thread and closes there after drawing, in that order. Exceptions
					// from closing it are ignored.
					Thread t = new Thread() {
						public void run() {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									p.openProgress();
								}
							});

							// The tab is added and drawn from the worker thread, not from the
							// event thread.
							CytoPanel cyPane = Cytoscape.getDesktop()
									.getCytoPanel(SwingConstants.SOUTH);
							// The title "Structure" is what showStructure later uses to find the
							// tab index.
							cyPane
									.add("Structure", null, InfoPanel
											.instance(),
											"Information on " + name);
							InfoPanel.getPanel().draw(name, n);
							// Both runnables are queued with invokeLater from this one thread, so
							// the event thread runs openProgress before the close.
							showStructure(cyPane, p);
						}
					};
					t.start();
				}
			}
		}
    }

    /**
     * On the event thread, after the queued opening of the progress dialog: selects the Structure
     * tab (selecting it moves the focus, which Swing does there only) and closes the dialog.
     * Exceptions from closing it are ignored.
     */
    static void showStructure(final CytoPanel cyPane, final Progress p) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The tab is found by the title it was added under rather than by a stored index.
                cyPane.setSelectedIndex(cyPane.indexOfComponent("Structure"));
                try {
                    p.closeProgress();
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }

    /**
     * Only events with a click count of 2 lead to a lookup.
     */
    public void mouseClicked(MouseEvent e) {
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
