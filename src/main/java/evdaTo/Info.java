package evdaTo;

import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;

import giny.model.Node;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * "Detailed Information" of the node context menu: a dialog about one node of a domain graph. The
 * node is known by its attributes (DG_Name, DG_Type, DG_NodeName, DG_GeneName, DG_Protein,
 * DG_PfamName), never by its identifier, so nodes with and without the network prefix are treated
 * alike. Proteins show their UniProt description, GO terms and OMIM entries (Ensembl IDs are mapped
 * to UniProt accessions through BIOMART), domains their Pfam name, description and GO terms, genes
 * their symbol, Entrez ID and encoded proteins.
 */
public class Info implements ActionListener {
	private Node node;
	JDialog frame;
	private JButton jButton1;
	private JEditorPane jE1;
	private JLabel jL1;
	private JScrollPane jScrollPane1;
	Database db;

	public Info(Node node) {
		this.node = node;
	}

	public void actionPerformed(ActionEvent e) {
		CyAttributes CyNo = Cytoscape.getNodeAttributes();
		String id = node.getIdentifier();
		String name = CyNo.getStringAttribute(id, "DG_Name");
		if (name == null) name = id;
		String type = CyNo.getStringAttribute(id, "DG_Type");
		String nodeName = CyNo.getStringAttribute(id, "DG_NodeName");
		if (nodeName == null) nodeName = name;

		String s;
		try {
			db = new Database();
			db.getConn();
		} catch (Exception ex) {
			// Without a database only the attributes are shown.
			db = null;
		}
		try {
			if (name.startsWith("PF")) {
				s = domain(id, name);
			} else if (type != null && type.equals("gene")) {
				s = gene(id, name);
			} else {
				s = protein(id, name);
			}
		} finally {
			try {
				if (db != null) db.shutdown2();
			} catch (SQLException ex) {
			}
		}
		showPanel(nodeName, s);
	}

	/**
	 * A protein (UniProt accession, ENSP or ENST). Ensembl IDs are first mapped to their UniProt
	 * accessions; the tables below are keyed by UniProt accession.
	 */
	private String protein(String id, String name) {
		CyAttributes CyNo = Cytoscape.getNodeAttributes();
		boolean ensembl = name.startsWith("ENS");
		ArrayList<String> accs = new ArrayList<String>();
		LinkedHashSet<String> species = new LinkedHashSet<String>();
		if (ensembl) {
			ArrayList<String> l = query("SELECT DISTINCT UNIPROTACC, SPECIES FROM DOMAINGRAPH.BIOMART WHERE (ENSP = ? OR ENST = ?) AND UNIPROTACC IS NOT NULL ORDER BY UNIPROTACC", name, name);
			for (int i = 0; i < l.size(); i += 2) {
				if (!accs.contains(l.get(i))) accs.add(l.get(i));
				species.add(species(l.get(i + 1)));
			}
		} else {
			accs.add(name);
		}

		String description = "";
		String go = "";
		String omim = "";
		boolean human = false;
		for (int i = 0; i != accs.size(); i++) {
			String acc = accs.get(i);
			// With several accessions, each line names its accession.
			String prefix = accs.size() > 1 ? html(acc) + ": " : "";
			ArrayList<String> l = query("SELECT DESCRIPTION, SPECIES FROM DOMAINGRAPH.SPECIES2DESCRIPTION WHERE UNIPROTACC = ?", acc);
			for (int j = 0; j < l.size(); j += 2) {
				description += prefix + html(l.get(j)) + "<br>";
				species.add(species(l.get(j + 1)));
				if ("7".equals(l.get(j + 1))) human = true;
			}
			// GO names are taken from PFAM2GO where the term occurs there.
			l = query("SELECT a.GOID, MAX(b.GONAME) FROM DOMAINGRAPH.SPECIES2GO a LEFT JOIN DOMAINGRAPH.PFAM2GO b ON a.GOID = b.GOID WHERE a.UNIPROTACC = ? GROUP BY a.GOID ORDER BY a.GOID", acc);
			for (int j = 0; j < l.size(); j += 2) {
				go += prefix + html(l.get(j)) + (l.get(j + 1) != null ? "&nbsp;&nbsp;" + html(l.get(j + 1)) : "") + "<br>";
			}
			// HUMAN2OMIM exists only while human is installed; a failing query gives no rows.
			l = query("SELECT OMIMID FROM DOMAINGRAPH.HUMAN2OMIM WHERE UNIPROTACC = ? ORDER BY OMIMID", acc);
			for (int j = 0; j != l.size(); j++) {
				omim += prefix + html(l.get(j)) + "<br>";
			}
		}
		species.remove(null);

		String s = "<html><table>";
		if (name.startsWith("ENST") || name.startsWith("ENSMUST") || name.startsWith("ENSRNOT")) {
			s += row("Transcript ID: ", html(name));
		} else {
			s += row("Protein ID: ", html(name));
		}
		s += row("Gene name: ", html(value(CyNo.getStringAttribute(id, "DG_GeneName"))));
		if (species.size() > 0) s += row("Species: ", html(join(species, ", ")));
		if (ensembl) s += row("UniProt accession(s): ", accs.size() > 0 ? html(join(accs, ", ")) : "not available");
		s += row("Description: ", description.equals("") ? "not available" : description);
		s += row("GO terms: ", go.equals("") ? "not available" : go);
		if (human || !omim.equals("")) s += row("OMIM entries: ", omim.equals("") ? "none" : omim);
		s += "</table></html>";
		return s;
	}

