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

	/** Starts the desktop with the plug-in loaded, as the start command does. */
	public static void startPlugin() throws Exception {
		cytoscape.CyMain.main(new String[] {"evdaTo.DGMenu"});
	}
}
