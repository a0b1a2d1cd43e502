package evdaTo;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.view.cytopanels.CytoPanel;

import giny.model.RootGraph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Lays exon array data over the current domain graph (protein or gene network). The menu item's
 * action command chooses the method: "single" reads the detection p-values of a single group,
 * whose rows are kept in a table of their own in the USERDATA database (the own Exon Chip
 * database); "altanalyze" reads AltAnalyze results into a DOMAINGRAPH table as
 * AltAnalyzeStartTable does. The network attribute DG_AffyData names the table.
 */
public class AffySubmit implements ActionListener {

	/** Domain states, from not expressed to expressed; a com domain node shows the best state among its proteins. */
	private static final int SUPP = 0, SPLICED = 1, AFFECTED = 2, EXPRESSED = 3;
	private static final String[] TYPES = {"supp_domain", "spliced", "affected", "domain"};
	private static final double[] RATIOS = {6, 3, 10, 2};

	public void actionPerformed(ActionEvent e) {
		if ("single".equals(e.getActionCommand())) {
			submit(false);
		} else if ("altanalyze".equals(e.getActionCommand())) {
			submit(true);
		}
	}

	/**
	 * The node has no exon array data (no probeset of its transcript has a value): DG_Ratio 17,
	 * the value for "no further information".
	 */
	public static void ColorNoInfo(CyNode n) {
		Cytoscape.getNodeAttributes().setAttribute(n.getIdentifier(), "DG_Ratio", new Double(17));
	}

