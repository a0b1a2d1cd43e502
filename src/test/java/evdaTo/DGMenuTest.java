/*
 * Drives the plug-in's menu through Swing to check four things: the kept database path, the
 * information message on an empty folder, the About dialog's clickable image and the refusal of
 * bad input in the exon array options. The class setup starts one plug-in that all tests share, so
 * settings one test stores stay in place for the next. The options test expects the domain and
 * threshold values to be 75 and 0.05 when it runs. An empty invokeAndWait after a dialog closes
 * makes sure work already queued on the event thread has run before the assertions read state.
 */
package evdaTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.awt.event.MouseEvent;

import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class DGMenuTest {

	@BeforeClass
	public static void start() throws Exception {
		// The folder is prepared before the plug-in starts, the same order the other test classes
		// use in their setup.
		Fixture.freshDatabaseDir();
		Fixture.startPlugin();
	}

	@Test
	public void changedDatabasePathIsKeptAcrossARestart() throws Exception {
		final File chosen = Files.createTempDirectory("dg-chosen").toFile();
		Gui.choose("Manage DomainGraph database", "Change path to database");
		// The first JFileChooser inside the dialog is taken, and its selection is set directly
		// instead of through typed input.
		final JFileChooser chooser = Gui.all(Gui.dialog("Choose the path to the DomainGraph database"), JFileChooser.class).get(0);
		// Swing components are changed on the event thread. approveSelection acts like the
		// dialog's approve button, so the menu action receives the chosen folder.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(chosen);
				chooser.approveSelection();
			}
		});
		Gui.gone("Choose the path to the DomainGraph database");
		// An empty task queued after the dialog has gone returns only once earlier queued events
		// have run, including any that store the new path.
		SwingUtilities.invokeAndWait(() -> {});
		// getDatabaseDir reads the kept setting, as a restarted plug-in does.
		assertEquals(chosen.getAbsolutePath(), DGMenu.getDatabaseDir());

		// A cancelled change keeps the path.
		Gui.choose("Manage DomainGraph database", "Change path to database");
		// Cancel must leave the path from the first part of the test unchanged.
		Gui.click(Gui.button(Gui.dialog("Choose the path to the DomainGraph database"), "Cancel"));
		Gui.gone("Choose the path to the DomainGraph database");
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(chosen.getAbsolutePath(), DGMenu.getDatabaseDir());
	}

	@Test
	public void databaseInformationOnAFreshFolderSaysNothingIsInstalled() throws Exception {
		// The folder is reset here instead of relying on the class setup, because test order is
		// not fixed and another test changes the database path.
		Fixture.freshDatabaseDir();
		Gui.choose("Manage DomainGraph database", "Database information...");
		// The message must match exactly, including its trailing newline.
		assertEquals("Currently no database is installed.\n", Gui.answer("Information", "OK"));
	}

	@Test
	public void aboutOpensTheProjectPageFromItsLinkOnly() throws Exception {
		Gui.choose("About...");
		Dialog about = Gui.dialog("About DomainGraph");
		// The first JLabel in the About dialog is treated as the image that carries the link.
		JLabel image = Gui.all(about, JLabel.class).get(0);
		// Opening a link is observed as text on standard output, so System.out is swapped for an
		// autoflushing buffer and restored in finally even when an assertion fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// A click at (100,100) lies outside the link area and must print nothing. The click at
			// (300,280) below lies inside it and must print the project address.
			image.dispatchEvent(new MouseEvent(image, MouseEvent.MOUSE_CLICKED, 0, 0, 100, 100, 1, false, MouseEvent.BUTTON1));
			assertEquals("", printed.toString());
			image.dispatchEvent(new MouseEvent(image, MouseEvent.MOUSE_CLICKED, 0, 0, 300, 280, 1, false, MouseEvent.BUTTON1));
			assertTrue(printed.toString().contains("http://project-home.example/"));
		} finally {
			System.setOut(out);
		}
		// The dialog is disposed so that it does not stay open for later tests.
		about.dispose();
	}

	@Test
	public void exonArrayOptionsRefuseANonNumberAndKeepTheStoredValues() throws Exception {
		Gui.choose("Exon array options...");
		Dialog options = Gui.dialog("Options");
		// Field 0 takes the exon expression value. Ok with 60 stores it, as the next assertion
		// reads back 60.0.
		Gui.shown(options, JFormattedTextField.class).get(0).setText("60");
		Gui.click(Gui.button(options, "Ok"));
		Gui.gone("Options");
		assertEquals(60.0, AffyOptions.getExonExpr(), 0);

		Gui.choose("Exon array options...");
		options = Gui.dialog("Options");
		// Field 0 gets a non-number while field 3 gets a valid 0.01. The whole input is refused,
		// so field 0 keeps 60 and the threshold stays 0.05 instead of taking 0.01.
		Gui.shown(options, JFormattedTextField.class).get(0).setText("abc");
		Gui.shown(options, JFormattedTextField.class).get(3).setText("0.01");
		Gui.click(Gui.button(options, "Ok"));
		assertEquals("The input values are not valid!", Gui.answer("Error", "OK"));
		assertEquals(60.0, AffyOptions.getExonExpr(), 0);
		assertEquals(75.0, AffyOptions.getDomainExpr(), 0);
		assertEquals(0.05, AffyOptions.getThresExpr(), 0);
	}
}
