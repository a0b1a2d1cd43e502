package evdaTo;

import cytoscape.Cytoscape;
import cytoscape.view.cytopanels.CytoPanel;
import cytoscape.view.cytopanels.CytoPanelState;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * "Import AltAnalyze results...": reads an AltAnalyze results file of one species into a new
 * DOMAINGRAPH table and shows the file as a table in the south panel, where TableMouseListener
 * builds gene networks and loads pathways from its cells.
 * The file is tab-separated with a header line; its columns are probeset id, gene symbol, Ensembl
 * gene id, splicing index (dI), p-value, Reactome pathways, WikiPathways and regulated (1 or 0).
 */
public class AltAnalyzeStartTable implements ActionListener {

	/** The DOMAINGRAPH table holding each shown table's probesets. */
	public static Map<JTable, String> jtable2db = new HashMap<JTable, String>();
	/** The species of each shown table. */
	public static Map<JTable, String> jtable2species = new HashMap<JTable, String>();

	private static JTable currentTable;
	private static int imports = 0;

	/** The table last imported or focused. */
	public static JTable getCurrentTable() {
		return currentTable;
	}

	public static void setCurrentTable(JTable table) {
		currentTable = table;
	}

	public void actionPerformed(ActionEvent e) {
		FileDialog fd = new FileDialog(Cytoscape.getDesktop(), "Import AltAnalyze results", FileDialog.LOAD);
		fd.setVisible(true);
		if (fd.getFile() == null) {
			return;
		}
		final File file = new File(fd.getDirectory(), fd.getFile());
		final String species = chooseSpecies();
		if (species == null) {
			return;
		}
		final Progress progress = new Progress("Reading AltAnalyze file...");
		progress.openProgress();
		new Thread() {
			public void run() {
				final List<String[]> lines = new ArrayList<String[]>();
				try {
					final String name = load(file, lines);
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							show(file.getName(), name, species, lines);
						}
					});
					progress.closeProgress();
				} catch (Exception ex) {
					ex.printStackTrace();
					progress.closeProgress();
					JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "The file " + file.getName() + " could not be read as AltAnalyze results."
							+ (ex instanceof IOException ? "\n" + ex.getMessage() : ""), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}.start();
	}

	/** Asks for one of the installed species with Ensembl data; null when none is chosen. */
	private static String chooseSpecies() {
		ArrayList<String> species = new ArrayList<String>();
		try {
			Database db = new Database("x");
			try {
				species = db.query("SELECT DISTINCT SPECIES FROM DOMAINGRAPH.INSTALLED WHERE DATASET = ? ORDER BY SPECIES", "Ensembl");
			} finally {
				db.conn.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (species.isEmpty()) {
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "No species with Ensembl data is installed.", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return (String) JOptionPane.showInputDialog(Cytoscape.getDesktop(), "Species of the AltAnalyze results:", "Select species",
				JOptionPane.QUESTION_MESSAGE, null, species.toArray(), species.get(0));
	}

	/**
	 * Reads the AltAnalyze results file into a new DOMAINGRAPH table (PROBESET, ENSG, REGULATED,
	 * DI) and returns the table's name. lines receives the file's lines split at the tabs, the
	 * header first; empty lines are skipped. A row without these values is an IOException.
	 */
	static String load(File file, List<String[]> lines) throws Exception {
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.trim().isEmpty()) {
					lines.add(line.split("\t", -1));
				}
			}
		} finally {
			in.close();
		}
		List<Object[]> values = new ArrayList<Object[]>();
		for (int i = 1; i < lines.size(); i++) {
			String[] c = lines.get(i);
			try {
				values.add(new Object[] {Integer.valueOf(c[0].trim()), c[2].trim(), Integer.valueOf(c[7].trim()), Double.valueOf(c[3].trim())});
			} catch (RuntimeException e) {
				throw new IOException("Row " + i + " gives no probeset ID, Ensembl gene ID, dI and regulated (1 or 0):\n" + String.join("<tab>", c));
			}
		}
		String name = "AA_" + System.currentTimeMillis() + "_" + (++imports);
		Database db = new Database("x");
		try {
			db.update("CREATE CACHED TABLE DOMAINGRAPH." + name + " (PROBESET INTEGER, ENSG VARCHAR(32), REGULATED INTEGER, DI DOUBLE)");
			PreparedStatement insert = db.conn.prepareStatement("INSERT INTO DOMAINGRAPH." + name + " VALUES (?, ?, ?, ?)");
			try {
				for (Object[] v : values) {
					for (int i = 0; i != v.length; i++) {
						insert.setObject(i + 1, v[i]);
					}
					insert.addBatch();
				}
				insert.executeBatch();
			} finally {
				insert.close();
			}
		} finally {
			db.conn.close();
		}
		return name;
	}

	/** Docks the first seven columns of the file's lines as a table named after the file; it becomes the current table. */
	private static void show(String fileName, String name, String species, List<String[]> lines) {
		Vector<String> columns = new Vector<String>();
		for (int i = 0; i != 7; i++) {
			columns.add(lines.get(0)[i]);
		}
		Vector<Vector<String>> rows = new Vector<Vector<String>>();
		for (String[] c : lines.subList(1, lines.size())) {
			Vector<String> row = new Vector<String>();
			for (int i = 0; i != 7; i++) {
				row.add(c[i]);
			}
			rows.add(row);
		}
		DefaultTableModel model = new DefaultTableModel(rows, columns) {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		TableSorter sorter = new TableSorter(model);
		JTable table = new JTable(sorter);
		sorter.setTableHeader(table.getTableHeader());
		table.getTableHeader().setReorderingAllowed(false);
		try {
			TableMouseListener tml = new TableMouseListener();
			table.addMouseListener(tml);
			table.addMouseMotionListener(tml);
		} catch (Exception e) {
			e.printStackTrace();
		}
		table.addFocusListener(new JTableListener());
		jtable2db.put(table, name);
		jtable2species.put(table, species);
		setCurrentTable(table);

		CytoPanel south = Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH);
		south.add(fileName, null, new JScrollPane(table), "AltAnalyze results (" + species + ")");
		south.setSelectedIndex(south.indexOfComponent(fileName));
		south.setState(CytoPanelState.DOCK);
	}
}