	/** Asks for the data file (AltAnalyze results or single-group data), then stores and integrates it on a worker thread. */
	private void submit(final boolean altAnalyze) {
		final CyNetwork net = Cytoscape.getCurrentNetworkView().getNetwork();
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(altAnalyze ? "Load AltAnalyze results" : "Load exon array data");
		if (chooser.showOpenDialog(Cytoscape.getDesktop()) != JFileChooser.APPROVE_OPTION) return;
		final File file = chooser.getSelectedFile();
		final Progress p = new Progress("Affymetrix data integration");
		p.openProgress();
		new Thread() {
			public void run() {
				String error = null;
				try {
					p.changeLabelAffy("Reading " + file.getName() + "...");
					final String table;
					if (altAnalyze) {
						table = AltAnalyzeStartTable.load(file, new ArrayList<String[]>());
					} else {
						List<String[]> rows = read(file);
						p.changeLabelAffy("Storing " + file.getName() + "...");
						table = store(file.getName(), rows);
					}
					CyAttributes na = Cytoscape.getNetworkAttributes();
					na.setAttribute(net.getIdentifier(), "DG_AffyData", table);
					p.changeLabelAffy("Integrating " + file.getName() + "...");
					if (altAnalyze) {
						integrate(net, (c, n, id, com) -> regulated(c, n, table, id), p);
					} else {
						final Map<String, Double> pv = pValues(table);
						integrate(net, (c, n, id, com) -> protein(c, n, pv, id, com), p);
					}
					na.setAttribute(net.getIdentifier(), "DG_AffyIntegration", true);
					na.setAttribute(net.getIdentifier(), "DG_AffyMethod", altAnalyze ? "AltAnalyze" : "Single");
				} catch (IOException e) {
					error = "The file could not be read:\n" + e.getMessage();
				} catch (Exception e) {
					e.printStackTrace();
					error = "The exon array data could not be integrated:\n" + e;
				}
				final String message = error;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						p.closeProgress();
						if (message != null) {
							JOptionPane.showMessageDialog(Cytoscape.getDesktop(), message, "Error", JOptionPane.ERROR_MESSAGE);
						} else {
							show(net, altAnalyze);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * The data rows (probeset id, p-value) of a tab-separated file whose first line is a header.
	 * Columns after the second are ignored, and so are blank lines; any other line that does not
	 * give a probeset id and a number stops the reading.
	 */
	private static List<String[]> read(File file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		BufferedReader br = new BufferedReader(new FileReader(file));
		try {
			String line = br.readLine();
			for (int number = 2; (line = br.readLine()) != null; number++) {
				if (line.trim().length() == 0) continue;
				String[] cols = line.split("\t");
				try {
					if (cols.length < 2 || cols[0].trim().length() == 0) throw new NumberFormatException();
					Double.parseDouble(cols[1].trim());
				} catch (NumberFormatException e) {
					throw new IOException("Line " + number + " does not give a probeset ID and a p-value separated by a tab:\n" + line.replace("\t", "<tab>"));
				}
				rows.add(new String[] {cols[0].trim(), cols[1].trim()});
			}
		} finally {
			br.close();
		}
		return rows;
	}

	/**
	 * Stores the rows in a new USERDATA table named after the file, taking no name that a table or
	 * an open network holds, and returns its name.
	 */
	private static String store(String fileName, List<String[]> rows) throws Exception {
		Connection c = new Database(1).getConn();
		try {
			String base = fileName.replaceFirst("\\.[^.]*$", "").toUpperCase().replaceAll("[^A-Z0-9]", "_");
			base = "AFFY_" + base.substring(0, Math.min(base.length(), 60));
			String table = base;
			for (int i = 2; c.getMetaData().getTables(null, "PUBLIC", table, null).next() || named(table); i++) {
				table = base + "_" + i;
			}
			Statement st = c.createStatement();
			try {
				st.execute("CREATE CACHED TABLE " + table + " (PROBESET VARCHAR(256), PVALUE DOUBLE)");
				st.execute("CREATE INDEX " + table + "_PROBESET ON " + table + " (PROBESET)");
			} finally {
				st.close();
			}
			PreparedStatement ps = c.prepareStatement("INSERT INTO " + table + " (PROBESET, PVALUE) VALUES (?, ?)");
			try {
				for (String[] row : rows) {
					ps.setString(1, row[0]);
					ps.setDouble(2, Double.parseDouble(row[1]));
					ps.addBatch();
				}
				ps.executeBatch();
			} finally {
				ps.close();
			}
			return table;
		} finally {
			c.close();
		}
	}

	/** Whether an open network names the table as its DG_AffyData. */
	private static boolean named(String table) {
		for (Object net : Cytoscape.getNetworkSet()) {
			if (table.equals(Cytoscape.getNetworkAttributes().getStringAttribute(((CyNetwork) net).getIdentifier(), "DG_AffyData"))) return true;
		}
		return false;
	}

	/** The p-value of each probeset in a USERDATA table. */
	private static Map<String, Double> pValues(String table) throws Exception {
		Map<String, Double> pv = new HashMap<String, Double>();
		Database user = new Database(1);
		try {
			ArrayList<String> l = user.query("SELECT PROBESET, PVALUE FROM " + table);
			for (int i = 0; i < l.size(); i += 2) {
				pv.put(l.get(i), Double.valueOf(l.get(i + 1)));
			}
		} finally {
			user.conn.close();
		}
		return pv;
	}

	/** Judges one protein node and its domain nodes; com keeps the best state of each com domain node so far. */
	private interface Judge {
		void protein(Connection c, CyNode n, String id, Map<CyNode, Integer> com) throws SQLException;
	}

	/**
	 * Sets node types, DG_Ratio, edge interactions and DG_absent_domains of every protein and
	 * domain node of the network, hidden ones included, after undoing an earlier integration.
	 */
	private static void integrate(CyNetwork net, Judge judge, Progress p) throws Exception {
		CyAttributes no = Cytoscape.getNodeAttributes(), ed = Cytoscape.getEdgeAttributes();
		String id = net.getIdentifier();
		List<CyNode> proteins = new ArrayList<CyNode>();
		Set<CyEdge> edges = new LinkedHashSet<CyEdge>();
		// As in ChangeView, the network's nodes are found in the root graph by their id prefix.
		Iterator it = Cytoscape.getRootGraph().nodesIterator();
		while (it.hasNext()) {
			CyNode n = (CyNode) it.next();
			String nid = n.getIdentifier();
			if (!nid.startsWith(id + "_") && !nid.startsWith(id + "ext_") && !nid.startsWith(id + "com_")) continue;
			String type = no.getStringAttribute(nid, "DG_Type");
			no.deleteAttribute(nid, "DG_absent_domains");
			if ("supp_protein".equals(type)) set(n, "protein", 5);
			else if (domain(n) && !"domain".equals(type)) set(n, "domain", 2);
			if ("protein".equals(no.getStringAttribute(nid, "DG_Type"))) proteins.add(n);
			edges.addAll(adjacent(n));
		}
		for (CyEdge e : edges) {
			String interaction = ed.getStringAttribute(e.getIdentifier(), "interaction");
			if ("ne".equals(interaction) || "sp".equals(interaction)) {
				// The identifier "source (interaction) target" keeps the interaction the edge was made with.
				String eid = e.getIdentifier();
				int open = eid.indexOf(" (");
				ed.setAttribute(eid, "interaction", eid.substring(open + 2, eid.indexOf(") ", open)));
			}
		}
		Map<CyNode, Integer> com = new HashMap<CyNode, Integer>();
		Connection c = new Database().getConn();
		try {
			for (int i = 0; i < proteins.size(); i++) {
				p.setValue(100 * i / proteins.size());
				judge.protein(c, proteins.get(i), id, com);
			}
		} finally {
			c.close();
		}
		for (Map.Entry<CyNode, Integer> e : com.entrySet()) {
			set(e.getKey(), TYPES[e.getValue()], RATIOS[e.getValue()]);
		}
		for (CyEdge e : edges) {
			if (String.valueOf(no.getStringAttribute(e.getSource().getIdentifier(), "DG_Type")).startsWith("supp_")
					|| String.valueOf(no.getStringAttribute(e.getTarget().getIdentifier(), "DG_Type")).startsWith("supp_")) {
				ed.setAttribute(e.getIdentifier(), "interaction", "ne");
			}
		}
	}

	/**
	 * Judges one protein node by the probesets of its transcript, and its domain nodes by the
	 * exons they overlap. The best state of each com domain node so far is kept in com.
	 */
	private static void protein(Connection c, CyNode n, Map<String, Double> pv, String id, Map<CyNode, Integer> com) throws SQLException {
		CyAttributes no = Cytoscape.getNodeAttributes();
		int[] t = transcript(c, n);
		if (t == null) {
			ColorNoInfo(n);
			return;
		}
		double thres = AffyOptions.getThresExpr();
		// The probesets with a value, by exon.
		Map<Integer, List<String>> probesets = new HashMap<Integer, List<String>>();
		int measured = 0, expressed = 0;
		for (String[] row : rows(c, "SELECT EXONID, PROBESETID FROM DOMAINGRAPH.ENSEXONPROBESET WHERE TRANSCRIPTID = ? AND SPECIES = ? ORDER BY PROBESETSTART", t[0], t[2])) {
			if (!pv.containsKey(row[1])) continue;
			measured++;
			if (pv.get(row[1]) <= thres) expressed++;
			Integer exon = Integer.valueOf(row[0]);
			if (!probesets.containsKey(exon)) probesets.put(exon, new ArrayList<String>());
			probesets.get(exon).add(row[1]);
		}
		if (measured == 0) {
			ColorNoInfo(n);
			return;
		}
		boolean proteinExpressed = 100.0 * expressed / measured >= AffyOptions.getGenExpr();
		set(n, proteinExpressed ? "protein" : "supp_protein", proteinExpressed ? 5 : 6);
		// The exons: id, start, end.
		List<String[]> exons = rows(c, "SELECT EXONID, EXONSTART, EXONEND FROM DOMAINGRAPH.ENSTRANSCRIPTEXON WHERE TRANSCRIPTID = ? AND SPECIES = ? ORDER BY RANK", t[0], t[2]);

		// The state of each domain of the translation, and for spliced ones their probesets, by Pfam family in start order.
		Map<String, List<Integer>> states = new HashMap<String, List<Integer>>();
		Map<String, List<String>> spliced = new HashMap<String, List<String>>();
		for (String[] d : rows(c, "SELECT PFAMACC, DOMAINSTART, DOMAINEND FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN WHERE TRANSLATIONID = ? AND SPECIES = ? ORDER BY PFAMACC, DOMAINSTARTPROTEIN", t[1], t[2])) {
			int start = Integer.parseInt(d[1]), end = Integer.parseInt(d[2]), overlapped = 0, on = 0;
			String list = "";
			for (String[] x : exons) {
				List<String> ps = probesets.get(Integer.valueOf(x[0]));
				if (ps == null || Integer.parseInt(x[1]) > end || Integer.parseInt(x[2]) < start) continue;
				int up = 0;
				for (String s : ps) {
					if (pv.get(s) <= thres) up++;
					list += (list.length() == 0 ? "" : "$") + s + " " + pv.get(s);
				}
				overlapped++;
				if (100.0 * up / ps.size() >= AffyOptions.getExonExpr()) on++;
			}
			Integer state = null;
			if (overlapped > 0) {
				state = 100.0 * on / overlapped < AffyOptions.getDomainExpr() ? SPLICED : on < overlapped ? AFFECTED : EXPRESSED;
			}
			if (!states.containsKey(d[0])) {
				states.put(d[0], new ArrayList<Integer>());
				spliced.put(d[0], new ArrayList<String>());
			}
			states.get(d[0]).add(state);
			spliced.get(d[0]).add(list);
		}

		Map<CyNode, CyEdge> edge = new HashMap<CyNode, CyEdge>();
		Map<String, List<CyNode>> nodes = domainNodes(n, id, edge);
		String absent = "";
		for (Map.Entry<String, List<CyNode>> family : nodes.entrySet()) {
			String pf = family.getKey();
			if (pf.startsWith("com ")) {
				List<Integer> s = states.get(pf.substring(4));
				int best = proteinExpressed ? -1 : SUPP;
				for (int k = 0; proteinExpressed && s != null && k < s.size(); k++) {
					if (s.get(k) != null) best = Math.max(best, s.get(k));
				}
				if (best == -1) continue;
				CyNode d = family.getValue().get(0);
				if (!com.containsKey(d) || com.get(d) < best) com.put(d, best);
				if (best == SPLICED) Cytoscape.getEdgeAttributes().setAttribute(edge.get(d).getIdentifier(), "interaction", "sp");
				continue;
			}
			List<CyNode> ds = family.getValue();
			for (int k = 0; k < ds.size(); k++) {
				CyNode d = ds.get(k);
				Integer state = SUPP;
				if (proteinExpressed) {
					state = states.containsKey(pf) && k < states.get(pf).size() ? states.get(pf).get(k) : null;
				}
				if (state == null) continue;
				set(d, TYPES[state], RATIOS[state]);
				if (state == SPLICED) {
					Cytoscape.getEdgeAttributes().setAttribute(edge.get(d).getIdentifier(), "interaction", "sp");
					absent += (absent.length() == 0 ? "" : "$$") + d.getIdentifier() + "*" + spliced.get(pf).get(k);
				}
			}
		}
		if (absent.length() > 0) no.setAttribute(n.getIdentifier(), "DG_absent_domains", absent);
	}

	/**
	 * The domain nodes at a protein node by Pfam family ("com <family>" for a com node), each
	 * family's in DG_Domainstart order, and in edge the edge to each. The domain nodes of one
	 * protein (ext nodes, gene network domain nodes) match the domains of its family in start
	 * order; a com node stands for the whole family.
	 */
	private static Map<String, List<CyNode>> domainNodes(CyNode n, String id, Map<CyNode, CyEdge> edge) {
		CyAttributes no = Cytoscape.getNodeAttributes();
		Map<String, List<CyNode>> nodes = new LinkedHashMap<String, List<CyNode>>();
		for (CyEdge e : adjacent(n)) {
			CyNode d = (CyNode) (e.getSource() == n ? e.getTarget() : e.getSource());
			if (!domain(d)) continue;
			String pf = no.getStringAttribute(d.getIdentifier(), "DG_Name");
			if (d.getIdentifier().startsWith(id + "com_")) pf = "com " + pf;
			if (!nodes.containsKey(pf)) nodes.put(pf, new ArrayList<CyNode>());
			nodes.get(pf).add(d);
			edge.put(d, e);
		}
		for (Map.Entry<String, List<CyNode>> family : nodes.entrySet()) {
			if (family.getKey().startsWith("com ")) continue;
			Collections.sort(family.getValue(), new Comparator<CyNode>() {
				public int compare(CyNode a, CyNode b) {
					CyAttributes no = Cytoscape.getNodeAttributes();
					return no.getIntegerAttribute(a.getIdentifier(), "DG_Domainstart").compareTo(no.getIntegerAttribute(b.getIdentifier(), "DG_Domainstart"));
				}
			});
		}
		return nodes;
	}

	/**
	 * AltAnalyze results: a protein with a regulated probeset on its transcript gets DG_Ratio 170,
	 * and so does each of its domains that overlaps one (the probeset starts inside the domain, or
	 * the domain starts inside the probeset), as DG_Type "spliced"; the protein's DG_absent_domains
	 * lists these domains, each with a probeset and its dI, entries joined by "$". A protein
	 * without probesets has no data.
	 */
	private static void regulated(Connection c, CyNode n, String table, String id) throws SQLException {
		int[] t = transcript(c, n);
		List<String[]> probesets = t == null ? new ArrayList<String[]>() : rows(c, "SELECT p.PROBESETID, p.PROBESETSTART, p.PROBESETEND, a.REGULATED, a.DI "
				+ "FROM DOMAINGRAPH.ENSEXONPROBESET p LEFT JOIN DOMAINGRAPH." + table + " a ON a.PROBESET = p.PROBESETID WHERE p.TRANSCRIPTID = ? AND p.SPECIES = ?", t[0], t[2]);
		if (probesets.isEmpty()) {
			ColorNoInfo(n);
			return;
		}
		boolean reg = false;
		for (String[] ps : probesets) {
			if ("1".equals(ps[3])) reg = true;
		}
		set(n, "protein", reg ? 170 : 5);
		// Per Pfam family, the domains of the translation in start order, each with the regulated probesets it overlaps.
		Map<String, List<List<String>>> hits = new HashMap<String, List<List<String>>>();
		for (String[] d : rows(c, "SELECT PFAMACC, DOMAINSTART, DOMAINEND FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN WHERE TRANSLATIONID = ? AND SPECIES = ? ORDER BY PFAMACC, DOMAINSTARTPROTEIN", t[1], t[2])) {
			int start = Integer.parseInt(d[1]), end = Integer.parseInt(d[2]);
			List<String> overlapped = new ArrayList<String>();
			for (String[] ps : probesets) {
				int s = Integer.parseInt(ps[1]), e = Integer.parseInt(ps[2]);
				if ("1".equals(ps[3]) && ((start <= s && end >= s) || (start > s && start <= e))) {
					overlapped.add(ps[0] + " " + Double.valueOf(ps[4]));
				}
			}
			if (!hits.containsKey(d[0])) hits.put(d[0], new ArrayList<List<String>>());
			hits.get(d[0]).add(overlapped);
		}
		String absent = "";
		for (Map.Entry<String, List<CyNode>> family : domainNodes(n, id, new HashMap<CyNode, CyEdge>()).entrySet()) {
			boolean com = family.getKey().startsWith("com ");
			List<List<String>> domains = hits.get(com ? family.getKey().substring(4) : family.getKey());
			for (int k = 0; domains != null && k < family.getValue().size(); k++) {
				List<String> overlapped = new ArrayList<String>();
				for (int i = 0; i < domains.size(); i++) {
					if (com || i == k) overlapped.addAll(domains.get(i));
				}
				if (overlapped.isEmpty()) continue;
				CyNode d = family.getValue().get(k);
				set(d, "spliced", 170);
				// The family's domains are listed once, at their ext nodes.
				if (com) continue;
				for (String ps : overlapped) {
					absent += (absent.length() == 0 ? "" : "$") + d.getIdentifier() + "*" + ps;
				}
			}
		}
		if (absent.length() > 0) Cytoscape.getNodeAttributes().setAttribute(n.getIdentifier(), "DG_absent_domains", absent);
	}

	/**
	 * Transcript id, translation id (0 for none) and species of a protein node: its name as an
	 * Ensembl protein or transcript, else the first (longest) entry of DG_ENSP_Mapping; null if
	 * none is known.
	 */
	private static int[] transcript(Connection c, CyNode n) throws SQLException {
		String name = Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), "DG_Name");
		List<String[]> l = rows(c, "SELECT b.TRANSCRIPTID, b.TRANSLATIONID, a.SPECIES FROM DOMAINGRAPH.ENSTRANSLATION a, DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION b "
				+ "WHERE a.STABLEID = ? AND b.TRANSLATIONID = a.TRANSLATIONID AND b.SPECIES = a.SPECIES", name);
		if (l.isEmpty()) {
			l = rows(c, "SELECT a.TRANSCRIPTID, COALESCE(b.TRANSLATIONID, 0), a.SPECIES FROM DOMAINGRAPH.ENSTRANSCRIPT a LEFT JOIN DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION b "
					+ "ON b.TRANSCRIPTID = a.TRANSCRIPTID AND b.SPECIES = a.SPECIES WHERE a.STABLEID = ?", name);
		}
		if (!l.isEmpty()) {
			return new int[] {Integer.parseInt(l.get(0)[0]), Integer.parseInt(l.get(0)[1]), Integer.parseInt(l.get(0)[2])};
		}
		// DG_ENSP_Mapping holds translation id, transcript id and species per Ensembl protein.
		List m = Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), "DG_ENSP_Mapping");
		if (m == null || m.size() < 3) return null;
		return new int[] {Integer.parseInt(m.get(1).toString()), Integer.parseInt(m.get(0).toString()), Integer.parseInt(m.get(2).toString())};
	}

