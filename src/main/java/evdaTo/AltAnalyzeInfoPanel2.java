package evdaTo;

import cytoscape.CyNode;
import cytoscape.Cytoscape;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
	/** Per transcript drawn: probeset id, start, end, regulated and dI (null when not in the table). */
	private final Map<Integer, List<Object[]>> probesets = new ConcurrentHashMap<Integer, List<Object[]>>();
	private final Map<Rectangle, String> tips = new ConcurrentHashMap<Rectangle, String>();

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
		probesets.clear();
		super.draw(name, n);
		repaint();
	}

	public void paint(Graphics g) {
		tips.clear();
		super.paint(g);
	}

	void paintProbesets(Graphics g, int transcript, int species, double bp_per_px, int y) {
		// Nothing is drawn yet before the first draw.
		if (db == null) return;
		if (!probesets.containsKey(transcript)) {
			probesets.put(transcript, load(transcript, species));
		}
		for (Object[] ps : probesets.get(transcript)) {
			int start = (Integer) ps[1], end = (Integer) ps[2];
			Rectangle box = new Rectangle(new Double(25 + start * bp_per_px).intValue(), y,
					Math.max(2, new Double((end - start + 1) * bp_per_px).intValue()), 10);
			g.setColor(Boolean.TRUE.equals(ps[3]) ? Color.YELLOW : Color.LIGHT_GRAY);
			g.fill3DRect(box.x, box.y, box.width, box.height, true);
			ArrayList<Object> feature = new ArrayList<Object>();
			feature.add(ps[0]);
			t.put(box, feature);
			tips.put(box, "<html>Probeset ID: " + ps[0] + "<br>dI: " + (ps[4] == null ? "no data" : ps[4]) + "</html>");
		}
		g.setColor(Color.BLACK);
	}

	String tooltip(Rectangle box) {
		return tips.get(box);
	}

	/** The probesets of a transcript (ENSEXONPROBESET) with their regulation and dI from the table. */
	private List<Object[]> load(int transcript, int species) {
		List<Object[]> list = new ArrayList<Object[]>();
		try {
			ArrayList<String> r = AltAnalyzeStartTable.query(db, "SELECT PROBESETID, PROBESETSTART, PROBESETEND FROM DOMAINGRAPH.ENSEXONPROBESET "
					+ "WHERE TRANSCRIPTID = ? AND SPECIES = ? ORDER BY PROBESETSTART", transcript, species);
			for (int i = 0; i != r.size(); i += 3) {
				list.add(new Object[] {r.get(i), Integer.valueOf(r.get(i + 1)), Integer.valueOf(r.get(i + 2)), false, null});
			}
			if (table == null) return list;
			for (Object[] ps : list) {
				ArrayList<String> v = AltAnalyzeStartTable.query(db, "SELECT REGULATED, DI FROM DOMAINGRAPH." + table + " WHERE PROBESET = ?", Integer.valueOf((String) ps[0]));
				if (!v.isEmpty()) {
					ps[3] = v.get(0).equals("1");
					ps[4] = Double.valueOf(v.get(1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
