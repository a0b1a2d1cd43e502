/*
 * Runs the plug-in inside Cytoscape against an installed example database. It covers building
 * domain graphs from example files or an open network, switching views, applying the Options
 * dialog, comparing two graphs, and checking node tooltips, the structure panel and the node
 * context menu. Node and edge identifiers begin with the network id. The nodes and edges helpers
 * strip or sort these so results compare as sorted strings. Mouse input is sent as synthetic
 * MouseEvents on the event thread, and opened links are read as text printed to standard output.
 * The graph helper caches one network per file and choices for tests that only read it; tests that
 * change a graph create their own.
 */
package evdaTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.Cytoscape;
import cytoscape.actions.LoadNetworkTask;
import cytoscape.data.CyAttributes;
import cytoscape.visual.VisualPropertyType;
import ding.view.DNodeView;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 9-25: create, view, style and compare domain graphs; structure panels; node menu. */
public class DomainGraphJobsTest {

	/**
	 * Labels of Options dialog check boxes and the title of the dialog listing unknown IDs, used
	 * to find them.
	 */
	static final String ALL = "Show all domain nodes (incl. unconnected domains)", WIDTH = "Correlate edge width with conf. score",
			INFO = "Information on Network";
	/**
	 * Cytoscape's global node, edge and network attribute tables, shared by all tests.
	 */
	static final CyAttributes NODES = Cytoscape.getNodeAttributes(), EDGES = Cytoscape.getEdgeAttributes(), NETS = Cytoscape.getNetworkAttributes();

	@BeforeClass
	public static void start() throws Exception {
		Fixture.installedPlugin();
	}

	/**
	 * Maps a file name plus its choices to the id of the graph made from it.
	 */
	static final Map<String, String> graphs = new HashMap<String, String>();

	/** A graph of an example file that tests only look at, created once; its view becomes current. */
	static String graph(String file, String... choices) throws Exception {
		// The key joins the file with its choices, for example genes_ensembl.sif[Gene network], so
		// the same file with other choices gets its own graph.
		String key = file + Arrays.toString(choices), id = graphs.get(key);
		// A cached id is used again only while getNetwork still returns a network with that id.
		// After the analysis test destroys every network, the graph is built again.
		if (id == null || !Cytoscape.getNetwork(id).getIdentifier().equals(id)) {
			id = Fixture.createGraph(ex(file), choices);
			// The unknown-ID list opens for some files and would block later dialogs, so it is
			// closed if shown.
			if (Gui.showing(INFO)) close(INFO);
			graphs.put(key, id);
		}
		final String net = id;
		// The view becomes current on the event thread, so helpers that work on the current view
		// use this graph.
		SwingUtilities.invokeAndWait(() -> Cytoscape.setCurrentNetworkView(net));
		return id;
	}

	static File ex(String name) {
		// Example files are read relative to the working directory.
		return new File("examples", name);
	}

	static double ratio(String node) {
		return NODES.getDoubleAttribute(node, "DG_Ratio");
	}

	static void close(String title) {
		Gui.click(Gui.button(Gui.dialog(title), "Close"));
		Gui.gone(title);
	}

	/** The identifiers of the nodes shown in the network without the network id, sorted. */
	static String nodes(String net) {
		TreeSet<String> s = new TreeSet<String>();
		for (Iterator it = Cytoscape.getNetwork(net).nodesIterator(); it.hasNext();) {
			// Node ids are the network id followed by the rest, so cutting net.length() characters
			// leaves, for example, _P12345 or ext_PF00069_P12345#1.
			s.add(((giny.model.Node) it.next()).getIdentifier().substring(net.length()));
		}
		return s.toString();
	}

	/** "a$b score width" of each shown edge of this interaction, its ends' names sorted. */
	static List<String> edges(String net, String interaction) {
		List<String> l = new ArrayList<String>();
		for (Iterator it = Cytoscape.getNetwork(net).edgesIterator(); it.hasNext();) {
			String e = ((CyEdge) it.next()).getIdentifier(), n = EDGES.getStringAttribute(e, "DG_EName");
			if (!interaction.equals(EDGES.getStringAttribute(e, "interaction"))) continue;
			// DG_EName holds the two end names joined by $. They are sorted so edge direction does
			// not matter: Q67890$P12345 becomes P12345$Q67890.
			String[] ends = {n.substring(0, n.indexOf("$")), n.substring(n.indexOf("$") + 1)};
			Arrays.sort(ends);
			// getAttribute returns null for an edge without a score, which prints as null, as the
			// gene edges in the tests show.
			l.add(ends[0] + "$" + ends[1] + " " + EDGES.getAttribute(e, "DG_ConfidenceScore") + " " + EDGES.getAttribute(e, "DG_ConfScoreWidth"));
		}
		java.util.Collections.sort(l);
		return l;
	}

