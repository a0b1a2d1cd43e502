package evdaTo;

import javax.swing.JScrollPane;

/**
 * The structure panel of domain graphs with single-group exon array data. It draws as
 * OriInfoPanel does, with its own shared panel.
 */
public class InfoPanel extends OriInfoPanel {

	private static final long serialVersionUID = 1L;
	private static InfoPanel infoPanel = new InfoPanel();
	private static JScrollPane scroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	public static InfoPanel getPanel() {
		return infoPanel;
	}

	public static JScrollPane instance() {
		return infoPanel.inScroll(scroll);
	}
}