	/** The rows of a query with the given values as its parameters. */
	private static List<String[]> rows(Connection c, String sql, Object... values) throws SQLException {
		List<String[]> rows = new ArrayList<String[]>();
		PreparedStatement ps = c.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ResultSet rs = ps.executeQuery();
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				String[] row = new String[columns];
				for (int i = 0; i < columns; i++) {
					row[i] = rs.getString(i + 1);
				}
				rows.add(row);
			}
		} finally {
			ps.close();
		}
		return rows;
	}

	private static boolean domain(CyNode n) {
		String type = Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), "DG_Type");
		for (String t : TYPES) {
			if (t.equals(type)) return true;
		}
		return false;
	}

	private static void set(CyNode n, String type, double ratio) {
		Cytoscape.getNodeAttributes().setAttribute(n.getIdentifier(), "DG_Type", type);
		Cytoscape.getNodeAttributes().setAttribute(n.getIdentifier(), "DG_Ratio", new Double(ratio));
	}

	/** The root graph's edges at a node, hidden ones included. */
	private static List<CyEdge> adjacent(CyNode n) {
		RootGraph g = Cytoscape.getRootGraph();
		List<CyEdge> edges = new ArrayList<CyEdge>();
		for (int i : g.getAdjacentEdgeIndicesArray(n.getRootGraphIndex(), true, true, true)) {
			edges.add((CyEdge) g.getEdge(i));
		}
		return edges;
	}

	/** Switches the network to the single-group or AltAnalyze structure panel, legend and style, and lists the spliced domains. */
	private static void show(CyNetwork net, boolean altAnalyze) {
		boolean gene = Boolean.TRUE.equals(Cytoscape.getNetworkAttributes().getBooleanAttribute(net.getIdentifier(), "DG_GeneNetwork"));
		if (altAnalyze) CreateView.changeStructureToAltAnalyze();
		else CreateView.changeStructureToSingleGroup();
		CytoPanel west = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
		if (west.indexOfComponent("Legend") != -1) west.remove(west.indexOfComponent("Legend"));
		west.add("Legend", null, altAnalyze ? Legend.instance("a") : gene ? Legend.instance(6, 6) : Legend.instance(), "Legend");
		west.setSelectedIndex(west.indexOfComponent("Legend"));
		CreateView.visStyle(net);
		Cytoscape.getNetworkView(net.getIdentifier()).updateView();
		if (altAnalyze) new ResultsTableAA().createData(gene ? "gene" : "protein");
		else new ResultsTable().createData(gene ? "gene" : "protein");
	}
}
