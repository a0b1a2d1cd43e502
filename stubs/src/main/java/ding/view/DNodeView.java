// Stands in for Cytoscape 2.x's ding.view.DNodeView: a node's centre position and size in a view,
// and the paint it gets while selected.
package ding.view;

import giny.model.Node;
import giny.view.NodeView;
import java.awt.Color;
import java.awt.Paint;

public class DNodeView implements NodeView {
	private final Node node;
	private volatile double x, y;
	private volatile Paint selectedPaint = Color.YELLOW;

	DNodeView(Node node, double x, double y) {
		this.node = node;
		this.x = x;
		this.y = y;
	}

	public Node getNode() {
		return node;
	}

	public void setSelectedPaint(Paint paint) {
		selectedPaint = paint;
	}

	Paint getSelectedPaint() {
		return selectedPaint;
	}

	public double getWidth() {
		return 50;
	}

	public double getHeight() {
		return 30;
	}

	public double getXPosition() {
		return x;
	}

	public double getYPosition() {
		return y;
	}

	/** Used by the stand-in's layouts: moves the node's centre. */
	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