	static void mouse(Component c, int id, int x, int y, int clicks, int button) throws Exception {
		// Only a right-button event carries a modifier mask; the others have none.
		int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0;
		// Not waited for: the event may open a modal message.
		SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, id, 0, mask, x, y, clicks, false, button)));
		// The empty invokeAndWait returns once the dispatch task has run. If that task opened a
		// modal dialog, the dialog's own event loop runs the empty task, so the call still
		// returns.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** A mouse event on the node in the current view. */
	static void atNode(String node, int id, int clicks, int button) throws Exception {
		DNodeView nv = (DNodeView) Cytoscape.getCurrentNetworkView().getNodeView(Cytoscape.getCyNode(node));
		// The node view's x and y are used as coordinates in the view's component.
		mouse(Cytoscape.getCurrentNetworkView().getComponent(), id, (int) nv.getXPosition(), (int) nv.getYPosition(), clicks, button);
	}

	static String tooltip(String node) throws Exception {
		atNode(node, MouseEvent.MOUSE_MOVED, 0, MouseEvent.NOBUTTON);
		// The tooltip text is read from the view component after the move has been dispatched.
		return ((JComponent) Cytoscape.getCurrentNetworkView().getComponent()).getToolTipText();
	}

	/** What the action printed, i.e. the URLs opened. */
	static String opened(Runnable action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			SwingUtilities.invokeAndWait(action);
		} finally {
			System.setOut(out);
		}
		// Trimmed so a single printed line compares without its line ending.
		return printed.toString().trim();
	}

	/** Opens the View submenu, so that its items follow the current view, and chooses an item. */
	static JMenu view(String item) throws Exception {
		JMenu view = (JMenu) Gui.menu("Plugins", "DomainGraph", "View");
		// Selecting the menu notifies its menu listeners, so items are enabled for the current
		// view. Deselecting afterwards leaves the menu closed for the next call.
		SwingUtilities.invokeAndWait(() -> view.setSelected(true));
		if (item != null) SwingUtilities.invokeAndWait(Gui.menu("Plugins", "DomainGraph", "View", item)::doClick);
		SwingUtilities.invokeAndWait(() -> view.setSelected(false));
		return view;
	}

	static Dialog options() {
		Gui.choose("Options...");
		return Gui.dialog("Options");
	}

	static void tick(Dialog d, String box, boolean on) throws Exception {
		// Boxes are set on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(() -> Gui.button(d, box).setSelected(on));
	}

	static void press(Dialog d, String button) throws Exception {
		Gui.click(Gui.button(d, button));
		// Waits for the work the button queued before the test reads the result.
		SwingUtilities.invokeAndWait(() -> {});
	}

	static String calculator(VisualPropertyType type) {
		cytoscape.visual.VisualStyle s = Cytoscape.getVisualMappingManager().getVisualStyle();
		// Property types whose names begin with NODE are looked up in the node calculator and all
		// others in the edge calculator. String.valueOf gives null as text when no calculator is
		// set.
		return String.valueOf(type.toString().startsWith("NODE") ? s.getNodeAppearanceCalculator().getCalculator(type) : s.getEdgeAppearanceCalculator().getCalculator(type));
	}

	/** The node context menu that a right click on the node opens. */
	static JMenu nodeMenu(String node) throws Exception {
		// A right-button press on the node shows the view's popup menu.
		atNode(node, MouseEvent.MOUSE_PRESSED, 1, MouseEvent.BUTTON3);
		for (Window w : Window.getWindows()) {
			for (JPopupMenu m : Gui.all(w, JPopupMenu.class)) {
				if (m.isVisible()) {
					// The popup is found in any window and hidden at once, so it does not stay
					// open over later steps. Its first component is taken as the plug-in's
					// submenu.
					SwingUtilities.invokeAndWait(() -> m.setVisible(false));
					return (JMenu) m.getComponent(0);
				}
			}
		}
		// No visible popup gives null, as for a click beside the nodes.
		return null;
	}

	static JMenuItem item(JMenu menu, String text) {
		// Items are looked up in the submenu's popup, where a JMenu keeps its items.
		return (JMenuItem) Gui.button(menu.getPopupMenu(), text);
	}

	static String details(String node) throws Exception {
		Gui.click(item(nodeMenu(node), "Detailed Information"));
		Dialog d = Gui.dialog("Detailed Information");
		String text = Gui.all(d, JEditorPane.class).get(0).getText();
		close("Detailed Information");
		return text;
	}

	/** Double-clicks the node and waits for the structure panel to draw the feature named. */
	static OriInfoPanel structure(String node, String feature) throws Exception {
		atNode(node, MouseEvent.MOUSE_CLICKED, 2, MouseEvent.BUTTON1);
		// Waiting for the feature to be drawn makes sure the panel belongs to this node before it
		// is returned.
		box(feature);
		return OriInfoPanel.getPanel();
	}

	/** The box of the first drawn feature with this name (a Pfam accession or an exon id). */
	static Rectangle box(String feature) throws Exception {
		OriInfoPanel p = OriInfoPanel.getPanel();
		// Polls every 50 ms for up to 60 seconds until the panel has drawn the feature.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Gui.sleep(50)) {
			Rectangle[] found = new Rectangle[1];
			SwingUtilities.invokeAndWait(() -> {
				// The visible area is painted on the event thread before the entries are read, so
				// what is read matches what was just drawn.
				p.paintImmediately(p.getVisibleRect());
				for (Map.Entry<Rectangle, ArrayList> e : p.t.entrySet()) {
					// Among entries whose list starts with the name, the one with the least y, the
					// highest on screen, wins.
					if (e.getValue().get(0).equals(feature) && (found[0] == null || e.getKey().y < found[0].y)) found[0] = e.getKey();
				}
			});
			if (found[0] != null) return found[0];
		}
		// The feature was never drawn within the time.
		throw new AssertionError("not drawn: " + feature);
	}

	/** Transcript of each drawn exon, as "exon@transcript", sorted. */
	static String exons() throws Exception {
		TreeSet<String> s = new TreeSet<String>();
		// The entries are read on the event thread, where painting changes them.
		SwingUtilities.invokeAndWait(() -> {
			for (ArrayList f : OriInfoPanel.getPanel().t.values()) {
				if (((String) f.get(0)).startsWith("ENSE")) s.add(f.get(0) + "@" + f.get(3));
			}
		});
		return s.toString();
	}

	static Runnable click(Component c, int x, int y) {
		// The click runs only when the Runnable runs, so callers choose between invokeAndWait and
		// invokeLater.
		return () -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	static String hover(OriInfoPanel p, Rectangle r) throws Exception {
		// The pointer moves 2 pixels inside the box's top-left corner, so it lands inside the box
		// and not on its border.
		mouse(p, MouseEvent.MOUSE_MOVED, r.x + 2, r.y + 2, 0, MouseEvent.NOBUTTON);
		return p.getToolTipText();
	}

	/** The item with this label in the menu or its submenus. */
	static MenuItem find(Menu menu, String label) {
		MenuItem found = null;
		for (int i = 0; i < menu.getItemCount(); i++) {
			MenuItem m = menu.getItem(i);
			// The search is depth-first. A submenu match is kept only when nothing was found
			// before it, and a later direct item with the label replaces any earlier match.
			if (m instanceof Menu && found == null) found = find((Menu) m, label);
			if (m.getLabel().equals(label)) found = m;
		}
		return found;
	}

	/** Right-clicks the structure panel and fires the item of its popup menu with this label. */
	static void popupItem(String label) throws Exception {
		// A right click at (5,5) makes the panel set up its popup before its items are searched.
		mouse(OriInfoPanel.getPanel(), MouseEvent.MOUSE_CLICKED, 5, 5, 1, MouseEvent.BUTTON3);
		MenuItem it = find(OriInfoPanel.getPanel().pop, label);
		assertTrue(label, it != null);
		// Listeners are called directly instead of through the shown menu. invokeLater is used
		// because the action may open a modal dialog that would block invokeAndWait.
		SwingUtilities.invokeLater(() -> {
			for (ActionListener l : it.getActionListeners()) l.actionPerformed(new ActionEvent(it, ActionEvent.ACTION_PERFORMED, it.getActionCommand()));
		});
	}

	static int pixel(Rectangle r) throws Exception {
		OriInfoPanel p = OriInfoPanel.getPanel();
		BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		// The panel is painted into an off-screen RGB image of its own size.
		SwingUtilities.invokeAndWait(() -> p.paint(img.getGraphics()));
		// The pixel 3 inside the box's corner is read with its alpha byte masked off, so it
		// compares with Color.getRGB() & 0xFFFFFF.
		return img.getRGB(r.x + 3, r.y + 3) & 0xFFFFFF;
	}

	static void color(Color c) throws Exception {
		Dialog d = Gui.dialog("Set color...");
		// The colour is set on the chooser itself, then OK applies it.
		SwingUtilities.invokeAndWait(() -> Gui.all(d, JColorChooser.class).get(0).setColor(c));
		press(d, "OK");
		Gui.gone("Set color...");
	}

	@Test
	public void proteinGraphFromAFileHasDdiEdgesOnlyWhereTheChosenDatasetScoresThePair() throws Exception {
		String a = Fixture.createGraph(ex("proteins_uniprot.sif"));
		// With no choices given, the graph uses 3DID and the extended view, as the title shows.
		assertEquals("proteins_uniprot.sif_3DID_extended", Cytoscape.getNetwork(a).getTitle());
		assertEquals("[_O11111, _P12345, _Q67890, ext_PF00017_Q67890#1, ext_PF00018_O11111#1, ext_PF00069_P12345#1, ext_PF00071_P12345#1, ext_PF00071_Q67890#1, ext_PF00169_O11111#1]", nodes(a));
		assertEquals("GENEA", NODES.getStringAttribute(a + "_P12345", "DG_NodeName"));
		// 3DID scores PF00069-PF00071 with 1.0 and PF00071-PF00071 with 2.5; the widths run from 1 to 5 of the highest score.
		assertEquals(Arrays.asList("PF00069_P12345#1$PF00071_Q67890#1 1.0 2.6", "PF00071_P12345#1$PF00071_Q67890#1 2.5 5.0"), edges(a, "dd"));
		// Protein edges carry the highest score of their domain pairs. O11111 and Q67890 have no
		// scored pair, so they get 0.0 and width 1.0.
		assertEquals(Arrays.asList("O11111$Q67890 0.0 1.0", "P12345$Q67890 2.5 5.0"), edges(a, "pp"));

		String b = Fixture.createGraph(ex("proteins_uniprot.sif"), "IPFAM", "compact");
		assertEquals("proteins_uniprot.sif_IPFAM_compact", Cytoscape.getNetwork(b).getTitle());
		// With iPfam the highest score is 1.0, so 0.73 gives 1 + 4 × 0.73 = 3.92.
		assertEquals(Arrays.asList("PF00017$PF00018 1.0 5.0", "PF00017$PF00069 0.73 3.92", "PF00071$PF00071 1.0 5.0"), edges(b, "dd"));
		// The compact view has one com_ node per domain family, not one per protein.
		assertEquals("[_O11111, _P12345, _Q67890, com_PF00017, com_PF00018, com_PF00069, com_PF00071, com_PF00169]", nodes(b));

		// With no domain pair scored, the edges keep the least width.
		File none = File.createTempFile("proteins", ".sif");
		Files.write(none.toPath(), "O11111\tpp\tQ67890\n".getBytes());
		// The protein edge still gets width 1.0 when there is no highest score to scale by.
		assertEquals(Arrays.asList("O11111$Q67890 0.0 1.0"), edges(Fixture.createGraph(none), "pp"));
	}

	@Test
	public void ensemblIdsGiveProteinGraphsInEachView() throws Exception {
		String p = Fixture.createGraph(ex("proteins_ensp.sif"), "PPI only", "Ensembl peptide (ENSP)");
		assertEquals("[_ENSP00000000001, _ENSP00000000002, _ENSP00000000003, _ENSP00000000004]", nodes(p));
		assertEquals("GENEB", NODES.getStringAttribute(p + "_ENSP00000000003", "DG_NodeName"));
		// In the PPI-only view, domain nodes exist but are marked as not shown.
		assertEquals(false, NODES.getBooleanAttribute(p + "com_PF00071", "DG_ViewNode"));
		assertEquals(Arrays.asList("ENSP00000000001$ENSP00000000003 2.5 5.0", "ENSP00000000002$ENSP00000000003 1.0 2.6",
				"ENSP00000000003$ENSP00000000004 0.0 1.0"), edges(p, "pp"));

		String t = Fixture.createGraph(ex("proteins_enst.sif"), "Ensembl transcript (ENST)");
		// The list of unknown IDs is closed first. ENST00000000099 is among them and gets ratio
		// 17.
		close(INFO);
		// Transcript graphs are marked BIOMART in DG_UniEns.
		assertEquals("BIOMART", NETS.getStringAttribute(t, "DG_UniEns"));
		assertTrue(nodes(t).contains("ext_PF00071_ENST00000000001#1, ext_PF00071_ENST00000000003#1"));
		assertEquals(17, ratio(t + "_ENST00000000099"), 0);
		assertEquals(Arrays.asList("PF00069_ENST00000000001#1$PF00071_ENST00000000003#1 1.0 2.6",
				"PF00071_ENST00000000001#1$PF00071_ENST00000000003#1 2.5 5.0"), edges(t, "dd"));
	}

	@Test
	public void proteinGraphFromAnOpenNetworkTakesTheChosenAttribute() throws Exception {
		LoadNetworkTask.loadFile(ex("proteins_named.xgmml"), true);
		int count = Cytoscape.getNetworkSet().size();
		// Cancelling the attribute selection creates nothing; a real-valued attribute is refused.
		Fixture.createGraph("named proteins");
		Gui.click(Gui.button(Gui.dialog("Attribute Selection"), "Cancel"));
		Fixture.createdGraph();
		assertEquals(count, Cytoscape.getNetworkSet().size());
		Fixture.createGraph("named proteins");
		Dialog d = Gui.dialog("Attribute Selection");
		// weight is a real-valued attribute, which the plug-in refuses as an ID source.
		Gui.all(d, JComboBox.class).get(0).setSelectedItem("weight");
		Gui.click(Gui.button(d, "OK"));
		assertTrue(Gui.answer("Error", "OK").startsWith("The selected node attribute has the wrong type!"));
		assertEquals(count, Cytoscape.getNetworkSet().size());

		Fixture.createGraph("named proteins");
		d = Gui.dialog("Attribute Selection");
		Gui.all(d, JComboBox.class).get(0).setSelectedItem("UniProt");
		Gui.click(Gui.button(d, "OK"));
		String merged = Gui.answer("Information", "OK");
		// Two nodes with the same ID are merged. The message names both in either order, so both
		// endings are accepted.
		assertTrue(merged, merged.endsWith("gtpase; gtpase copy;") || merged.endsWith("gtpase copy; gtpase;"));
		String id = Fixture.createdGraph();
		assertEquals("named proteins_3DID_extended", Cytoscape.getNetwork(id).getTitle());
		// Other attributes of the source network, such as weight, are copied to the graph's nodes.
		assertEquals(1.5, NODES.getDoubleAttribute(id + "_P12345", "weight"), 0);
		assertEquals(17, ratio(id + "_orphan"), 0);
		d = Gui.dialog(INFO);
		// A node with no value in the chosen attribute is listed twice: once as not found in the
		// database and once as having no attribute.
		assertEquals("ID(s) not found in database:\norphan\n---------------\nNo node attribute given for these nodes:\norphan",
				Gui.all(d, JTextArea.class).get(0).getText());
		close(INFO);
	}

	@Test
	public void geneGraphsLinkGenesToTheirProteinsAndDomains() throws Exception {
		String g = Fixture.createGraph(ex("genes_ensembl.sif"), "Gene network");
		assertEquals("genes_ensembl.sif_extended_gene", Cytoscape.getNetwork(g).getTitle());
		// The 14 nodes are genes, their proteins and the proteins' domains.
		assertEquals(14, Cytoscape.getNetwork(g).getNodeCount());
		// DG_Protein lists the gene's proteins separated by a space.
		assertEquals("ENSP00000000001 ENSP00000000002", NODES.getStringAttribute(g + "_ENSG00000000001", "DG_Protein"));
		assertEquals(111, ratio(g + "_ENSG00000000001"), 0);
		assertEquals(7, edges(g, "pd").size());
		assertTrue(edges(g, "pd").contains("ENSP00000000002$PF00069_ENSP00000000002#1 null 1.0"));
		assertEquals(Arrays.asList("ENSG00000000001$ENSP00000000001 null 1.0", "ENSG00000000001$ENSP00000000002 null 1.0",
				"ENSG00000000002$ENSP00000000003 null 1.0", "ENSG00000000003$ENSP00000000004 null 1.0"), edges(g, "gp"));
		// A gene network shows the legend returned by Legend.instance(3, 4) in the west panel.
		assertEquals(Legend.instance(3, 4), Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).getSelectedComponent());
		// Gene networks offer the label options only.
		Dialog d = options();
		// The domain-node and edge-width options are disabled for gene networks.
		assertFalse(Gui.button(d, ALL).isEnabled());
		assertFalse(Gui.button(d, WIDTH).isEnabled());
		assertTrue(Gui.button(d, "Hide node labels").isEnabled());
		press(d, "Cancel");

		String e = Fixture.createGraph(ex("genes_entrez.sif"), "Gene network", "genes only", "Entrez gene");
		assertTrue(Gui.all(Gui.dialog(INFO), javax.swing.JLabel.class).get(0).getText().contains("Gene ID(s) not found in database:"));
		// The unknown Entrez gene is listed alone, and still appears as a node with ratio 17.
		assertEquals("9999", Gui.all(Gui.dialog(INFO), JTextArea.class).get(0).getText());
		close(INFO);
		assertEquals("genes_entrez.sif_geneonly", Cytoscape.getNetwork(e).getTitle());
		assertEquals("[_1001, _1002, _1003, _9999]", nodes(e));
		assertEquals(17, ratio(e + "_9999"), 0);
	}

	@Test
	public void unknownIdsBecomeNodesAndAreListedForExport() throws Exception {
		String id = Fixture.createGraph(ex("proteins_unknown.sif"));
		assertEquals(17, ratio(id + "_NOTANID1"), 0);
		// A known protein without domains, alone in the file, is joined to a placeholder that is not listed.
		assertEquals(5, ratio(id + "_P99999"), 0);
		assertEquals(17, ratio(id + "_XXXXX"), 0);
		// The placeholder's edge is among the four protein edges, though the placeholder is not in
		// the list.
		assertEquals(4, edges(id, "pp").size());
		Dialog d = Gui.dialog(INFO);
		assertEquals("NOTANID1", Gui.all(d, JTextArea.class).get(0).getText());

		File out = new File(Files.createTempDirectory("dg-export").toFile(), "missing.txt");
		Gui.click(Gui.button(d, "Export"));
		// A cancelled export writes nothing and leaves the dialog open.
		Gui.fileDialog("Export...", null);
		assertTrue(Gui.showing(INFO));
		Gui.click(Gui.button(d, "Export"));
		Gui.fileDialog("Export...", out);
		Gui.gone(INFO);
		// The exported file has a heading line and then one ID per line.
		assertEquals("Unknown ID(s), not found in the database:\nNOTANID1\n", new String(Files.readAllBytes(out.toPath())));

		// An ID with a quote is looked up as it is.
		File quoted = File.createTempFile("proteins", ".sif");
		Files.write(quoted.toPath(), "5'NT\tpp\tP12345\n".getBytes());
		id = Fixture.createGraph(quoted);
		// The apostrophe stays part of the node ID and of the listed name.
		assertEquals(17, ratio(id + "_5'NT"), 0);
		assertEquals("5'NT", Gui.all(Gui.dialog(INFO), JTextArea.class).get(0).getText());
		close(INFO);
	}

	@Test
	public void viewSwitchesShowAndHideTheDomainNodesOfEachView() throws Exception {
		LoadNetworkTask.loadFile(ex("proteins_uniprot.sif"), true);
		// A plain network that is not a domain graph gets every view item disabled.
		for (Component c : view(null).getMenuComponents()) assertFalse(c.isEnabled());

		String id = Fixture.createGraph(ex("proteins_uniprot.sif"));
		JMenu menu = view(null);
		// For an extended protein graph, only the second and third of the five view items are
		// enabled.
		assertEquals("[false, true, true, false, false]", Arrays.toString(Arrays.stream(menu.getMenuComponents()).map(Component::isEnabled).toArray()));
		view("Compact");
		assertEquals("proteins_uniprot.sif_3DID_compact", Cytoscape.getNetwork(id).getTitle());
		// Switching view changes the title and DG_View, and swaps ext_ nodes for com_ nodes.
		assertEquals("compact", NETS.getStringAttribute(id, "DG_View"));
		assertTrue(nodes(id).contains("com_PF00017") && !nodes(id).contains("ext_"));
		assertEquals(Arrays.asList("PF00069$PF00071 1.0 2.6", "PF00071$PF00071 2.5 5.0"), edges(id, "dd"));
		view("Protein interactions only");
		assertEquals("[_O11111, _P12345, _Q67890]", nodes(id));
		view("Extended");
		// Back in the extended view, all nine nodes show again.
		assertEquals(9, Cytoscape.getNetwork(id).getNodeCount());
		assertTrue(nodes(id).contains("ext_PF00017_Q67890#1") && !nodes(id).contains("com_"));

		String g = Fixture.createGraph(ex("genes_mouse.sif"), "Gene network");
		view("Genes only");
		assertEquals("genes_mouse.sif_geneonly", Cytoscape.getNetwork(g).getTitle());
		// The genes-only view keeps only gene nodes; XXXXX is an ID that was not found.
		assertEquals("[_ENSMUSG00000000001, _XXXXX]", nodes(g));
		view("Extended gene network");
		assertEquals("genes_mouse.sif_extended_gene", Cytoscape.getNetwork(g).getTitle());
		assertEquals(Arrays.asList("ENSMUSP00000000001$PF00069_ENSMUSP00000000001#1 null 1.0"), edges(g, "pd"));
	}

	@Test
	public void optionsHideLabelsCorrelateWidthsAndHideUnconnectedDomains() throws Exception {
		String id = Fixture.createGraph(ex("proteins_unknown.sif"));
		close(INFO);
		// Opening the options on a PPI-only view must not keep the domain option off later.
		view("Protein interactions only");
		press(options(), "Cancel");
		view("Extended");

		Dialog d = options();
		tick(d, "Hide node labels", true);
		tick(d, "Hide edge labels", true);
		tick(d, WIDTH, true);
		tick(d, ALL, false);
		press(d, "Apply");
		assertEquals("noNodeLabel", calculator(VisualPropertyType.NODE_LABEL));
		assertEquals("noEdgeLabel", calculator(VisualPropertyType.EDGE_LABEL));
		assertEquals("EWidth", calculator(VisualPropertyType.EDGE_LINE_WIDTH));
		for (Iterator it = Cytoscape.getNetwork(id).edgesIterator(); it.hasNext();) {
			String e = ((CyEdge) it.next()).getIdentifier();
			// With widths correlated, the 2.5-scored edges, the highest, map through EWidth to
			// 10.0.
			if (Double.valueOf(2.5).equals(EDGES.getAttribute(e, "DG_ConfidenceScore"))) assertEquals(10.0, ((Number) Cytoscape.getVisualMappingManager()
					.getVisualStyle().getEdgeAppearanceCalculator().getCalculator(VisualPropertyType.EDGE_LINE_WIDTH).calculate(EDGES, e)).doubleValue(), 0);
		}
		// Nodes with one edge are hidden: unconnected domains, and proteins with a single edge.
		assertEquals("[_O11111, _P12345, _Q67890, ext_PF00069_P12345#1, ext_PF00071_P12345#1, ext_PF00071_Q67890#1]", nodes(id));
		// Hiding unconnected domains is kept on the network as DG_AllNodes = false.
		assertEquals(false, NETS.getBooleanAttribute(id, "DG_AllNodes"));
		press(d, "Ok");

		d = options();
		// Reopening the dialog shows the choices stored by the earlier Ok.
		assertTrue(Gui.button(d, "Hide node labels").isSelected() && Gui.button(d, "Hide edge labels").isSelected());
		assertTrue(Gui.button(d, WIDTH).isSelected());
		assertFalse(Gui.button(d, ALL).isSelected());
		tick(d, "Hide node labels", false);
		tick(d, "Hide edge labels", false);
		tick(d, WIDTH, false);
		tick(d, ALL, true);
		press(d, "Ok");
		assertEquals("NName", calculator(VisualPropertyType.NODE_LABEL));
		assertEquals("EInteraction", calculator(VisualPropertyType.EDGE_LABEL));
		assertEquals("NoEWidth", calculator(VisualPropertyType.EDGE_LINE_WIDTH));
		// All domain nodes come back; the proteins with a single edge stay hidden.
		assertEquals(9, Cytoscape.getNetwork(id).getNodeCount());
	}

	@Test
	public void optionsRestoreTheDomainNodesOfThisGraphOnly() throws Exception {
		String id = Fixture.createGraph(ex("proteins_uniprot.sif"));
		// Throwaway networks until the next graph's id ends with this one's: "1" + id holds id + "ext_" in its edges.
		int last = Integer.parseInt("1" + id) - 2;
		SwingUtilities.invokeAndWait(() -> {
			// Spare networks are made and destroyed until one reaches id last. With id 5, last is
			// 13, and the graph made next is expected to get id 15.
			for (CyNetwork n = null; n == null || Integer.parseInt(n.getIdentifier()) < last;) Cytoscape.destroyNetwork(n = Cytoscape.createNetwork("spare", false));
		});
		assertEquals("1" + id, Fixture.createGraph(ex("proteins_uniprot.sif")));
		SwingUtilities.invokeAndWait(() -> Cytoscape.setCurrentNetworkView(id));
		String shown = nodes(id);
		press(options(), "Ok");
		// Ok with unchanged options must leave the node set exactly as it was.
		assertEquals(shown, nodes(id));

		// A second opening closes the first dialog; Ok works on the graph the dialog opened on,
		// though another graph has become current.
		Dialog first = options();
		Gui.choose("Options...");
		// Waits until the second opening has closed the first dialog.
		SwingUtilities.invokeAndWait(() -> {});
		assertFalse(first.isShowing());
		Dialog d = Gui.dialog("Options");
		SwingUtilities.invokeAndWait(() -> Cytoscape.setCurrentNetworkView("1" + id));
		tick(d, ALL, false);
		press(d, "Ok");
		assertEquals(shown, nodes("1" + id));
		// The graph the dialog opened on lost its single-edge nodes, while the current graph kept
		// all of its nodes.
		assertEquals("[_O11111, _P12345, _Q67890, ext_PF00069_P12345#1, ext_PF00071_P12345#1, ext_PF00071_Q67890#1]", nodes(id));
	}

	@Test
	public void ppiOnlyViewShowsTheDomainsOfTheSelectedProteins() throws Exception {
		String id = Fixture.createGraph(ex("proteins_uniprot.sif"), "PPI only");
		Cytoscape.getNetwork(id).setSelectedNodeState(Cytoscape.getCyNode(id + "_P12345"), true);
		Dialog d = options();
		// The all-domains option is disabled in the PPI-only view.
		assertFalse(Gui.button(d, ALL).isEnabled());
		tick(d, "Show domains for selected proteins", true);
		press(d, "Apply");
		// Only the domains of the selected protein P12345 and their edges are shown, as compact
		// nodes.
		assertEquals("[_O11111, _P12345, _Q67890, com_PF00069, com_PF00071]", nodes(id));
		assertEquals(Arrays.asList("PF00069$PF00071 1.0 2.6", "PF00071$PF00071 2.5 5.0"), edges(id, "dd"));
		// With no protein selected, no domain is shown.
		Cytoscape.getNetwork(id).unselectAllNodes();
		press(d, "Ok");
		assertEquals("[_O11111, _P12345, _Q67890]", nodes(id));
	}

	@Test
	public void ddiEdgesAtOrBelowTheThresholdAreHidden() throws Exception {
		String id = Fixture.createGraph(ex("proteins_uniprot.sif"));
		Dialog d = options();
		// doClick on the threshold radio button fires its listeners as a real click would.
		SwingUtilities.invokeAndWait(Gui.button(d, "Show all ddi edges with conf. score above:")::doClick);
		JFormattedTextField field = Gui.all(d, JFormattedTextField.class).get(0);
		field.setText("abc");
		Gui.click(Gui.button(d, "Apply"));
		assertEquals("The confidence score threshold is no valid number!", Gui.answer("Error", "OK"));
		// A refused value resets the field to 0.0 and leaves both domain edges shown.
		assertEquals("0.0", field.getText());
		assertEquals(2, edges(id, "dd").size());
		// A comma is accepted as the decimal sign. With threshold 1.0, the edge scored exactly 1.0
		// is hidden and only the 2.5 edge stays.
		field.setText("1,0");
		press(d, "Ok");
		assertEquals(Arrays.asList("PF00071_P12345#1$PF00071_Q67890#1 2.5 5.0"), edges(id, "dd"));
		// Hiding edges is stored on the network as DG_AllEdges = false.
		assertEquals(false, NETS.getBooleanAttribute(id, "DG_AllEdges"));

		d = options();
		assertTrue(Gui.button(d, "Show all ddi edges with conf. score above:").isSelected());
		// Choosing all ddi edges again brings back both domain edges.
		SwingUtilities.invokeAndWait(Gui.button(d, "Show all ddi edges")::doClick);
		press(d, "Ok");
		assertEquals(2, edges(id, "dd").size());
	}

	/** Picks the entries of the Analysis dialog that start with these network ids, and submits. */
	static void analyse(String first, String second, String method) throws Exception {
		Gui.choose("Analysis...");
		Dialog d = Gui.dialog("Analysis");
		List<JComboBox> boxes = Gui.shown(d, JComboBox.class);
		// Each entry starts with the network id followed by a dash, so id 1 does not match the
		// entries of id 12.
		String[] ids = {first + "-", second + "-"};
		for (int b = 0; b < 2; b++) {
			JComboBox box = boxes.get(b);
			for (int i = 0; i < box.getItemCount(); i++) {
				if (((String) box.getItemAt(i)).startsWith(ids[b])) {
					Object item = box.getItemAt(i);
					SwingUtilities.invokeAndWait(() -> box.setSelectedItem(item));
				}
			}
		}
		// The third combo box holds the method name.
		SwingUtilities.invokeAndWait(() -> boxes.get(2).setSelectedItem(method));
		Gui.click(Gui.button(d, "Submit"));
	}

	@Test
	public void intersectionUnionAndDifferenceOfTwoGraphs() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The set is copied first because destroying a network changes it.
			for (Object n : new ArrayList(Cytoscape.getNetworkSet())) Cytoscape.destroyNetwork((CyNetwork) n);
		});
		Gui.choose("Analysis...");
		// With no graph open, the Analysis dialog is refused.
		assertTrue(Gui.answer("Error", "OK").startsWith("You have to create at least 2 domain graphs to analyse them!"));
		String a = Fixture.createGraph(ex("proteins_uniprot.sif"));
		String b = Fixture.createGraph(ex("proteins_unknown.sif"), "IPFAM");
		close(INFO);
		String c = Fixture.createGraph(ex("proteins_uniprot.sif"), "compact");
		analyse(a, c, "union");
		// An extended and a compact graph cannot be combined, and the dialog closes after the
		// error.
		assertEquals("DomainGraph View has to be of same type!\ne.g. extended - extended\n", Gui.answer("Error", "OK"));
		assertFalse(Gui.showing("Analysis"));

		// The compact graph stays current: the result follows the two graphs chosen.
		analyse(a, b, "intersection");
		Gui.gone("Analysis");
		String i = Cytoscape.getCurrentNetwork().getIdentifier();
		// The result's title joins the method with both network ids.
		assertEquals("intersection" + a + b, Cytoscape.getNetwork(i).getTitle());
		assertEquals("extended", NETS.getStringAttribute(i, "DG_View"));
		assertEquals("[_O11111, _P12345, _Q67890, ext_PF00017_Q67890#1, ext_PF00018_O11111#1, ext_PF00069_P12345#1, ext_PF00071_P12345#1, ext_PF00071_Q67890#1, ext_PF00169_O11111#1]", nodes(i));
		assertEquals(Arrays.asList("PF00071_P12345#1$PF00071_Q67890#1 2.5 5.0"), edges(i, "dd"));
		// The result keeps gene names from its input graphs.
		assertEquals("GENEA", NODES.getStringAttribute(i + "_P12345", "DG_GeneName"));

		SwingUtilities.invokeAndWait(() -> Cytoscape.setCurrentNetworkView(c));
		analyse(a, b, "union");
		Gui.gone("Analysis");
		String u = Cytoscape.getCurrentNetwork().getIdentifier();
		assertEquals("union", NETS.getStringAttribute(u, "DG_NetType"));
		// The union holds the nodes of both graphs; DG_graphNode tells whether a node comes from
		// both or from the second only.
		assertEquals(12, Cytoscape.getNetwork(u).getNodeCount());
		assertEquals("both", NODES.getStringAttribute(u + "ext_PF00017_Q67890#1", "DG_graphNode"));
		assertEquals("second", NODES.getStringAttribute(u + "_NOTANID1", "DG_graphNode"));
		// Union edges keep their source scores and widths: the iPfam edges scale to 1.0 and the
		// 3DID edges to 2.5.
		assertEquals(Arrays.asList("PF00017_Q67890#1$PF00018_O11111#1 1.0 5.0", "PF00017_Q67890#1$PF00069_P12345#1 0.73 3.92",
				"PF00069_P12345#1$PF00071_Q67890#1 1.0 2.6", "PF00071_P12345#1$PF00071_Q67890#1 2.5 5.0"), edges(u, "dd"));

		// Union colours: first graph and intersection; the next opening shows that choice.
		Dialog d = options();
		tick(d, "Color first graph", true);
		tick(d, "Color intersection", true);
		press(d, "Ok");
		// First graph plus intersection maps to the g1is calculators for node fill and edge
		// colour.
		assertEquals("g1isColour", calculator(VisualPropertyType.NODE_FILL_COLOR));
		assertEquals("g1isEColour", calculator(VisualPropertyType.EDGE_COLOR));
		d = options();
		assertTrue(Gui.button(d, "Color first graph").isSelected() && Gui.button(d, "Color intersection").isSelected());
		assertFalse(Gui.button(d, "Color second graph").isSelected());
		// With the both-graphs calculators in the catalog, as a style saved with them puts them,
		// second graph plus intersection and the intersection alone still get their own.
		tick(d, "Color second graph", true);
		press(d, "Apply");
		// The current style is added to the catalog, so the style then holds the calculators for
		// both graphs.
		Cytoscape.getVisualMappingManager().getCalculatorCatalog().addVisualStyle(Cytoscape.getVisualMappingManager().getVisualStyle());
		tick(d, "Color first graph", false);
		press(d, "Apply");
		assertEquals("g2isColour g2isEColour", calculator(VisualPropertyType.NODE_FILL_COLOR) + " " + calculator(VisualPropertyType.EDGE_COLOR));
		tick(d, "Color second graph", false);
		press(d, "Apply");
		assertEquals("isColour isEColour", calculator(VisualPropertyType.NODE_FILL_COLOR) + " " + calculator(VisualPropertyType.EDGE_COLOR));
		tick(d, "Color intersection", false);
		press(d, "Ok");
		// With no colour ticked, node fill falls back to NColour.
		assertEquals("NColour", calculator(VisualPropertyType.NODE_FILL_COLOR));

		analyse(b, a, "difference");
		Gui.gone("Analysis");
		String f = Cytoscape.getCurrentNetwork().getIdentifier();
		// The difference title joins the two ids with without between them, in the order chosen.
		assertEquals("difference" + b + "without" + a, Cytoscape.getNetwork(f).getTitle());
		// Only nodes of the second graph that are missing from the first remain.
		assertEquals("[_NOTANID1, _P99999, _XXXXX]", nodes(f));
		assertEquals(1, edges(f, "pp").size());
		d = options();
		// Graph colours are not offered for a difference.
		assertFalse(Gui.button(d, "Color first graph").isEnabled());
		press(d, "Cancel");

		// Domains of a protein only in the second graph stay, though the first graph has their families.
		File file = File.createTempFile("proteins", ".sif");
		Files.write(file.toPath(), "P22222\tpp\tQ67890\n".getBytes());
		analyse(a, Fixture.createGraph(file), "union");
		Gui.gone("Analysis");
		String v = Cytoscape.getCurrentNetwork().getIdentifier();
		assertTrue(nodes(v), nodes(v).contains("ext_PF00017_P22222#1") && nodes(v).contains("ext_PF00018_P22222#1"));
		// P22222's name comes from the database even though it is only in the second graph.
		assertEquals("TKD1", NODES.getStringAttribute(v + "_P22222", "DG_NodeName"));
	}

	@Test
	public void hoverShowsTheDomainsProteinsOrEncodedProteinsOfANode() throws Exception {
		String id = graph("proteins_unknown.sif");
		String t = tooltip(id + "_P12345");
		// Names and descriptions are separated by four non-breaking spaces, and lines are
		// separated by br tags.
		assertTrue(t, t.contains("<b>P12345</p></b><hr>") && t.contains("contained domains:<br>PF00069&nbsp;&nbsp;&nbsp;&nbsp;Pkinase<br>"
				+ "PF00071&nbsp;&nbsp;&nbsp;&nbsp;Ras<br><br>Double-click for graphics!"));
		t = tooltip(id + "ext_PF00071_Q67890#1");
		assertTrue(t, t.contains("contained in the following proteins:<br>Q67890&nbsp;&nbsp;&nbsp;&nbsp;GENEB<br>"));
		t = tooltip(id + "_NOTANID1");
		// An unknown ID lists no domains and has no double-click hint.
		assertTrue(t, t.contains("contained domains:<br></html>"));

		String g = graph("genes_ensembl.sif", "Gene network");
		t = tooltip(g + "_ENSG00000000001");
		assertTrue(t, t.contains("Encoding the following proteins:<br>ENSP00000000001<br>ENSP00000000002<br><br>Double-click for graphics!"));
	}

	@Test
	public void doubleClickDrawsTheStructureOfAProteinTranscriptOrGene() throws Exception {
		String id = graph("proteins_unknown.sif");
		structure(id + "_P12345", "PF00071");
		javax.swing.JTabbedPane south = (javax.swing.JTabbedPane) Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH);
		// The structure tab's tooltip names the drawn protein.
		assertEquals("Information on P12345", south.getToolTipTextAt(south.indexOfTab("Structure")));
		// A protein given by a UniProt accession is drawn without exons.
		assertEquals("[]", exons());
		atNode(id + "ext_PF00069_P12345#1", MouseEvent.MOUSE_CLICKED, 2, MouseEvent.BUTTON1);
		// A double-click on a domain node gives a message instead of a drawing.
		assertTrue(Gui.answer("Information", "OK").startsWith("No further information available on domains."));
		atNode(id + "_NOTANID1", MouseEvent.MOUSE_CLICKED, 2, MouseEvent.BUTTON1);
		assertEquals("No further information available due to missing annotation in the database.", Gui.answer("Information", "OK"));

		String e = graph("proteins_ensp.sif", "compact", "Ensembl peptide (ENSP)");
		structure(e + "_ENSP00000000002", "ENSE00000000003");
		// An Ensembl peptide is drawn with the exons of its transcript.
		assertEquals("[ENSE00000000001@ENST00000000002, ENSE00000000003@ENST00000000002]", exons());
		// One block per isoform of a gene, each with the exons of its own transcript.
		String g = graph("genes_ensembl.sif", "Gene network");
		structure(g + "_ENSG00000000001", "ENSE00000000002");
		assertEquals("[ENSE00000000001@ENST00000000001, ENSE00000000001@ENST00000000002, ENSE00000000002@ENST00000000001, "
				+ "ENSE00000000003@ENST00000000001, ENSE00000000003@ENST00000000002]", exons());
		// Twelve Pfam families, one more than the colours, are all drawn.
		File file = File.createTempFile("proteins", ".sif");
		Files.write(file.toPath(), "P44444\tpp\tP12345\n".getBytes());
		structure(Fixture.createGraph(file) + "_P44444", "PF00008");
	}

	@Test
	public void structurePanelShowsTooltipsOpensLinksSavesSvgAndChangesColours() throws Exception {
		// The panel takes a click when the first protein it draws has no domain coordinates (no
		// test of this class draws before this one).
		atNode(graph("proteins_unknown.sif") + "_P99999", MouseEvent.MOUSE_CLICKED, 2, MouseEvent.BUTTON1);
		// A click on the empty panel is sent on the event thread.
		SwingUtilities.invokeAndWait(click(OriInfoPanel.getPanel(), 5, 5));
		String id = graph("proteins_enst.sif", "Ensembl transcript (ENST)");
		OriInfoPanel p = structure(id + "_ENST00000000001", "PF00069");
		Rectangle domain = box("PF00069"), exon = box("ENSE00000000002");
		// Domain tooltips give the accession, name, length and the exons where the domain starts
		// and ends.
		assertEquals("<html>PF00069<br>Pkinase<br>Length of domain (bp): 300<br>Domain start in exon no. 1<br>Domain end in exon no. 2</html>", hover(p, domain));
		assertEquals("<html>Exon number: 2<br>Length of exon (bp): 300</html>", hover(p, exon));
		assertEquals("OpenBrowser: http://pfam.sanger.ac.uk/family?acc=PF00069",
				opened(click(p, domain.x + 2, domain.y + 2)));
		assertEquals("OpenBrowser: http://www.ensembl.org/Homo_sapiens/exonview?db=core;transcript=ENST00000000001",
				opened(click(p, exon.x + 2, exon.y + 2)));
		// A click near the bottom-left corner hits no feature and prints nothing.
		assertEquals("", opened(click(p, 3, p.getHeight() - 3)));

		// SVG: a cancelled save writes nothing.
		File svg = new File(Files.createTempDirectory("dg-svg").toFile(), "structure.svg");
		popupItem("Save as svg...");
		Gui.fileDialog("Save image...", null);
		// A cancelled save writes no file.
		assertFalse(svg.exists());
		popupItem("Save as svg...");
		Gui.fileDialog("Save image...", svg);
		// The file is polled until it exists and contains the closing svg tag, failing after 60
		// seconds.
		for (long end = System.currentTimeMillis() + 60000; !svg.exists() || !new String(Files.readAllBytes(svg.toPath())).contains("</svg>"); Gui.sleep(50)) {
			assertTrue(System.currentTimeMillis() < end);
		}

		// Colours: a cancelled choice keeps the colour; OK replaces it.
		int before = pixel(domain);
		popupItem("Change color of Pkinase");
		press(Gui.dialog("Set color..."), "Cancel");
		Gui.gone("Set color...");
		// Cancel in the colour chooser must leave the pixel at its earlier colour.
		assertEquals(before, pixel(domain));
		popupItem("Change color of Pkinase");
		color(Color.ORANGE);
		// The new domain colour is read back from a pixel inside the domain's box.
		assertEquals(Color.ORANGE.getRGB() & 0xFFFFFF, pixel(domain));
		popupItem("Change exon color");
		color(Color.PINK);
		assertEquals(Color.PINK.getRGB() & 0xFFFFFF, pixel(exon));

		// The close box removes the tab.
		SwingUtilities.invokeLater(click(p, p.getWidth() - 12, 10));
		SwingUtilities.invokeAndWait(() -> {});
		// indexOfComponent returns -1 once the structure tab has been removed.
		assertEquals(-1, Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH).indexOfComponent("Structure"));
	}

	@Test
	public void nodeMenuOpensWebDescriptionsAndDetailedInformation() throws Exception {
		String id = graph("proteins_unknown.sif");
		// doClick on each menu item runs its action on the event thread while output is captured.
		assertEquals("OpenBrowser: http://www.uniprot.org/uniprot/P12345", opened(item(nodeMenu(id + "_P12345"), "UniProt description")::doClick));
		assertEquals("OpenBrowser: http://pfam.sanger.ac.uk/family?acc=PF00069", opened(item(nodeMenu(id + "ext_PF00069_P12345#1"), "Pfam description")::doClick));
		String s = details(id + "_P12345");
		// Protein details include the protein's name, a GO term and a number the data links to it.
		assertTrue(s, s.contains("Kinase A") && s.contains("GO:0004672") && s.contains("100100"));
		s = details(id + "ext_PF00069_P12345#1");
		// Domain details include the family's description and the domain's position in the
		// protein.
		assertTrue(s, s.contains("Protein kinase domain") && s.contains("17 - 116"));

		String e = graph("proteins_ensp.sif", "compact", "Ensembl peptide (ENSP)");
		assertEquals("OpenBrowser: http://www.ensembl.org/Homo_sapiens/protview?db=core;peptide=ENSP00000000003",
				opened(item(nodeMenu(e + "_ENSP00000000003"), "Ensembl peptide description")::doClick));
		s = details(e + "_ENSP00000000003");
		assertTrue(s, s.contains("Q67890") && s.contains("GTPase B"));
		String t = graph("proteins_enst.sif", "Ensembl transcript (ENST)");
		assertEquals("OpenBrowser: http://www.ensembl.org/Homo_sapiens/transview?db=core;transcript=ENST00000000004",
				opened(item(nodeMenu(t + "_ENST00000000004"), "Ensembl transcript description")::doClick));
		String g = graph("genes_ensembl.sif", "Gene network");
		assertEquals("OpenBrowser: http://www.ensembl.org/Homo_sapiens/geneview?gene=ENSG00000000003",
				opened(item(nodeMenu(g + "_ENSG00000000003"), "Ensembl gene description")::doClick));
		s = details(g + "_ENSG00000000003");
		// Gene details list the gene's Entrez ID and its protein.
		assertTrue(s, s.contains("1003") && s.contains("ENSP00000000004"));
		String n = graph("genes_entrez.sif", "Gene network", "Entrez gene");
		assertEquals("OpenBrowser: http://www.ncbi.nlm.nih.gov/sites/entrez?db=gene&cmd=search&term=1003",
				opened(item(nodeMenu(n + "_1003"), "Entrez gene description")::doClick));
		// A right click beside the nodes opens no menu.
		mouse(Cytoscape.getCurrentNetworkView().getComponent(), MouseEvent.MOUSE_PRESSED, 2, 2, 1, MouseEvent.BUTTON3);
		// Every popup in every window must be hidden after the right click beside the nodes.
		for (Window w : Window.getWindows()) for (JPopupMenu m : Gui.all(w, JPopupMenu.class)) assertFalse(m.isVisible());
	}
}