	/** A Pfam domain: accession, name, description, GO terms and the proteins holding it. */
	private String domain(String id, String name) {
		CyAttributes CyNo = Cytoscape.getNodeAttributes();
		String pfamName = CyNo.getStringAttribute(id, "DG_PfamName");
		String description = "";
		ArrayList<String> l = query("SELECT PFAMNAME, DESCRIPTION FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = ?", name);
		if (l.size() > 0) {
			if (pfamName == null || pfamName.equals(name)) pfamName = l.get(0);
			if (l.get(1) != null) description = l.get(1);
		}
		String go = "";
		l = query("SELECT GOID, GONAME FROM DOMAINGRAPH.PFAM2GO WHERE PFAMACC = ? ORDER BY GOID", name);
		for (int i = 0; i < l.size(); i += 2) {
			go += html(l.get(i)) + (l.get(i + 1) != null ? "&nbsp;&nbsp;" + html(l.get(i + 1)) : "") + "<br>";
		}
		String proteins = proteins(id);

		String s = "<html><table>";
		s += row("Pfam accession: ", html(name));
		s += row("Pfam name: ", html(value(pfamName)));
		s += row("Description: ", description.equals("") ? "not available" : html(description));
		Integer start = CyNo.getIntegerAttribute(id, "DG_Domainstart");
		Integer end = CyNo.getIntegerAttribute(id, "DG_Domainend");
		if (start != null && end != null) s += row("Position in protein: ", start + " - " + end);
		if (!proteins.equals("")) s += row("Contained in: ", proteins);
		s += row("GO terms: ", go.equals("") ? "not available" : go);
		s += "</table></html>";
		return s;
	}

