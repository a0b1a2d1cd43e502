package evdaTo;

import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads a WikiPathways pathway (GPML) as a network and colours it by the current AltAnalyze table,
 * as TableMouseListener does for Reactome pathways.
 */
public class WikiColoring {

	/**
	 * Reads the GPML at the link and builds a network with a view of its DataNodes (node id: the
	 * text label) and Interactions (from the first to the last point). Each DataNode's Xref gives its
	 * Ensembl gene id in DG_WikiPathways_EnsG: Ensembl directly, Entrez Gene through BIOMARTGENE,
	 * UniProt through BIOMART. DataNodes with an Xref get DG_contains_changed "reg" when the gene has
	 * regulated probesets, else "uc". Returns the regulated node ids with "<ensg>_<symbols;>".
	 */
	public HashMap<String, HashSet<String>> color(String link, Database db, Progress p) throws Exception {
		Document doc;
		InputStream in = new URL(link).openStream();
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
		CyNetwork net = Cytoscape.createNetwork(doc.getDocumentElement().getAttribute("Name"), false);
		CyAttributes CyNo = Cytoscape.getNodeAttributes();
		HashMap<String, CyNode> graphId2node = new HashMap<String, CyNode>();
		HashMap<String, HashSet<String>> node2reg = new HashMap<String, HashSet<String>>();

		NodeList dataNodes = doc.getElementsByTagName("DataNode");
		for (int i = 0; i != dataNodes.getLength(); i++) {
			Element d = (Element) dataNodes.item(i);
			String label = d.getAttribute("TextLabel").trim();
			CyNode n = Cytoscape.getCyNode(label.isEmpty() ? d.getAttribute("GraphId") : label, true);
			net.addNode(n);
			graphId2node.put(d.getAttribute("GraphId"), n);

			NodeList xref = d.getElementsByTagName("Xref");
			if (xref.getLength() == 0 || ((Element) xref.item(0)).getAttribute("ID").trim().isEmpty()) {
				continue;
			}
			String ensg = ensg(db, ((Element) xref.item(0)).getAttribute("Database"), ((Element) xref.item(0)).getAttribute("ID").trim());
			String sym = null;
			if (ensg != null) {
				CyNo.setAttribute(n.getIdentifier(), "DG_WikiPathways_EnsG", ensg);
				sym = TableMouseListener.regulatedSymbols(db, ensg);
			}
			if (sym != null) {
				CyNo.setAttribute(n.getIdentifier(), "DG_contains_changed", "reg");
				HashSet<String> s = node2reg.get(n.getIdentifier());
				if (s == null) s = new HashSet<String>();
				s.add(ensg + "_" + sym);
				node2reg.put(n.getIdentifier(), s);
			} else {
				CyNo.setAttribute(n.getIdentifier(), "DG_contains_changed", "uc");
			}
		}

		NodeList interactions = doc.getElementsByTagName("Interaction");
		for (int i = 0; i != interactions.getLength(); i++) {
			NodeList points = ((Element) interactions.item(i)).getElementsByTagName("Point");
			if (points.getLength() < 2) {
				continue;
			}
			Element first = (Element) points.item(0);
			Element last = (Element) points.item(points.getLength() - 1);
			CyNode source = graphId2node.get(first.getAttribute("GraphRef"));
			CyNode target = graphId2node.get(last.getAttribute("GraphRef"));
			if (source == null || target == null) {
				continue;
			}
			String type = last.getAttribute("ArrowHead").isEmpty() ? "Line" : last.getAttribute("ArrowHead");
			net.addEdge(Cytoscape.getCyEdge(source, target, "interaction", type, true, true));
		}

		Cytoscape.createNetworkView(net);
		TableMouseListener.applyPathwayColoring();
		return node2reg;
	}

	/** The Ensembl gene id of an Ensembl, Entrez Gene or UniProt Xref; null when there is none. */
	private static String ensg(Database db, String database, String id) throws Exception {
		ArrayList<String> ensg = new ArrayList<String>();
		if (database.startsWith("Ensembl")) {
			return id;
		} else if (database.startsWith("Entrez")) {
			ensg = db.query("SELECT DISTINCT ENSG FROM DOMAINGRAPH.BIOMARTGENE WHERE ENTREZ = ?", id);
		} else if (database.toLowerCase().startsWith("uniprot")) {
			ensg = db.query("SELECT DISTINCT ENSG FROM DOMAINGRAPH.BIOMART WHERE UNIPROTACC = ?", id);
		}
		return ensg.isEmpty() ? null : ensg.get(0);
	}
}
