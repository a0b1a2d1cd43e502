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
}
