/*
 * Exercises the database management menu end to end against a local data server: installing all
 * data or chosen species, checking for updates, showing and exporting information, removing
 * species or the whole database, and cancelling an install part way. The class setup starts the
 * server and the plug-in once. Most tests then reset the folder themselves, and often install
 * version 2.0, so they do not depend on the order JUnit runs them in. Results are read back
 * through the query helper and through files under the versioned database folder.
 */
package evdaTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1-8: installing, updating, describing and removing the database from the menu. */
public class DatabaseJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		Fixture.freshDatabaseDir();
		Fixture.startServer();
		Fixture.startPlugin();
	}

	/**
	 * Each call opens its own Database and closes its connection in finally, so no connection
	 * outlives the call even when the query throws.
	 */
	static List<String> query(String sql) throws Exception {
		Database db = new Database("test");
		try {
			// The result is one flat list of every column of every row, so a three-column query
			// gives three strings per row.
			return db.query(sql);
		} finally {
			db.conn.close();
		}
	}

	static List<String> installed() throws Exception {
		// Rows are ordered by species, then dataset, so the expected lists in the tests read as
		// species, dataset, version triples.
		return query("SELECT SPECIES, DATASET, VERSION FROM DOMAINGRAPH.INSTALLED ORDER BY SPECIES, DATASET");
	}

	static File folder(String name) {
		// The database lives in a folder named with the plug-in version inside the configured
		// directory, for example DomainGraphDB plus the version, then DOMAINGRAPH or USERDATA.
		return new File(DGMenu.getDatabaseDir(), "DomainGraphDB" + DGMenu.version + File.separator + name);
	}

	/** Ticks the named species in the open species dialog and presses the button. */
	static void tick(String title, String button, String... species) {
		Dialog d = Gui.dialog(title);
		// Each named box is ticked with setSelected, which changes its state without firing an
		// action event like a click would. With no names given, the button is pressed with nothing
		// ticked.
		for (String s : species) {
			((JCheckBox) Gui.button(d, s)).setSelected(true);
		}
		Gui.click(Gui.button(d, button));
	}

	@Test
	public void installCompleteDatabase() throws Exception {
		File dir = Fixture.freshDatabaseDir();
		// Cancel in the version dialog changes nothing.
		Gui.choose("Manage DomainGraph database", "Install complete database...");
		Dialog d = Gui.dialog("Select Database Version");
		// The first version the dialog offers must be 2.0.
		assertEquals("2.0", Gui.all(d, JComboBox.class).get(0).getItemAt(0));
		Gui.click(Gui.button(d, "Cancel"));
		Gui.gone("Select Database Version");
		// Cancelling before any download must leave no DG_tmp folder behind.
		assertFalse(new File(dir, "DG_tmp").exists());

		Fixture.install("2.0");
		// Every triple reads species, dataset and version. The DB row carries the database
		// version, and the rows for all carry data shared by every species.
		assertEquals(Arrays.asList("DB", "DB", "2.0", "Homo sapiens", "Ensembl", "v57", "Homo sapiens", "UniProt", "v15.14",
				"Mus musculus", "Ensembl", "v57", "Mus musculus", "UniProt", "v15.14",
				"Saccharomyces cerevisiae", "UniProt", "v15.14", "all", "DDI", "3DID 2009; iPfam 21",
				"all", "Pfam2go", "24.0", "all", "PfamDescription", "24.0"), installed());
		assertEquals(Arrays.asList("GENEA"), query("SELECT NAME FROM DOMAINGRAPH.SPECIES2GENE WHERE UNIPROTACC = 'P12345'"));
		assertEquals(Arrays.asList("1.0E0"), query("SELECT DID FROM DOMAINGRAPH.DOMAINIA WHERE PFAMACC1 = 'PF00069' AND PFAMACC2 = 'PF00071'"));
		// 44 distinct index names beginning with INDEX must exist after a full install. The remove
		// test later checks INDEX1 to INDEX44 by name.
		assertEquals("44", query("SELECT COUNT(DISTINCT INDEX_NAME) FROM INFORMATION_SCHEMA.SYSTEM_INDEXINFO WHERE INDEX_NAME LIKE 'INDEX%'").get(0));
		// The temporary folder must be gone after a finished install as well.
		assertFalse(new File(dir, "DG_tmp").exists());
	}

	@Test
	public void installWithoutTheServerWarnsAndOffersNoVersion() throws Exception {
		Fixture.freshDatabaseDir();
		// The server address is saved so the finally block can put it back for the tests that
		// download from it.
		String server = System.getProperty("domaingraph.url");
		// Binding port 0 gets a free loopback port, and closing it at once leaves an address that
		// refuses connections, so the plug-in finds no server there.
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("domaingraph.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		try {
			Gui.choose("Manage DomainGraph database", "Install complete database...");
			assertTrue(Gui.answer("Warning", "OK").startsWith("You need an internet connection"));
			Dialog d = Gui.dialog("Select Database Version");
			// With no server, the version list in the dialog is empty.
			assertEquals(0, Gui.all(d, JComboBox.class).get(0).getItemCount());
			Gui.click(Gui.button(d, "Cancel"));
			Gui.gone("Select Database Version");
		} finally {
			System.setProperty("domaingraph.url", server);
		}
	}

	@Test
	public void installSelectedSpeciesAndAddMoreLater() throws Exception {
		Fixture.freshDatabaseDir();
		Gui.choose("Manage DomainGraph database", "Install species...");
		// Pressing Import with nothing ticked must give the error and leave the dialog open for
		// the next tick.
		tick("Import Species", "Import");
		assertEquals("No species selected!\n", Gui.answer("Error", "OK"));
		tick("Import Species", "Import", "Saccharomyces cerevisiae");
		assertTrue(Gui.answer("DomainGraph database", "OK").contains("Saccharomyces cerevisiae"));
		assertEquals(Arrays.asList("Saccharomyces cerevisiae"),
				query("SELECT DISTINCT SPECIES FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all' AND SPECIES != 'DB'"));
		// Installing yeast alone puts no rows into BIOMART.
		assertEquals("0", query("SELECT COUNT(*) FROM DOMAINGRAPH.BIOMART").get(0));

		// Installed species stay ticked and locked, and so does the version.
		Gui.choose("Manage DomainGraph database", "Install species...");
		Dialog d = Gui.dialog("Import Species");
		JCheckBox yeast = (JCheckBox) Gui.button(d, "Saccharomyces cerevisiae");
		// An installed species stays ticked but disabled, so it cannot be unticked or installed
		// twice.
		assertTrue(yeast.isSelected() && !yeast.isEnabled());
		// Once a version is installed, the version box is locked so added species come from the
		// same version.
		assertFalse(Gui.all(d, JComboBox.class).get(0).isEnabled());
		tick("Import Species", "Import", "Homo sapiens");
		Gui.answer("DomainGraph database", "OK");
		assertEquals(Arrays.asList("Homo sapiens", "Saccharomyces cerevisiae"),
				query("SELECT DISTINCT SPECIES FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all' AND SPECIES != 'DB' ORDER BY SPECIES"));
		// Adding human must not add a second DDI row: data marked all is installed once, whatever
		// the number of species.
		assertEquals("1", query("SELECT COUNT(*) FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = 'all' AND DATASET = 'DDI'").get(0));
	}

	@Test
	public void checkForUpdatesReinstallsTheSpeciesFromAnotherVersion() throws Exception {
		Fixture.freshDatabaseDir();
		Fixture.install("2.0");
		Gui.choose("Manage DomainGraph database", "Check for database updates...");
		Dialog d = Gui.dialog("Select Database Version");
		// Exactly one other version is offered; the last part of this test shows that it installs
		// the 1.9 data.
		assertEquals(1, Gui.all(d, JComboBox.class).get(0).getItemCount());
		Gui.click(Gui.button(d, "OK"));
		assertEquals("The database will be reinstalled for the following species:\nHomo sapiens\nMus musculus\nSaccharomyces cerevisiae",
				Gui.answer("Reinstall Database", "No"));
		assertEquals("2.0", query("SELECT VERSION FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = 'DB'").get(0));

		// Closing the question with the window's close button cancels too.
		Gui.choose("Manage DomainGraph database", "Check for database updates...");
		Gui.click(Gui.button(Gui.dialog("Select Database Version"), "OK"));
		// WINDOW_CLOSING is posted on the system event queue, as a click on the title bar's close
		// button would be.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(Gui.dialog("Reinstall Database"), WindowEvent.WINDOW_CLOSING));
		Gui.gone("Select Database Version");
		// Two empty tasks are needed: the first lets the closing event run, and the second lets
		// anything that event queued run, before checking that no Progress dialog appeared.
		SwingUtilities.invokeAndWait(() -> {});
		SwingUtilities.invokeAndWait(() -> {});
		assertFalse(Gui.showing("Progress"));
		assertEquals("2.0", query("SELECT VERSION FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = 'DB'").get(0));

		Gui.choose("Manage DomainGraph database", "Check for database updates...");
		Gui.click(Gui.button(Gui.dialog("Select Database Version"), "OK"));
		// Yes reinstalls every installed species, so all three species and the shared data rows
		// below carry the 1.9 versions.
		Gui.answer("Reinstall Database", "Yes");
		Gui.answer("DomainGraph database", "OK");
		assertEquals(Arrays.asList("DB", "DB", "1.9", "Homo sapiens", "Ensembl", "v56", "Homo sapiens", "UniProt", "v15.10",
				"Mus musculus", "Ensembl", "v56", "Mus musculus", "UniProt", "v15.10",
				"Saccharomyces cerevisiae", "UniProt", "v15.10", "all", "DDI", "3DID 2008; iPfam 20",
				"all", "Pfam2go", "23.0", "all", "PfamDescription", "23.0"), installed());
	}

	@Test
	public void databaseInformationAndItsExport() throws Exception {
		Fixture.freshDatabaseDir();
		Fixture.install("2.0");
		Gui.choose("Manage DomainGraph database", "Database information...");
		// The information dialog is found by the title Import Species.
		Dialog d = Gui.dialog("Import Species");
		String html = Gui.all(d, JEditorPane.class).get(0).getText();
		// The HTML must name the database, UniProt, Ensembl and Pfam versions, the DDI sources and
		// the installed species.
		for (String s : new String[] {"2.0", "15.14", "57", "24.0", "3DID 2009; iPfam 21", "Homo sapiens", "Saccharomyces cerevisiae"}) {
			assertTrue(s, html.contains(s));
		}
		// Export, then Cancel, writes nothing and leaves the dialog open.
		Gui.click(Gui.button(d, "Export"));
		// Passing null to the file dialog helper cancels it; nothing is written and the
		// information dialog stays.
		Gui.fileDialog("Export Database Information...", null);
		assertTrue(Gui.showing("Import Species"));

		File out = new File(Files.createTempDirectory("dg-export").toFile(), "info.txt");
		// A file that cannot be opened is not written, and the dialog stays open.
		final Throwable[] thrown = new Throwable[1];
		// An uncaught-exception handler on the event thread records any exception the failed
		// export throws there. It stays null when the failure is handled.
		SwingUtilities.invokeAndWait(() -> Thread.currentThread().setUncaughtExceptionHandler((t, e) -> thrown[0] = e));
		Gui.click(Gui.button(d, "Export"));
		// The target sits in a folder that does not exist, so the file cannot be opened for
		// writing.
		Gui.fileDialog("Export Database Information...", new File(out.getParent(), "missing" + File.separator + "info.txt"));
		// The handler is removed again so it does not swallow errors of later tests.
		SwingUtilities.invokeAndWait(() -> Thread.currentThread().setUncaughtExceptionHandler(null));
		assertNull(thrown[0]);
		assertTrue(Gui.showing("Import Species"));

		Gui.click(Gui.button(d, "Export"));
		Gui.fileDialog("Export Database Information...", out);
		// A successful export closes the dialog.
		Gui.gone("Import Species");
		String text = new String(Files.readAllBytes(out.toPath()));
		// Values are separated from their labels by tabs, and each line ends with a newline.
		assertTrue(text.startsWith("Information on currently installed database:\nDatabase version:\t2.0\nUniProt version:\t15.14\nEnsembl version:\t57\nPfam version:\t24.0\n"));
		// Species follow alphabetical order, each ending with a semicolon and a space, and no
		// newline comes after the last.
		assertTrue(text.endsWith("Installed species:\tHomo sapiens; Mus musculus; Saccharomyces cerevisiae; "));
	}

	@Test
	public void databaseInformationThatCannotBeReadIsAnError() throws Exception {
		File dir = Fixture.freshDatabaseDir();
		// The folder kept for the database is a file, so the database cannot be opened.
		assertTrue(dir.delete() && dir.createNewFile());
		Gui.choose("Manage DomainGraph database", "Database information...");
		assertTrue(Gui.answer("Error", "OK").startsWith("The DomainGraph database could not be read:\n"));
		// After the error, no information dialog is left open.
		assertFalse(Gui.showing("Import Species"));
	}

	@Test
	public void removeSpeciesAndTheIndicesComeBack() throws Exception {
		Fixture.freshDatabaseDir();
		Fixture.install("2.0");
		Gui.choose("Manage DomainGraph database", "Remove species...");
		Dialog d = Gui.dialog("Remove Species");
		// A species that is not installed is offered but disabled.
		assertFalse(Gui.button(d, "Rattus norvegicus").isEnabled());
		tick("Remove Species", "Remove", "Saccharomyces cerevisiae", "Homo sapiens");
		// Human comes before yeast in the message, though yeast was ticked first.
		assertEquals("Homo sapiens\nSaccharomyces cerevisiae\nremoved from DomainGraph database.", Gui.answer("Completed", "OK"));
		assertEquals(Arrays.asList("Mus musculus"),
				query("SELECT DISTINCT SPECIES FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all' AND SPECIES != 'DB'"));
		// The species codes queried here lose all their rows, while code 8, which mouseRows also
		// counts, still has BIOMART rows.
		assertEquals("0", query("SELECT COUNT(*) FROM DOMAINGRAPH.SPECIES2GENE WHERE SPECIES = 11").get(0));
		assertEquals("0", query("SELECT COUNT(*) FROM DOMAINGRAPH.BIOMART WHERE SPECIES = 7").get(0));
		assertTrue(Integer.parseInt(query("SELECT COUNT(*) FROM DOMAINGRAPH.BIOMART WHERE SPECIES = 8").get(0)) > 0);
		// Every index DeleteDB dropped is back, but the one on HUMAN2OMIM, which went with human.
		List<String> indices = query("SELECT DISTINCT INDEX_NAME FROM INFORMATION_SCHEMA.SYSTEM_INDEXINFO WHERE INDEX_NAME LIKE 'INDEX%'");
		for (int i = 1; i <= 44; i++) {
			// INDEX13 alone must be missing. Every other index from INDEX1 to INDEX44 must be
			// present.
			assertEquals("index" + i, i != 13, indices.contains("INDEX" + i));
		}
	}

	@Test
	public void removeCompleteDatabase() throws Exception {
		Fixture.freshDatabaseDir();
		Fixture.install("2.0");
		Gui.choose("Manage DomainGraph database", "Remove complete database...");
		// Answering No must leave the DOMAINGRAPH folder in place.
		assertEquals("Remove complete DomainGraph database?", Gui.answer("Remove Database", "No"));
		assertTrue(folder("DOMAINGRAPH").exists());

		File user = folder("USERDATA");
		// A connection of new Database(1) is opened and closed before the removal. The test then
		// expects USERDATA to outlast it.
		new Database(1).getConn().close();
		// The settings file sits in the Cytoscape config folder, named with the plug-in version,
		// and is deleted along with the database.
		File props = new File(System.getProperty("cytoscape.config.dir"), "DGDatabase" + DGMenu.version + ".props");
		File domaingraph = folder("DOMAINGRAPH");
		Gui.choose("Manage DomainGraph database", "Remove complete database...");
		Gui.answer("Remove Database", "Yes");
		assertEquals("DomainGraph database removed.", Gui.answer("Completed", "OK"));
		assertFalse(domaingraph.exists());
		assertFalse(props.exists());
		// Removing the complete database leaves the user's own Exon Chip data folder.
		assertTrue(user.exists());
	}

	@Test
	public void removeOwnExonChipDatabase() throws Exception {
		Fixture.freshDatabaseDir();
		Gui.choose("Manage DomainGraph database", "Remove own Exon Chip database...");
		// Answering No is checked before Yes. Only Yes must remove the USERDATA folder.
		assertEquals("Remove own Exon Chip database?", Gui.answer("Remove Database", "No"));
		Gui.choose("Manage DomainGraph database", "Remove own Exon Chip database...");
		Gui.answer("Remove Database", "Yes");
		assertEquals("Own Exon Chip database removed.", Gui.answer("Completed", "OK"));
		assertFalse(folder("USERDATA").exists());
	}

	/**
	 * Sums the rows with species code 8 over thirteen tables. A non-zero sum during an install
	 * shows data already written, and zero after a cancel shows it was taken out again.
	 */
	static int mouseRows() throws Exception {
		int rows = 0;
		for (String t : new String[] {"SPECIES2DESCRIPTION", "SPECIES2GENE", "SPECIES2GO", "SPECIES2PFAMREGION",
				"ENSEXON", "ENSTRANSCRIPT", "ENSTRANSLATION", "ENSTRANSCRIPTEXON", "ENSTRANSCRIPTTRANSLATION",
				"ENSTRANSLATIONDOMAIN", "ENSEXONPROBESET", "BIOMART", "BIOMARTGENE"}) {
			rows += Integer.parseInt(query("SELECT COUNT(*) FROM DOMAINGRAPH." + t + " WHERE SPECIES = 8").get(0));
		}
		return rows;
	}

	@Test
	public void aCancelledInstallLeavesNoSpeciesHalfInstalled() throws Exception {
		Fixture.freshDatabaseDir();
		Gui.choose("Manage DomainGraph database", "Install species...");
		// Yeast is installed first so the test can check that a cancelled install leaves an
		// earlier species whole.
		tick("Import Species", "Import", "Saccharomyces cerevisiae");
		Gui.answer("DomainGraph database", "OK");

		// A proxy before the data server holds back the second mouse file until Cancel is pressed.
		final String server = System.getProperty("domaingraph.url");
		// held is counted down when the handler reaches the second mouse file. release lets that
		// handler go on once Cancel has been pressed.
		final CountDownLatch held = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final AtomicInteger mouseFiles = new AtomicInteger();
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets other requests run while one handler waits on release. Without an
		// executor, the server would handle requests one at a time on a single thread.
		proxy.setExecutor(Executors.newCachedThreadPool());
		proxy.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// The leading slash is cut so the rest of the path can be appended to the real
				// server's address, which ends in a slash.
				String path = ex.getRequestURI().getPath().substring(1);
				// incrementAndGet returns 1 for the first mouse file, which passes straight
				// through. Only the second is held, so some mouse data is already in the database
				// while the install waits.
				if (path.contains("Musmusculus") && mouseFiles.incrementAndGet() == 2) {
					held.countDown();
					try {
						release.await();
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				}
				// Each file is fetched from the real server and relayed with status 200 and its
				// exact length.
				byte[] body = new URL(server + path).openStream().readAllBytes();
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		proxy.start();
		System.setProperty("domaingraph.url", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/");
		try {
			Gui.choose("Manage DomainGraph database", "Install species...");
			tick("Import Species", "Import", "Mus musculus");
			// Waits at most 60 seconds for the hold to be reached, failing the test instead of
			// hanging.
			assertTrue(held.await(60, TimeUnit.SECONDS));
			assertTrue(mouseRows() > 0);
			Gui.click(Gui.button(Gui.dialog("Progress"), "Cancel"));
			// Released after Cancel so the held download completes and the install can notice the
			// cancel.
			release.countDown();
			assertEquals("Database installation cancelled.\nNo species was installed.", Gui.answer("DomainGraph database", "OK"));
		} finally {
			System.setProperty("domaingraph.url", server);
			// stop(0) ends the proxy at once, without waiting for open exchanges.
			proxy.stop(0);
		}
		// The rows written before the cancel must all be gone, and yeast's rows must still be
		// there.
		assertEquals(0, mouseRows());
		assertEquals(Arrays.asList("Saccharomyces cerevisiae"),
				query("SELECT DISTINCT SPECIES FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all' AND SPECIES != 'DB'"));
		assertTrue(Integer.parseInt(query("SELECT COUNT(*) FROM DOMAINGRAPH.SPECIES2GENE WHERE SPECIES = 11").get(0)) > 0);
	}
}
