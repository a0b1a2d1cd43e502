package evdaTo;

import cytoscape.CyNode;

import javax.swing.JScrollPane;

/**
 * The structure panel of the gene networks built from an AltAnalyze results table: the isoforms of
 * the gene with their probesets, drawn as AltAnalyzeInfoPanel2 draws them, with its own shared
 * panel. These networks hold bare node ids and no DG_GeneNetwork attribute; the gene node's
 * DG_Protein names its proteins, and the current AltAnalyze table gives the probesets' data.
 */
public class ImportAltAnalyzeInfoPanel extends AltAnalyzeInfoPanel2 {

	private static final long serialVersionUID = 1L;
	private static ImportAltAnalyzeInfoPanel importPanel = new ImportAltAnalyzeInfoPanel();
	private static JScrollPane scroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	private CyNode gene;

	public static ImportAltAnalyzeInfoPanel getPanel() {
		return importPanel;
	}

	public static JScrollPane instance() {
		return importPanel.inScroll(scroll);
	}

	/** Draws the isoforms of the gene node n, named name (its symbol, or "" when it has none). */
	public void draw(String name, CyNode n, Progress progress) {
		progress.setValue(50);
		gene = n;
		draw(name, n);
		progress.setValue(100);
	}

	String table() {
		return AltAnalyzeStartTable.jtable2db.get(AltAnalyzeStartTable.getCurrentTable());
	}

	/** The gene node; its identifier carries no network prefix. */
	CyNode drawnNode() {
		return gene;
	}

	/** The node is always the gene of a gene network. */
	boolean geneNetwork() {
		return true;
	}
}
