// Stands in for Cytoscape 2.x's ding.view.DGraphView (and the network view class built on it):
// one JComponent per view that draws member edges as lines and member nodes as filled shapes with
// their label (DG_NodeName, else the identifier), coloured by the view's visual style where it
// has calculators. Node coordinates are component pixels. A left click selects a node (shift adds),
// a click on empty space clears the selection, and a right click on a node opens a popup menu
// filled by every NodeContextMenuListener.
package ding.view;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.view.CyNetworkView;
import cytoscape.visual.NodeShape;
import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.VisualStyle;
import cytoscape.visual.calculators.Calculator;
import giny.model.GraphPerspective;
import giny.model.Node;
import giny.view.NodeView;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Unlike Cytoscape, which writes a style's mapped values into the node and edge views when the
 * style is applied, this view keeps only the style and runs its calculators on every paint, so a
 * changed attribute shows at the next repaint without applying the style again.
 */
public class DGraphView implements CyNetworkView {
	private final CyNetwork network;
	private final Map<Node, DNodeView> nodeViews = new ConcurrentHashMap<>();
	private final List<NodeContextMenuListener> menuListeners = new CopyOnWriteArrayList<>();
	private final JComponent canvas = new Canvas();
	private volatile VisualStyle style;

	public DGraphView(CyNetwork network) {
		this.network = network;
	}

	public String getIdentifier() {
		return network.getIdentifier();
	}

	public CyNetwork getNetwork() {
		return network;
	}

	public GraphPerspective getGraphPerspective() {
		return network;
	}

	/** Node views follow membership: a member added later gets one at the next free grid slot. */
	public NodeView getNodeView(Node node) {
		if (node == null || !network.containsNode(node))
			return null;
		return nodeViews.computeIfAbsent(node, n -> {
			int k = nodeViews.size();
			return new DNodeView(n, 70 + 110 * (k % 8), 70 + 66 * (k / 8));
		});
	}

	public Component getComponent() {
		return canvas;
	}

	public void addNodeContextMenuListener(NodeContextMenuListener listener) {
		menuListeners.add(listener);
	}

	public void applyVizmapper(VisualStyle style) {
		this.style = style;
		updateView();
	}

	/**
	 * Both flags are ignored here, unlike Cytoscape, which re-runs the layout or the visual
	 * mapping when the matching flag is true; this only repaints, and since painting reads the
	 * calculators each time, the current mapping takes effect anyway.
	 */
	public void redrawGraph(boolean layout, boolean vizmap) {
		updateView();
	}

	public void updateView() {
		canvas.revalidate();
		canvas.repaint();
	}

	public VisualStyle getVisualStyle() {
		return style;
	}

	/** Node coordinates are component pixels, so this leaves xy unchanged. */
	public void xformComponentToNodeCoords(double[] xy) {
	}

	private List<DNodeView> memberViews() {
		List<DNodeView> found = new ArrayList<>();
		for (Iterator it = network.nodesIterator(); it.hasNext();) {
			DNodeView nv = (DNodeView) getNodeView((Node) it.next());
			if (nv != null)
				found.add(nv);
		}
		return found;
	}

