package evdaTo;

import cytoscape.CyNode;
import cytoscape.Cytoscape;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
		String drawn = name;
		List m = Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), "DG_ENSP_Mapping");
		if (m != null && m.size() >= 3) {
			try {
				Database translations = new Database("InfoPanel");
				try {
					ArrayList<String> l = translations.query("SELECT STABLEID FROM DOMAINGRAPH.ENSTRANSLATION WHERE TRANSLATIONID = ? AND SPECIES = ?",
							Integer.parseInt(m.get(0).toString()), Integer.parseInt(m.get(2).toString()));
					if (!l.isEmpty()) drawn = l.get(0);
				} finally {
					translations.conn.close();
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

	/**
	 * The probesets of a transcript (ENSEXONPROBESET), coloured by their p-values in the network's
	 * table and the AffyOptions threshold.
	 */
	List<Object[]> probesets(int transcript, int species) {
		List<Object[]> list = new ArrayList<Object[]>();
		try {
			ArrayList<String> r = db.query("SELECT PROBESETID, PROBESETSTART, PROBESETEND FROM DOMAINGRAPH.ENSEXONPROBESET "
					+ "WHERE TRANSCRIPTID = ? AND SPECIES = ? ORDER BY PROBESETSTART", transcript, species);
			// A removed own Exon Chip database is not made anew just to find no values.
			File user = new File(DGMenu.getDatabaseDir(), "DomainGraphDB" + DGMenu.version + File.separator + "USERDATA");
			Database values = table == null || !user.exists() ? null : new Database(1);
			try {
				// A table removed with the own Exon Chip database leaves the probesets without data.
				boolean stored = values != null && values.getConn().getMetaData().getTables(null, "PUBLIC", table, null).next();
				for (int i = 0; i < r.size(); i += 3) {
					ArrayList<String> v = !stored ? new ArrayList<String>()
							: values.query("SELECT PVALUE FROM " + table + " WHERE PROBESET = ?", r.get(i));
					Double p = v.isEmpty() ? null : Double.valueOf(v.get(0));
					list.add(new Object[] {r.get(i), Integer.parseInt(r.get(i + 1)), Integer.parseInt(r.get(i + 2)),
							p == null ? Color.LIGHT_GRAY : p <= AffyOptions.getThresExpr() ? new Color(0, 170, 0) : new Color(220, 0, 0),
							"<html>Probeset ID: " + r.get(i) + "<br>P-value: " + (p == null ? "no data" : p.toString()) + "</html>"});
				}
			} finally {
				if (values != null && values.conn != null) values.conn.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
