/*
 * Shows details for a double-clicked node in the current network view, doing all the work directly
 * on the event thread with no progress dialog. The click point is converted to node coordinates.
 * Each node's inclusive bounding box is then checked. A node with DG_Ratio 17 gets a
 * missing-annotation message, and the search ends there. A "PF"-prefixed name gets a message
 * pointing to the protein. Any other node gets the OriInfoPanel panel added to the south CytoPanel
 * as "Structure", drawn for that node, and selected.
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

public class AddOriInfo implements MouseListener {

    /**
     * mouseCoords is overwritten with node coordinates by the transform, so callers must not reuse
     * the pixel values.
     */
    private void mouseInfo(double[] mouseCoords) {
        ((DGraphView) Cytoscape.getCurrentNetworkView())
                .xformComponentToNodeCoords(mouseCoords);
        Iterator it = Cytoscape.getCurrentNetwork().nodesIterator();
        // n need not be final here, because no inner class captures it.
        CyNode n;
        while (it.hasNext()) {
            n = (CyNode) it.next();

            DNodeView nv = (DNodeView) Cytoscape.getCurrentNetworkView()
                    .getNodeView(n);
            double width = nv.getWidth();
            double height = nv.getHeight();
            double xCoord = nv.getXPosition();
            double yCoord = nv.getYPosition();

            // Box limits are the centre plus or minus half the size. A 50 by 10 node at (200, 80)
            // covers x 175..225 and y 75..85, with the edges included.
            double xMin = xCoord - 0.5 * width;
            double xMax = xCoord + 0.5 * width;

            double yMin = yCoord - 0.5 * height;
            double yMax = yCoord + 0.5 * height;

            // With no break after a match, overlapping nodes under the click are each processed in
            // turn.
            if (xMin <= mouseCoords[0] && mouseCoords[0] <= xMax
                    && yMin <= mouseCoords[1] && mouseCoords[1] <= yMax) {
                // doubleValue is called on the attribute directly, so every node that is hit needs
                // a DG_Ratio value.
                if (Cytoscape.getNodeAttributes().getDoubleAttribute(
                        n.getIdentifier(), "DG_Ratio").doubleValue() == 17) {
                    JOptionPane
                            .showMessageDialog(
                                    Cytoscape.getDesktop(),
                                    "No further information available due to missing annotation in the database.",
                                    "Information",
                                    JOptionPane.INFORMATION_MESSAGE);
                    // Returning here skips any remaining nodes under the click point.
                    return;
                }
                final String name = Cytoscape.getNodeAttributes()
                        .getStringAttribute(n.getIdentifier(), "DG_Name");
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
                    // Adding, drawing and selecting happen in sequence on the calling thread, so
                    // the UI waits until drawing ends.
                    CytoPanel cyPane = Cytoscape.getDesktop().getCytoPanel(
                            SwingConstants.SOUTH);
                    cyPane.add("Structure", null, OriInfoPanel.instance(),
                            "Information on " + name);
                    OriInfoPanel.getPanel().draw(name, n);
                    // The index is looked up by the "Structure" title right after adding, so it
                    // refers to the tab just added.
                    int tabIndex = cyPane.indexOfComponent("Structure");
                    cyPane.setSelectedIndex(tabIndex);
                }
            }
        }
    }

    public void mouseClicked(MouseEvent e) {
        // Any click count other than 2 is ignored.
        if (e.getClickCount() == 2) {
            int x = e.getX();
            int y = e.getY();
            double[] mouseCoords = { x, y };
            mouseInfo(mouseCoords);
        }
    }

    public void mouseEntered(MouseEvent e) {
        //NOP
    }

    public void mouseExited(MouseEvent e) {
        //NOP
    }

    public void mousePressed(MouseEvent e) {
        //NOP
    }

    public void mouseReleased(MouseEvent e) {
        //NOP
    }
}
