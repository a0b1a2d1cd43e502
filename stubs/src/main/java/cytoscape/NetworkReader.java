// Stand-in for Cytoscape 2.x's network file readers: SIF and XGMML (with node, edge and graph
// <att> elements, list attributes included). The reader is picked by extension (.sif, .xgmml,
// .xml), else by content. It builds a network titled by the file name (XGMML: the graph label).
package cytoscape;

import cytoscape.data.CyAttributes;
import cytoscape.logger.CyLogger;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class NetworkReader {
	static CyNetwork read(URL url, boolean createView) {
		byte[] data;
		try (InputStream in = url.openStream()) {
			data = in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		String name = fileName(url), lower = name.toLowerCase();
		String text = new String(data, StandardCharsets.UTF_8);
		// A name without a .sif, .xgmml or .xml ending is read as XGMML if its text starts with
		// "<", and as SIF otherwise. Cytoscape chooses its reader by registered file filters,
		// which also cover formats such as GML that this stub cannot read.
		boolean xml = lower.endsWith(".xgmml") || lower.endsWith(".xml")
				|| (!lower.endsWith(".sif") && text.trim().startsWith("<"));
		CyNetwork net = xml ? readXgmml(data, name) : readSif(text, name);
		if (createView)
			Cytoscape.createNetworkView(net);
		return net;
	}

	private static String fileName(URL url) {
		String path;
		try {
			path = URI.create(url.toString()).getPath();
		} catch (IllegalArgumentException e) {
			path = url.getPath();
		}
		if (path == null)
			path = url.toString();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** SIF: "source interaction target...", tab-separated if the line has a tab. */
	private static CyNetwork readSif(String text, String title) {
		CyNetwork net = Cytoscape.createNetwork(title, false);
		try (BufferedReader r = new BufferedReader(new StringReader(text))) {
			for (String line; (line = r.readLine()) != null;) {
				String[] t = line.contains("\t") ? line.split("\t") : line.trim().split("\\s+");
				if (t.length == 0 || t[0].trim().isEmpty())
					continue;
				CyNode src = Cytoscape.getCyNode(t[0].trim(), true);
				net.addNode(src);
				for (int i = 2; i < t.length; i++) {
					if (t[i].trim().isEmpty())
						continue;
					CyNode tgt = Cytoscape.getCyNode(t[i].trim(), true);
					net.addEdge(Cytoscape.getCyEdge(src, tgt, "interaction", t[1].trim(), true, true));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return net;
	}

	private static final Pattern LABEL_INTERACTION = Pattern.compile(".* \\((.*)\\) .*");

	/** XGMML: <graph label> with <node id label>, <edge source target label> and <att> children. */
	private static CyNetwork readXgmml(byte[] data, String fileName) {
		Element graph;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			graph = f.newDocumentBuilder().parse(new ByteArrayInputStream(data)).getDocumentElement();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new UncheckedIOException(new IOException("Not an XGMML file: " + fileName, e));
		}
		String title = graph.getAttribute("label").isEmpty() ? fileName : graph.getAttribute("label");
		CyNetwork net = Cytoscape.createNetwork(title, false);
		Map<String, CyNode> byId = new HashMap<>();
		// Each node uses only its label, id and <att> children. Cytoscape's XGMML reader also
		// takes node positions and looks from <graphics> elements, which this stub ignores.
		for (Element el : children(graph, "node")) {
			String ident = el.getAttribute("label").isEmpty() ? el.getAttribute("id") : el.getAttribute("label");
			CyNode n = Cytoscape.getCyNode(ident, true);
			net.addNode(n);
			byId.put(el.getAttribute("id"), n);
			attributes(el, n.getIdentifier(), Cytoscape.getNodeAttributes());
		}
		for (Element el : children(graph, "edge")) {
			CyNode s = byId.get(el.getAttribute("source")), t = byId.get(el.getAttribute("target"));
			if (s == null || t == null)
				continue;
			String interaction = "pp";
			Matcher m = LABEL_INTERACTION.matcher(el.getAttribute("label"));
			if (m.matches())
				interaction = m.group(1);
			for (Element att : children(el, "att"))
				if (att.getAttribute("name").equals("interaction"))
					interaction = att.getAttribute("value");
			CyEdge e = Cytoscape.getCyEdge(s, t, "interaction", interaction, true, true);
			net.addEdge(e);
			attributes(el, e.getIdentifier(), Cytoscape.getEdgeAttributes());
		}
		attributes(graph, net.getIdentifier(), Cytoscape.getNetworkAttributes());
		return net;
	}

	/** Sets the <att> children of el as attributes of id; values that do not fit are skipped. */
	private static void attributes(Element el, String id, CyAttributes attrs) {
		for (Element att : children(el, "att")) {
			String name = att.getAttribute("name"), type = att.getAttribute("type");
			if (name.isEmpty() || name.equals("interaction") || name.equals("canonicalName"))
				continue;
			try {
				if (type.equals("list")) {
					List<Object> list = new ArrayList<>();
					for (Element item : children(att, "att"))
						list.add(value(item));
					attrs.setListAttribute(id, name, list);
				} else if (att.hasAttribute("value")) {
					Object v = value(att);
					if (v instanceof Integer)
						attrs.setAttribute(id, name, (Integer) v);
					else if (v instanceof Double)
						attrs.setAttribute(id, name, (Double) v);
					else if (v instanceof Boolean)
						attrs.setAttribute(id, name, (Boolean) v);
					else
						attrs.setAttribute(id, name, (String) v);
				}
			} catch (RuntimeException e) {
				CyLogger.getLogger().warn("XGMML attribute " + name + " of " + id + " skipped: " + e);
			}
		}
	}

	private static Object value(Element att) {
		String v = att.getAttribute("value");
		switch (att.getAttribute("type")) {
		case "integer":
			return Integer.valueOf(v.trim());
		case "real":
			return Double.valueOf(v.trim());
		case "boolean":
			return Boolean.valueOf(v.trim().equalsIgnoreCase("true") || v.trim().equals("1"));
		default:
			return v;
		}
	}

	private static List<Element> children(Element parent, String localName) {
		List<Element> found = new ArrayList<>();
		for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element && localName.equals(c.getLocalName() != null ? c.getLocalName() : c.getNodeName()))
				found.add((Element) c);
		return found;
	}
}
