package evdaTo;

import javax.swing.JScrollPane;

/**
 * The structure panel of domain graphs with AltAnalyze results. It draws as
 * OriInfoPanel does, with its own shared panel.
 */
public class AltAnalyzeInfoPanel2 extends OriInfoPanel {

	private static final long serialVersionUID = 1L;
	private static AltAnalyzeInfoPanel2 altPanel = new AltAnalyzeInfoPanel2();
	private static JScrollPane scroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	public static AltAnalyzeInfoPanel2 getPanel() {
		return altPanel;
	}

	public static JScrollPane instance() {
		return altPanel.inScroll(scroll);
	}
}