	/**
	 * A gene (Ensembl gene ID or Entrez gene ID): its symbol and IDs from BIOMARTGENE and the
	 * proteins it encodes from BIOMART, or from DG_Protein when BIOMART has none.
	 */
	private String gene(String id, String name) {
		CyAttributes CyNo = Cytoscape.getNodeAttributes();
		LinkedHashSet<String> ensgs = new LinkedHashSet<String>();
		LinkedHashSet<String> entrez = new LinkedHashSet<String>();
		LinkedHashSet<String> symbols = new LinkedHashSet<String>();
		LinkedHashSet<String> species = new LinkedHashSet<String>();
		ArrayList<String> l = query("SELECT ENSG, ENTREZ, SYMBOL, SPECIES FROM DOMAINGRAPH.BIOMARTGENE WHERE ENSG = ? OR ENTREZ = ? ORDER BY ENSG", name, name);
		for (int i = 0; i < l.size(); i += 4) {
			ensgs.add(l.get(i));
			entrez.add(l.get(i + 1));
			symbols.add(l.get(i + 2));
			species.add(species(l.get(i + 3)));
		}
		if (ensgs.size() == 0 && name.startsWith("ENS")) ensgs.add(name);
		ensgs.remove(null);
		entrez.remove(null);
		symbols.remove(null);

		String proteins = "";
		for (String ensg : ensgs) {
			l = query("SELECT ENSP, MAX(UNIPROTACC), MAX(SPECIES) FROM DOMAINGRAPH.BIOMART WHERE ENSG = ? AND ENSP IS NOT NULL GROUP BY ENSP ORDER BY ENSP", ensg);
			for (int i = 0; i < l.size(); i += 3) {
				proteins += html(l.get(i)) + (l.get(i + 1) != null ? "&nbsp;&nbsp;(UniProt: " + html(l.get(i + 1)) + ")" : "") + "<br>";
				species.add(species(l.get(i + 2)));
			}
		}
		species.remove(null);
		if (proteins.equals("")) proteins = proteins(id);

		String s = "<html><table>";
		s += row("Gene ID: ", html(name));
		s += row("Gene symbol: ", symbols.size() > 0 ? html(join(symbols, ", ")) : html(value(CyNo.getStringAttribute(id, "DG_GeneName"))));
		if (species.size() > 0) s += row("Species: ", html(join(species, ", ")));
		s += row("Ensembl gene ID: ", ensgs.size() > 0 ? html(join(ensgs, ", ")) : "not available");
		s += row("Entrez gene ID: ", entrez.size() > 0 ? html(join(entrez, ", ")) : "not available");
		s += row("Encoded proteins: ", proteins.equals("") ? "none" : proteins);
		s += "</table></html>";
		return s;
	}

	/**
	 * Runs one SELECT with the values as parameters; the result is a flat list of the String
	 * values, row after row. Without a database, or if the query fails (e.g. a table of a species
	 * that is not installed), the list is empty.
	 */
	private ArrayList<String> query(String sql, String... values) {
		try {
			if (db != null) return db.query(sql, (Object[]) values);
		} catch (SQLException e) {
		}
		return new ArrayList<String>();
	}

	private static String species(String number) {
		try {
			return Species2Number.getSpeciesFromNumber(Integer.parseInt(number));
		} catch (Exception e) {
			return null;
		}
	}

	/** The proteins of the node's DG_Protein, one a line. */
	private static String proteins(String id) {
		String proteins = "";
		String prot = Cytoscape.getNodeAttributes().getStringAttribute(id, "DG_Protein");
		if (prot != null) {
			for (String p : prot.trim().split(" ")) {
				if (!p.equals("")) proteins += html(p) + "<br>";
			}
		}
		return proteins;
	}

	private static String row(String label, String value) {
		return "<tr><td valign='top' nowrap><b>" + label + "</b></td><td>" + value + "</td></tr>";
	}

	private static String value(String s) {
		return s == null ? "not available" : s;
	}

	private static String join(Iterable<String> values, String sep) {
		String s = "";
		for (String v : values) {
			s += (s.equals("") ? "" : sep) + v;
		}
		return s;
	}

	/** Database values and attributes are shown as text, not as markup. */
	private static String html(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private void showPanel(String nodeName, String s) {
		frame = new JDialog(Cytoscape.getDesktop(), "Detailed Information", false);
		frame.setLocation(200, 200);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setResizable(true);

		jL1 = new JLabel();
		jScrollPane1 = new JScrollPane();
		jButton1 = new JButton();
		jE1 = new JEditorPane("text/html", "");
		jE1.setEditable(false);
		jE1.setFont(new Font("Century Gothic", 0, 14));
		jE1.setText(s);
		jE1.setCaretPosition(0);

		jL1.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b> Information on " + html(nodeName) + "</p></b></html>");

		jScrollPane1.setViewportView(jE1);

		jButton1.setText("Close");
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
				frame = null;
			}
		});

		GroupLayout layout = new GroupLayout(frame.getContentPane());
		frame.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.LEADING)
					.add(jL1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
					.add(GroupLayout.TRAILING, jButton1))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(jL1)
				.add(20, 20, 20)
				.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jButton1)
				.addContainerGap())
		);

		frame.pack();
		frame.setVisible(true);
	}
}
