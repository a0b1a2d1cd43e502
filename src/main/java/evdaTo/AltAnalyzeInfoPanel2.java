package evdaTo;

import cytoscape.CyNode;
import cytoscape.Cytoscape;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

/**
 * The structure panel of domain graphs with AltAnalyze results. It draws as OriInfoPanel does,
 * with its own shared panel, and adds the probesets of each transcript drawn, yellow when
 * regulated in the AltAnalyze table, grey when not; the tooltip gives the probeset id and its
 * splicing index (dI).
 */
public class AltAnalyzeInfoPanel2 extends OriInfoPanel {

	private static final long serialVersionUID = 1L;
	private static AltAnalyzeInfoPanel2 altPanel = new AltAnalyzeInfoPanel2();
	private static JScrollPane scroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	/** The AltAnalyze table of the drawing. */
	private String table;

	public static AltAnalyzeInfoPanel2 getPanel() {
		return altPanel;
	}

	public static JScrollPane instance() {
		return altPanel.inScroll(scroll);
	}

	/** The DOMAINGRAPH table holding the AltAnalyze results: the current network's DG_AffyData. */
	String table() {
		return Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AffyData");
	}

	public void draw(String name, CyNode n) {
		table = table();
		super.draw(name, n);
		repaint();
	}

	/** The probesets of a transcript (ENSEXONPROBESET), coloured by their regulation in the table. */
	List<Object[]> probesets(int transcript, int species) {
		List<Object[]> list = new ArrayList<Object[]>();
		try {
			ArrayList<String> r = db.query("SELECT PROBESETID, PROBESETSTART, PROBESETEND FROM DOMAINGRAPH.ENSEXONPROBESET "
					+ "WHERE TRANSCRIPTID = ? AND SPECIES = ? ORDER BY PROBESETSTART", transcript, species);
			for (int i = 0; i != r.size(); i += 3) {
				ArrayList<String> v = table == null ? new ArrayList<String>()
						: db.query("SELECT REGULATED, DI FROM DOMAINGRAPH." + table + " WHERE PROBESET = ?", Integer.valueOf(r.get(i)));
				list.add(new Object[] {r.get(i), Integer.valueOf(r.get(i + 1)), Integer.valueOf(r.get(i + 2)),
						!v.isEmpty() && v.get(0).equals("1") ? Color.YELLOW : Color.LIGHT_GRAY,
						"<html>Probeset ID: " + r.get(i) + "<br>dI: " + (v.isEmpty() ? "no data" : Double.valueOf(v.get(1))) + "</html>"});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
