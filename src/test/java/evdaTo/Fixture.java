package evdaTo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Fresh folders for one test class: Cytoscape's configuration folder and, kept in
 * DGDatabase<version>.props as the plug-in keeps it, the database folder.
 */
public class Fixture {

	/** Points the stand-in at a new configuration folder that keeps a new, empty database folder; returns that folder. */
	public static File freshDatabaseDir() throws IOException {
		File config = Files.createTempDirectory("dg-config").toFile();
		File dir = Files.createTempDirectory("dg-db").toFile();
		System.setProperty("cytoscape.config.dir", config.getPath());
		FileWriter w = new FileWriter(new File(config, "DGDatabase" + DGMenu.version + ".props"));
		w.write("databasePath=" + dir.getPath().replace("\\", "\\\\") + "\n");
		w.close();
		return dir;
	}

	/** Starts the stand-in data server over stubs/data and points the plug-in at it. */
	public static void startServer() {
		System.setProperty("domaingraph.url", dataserver.DataServer.start(new File("stubs/data"), 0));
	}

	/** Fresh folders, the data server, the desktop with the plug-in, and the complete database 2.0 installed from the menu. */
	public static void installedPlugin() throws Exception {
		freshDatabaseDir();
		startServer();
		startPlugin();
		install("2.0");
	}

	/** Installs all species of this database version as the user does, and waits for the end. */
	public static void install(String version) {
		Gui.choose("Manage DomainGraph database", "Install complete database...");
		java.awt.Dialog d = Gui.dialog("Select Database Version");
		Gui.all(d, javax.swing.JComboBox.class).get(0).setSelectedItem(version);
		Gui.click(Gui.button(d, "OK"));
		Gui.answer("DomainGraph database", "OK");
	}

	/** Starts the desktop with the plug-in loaded, as the start command does. */
	public static void startPlugin() throws Exception {
		cytoscape.CyMain.main(new String[] {"evdaTo.DGMenu"});
	}

	/**
	 * Creates a domain graph through the creation dialog as the user does: clicks the buttons
	 * named in choices (e.g. "Gene network", "compact", "Ensembl peptide (ENSP)") or picks the DDI
	 * dataset named, then takes the network, a File loaded through "load from file" or the title of
	 * an open network, and presses Create. For a file it waits for the end and returns the id of
	 * the new graph; for an open network it returns at once (the attribute selection follows).
	 */
	public static String createGraph(Object network, String... choices) throws Exception {
		Gui.choose("Create domain graph...");
		java.awt.Dialog d = Gui.dialog("Create domain graph");
		java.util.List<javax.swing.JComboBox> lists = Gui.shown(d, javax.swing.JComboBox.class);
		javax.swing.JComboBox list = lists.get(0);
		for (String c : choices) {
			if (c.equals("Gene network")) list = lists.get(2);
			if (((javax.swing.DefaultComboBoxModel) lists.get(1).getModel()).getIndexOf(c) >= 0) {
				javax.swing.SwingUtilities.invokeAndWait(() -> lists.get(1).setSelectedItem(c));
			} else {
				javax.swing.SwingUtilities.invokeAndWait(Gui.button(d, c)::doClick);
			}
		}
		final javax.swing.JComboBox networks = list;
		if (network instanceof File) {
			javax.swing.SwingUtilities.invokeLater(() -> networks.setSelectedIndex(0));
			final javax.swing.JFileChooser chooser = Gui.all(Gui.dialog("Load network file"), javax.swing.JFileChooser.class).get(0);
			javax.swing.SwingUtilities.invokeAndWait(() -> {
				chooser.setSelectedFile(((File) network).getAbsoluteFile());
				chooser.approveSelection();
			});
		} else {
			javax.swing.SwingUtilities.invokeAndWait(() -> networks.setSelectedItem(network));
		}
		Gui.click(Gui.button(d, "Create"));
		Gui.gone("Create domain graph");
		javax.swing.SwingUtilities.invokeAndWait(() -> {});
		return network instanceof File ? createdGraph() : null;
	}

	/** Waits until the creation has ended; returns the id of the current network, the new graph. */
	public static String createdGraph() throws Exception {
		Gui.gone("Progress");
		javax.swing.SwingUtilities.invokeAndWait(() -> {});
		return cytoscape.Cytoscape.getCurrentNetwork().getIdentifier();
	}
}
