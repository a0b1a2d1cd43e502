package evdaTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;
import cytoscape.view.cytopanels.CytoPanel;
import ding.view.DNodeView;

/** Jobs 24 and 27-31: AltAnalyze results, the gene networks and pathways built from them, and AltAnalyze results on a domain graph. */
public class AltAnalyzeTest {

	static final File EXAMPLE = new File("examples/altanalyze_results.txt");
	/** The example file imported as human results; rows in file order: 2315105 GENEA (regulated), 2315101, 2315102, 2315201 GENEB (regulated), 2315204 (no pathways), 2315301 GENEC. */
	static JTable human;

	@BeforeClass
	public static void start() throws Exception {
		Fixture.installedPlugin();
		human = importFile(EXAMPLE, "Homo sapiens");
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Gui.sleep(50);
		}
	}

	/** Imports the file from the menu as results of this species and returns the new table. */
	static JTable importFile(File file, String species) throws Exception {
		JTable before = AltAnalyzeStartTable.getCurrentTable();
		Gui.choose("Import AltAnalyze results...");
		Gui.fileDialog("Import AltAnalyze results", file);
		Dialog d = Gui.dialog("Select species");
		Gui.all(d, JComboBox.class).get(0).setSelectedItem(species);
		Gui.click(Gui.button(d, "OK"));
		waitFor(() -> AltAnalyzeStartTable.getCurrentTable() != before);
		return AltAnalyzeStartTable.getCurrentTable();
	}

	/**
	 * Clicks the cell as a user does: the table's tab is brought to the front, the table gets the
	 * focus (which makes it the current table), then the mouse is pressed, released and clicked. A
	 * focus event may be dropped while the focus moves on after a dialog closed, so it is given
	 * until the table is current, and the click follows in the same turn of the event thread, at
	 * the cell as the columns lie then (a new table may be laid out meanwhile). The window gets the
	 * focus first, as a window manager gives it to the window clicked in; without one, none may
	 * have it after a dialog closed.
	 */
	static void click(JTable t, int row, int column) {
		AtomicBoolean clicked = new AtomicBoolean();
		waitFor(() -> {
			SwingUtilities.invokeLater(() -> {
				if (clicked.get()) return;
				((JTabbedPane) Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH)).setSelectedComponent(SwingUtilities.getAncestorOfClass(JScrollPane.class, t));
				Window w = SwingUtilities.getWindowAncestor(t);
				if (!w.isFocused()) w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_GAINED_FOCUS));
				t.dispatchEvent(new FocusEvent(t, FocusEvent.FOCUS_GAINED));
				if (AltAnalyzeStartTable.getCurrentTable() != t) return;
				clicked.set(true);
				Rectangle r = t.getCellRect(row, column, true);
				for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
					t.dispatchEvent(new MouseEvent(t, id, System.currentTimeMillis(), 0, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
				}
			});
			Gui.sleep(100);
			return clicked.get();
		});
	}

	/** Clicks the gene symbol of the row and returns the gene network once it is current. */
	static CyNetwork geneNetwork(JTable t, int row) {
		Set<?> before = Cytoscape.getNetworkSet();
		click(t, row, 1);
		waitFor(() -> !before.contains(Cytoscape.getCurrentNetwork()) && Cytoscape.getCurrentNetwork().getTitle().equals(t.getValueAt(row, 1)));
		return Cytoscape.getCurrentNetwork();
	}

	/** Chooses the pathway in the "Available Pathways" dialog that a pathway cell opened and returns the information shown at the end. */
	static String loadPathway(List<String> offered, String pathway) throws Exception {
		Dialog d = Gui.dialog("Available Pathways");
		JList<?> list = Gui.all(d, JList.class).get(0);
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i != list.getModel().getSize(); i++) {
			items.add(list.getModel().getElementAt(i));
		}
		assertEquals(offered, items);
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(offered.indexOf(pathway)));
		Gui.click(Gui.button(d, "Submit"));
		return Gui.answer("Information", "OK");
	}

	static List<String> query(String sql) throws Exception {
		Database db = new Database("test");
		try {
			return db.query(sql);
		} finally {
			db.conn.close();
		}
	}

	static Object node(String id, String attribute) {
		return Cytoscape.getNodeAttributes().getAttribute(id, attribute);
	}

	/** The rows of the first table in the last tab of the panel with this name, sorted. */
	static List<List<Object>> rows(int panel, String tab) {
		JTabbedPane p = (JTabbedPane) Cytoscape.getDesktop().getCytoPanel(panel);
		int last = -1;
		for (int i = 0; i < p.getTabCount(); i++) {
			if (p.getTitleAt(i).equals(tab)) last = i;
		}
		JTable t = Gui.all((Container) p.getComponentAt(last), JTable.class).get(0);
		List<List<Object>> rows = new ArrayList<List<Object>>();
		for (int r = 0; r != t.getRowCount(); r++) {
			List<Object> row = new ArrayList<Object>();
			for (int c = 0; c != t.getColumnCount(); c++) {
				row.add(t.getValueAt(r, c));
			}
			rows.add(row);
		}
		rows.sort((a, b) -> a.toString().compareTo(b.toString()));
		return rows;
	}

	/** Paints the structure panel and returns the colour of each probeset box by its tooltip. */
	static Map<String, Color> probesets(OriInfoPanel panel) throws Exception {
		Map<String, Color> found = new HashMap<String, Color>();
		SwingUtilities.invokeAndWait(() -> {
			BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
			panel.paint(image.getGraphics());
			for (Rectangle box : panel.t.keySet()) {
				if (panel.tooltip(box) != null) {
					found.put(panel.tooltip(box), new Color(image.getRGB(box.x + box.width / 2, box.y + box.height / 2)));
				}
			}
		});
		return found;
	}

	/** Waits until the "Structure" tab shows this panel. */
	static void structure(OriInfoPanel panel) throws Exception {
		CytoPanel south = Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH);
		waitFor(() -> south.indexOfComponent("Structure") != -1 && SwingUtilities.isDescendingFrom(panel, south.getComponentAt(south.indexOfComponent("Structure"))));
		Gui.gone("Progress");
		SwingUtilities.invokeAndWait(() -> {});
	}

	@Test
	public void importShowsTheFileAndStoresItsProbesets() throws Exception {
		assertEquals(7, human.getColumnCount());
		assertEquals("WikiPathways", human.getColumnName(6));
		assertEquals(Arrays.asList("2315201", "GENEB", "ENSG00000000002", "-1.8", "0.002", "Signaling by EGFR", "EGFR signaling; Apoptosis"),
				rows(SwingConstants.SOUTH, "altanalyze_results.txt").get(3));
		assertEquals("Homo sapiens", AltAnalyzeStartTable.jtable2species.get(human));
		assertEquals(Arrays.asList("2315105", "ENSG00000000001", "1", "2315201", "ENSG00000000002", "1"), query(
				"SELECT PROBESET, ENSG, REGULATED FROM DOMAINGRAPH." + AltAnalyzeStartTable.jtable2db.get(human) + " WHERE REGULATED = 1 ORDER BY PROBESET"));

		// A file that is no AltAnalyze results file is refused.
		Gui.choose("Import AltAnalyze results...");
		Gui.fileDialog("Import AltAnalyze results", new File("stubs/data/wp/WP254.gpml"));
		Gui.click(Gui.button(Gui.dialog("Select species"), "OK"));
		assertTrue(Gui.answer("Error", "OK").startsWith("The file WP254.gpml could not be read as AltAnalyze results.\nRow 1 gives no probeset ID"));
		assertEquals(human, AltAnalyzeStartTable.getCurrentTable());
	}

	@Test
	public void aGeneSymbolBuildsTheGeneNetworkWithItsRegulatedProteinAndDomains() throws Exception {
		CyNetwork net = geneNetwork(human, 0);
		assertEquals(Boolean.TRUE, Cytoscape.getNetworkAttributes().getBooleanAttribute(net.getIdentifier(), "DG_AltAnalyzeImport"));
		assertEquals(6, net.getNodeCount());
		// 2315105 is regulated and lies on ENSP00000000001's transcript, inside its Pkinase domain.
		waitFor(() -> Double.valueOf(170).equals(node("ENSG00000000001", "DG_Ratio")) && Double.valueOf(170).equals(node("ENSP00000000001", "DG_Ratio"))
				&& Double.valueOf(170).equals(node("PF00069_ENSP00000000001#1", "DG_Ratio")));
		assertEquals(2.0, node("PF00071_ENSP00000000001#1", "DG_Ratio"));
		assertEquals(5.0, node("ENSP00000000002", "DG_Ratio"));
		assertEquals(2.0, node("PF00069_ENSP00000000002#1", "DG_Ratio"));
		// The structure panel shows the isoforms with their probesets, regulated ones yellow.
		structure(ImportAltAnalyzeInfoPanel.getPanel());
		Map<String, Color> probesets = probesets(ImportAltAnalyzeInfoPanel.getPanel());
		assertEquals(Color.YELLOW, probesets.get("<html>Probeset ID: 2315105<br>dI: 2.15</html>"));
		assertEquals(Color.LIGHT_GRAY, probesets.get("<html>Probeset ID: 2315101<br>dI: 0.12</html>"));
		assertEquals(Color.LIGHT_GRAY, probesets.get("<html>Probeset ID: 2315104<br>dI: no data</html>"));
	}

	@Test
	public void aGeneSymbolColoursItsGeneThoughAProteinFileLeftEdgesOfItsProteinsInTheRootGraph() throws Exception {
		// The file's network leaves an edge of ENSP00000000001 whose nodes have no DG_Type.
		Fixture.createGraph(new File("examples/proteins_ensp.sif"), "Ensembl peptide (ENSP)");
		Cytoscape.getNodeAttributes().deleteAttribute("ENSG00000000001", "DG_Ratio");
		Cytoscape.getNodeAttributes().deleteAttribute("PF00069_ENSP00000000001#1", "DG_Ratio");
		geneNetwork(human, 0);
		waitFor(() -> Double.valueOf(170).equals(node("ENSG00000000001", "DG_Ratio")) && Double.valueOf(170).equals(node("PF00069_ENSP00000000001#1", "DG_Ratio")));
	}

	@Test
	public void aReactomePathwayShowsWhichOfItsProteinsHaveRegulatedProbesets() throws Exception {
		click(human, 0, 5);
		assertTrue(loadPathway(Arrays.asList("Signaling by EGFR"), "Signaling by EGFR").startsWith("The nodes associated with differentially regulated probesets are highlighted."));
		assertEquals("Signaling by EGFR", Cytoscape.getCurrentNetwork().getTitle());
		assertEquals("reg", node("Kinase A", "DG_contains_changed"));
		assertEquals("reg", node("GTPase B", "DG_contains_changed"));
		assertEquals("uc", node("Adaptor protein C", "DG_contains_changed"));
		assertEquals(Arrays.asList(Arrays.asList("GTPase B", "Q67890", "GENEB"), Arrays.asList("Kinase A", "P12345", "GENEA")),
				rows(SwingConstants.EAST, "Pathway nodes with regulated probesets"));
	}

	@Test
	public void aWikiPathwayIsBuiltFromItsGpmlAndColouredByGene() throws Exception {
		// The second of two pathways in one cell.
		click(human, 3, 6);
		assertTrue(loadPathway(Arrays.asList("EGFR signaling", "Apoptosis"), "Apoptosis").contains("DG_WikiPathways_EnsG"));
		CyNetwork net = Cytoscape.getCurrentNetwork();
		assertEquals("Apoptosis", net.getTitle());
		assertEquals(4, net.getNodeCount());
		assertEquals(3, net.getEdgeCount());
		assertEquals("ENSG00000000002", node("GENEB", "DG_WikiPathways_EnsG"));
		assertEquals("reg", node("GENEB", "DG_contains_changed"));
		assertEquals("ENSG00000000003", node("GENEC", "DG_WikiPathways_EnsG"));
		assertEquals("uc", node("GENEC", "DG_contains_changed"));
		assertNull(node("CASPX", "DG_WikiPathways_EnsG"));
		assertEquals(Arrays.asList(Arrays.asList("GENEA", "ENSG00000000001", "GENEA"), Arrays.asList("GENEB", "ENSG00000000002", "GENEB")),
				rows(SwingConstants.EAST, "Pathway nodes with regulated probesets"));
	}

	/** Right-clicks the node in the current view and chooses the item from its DomainGraph menu; returns what was opened. */
	static String link(String node, String item) throws Exception {
		DNodeView nv = (DNodeView) Cytoscape.getCurrentNetworkView().getNodeView(Cytoscape.getCyNode(node));
		Component canvas = Cytoscape.getCurrentNetworkView().getComponent();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			SwingUtilities.invokeAndWait(() -> {
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
						(int) nv.getXPosition(), (int) nv.getYPosition(), 1, false, MouseEvent.BUTTON3));
				JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
				Gui.button(((JMenu) Gui.button(menu, "DomainGraph Options")).getPopupMenu(), item).doClick();
				MenuSelectionManager.defaultManager().clearSelectedPath();
			});
		} finally {
			System.setOut(out);
		}
		return printed.toString().trim();
	}

	@Test
	public void theGeneNetworksNodesLinkToEnsemblAndPfam() throws Exception {
		geneNetwork(human, 3);
		Gui.gone("Progress");
		assertEquals("OpenBrowser: http://www.ensembl.org/Homo_sapiens/geneview?gene=ENSG00000000002", link("ENSG00000000002", "Ensembl gene description"));
		assertEquals("OpenBrowser: http://www.ensembl.org/Homo_sapiens/protview?db=core;peptide=ENSP00000000003", link("ENSP00000000003", "Ensembl peptide description"));
		assertEquals("OpenBrowser: http://pfam.sanger.ac.uk/family?acc=PF00017", link("PF00017_ENSP00000000003#1", "Pfam description"));
	}

	@Test
	public void pathwayCellsWithoutPathwaysAndReactomeOutsideHumanAreRefused() throws Exception {
		click(human, 4, 5);
		assertEquals("No reactome pathway available for this gene!", Gui.answer("Information", "OK"));
		click(human, 4, 6);
		assertEquals("No Wikipathway available for this gene!", Gui.answer("Information", "OK"));
		JTable mouse = importFile(EXAMPLE, "Mus musculus");
		click(mouse, 0, 5);
		assertEquals("Reactome pathways can be loaded for human only!", Gui.answer("Information", "OK"));
	}

	@Test
	public void pathwaysTheDatabaseHasNoLinkForAreOfferedAndReportedAsNotLoaded() throws Exception {
		File file = File.createTempFile("unknown_pathways", ".txt");
		List<String> lines = Files.readAllLines(EXAMPLE.toPath());
		Files.write(file.toPath(), Arrays.asList(lines.get(0), lines.get(1).replace("Signaling by EGFR\tApoptosis", "Unknown pathway\tUnknown pathway")));
		JTable t = importFile(file, "Homo sapiens");
		click(t, 0, 6);
		Gui.click(Gui.button(Gui.dialog("Available Pathways"), "Cancel"));
		Gui.gone("Available Pathways");
		click(t, 0, 5);
		Dialog d = Gui.dialog("Available Pathways");
		SwingUtilities.invokeAndWait(() -> Gui.all(d, JList.class).get(0).setSelectedIndex(0));
		Gui.click(Gui.button(d, "Submit"));
		assertEquals("The following pathways could not be loaded\ndue to problems with the biopax links:\n\nUnknown pathway\n", Gui.answer("Error", "OK"));
	}

	@Test
	public void aProteinWithoutProbesetsIsMarkedAsHavingNoData() throws Exception {
		CyNetwork net = geneNetwork(human, 5);
		waitFor(() -> Double.valueOf(17).equals(node("ENSP00000000004", "DG_Ratio")));
		Gui.gone("Progress");
		assertEquals(111.0, node("ENSG00000000003", "DG_Ratio"));
		assertEquals(2.0, node("PF00018_ENSP00000000004#1", "DG_Ratio"));
		assertEquals(4, net.getNodeCount());
	}

	/** Lays the example's results over the current domain graph from the menu. */
	static void altAnalyzeResults() throws Exception {
		Gui.choose("Exon array data", "AltAnalyze results...");
		JFileChooser chooser = Gui.all(Gui.dialog("Load AltAnalyze results"), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(EXAMPLE.getAbsoluteFile());
			chooser.approveSelection();
		});
		assertEquals("Click on a row in the results table to select the corresponding protein node.", Gui.answer("Information", "OK"));
	}

	@Test
	public void altAnalyzeResultsOnAProteinDomainGraphListEachDomainOnce() throws Exception {
		Fixture.createGraph(new File("examples/proteins_ensp.sif"), "Ensembl peptide (ENSP)");
		altAnalyzeResults();
		assertEquals(2, rows(SwingConstants.EAST, "Domains Affected by Alternative Splicing").size());
	}

	@Test
	public void altAnalyzeResultsOnAGeneDomainGraphMarkTheDomainsOfRegulatedProbesets() throws Exception {
		String id = Fixture.createGraph(new File("examples/genes_ensembl.sif"), "Gene network");
		altAnalyzeResults();
		assertEquals("AltAnalyze", Cytoscape.getNetworkAttributes().getStringAttribute(id, "DG_AffyMethod"));
		assertEquals(170.0, node(id + "_ENSP00000000001", "DG_Ratio"));
		assertEquals("spliced", node(id + "_PF00069_ENSP00000000001#1", "DG_Type"));
		assertEquals(170.0, node(id + "_PF00069_ENSP00000000001#1", "DG_Ratio"));
		assertEquals("domain", node(id + "_PF00071_ENSP00000000001#1", "DG_Type"));
		assertEquals(5.0, node(id + "_ENSP00000000002", "DG_Ratio"));
		assertEquals(17.0, node(id + "_ENSP00000000004", "DG_Ratio"));
		assertEquals(Arrays.asList(Arrays.asList("GENEA", "ENSP00000000001", "PF00069", "2315105", "2.15"), Arrays.asList("GENEB", "ENSP00000000003", "PF00017", "2315201", "-1.8")),
				rows(SwingConstants.EAST, "Domains Affected by Alternative Splicing"));

		// A double click on a gene shows its isoforms with their probesets.
		DNodeView gene = (DNodeView) Cytoscape.getCurrentNetworkView().getNodeView(Cytoscape.getCyNode(id + "_ENSG00000000001"));
		Component canvas = Cytoscape.getCurrentNetworkView().getComponent();
		SwingUtilities.invokeLater(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				(int) gene.getXPosition(), (int) gene.getYPosition(), 2, false, MouseEvent.BUTTON1)));
		structure(AltAnalyzeInfoPanel2.getPanel());
		Map<String, Color> probesets = probesets(AltAnalyzeInfoPanel2.getPanel());
		assertEquals(Color.YELLOW, probesets.get("<html>Probeset ID: 2315105<br>dI: 2.15</html>"));
		assertEquals(Color.LIGHT_GRAY, probesets.get("<html>Probeset ID: 2315102<br>dI: -0.3</html>"));
	}
}
