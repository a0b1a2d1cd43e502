package evdaTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import cytoscape.CyEdge;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import ding.view.DNodeView;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 20, 26, 27 and 32 with single-group exon array data (examples/single_group.txt). */
public class ExonArrayTest {

	static final File EXAMPLE = new File("examples/single_group.txt");
	static final CyAttributes NODES = Cytoscape.getNodeAttributes(), NETS = Cytoscape.getNetworkAttributes();

	@BeforeClass
	public static void start() throws Exception {
		Fixture.installedPlugin();
	}

	/** A data file with a header line and these rows. */
	static File data(String name, String rows) throws Exception {
		File f = File.createTempFile(name, ".txt");
		Files.write(f.toPath(), ("Probeset ID\tp-value\n" + rows).getBytes());
		return f;
	}

	/** Sets the four thresholds in the Exon array options dialog. */
	static void thresholds(String... values) {
		Gui.choose("Exon array options...");
		Dialog d = Gui.dialog("Options");
		List<JFormattedTextField> fields = Gui.shown(d, JFormattedTextField.class);
		for (int i = 0; i < 4; i++) {
			fields.get(i).setText(values[i]);
		}
		Gui.click(Gui.button(d, "Ok"));
		Gui.gone("Options");
	}

	/** Chooses Exon array data > Single group data... and answers the file chooser with this file. */
	static void submit(final File data) throws Exception {
		Gui.choose("Exon array data", "Single group data...");
		final JFileChooser chooser = Gui.all(Gui.dialog("Load exon array data"), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(data.getAbsoluteFile());
			chooser.approveSelection();
		});
	}

	/** Integrates the file into the current graph and waits for the end. */
	static void integrate(File data, String net) throws Exception {
		Object before = NETS.getAttribute(net, "DG_AffyData");
		submit(data);
		long end = System.currentTimeMillis() + 60000;
		while (Objects.equals(before, NETS.getAttribute(net, "DG_AffyData")) || Gui.showing("Progress")) {
			assertTrue(System.currentTimeMillis() < end);
			Gui.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {});
	}

	static void assertNode(String id, String type, double ratio) {
		assertEquals(id, type, NODES.getStringAttribute(id, "DG_Type"));
		assertEquals(id, ratio, NODES.getDoubleAttribute(id, "DG_Ratio"), 0);
	}

	/** The interaction of the edge between two nodes. */
	static String interaction(String a, String b) {
		for (Iterator it = Cytoscape.getRootGraph().edgesIterator(); it.hasNext();) {
			CyEdge e = (CyEdge) it.next();
			String s = e.getSource().getIdentifier(), t = e.getTarget().getIdentifier();
			if (s.equals(a) && t.equals(b) || s.equals(b) && t.equals(a)) {
				return Cytoscape.getEdgeAttributes().getStringAttribute(e.getIdentifier(), "interaction");
			}
		}
		return null;
	}

	/** The table of the results panel added last. */
	static JTable results() {
		JTabbedPane east = (JTabbedPane) Cytoscape.getDesktop().getCytoPanel(SwingConstants.EAST);
		assertEquals("Domains Affected by Alternative Splicing", east.getTitleAt(east.getTabCount() - 1));
		return Gui.all((java.awt.Container) east.getComponentAt(east.getTabCount() - 1), JTable.class).get(0);
	}

	/** The row's cells, read on the event thread, where the sorter orders the rows. */
	static List<Object> row(JTable t, int row) throws Exception {
		Object[] cells = new Object[t.getColumnCount()];
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < cells.length; i++) {
				cells[i] = t.getValueAt(row, i);
			}
		});
		return Arrays.asList(cells);
	}

	static List<String> userdata(String sql) throws Exception {
		Database db = new Database(1);
		try {
			return db.query(sql);
		} finally {
			db.conn.close();
		}
	}

	static void mouse(Component c, int id, int x, int y, int clicks) throws Exception {
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, clicks, false, MouseEvent.BUTTON1)));
	}

	/** A domain graph of the network file with the example integrated at the default thresholds. */
	static String integrated(String network, String... choices) throws Exception {
		thresholds("50", "50", "50", "0.05");
		String id = Fixture.createGraph(new File(network), choices);
		integrate(EXAMPLE, id);
		Gui.answer("Information", "OK");
		return id;
	}

	/** Double-clicks the protein node and waits until the structure panel shows this tooltip on the probeset 2315202. */
	static void probeset(String node, String tooltip) throws Exception {
		DNodeView nv = (DNodeView) Cytoscape.getCurrentNetworkView().getNodeView(Cytoscape.getCyNode(node));
		mouse(Cytoscape.getCurrentNetworkView().getComponent(), MouseEvent.MOUSE_CLICKED, (int) nv.getXPosition(), (int) nv.getYPosition(), 2);
		InfoPanel panel = InfoPanel.getPanel();
		String[] shown = {null};
		for (long end = System.currentTimeMillis() + 60000; !tooltip.equals(shown[0]); Gui.sleep(50)) {
			assertTrue(shown[0], System.currentTimeMillis() < end);
			SwingUtilities.invokeAndWait(() -> {
				for (Rectangle r : panel.t.keySet()) {
					if (!"2315202".equals(panel.t.get(r).get(0))) continue;
					panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 1, r.y + 1, 0, false, MouseEvent.BUTTON1));
					shown[0] = panel.getToolTipText();
				}
			});
		}
	}

	@Test
	public void proteinGraphGetsNodeTypesTableRowsAndProbesetsInTheStructurePanel() throws Exception {
		String id = integrated("examples/proteins_uniprot.sif");
		assertEquals(true, NETS.getBooleanAttribute(id, "DG_AffyIntegration"));
		assertEquals("Single", NETS.getStringAttribute(id, "DG_AffyMethod"));
		String table = NETS.getStringAttribute(id, "DG_AffyData");
		assertTrue(table, table.startsWith("AFFY_SINGLE_GROUP"));
		assertEquals(Arrays.asList("11"), userdata("SELECT COUNT(*) FROM " + table));
		assertEquals(0.01, Double.parseDouble(userdata("SELECT PVALUE FROM " + table + " WHERE PROBESET = '2315202'").get(0)), 0);

		// GENEA: no probeset expressed, so the protein, its domains and their edges are not.
		assertNode(id + "_P12345", "supp_protein", 6);
		assertNode(id + "ext_PF00069_P12345#1", "supp_domain", 6);
		assertEquals("ne", interaction(id + "_P12345", id + "_Q67890"));
		assertEquals("ne", interaction(id + "_P12345", id + "ext_PF00069_P12345#1"));
		// GENEB: half its probesets expressed; exon 4 is, exon 5 is not.
		assertNode(id + "_Q67890", "protein", 5);
		assertNode(id + "ext_PF00071_Q67890#1", "affected", 10);
		assertNode(id + "ext_PF00017_Q67890#1", "spliced", 3);
		assertEquals("sp", interaction(id + "_Q67890", id + "ext_PF00017_Q67890#1"));
		assertNode(id + "com_PF00071", "affected", 10);
		assertNode(id + "com_PF00017", "spliced", 3);
		assertEquals(id + "ext_PF00017_Q67890#1*2315201 0.5$2315204 0.2", NODES.getStringAttribute(id + "_Q67890", "DG_absent_domains"));
		// GENEC's transcript has no probesets: no data.
		assertEquals(17, NODES.getDoubleAttribute(id + "_O11111", "DG_Ratio"), 0);

		// The results table: a header click sorts, a row click selects its protein.
		JTable t = results();
		assertEquals(Arrays.asList("Q67890", "PF00017", "2315201", "0.5"), row(t, 0));
		// The click lands on the fourth column once the panel has laid out the header.
		JTableHeader header = t.getTableHeader();
		for (long end = System.currentTimeMillis() + 60000; header.getHeaderRect(3).x == 0; Gui.sleep(50)) {
			assertTrue(System.currentTimeMillis() < end);
		}
		SwingUtilities.invokeAndWait(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0,
				header.getHeaderRect(3).x + 2, 2, 1, false, MouseEvent.BUTTON1)));
		assertEquals(Arrays.asList("Q67890", "PF00017", "2315204", "0.2"), row(t, 0));
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(1, 1));
		assertEquals("[" + id + "_Q67890]", Cytoscape.getNetwork(id).getSelectedNodes().toString());

		// A double-click on GENEB shows its probesets under the exons: 2315202 expressed.
		probeset(id + "_Q67890", "<html>Probeset ID: 2315202<br>P-value: 0.01</html>");
	}

	@Test
	public void geneGraphGetsNodeTypesAndTableRowsAndTheOwnExonChipDatabaseCanBeRemoved() throws Exception {
		String id = integrated("examples/genes_ensembl.sif", "Gene network");
		assertNode(id + "_ENSG00000000001", "gene", 111);
		assertNode(id + "_ENSP00000000001", "supp_protein", 6);
		assertNode(id + "_ENSP00000000002", "supp_protein", 6);
		assertEquals("ne", interaction(id + "_ENSG00000000001", id + "_ENSP00000000002"));
		assertNode(id + "_ENSP00000000003", "protein", 5);
		assertNode(id + "_PF00071_ENSP00000000003#1", "affected", 10);
		assertNode(id + "_PF00017_ENSP00000000003#1", "spliced", 3);
		assertEquals(17, NODES.getDoubleAttribute(id + "_ENSP00000000004", "DG_Ratio"), 0);
		assertEquals(Legend.instance(6, 6), Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).getSelectedComponent());
		assertEquals(Arrays.asList("GENEB", "ENSP00000000003", "PF00017", "2315201", "0.5"), row(results(), 0));

		Gui.choose("Manage DomainGraph database", "Remove own Exon Chip database...");
		Gui.answer("Remove Database", "Yes");
		assertEquals("Own Exon Chip database removed.", Gui.answer("Completed", "OK"));
		assertFalse(new File(DGMenu.getDatabaseDir(), "DomainGraphDB" + DGMenu.version + "/USERDATA").exists());
	}

	@Test
	public void aGraphWhoseOwnExonChipTableWasRemovedDrawsItsProbesetsWithoutData() throws Exception {
		String id = integrated("examples/proteins_uniprot.sif");
		Gui.choose("Manage DomainGraph database", "Remove own Exon Chip database...");
		Gui.answer("Remove Database", "Yes");
		Gui.answer("Completed", "OK");
		// The same file again, on another graph: its table takes another name.
		String next = integrated("examples/proteins_uniprot.sif");
		assertFalse(NETS.getStringAttribute(next, "DG_AffyData").equals(NETS.getStringAttribute(id, "DG_AffyData")));

		SwingUtilities.invokeAndWait(() -> Cytoscape.setCurrentNetworkView(id));
		probeset(id + "_Q67890", "<html>Probeset ID: 2315202<br>P-value: no data</html>");
	}

	@Test
	public void eachThresholdDecidesAtItsBoundary() throws Exception {
		// GENEA: exons 1 and 3 expressed, exon 2 not (4 of 7 probesets); GENEB: 2 of 4, one at p = 0.05.
		File data = data("bounds", "2315101\t0.01\n2315104\t0.01\n2315105\t0.9\n2315102\t0.9\n2315106\t0.01\n2315107\t0.01\n2315103\t0.9\n"
				+ "2315202\t0.05\n2315203\t0.9\n2315201\t0.01\n2315204\t0.9\n");
		String id = Fixture.createGraph(new File("examples/proteins_uniprot.sif"));
		String a = id + "ext_PF00069_P12345#1", b = id + "ext_PF00017_Q67890#1";

		// At each boundary: expressed.
		thresholds("50", "50", "50", "0.05");
		integrate(data, id);
		assertNode(id + "_P12345", "protein", 5);
		assertNode(a, "affected", 10);
		assertNode(id + "_Q67890", "protein", 5);
		assertNode(b, "domain", 2);
		// Past the gene percentage, then past the p-value: GENEB is not expressed.
		thresholds("50", "50", "50.01", "0.05");
		integrate(data, id);
		assertNode(id + "_Q67890", "supp_protein", 6);
		assertNode(b, "supp_domain", 6);
		thresholds("50", "50", "50", "0.0499");
		integrate(data, id);
		assertNode(id + "_Q67890", "supp_protein", 6);
		assertNode(a, "affected", 10);
		// Past the domain percentage (GENEA) and past the exon percentage (GENEB): spliced.
		thresholds("50.01", "50.01", "50", "0.05");
		integrate(data, id);
		Gui.answer("Information", "OK");
		assertNode(a, "spliced", 3);
		assertNode(id + "_Q67890", "protein", 5);
		assertNode(b, "spliced", 3);
		assertEquals("sp", interaction(id + "_Q67890", b));
	}

	@Test
	public void aLineThatDoesNotParseStopsTheImport() throws Exception {
		String id = Fixture.createGraph(new File("examples/proteins_uniprot.sif"));
		submit(data("broken", "2315202\t0.01\n2315203\tabc\n"));
		assertTrue(Gui.answer("Error", "OK").contains("Line 3 does not give a probeset ID and a p-value"));
		assertEquals(false, NETS.getBooleanAttribute(id, "DG_AffyIntegration"));
		assertNull(NETS.getAttribute(id, "DG_AffyData"));
		assertNode(id + "_Q67890", "protein", 5);
		assertEquals("0", userdata("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME LIKE 'AFFY_BROKEN%'").get(0));
	}
}