	/** The topmost (last drawn) node view whose box holds the point, or null. */
	private DNodeView nodeViewAt(double x, double y) {
		List<DNodeView> views = memberViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			DNodeView nv = views.get(i);
			if (Math.abs(x - nv.getXPosition()) <= nv.getWidth() / 2 && Math.abs(y - nv.getYPosition()) <= nv.getHeight() / 2)
				return nv;
		}
		return null;
	}

	private static Object value(Calculator calculator, CyAttributes attrs, String id, Object fallback) {
		try {
			Object v = calculator == null ? null : calculator.calculate(attrs, id);
			return v != null ? v : fallback;
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static Shape shape(Object kind, double x, double y, double w, double h) {
		if (kind == NodeShape.ROUND_RECT)
			return new RoundRectangle2D.Double(x - w / 2, y - h / 2, w, h, 12, 12);
		if (kind != NodeShape.DIAMOND && kind != NodeShape.OCTAGON)
			return new Ellipse2D.Double(x - w / 2, y - h / 2, w, h);
		double[] px = kind == NodeShape.DIAMOND ? new double[] { 0, 2, 0, -2 } : new double[] { -1, 1, 2, 2, 1, -1, -2, -2 };
		double[] py = kind == NodeShape.DIAMOND ? new double[] { -2, 0, 2, 0 } : new double[] { -2, -2, -1, 1, 2, 2, 1, -1 };
		Path2D.Double p = new Path2D.Double();
		for (int i = 0; i < px.length; i++)
			if (i == 0)
				p.moveTo(x + px[i] * w / 4, y + py[i] * h / 4);
			else
				p.lineTo(x + px[i] * w / 4, y + py[i] * h / 4);
		p.closePath();
		return p;
	}

	private class Canvas extends JComponent {
		Canvas() {
			setOpaque(true);
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger())
						popup(e);
					else if (e.getButton() == MouseEvent.BUTTON1)
						select(e);
				}

				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger() && e.getButton() != MouseEvent.BUTTON3)
						popup(e);
				}
			});
		}

		private void select(MouseEvent e) {
			DNodeView nv = nodeViewAt(e.getX(), e.getY());
			if (nv == null || !e.isShiftDown())
				network.unselectAllNodes();
			if (nv != null)
				network.setSelectedNodeState(nv.getNode(), true);
		}

		private void popup(MouseEvent e) {
			DNodeView nv = nodeViewAt(e.getX(), e.getY());
			if (nv == null)
				return;
			JPopupMenu menu = new JPopupMenu();
			for (NodeContextMenuListener l : menuListeners) {
				try {
					l.addNodeContextMenuItems(nv, menu);
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				}
			}
			if (menu.getComponentCount() > 0 && isShowing())
				menu.show(this, e.getX(), e.getY());
		}

		public Dimension getPreferredSize() {
			double w = 400, h = 300;
			for (DNodeView nv : memberViews()) {
				w = Math.max(w, nv.getXPosition() + nv.getWidth() / 2 + 70);
				h = Math.max(h, nv.getYPosition() + nv.getHeight() / 2 + 70);
			}
			return new Dimension((int) w, (int) h);
		}

		protected void paintComponent(Graphics graphics) {
			Graphics2D g = (Graphics2D) graphics.create();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			VisualStyle vs = style;
			Color background = vs == null ? null : vs.getGlobalAppearanceCalculator().getDefaultBackgroundColor();
			g.setColor(background != null ? background : Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			CyAttributes nodeAttrs = Cytoscape.getNodeAttributes(), edgeAttrs = Cytoscape.getEdgeAttributes();
			for (Iterator it = network.edgesIterator(); it.hasNext();) {
				CyEdge e = (CyEdge) it.next();
				NodeView s = getNodeView(e.getSource()), t = getNodeView(e.getTarget());
				if (s == null || t == null)
					continue;
				Calculator colour = vs == null ? null : vs.getEdgeAppearanceCalculator().getCalculator(VisualPropertyType.EDGE_COLOR);
				Calculator width = vs == null ? null : vs.getEdgeAppearanceCalculator().getCalculator(VisualPropertyType.EDGE_LINE_WIDTH);
				Object c = value(colour, edgeAttrs, e.getIdentifier(), Color.GRAY), w = value(width, edgeAttrs, e.getIdentifier(), 1.0);
				g.setPaint(c instanceof Paint ? (Paint) c : Color.GRAY);
				g.setStroke(new BasicStroke(w instanceof Number ? Math.max(0.5f, Math.min(10f, ((Number) w).floatValue())) : 1f));
				DNodeView sv = (DNodeView) s, tv = (DNodeView) t;
				g.draw(new Line2D.Double(sv.getXPosition(), sv.getYPosition(), tv.getXPosition(), tv.getYPosition()));
			}
			Set selected = network.getSelectedNodes();
			FontMetrics fm = g.getFontMetrics();
			g.setStroke(new BasicStroke(1f));
			for (DNodeView nv : memberViews()) {
				String id = nv.getNode().getIdentifier();
				Calculator shape = vs == null ? null : vs.getNodeAppearanceCalculator().getCalculator(VisualPropertyType.NODE_SHAPE);
				Calculator fill = vs == null ? null : vs.getNodeAppearanceCalculator().getCalculator(VisualPropertyType.NODE_FILL_COLOR);
				Shape sh = shape(value(shape, nodeAttrs, id, NodeShape.ELLIPSE), nv.getXPosition(), nv.getYPosition(), nv.getWidth(), nv.getHeight());
				Object paint = selected.contains(nv.getNode()) ? nv.getSelectedPaint() : value(fill, nodeAttrs, id, null);
				g.setPaint(paint instanceof Paint ? (Paint) paint : new Color(150, 180, 255));
				g.fill(sh);
				g.setPaint(Color.DARK_GRAY);
				g.draw(sh);
				Object name = nodeAttrs.getAttribute(id, "DG_NodeName");
				String label = name != null ? name.toString() : id;
				g.setPaint(Color.BLACK);
				g.drawString(label, (float) (nv.getXPosition() - fm.stringWidth(label) / 2.0),
						(float) (nv.getYPosition() + nv.getHeight() / 2 + fm.getAscent()));
			}
			g.dispose();
		}
	}
}
