/*
 * Checks the Database wrapper directly. query returns every column of every row as one flat list
 * of strings, keeping SQL NULL as null and giving an empty list when no row matches. queryLimit
 * gives only the first row in this example. After shutdowndg the database folder can be deleted,
 * and a later query from another instance connects again and rebuilds it. The class setup makes
 * one fresh folder that both tests share.
 */
package evdaTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class DatabaseTest {

	static File dir;

	@BeforeClass
	public static void folders() throws Exception {
		dir = Fixture.freshDatabaseDir();
	}

	@Test
	public void queryGivesOneFlatListOfStrings() throws Exception {
		Database db = new Database("a");
		db.update("CREATE TABLE DOMAINGRAPH.T (A VARCHAR(8), B INTEGER, C DOUBLE)");
		db.update("INSERT INTO DOMAINGRAPH.T VALUES ('x', 1, 2.5), (NULL, 2, NULL)");
		// Rows come in order and columns left to right: the B=1 row gives x and 1, the B=2 row
		// gives null and 2.
		assertEquals(Arrays.asList("x", "1", null, "2"), db.query("SELECT A, B FROM DOMAINGRAPH.T ORDER BY B"));
		// DOUBLE values come back as text that Double.parseDouble can read.
		assertEquals(2.5, Double.parseDouble(db.query("SELECT C FROM DOMAINGRAPH.T WHERE B = 1").get(0)), 0);
		// COUNT over no matching rows still returns one row holding 0, unlike the plain select on
		// the next line.
		assertEquals(Arrays.asList("0"), db.query("SELECT COUNT(*) FROM DOMAINGRAPH.T WHERE B = 9"));
		assertTrue(db.query("SELECT A FROM DOMAINGRAPH.T WHERE B = 9").isEmpty());
		assertEquals(Arrays.asList("x", "1"), db.queryLimit("SELECT A, B FROM DOMAINGRAPH.T ORDER BY B"));
		// The table is dropped so it does not stay in the shared folder.
		db.update("DROP TABLE DOMAINGRAPH.T");
	}

	@Test
	public void shutdowndgReleasesTheFolderAndALaterQueryConnectsAgain() throws Exception {
		// This instance is made before the shutdown so the end of the test can show that it
		// reconnects.
		Database other = new Database("x");
		Database db = new Database();
		db.getConn();
		// A fresh folder has an empty INSTALLED table.
		assertTrue(db.query("SELECT * FROM DOMAINGRAPH.INSTALLED").isEmpty());
		db.shutdowndg();
		File folder = new File(dir, "DomainGraphDB" + DGMenu.version + File.separator + "DOMAINGRAPH");
		try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(folder.toPath())) {
			// Paths are deleted in reverse order so files and subfolders go before the folders
			// that hold them.
			files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		// Deleting the folder is expected to work only because the shutdown released it.
		assertFalse(folder.exists());
		// The other instance's connection was closed by the shutdown; it connects again.
		assertEquals(Arrays.asList("0"), other.query("SELECT COUNT(*) FROM DOMAINGRAPH.INSTALLED"));
		// The query rebuilt the database folder that had been deleted.
		assertTrue(folder.exists());
	}
}
