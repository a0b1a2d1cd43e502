package evdaTo;

import cytoscape.CyNode;
import cytoscape.Cytoscape;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JScrollPane;

/**
 * The structure panel of domain graphs with single-group exon array data. It draws as
 * OriInfoPanel does, with its own shared panel, and adds the probesets of each transcript drawn,
 * green when expressed (p-value <= the AffyOptions threshold), red when not, grey without a value.
 */
public class InfoPanel extends OriInfoPanel {

	private static final long serialVersionUID = 1L;
	private static InfoPanel infoPanel = new InfoPanel();
	private static JScrollPane scroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	/** The USERDATA table of the network drawn (DG_AffyData). */
	private String table;
	/** Per transcript drawn: probeset id, start, end and p-value (null without one). */
	private final Map<Integer, List<Object[]>> probesets = new ConcurrentHashMap<Integer, List<Object[]>>();
	private final Map<Rectangle, String> tips = new ConcurrentHashMap<Rectangle, String>();

	public static InfoPanel getPanel() {
		return infoPanel;
	}

	public static JScrollPane instance() {
		return infoPanel.inScroll(scroll);
	}

	/**
	 * Draws as OriInfoPanel does; a UniProt protein, though, is drawn as the Ensembl protein whose
	 * transcript its data were judged by (the first entry of DG_ENSP_Mapping).
	 */
	public void draw(String name, CyNode n) {
		table = Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_AffyData");
		probesets.clear();
		String drawn = name;
		List m = Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), "DG_ENSP_Mapping");
		if (m != null && m.size() >= 3) {
			try {
				Connection c = new Database().getConn();
				try {
					PreparedStatement ps = c.prepareStatement("SELECT STABLEID FROM DOMAINGRAPH.ENSTRANSLATION WHERE TRANSLATIONID = ? AND SPECIES = ?");
					ps.setInt(1, Integer.parseInt(m.get(0).toString()));
					ps.setInt(2, Integer.parseInt(m.get(2).toString()));
					ResultSet rs = ps.executeQuery();
					if (rs.next()) drawn = rs.getString(1);
					ps.close();
				} finally {
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.draw(drawn, n);
		// The node is still found by its own name (right-click menu).
		this.name = name;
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
			Double p = (Double) ps[3];
			Rectangle box = new Rectangle(new Double(25 + start * bp_per_px).intValue(), y,
					Math.max(2, new Double((end - start + 1) * bp_per_px).intValue()), 10);
			g.setColor(p == null ? Color.LIGHT_GRAY : p <= AffyOptions.getThresExpr() ? new Color(0, 170, 0) : new Color(220, 0, 0));
			g.fill3DRect(box.x, box.y, box.width, box.height, true);
			ArrayList<Object> feature = new ArrayList<Object>();
			feature.add(ps[0]);
			t.put(box, feature);
			tips.put(box, "<html>Probeset ID: " + ps[0] + "<br>P-value: " + (p == null ? "no data" : p.toString()) + "</html>");
		}
		g.setColor(Color.BLACK);
	}

	String tooltip(Rectangle box) {
		return tips.get(box);
	}

	/** The probesets of a transcript (ENSEXONPROBESET) with their p-values from the network's table. */
	private List<Object[]> load(int transcript, int species) {
		List<Object[]> list = new ArrayList<Object[]>();
		try {
			PreparedStatement ps = db.getConn().prepareStatement("SELECT PROBESETID, PROBESETSTART, PROBESETEND FROM DOMAINGRAPH.ENSEXONPROBESET "
					+ "WHERE TRANSCRIPTID = ? AND SPECIES = ? ORDER BY PROBESETSTART");
			try {
				ps.setInt(1, transcript);
				ps.setInt(2, species);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					list.add(new Object[] {rs.getString(1), rs.getInt(2), rs.getInt(3), null});
				}
			} finally {
				ps.close();
			}
			// A removed own Exon Chip database is not made anew just to find no values.
			File user = new File(DGMenu.getDatabaseDir(), "DomainGraphDB" + DGMenu.version + File.separator + "USERDATA");
			if (table == null || list.isEmpty() || !user.exists()) return list;
			Connection c = new Database(1).getConn();
			try {
				ps = c.prepareStatement("SELECT PVALUE FROM " + table + " WHERE PROBESET = ?");
				for (Object[] p : list) {
					ps.setString(1, (String) p[0]);
					ResultSet rs = ps.executeQuery();
					if (rs.next()) p[3] = rs.getDouble(1);
				}
				ps.close();
			} finally {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
