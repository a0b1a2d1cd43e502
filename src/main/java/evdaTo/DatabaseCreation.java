package evdaTo;

import cytoscape.Cytoscape;
import cytoscape.CytoscapeInit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Installs the DomainGraph database. CreateDB leaves the list of data files in DG_tmp/index.txt.gz
 * and the versions in its static fields; start() then downloads each file from the data server
 * and loads it into DOMAINGRAPH on a worker thread, under a Progress whose Cancel stops the run.
 * A cancelled or failed run takes back the rows it loaded, so no species is left half installed.
 */
public class DatabaseCreation {

	/** The fixed tables. DOMAINIA is missing: its DDI columns come from the header of interactions.csv. */
	private static final String[] TABLES = {
		"INSTALLED (SPECIES VARCHAR(64), DATASET VARCHAR(64), VERSION VARCHAR(256), ENTRIES INTEGER)",
		"PFAMDESCRIPTION (PFAMACC VARCHAR(16), PFAMNAME VARCHAR(64), DESCRIPTION VARCHAR(1024))",
		"PFAM2GO (PFAMACC VARCHAR(16), GOID VARCHAR(16), GONAME VARCHAR(256))",
		"SPECIES2DESCRIPTION (UNIPROTACC VARCHAR(16), DESCRIPTION VARCHAR(1024), SPECIES INTEGER)",
		"SPECIES2GENE (UNIPROTACC VARCHAR(16), NAME VARCHAR(128), SPECIES INTEGER)",
		"SPECIES2GO (UNIPROTACC VARCHAR(16), GOID VARCHAR(16), SPECIES INTEGER)",
		"SPECIES2PFAMREGION (UNIPROTACC VARCHAR(16), PFAMACC VARCHAR(16), PFAMSTART INTEGER, PFAMEND INTEGER, LENGTH INTEGER, SPECIES INTEGER)",
		"HUMAN2OMIM (UNIPROTACC VARCHAR(16), OMIMID VARCHAR(16))",
		"SPECIES2PROBESETANNOTATION (PROBESETID INTEGER, ANNOTATION VARCHAR(256), SPECIES INTEGER)",
		"UNIPROT2REACTOME (UNIPROTACC VARCHAR(16), PATHWAY VARCHAR(256), LINK VARCHAR(512), SPECIES INTEGER)",
		"ENSWIKIPATHWAYS (ENSG VARCHAR(32), PATHWAY VARCHAR(256), LINK VARCHAR(512), SPECIES INTEGER)",
		"ENSEXON (EXONID INTEGER, STABLEID VARCHAR(32), GRAPHICS INTEGER, SPECIES INTEGER)",
		"ENSTRANSCRIPT (TRANSCRIPTID INTEGER, STABLEID VARCHAR(32), SPECIES INTEGER)",
		"ENSTRANSLATION (TRANSLATIONID INTEGER, STABLEID VARCHAR(32), SPECIES INTEGER)",
		"ENSTRANSCRIPTEXON (TRANSCRIPTID INTEGER, EXONID INTEGER, RANK INTEGER, EXONSTART INTEGER, EXONEND INTEGER, SPECIES INTEGER)",
		"ENSTRANSCRIPTTRANSLATION (TRANSCRIPTID INTEGER, TRANSLATIONID INTEGER, TRANSLATIONSTART INTEGER, TRANSLATIONEND INTEGER, LENGTH INTEGER, SPECIES INTEGER)",
		"ENSTRANSLATIONDOMAIN (TRANSLATIONID INTEGER, PFAMACC VARCHAR(16), DOMAINSTART INTEGER, DOMAINEND INTEGER, DOMAINSTARTPROTEIN INTEGER, DOMAINENDPROTEIN INTEGER, SPECIES INTEGER)",
		"ENSEXONPROBESET (TRANSCRIPTID INTEGER, EXONID INTEGER, PROBESETID INTEGER, PROBESETSTART INTEGER, PROBESETEND INTEGER, SPECIES INTEGER)",
		"BIOMART (ENSG VARCHAR(32), ENST VARCHAR(32), ENSP VARCHAR(32), UNIPROTACC VARCHAR(16), PFAMACC VARCHAR(16), SPECIES INTEGER)",
		"BIOMARTGENE (ENSG VARCHAR(32), ENTREZ VARCHAR(16), SYMBOL VARCHAR(64), SPECIES INTEGER)"
	};

	/** Per-species tables of the dataset 'UniProt' (all species; HUMAN2OMIM, human only, has no SPECIES column). */
	private static final List<String> UNIPROT = Arrays.asList("SPECIES2DESCRIPTION", "SPECIES2GENE", "SPECIES2GO",
			"SPECIES2PFAMREGION", "HUMAN2OMIM");
	/** Per-species tables of the dataset 'Ensembl' (human, mouse and rat). */
	private static final List<String> ENSEMBL = Arrays.asList("SPECIES2PROBESETANNOTATION", "UNIPROT2REACTOME",
			"ENSWIKIPATHWAYS", "ENSEXON", "ENSTRANSCRIPT", "ENSTRANSLATION", "ENSTRANSCRIPTEXON",
			"ENSTRANSCRIPTTRANSLATION", "ENSTRANSLATIONDOMAIN", "ENSEXONPROBESET", "BIOMART", "BIOMARTGENE");

	/** index1 to index44 in order. DeleteDB drops and re-creates index5 to index44 under the same names. */
	private static final String[] INDICES = {
		"DOMAINIA (PFAMACC1)", "DOMAINIA (PFAMACC2)", "PFAMDESCRIPTION (PFAMACC)", "PFAM2GO (PFAMACC)",
		"SPECIES2DESCRIPTION (UNIPROTACC)", "SPECIES2DESCRIPTION (SPECIES)", "SPECIES2GENE (UNIPROTACC)",
		"SPECIES2GENE (SPECIES)", "SPECIES2GO (UNIPROTACC)", "SPECIES2GO (SPECIES)",
		"SPECIES2PFAMREGION (UNIPROTACC)", "SPECIES2PFAMREGION (SPECIES)", "HUMAN2OMIM (UNIPROTACC)",
		"ENSEXON (EXONID)", "ENSEXON (SPECIES)", "ENSTRANSCRIPT (TRANSCRIPTID)", "ENSTRANSCRIPT (SPECIES)",
		"ENSTRANSLATION (TRANSLATIONID)", "ENSTRANSLATION (SPECIES)", "ENSTRANSCRIPTEXON (TRANSCRIPTID)",
		"ENSTRANSCRIPTEXON (SPECIES)", "ENSTRANSCRIPTTRANSLATION (TRANSCRIPTID)",
		"ENSTRANSCRIPTTRANSLATION (TRANSLATIONID)", "ENSTRANSCRIPTTRANSLATION (SPECIES)",
		"ENSTRANSLATIONDOMAIN (TRANSLATIONID)", "ENSTRANSLATIONDOMAIN (SPECIES)", "ENSEXONPROBESET (TRANSCRIPTID)",
		"ENSEXONPROBESET (EXONID)", "ENSEXONPROBESET (PROBESETID)", "ENSEXONPROBESET (SPECIES)", "BIOMART (ENST)",
		"BIOMART (ENSP)", "BIOMART (UNIPROTACC)", "BIOMART (SPECIES)", "ENSTRANSCRIPT (STABLEID)",
		"ENSTRANSLATION (STABLEID)", "BIOMART (ENSG)", "BIOMARTGENE (ENTREZ)", "UNIPROT2REACTOME (UNIPROTACC)",
		"SPECIES2PROBESETANNOTATION (PROBESETID)", "BIOMARTGENE (ENSG)", "BIOMARTGENE (SPECIES)",
		"ENSWIKIPATHWAYS (SPECIES)", "ENSWIKIPATHWAYS (ENSG)"
	};

	private Database db;
	private Progress p;
	/** DGMenu.getDatabaseDir(), read once: a rollback may delete the props file that keeps it. */
	private String dir;
	private ArrayList<String> files = new ArrayList<String>();
	/** Species and shared datasets (dataset -> table) loaded in this run. */
	private LinkedHashSet<String> species = new LinkedHashSet<String>();
	private LinkedHashMap<String, String> shared = new LinkedHashMap<String, String>();
	/** Rows loaded, by "<species or all>\t<dataset>". */
	private HashMap<String, Integer> entries = new HashMap<String, Integer>();
	private int badLines = 0;

	/**
	 * Reads DG_tmp/index.txt.gz, opens the progress dialog and starts the worker. Runs on the
	 * event thread and returns at once. mode "complete" builds the database afresh; any other mode
	 * adds the listed species to the installed ones.
	 */
	public void start(final String mode) throws IOException {
		Species2Number.setNumber2Species();
		Species2Number.setSpecies2Number();
		dir = DGMenu.getDatabaseDir();
		BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(
				dir + File.separator + "DG_tmp" + File.separator + "index.txt.gz"))));
		String line;
		while ((line = br.readLine()) != null) {
			if (line.trim().length() > 0) {
				files.add(line.trim());
			}
		}
		br.close();
		// The only Progress of the run: each constructor clears the cancel flag.
		p = new Progress("", "database");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				p.openProgress();
				p.setValue(0);
			}
		});
		new Thread() {
			public void run() {
				install(mode);
			}
		}.start();
	}

	private void install(String mode) {
		String error = null;
		boolean done = false;
		// Until the database is known to hold no species, a rollback only removes this run's rows.
		boolean hadSpecies = true;
		db = new Database();
		try {
			db.getConn();
			if (mode.equals("complete")) {
				// A complete install is a fresh build; loading over an older install would double rows.
				db.shutdowndg();
				DeleteDB.deleteDir(new File(domaingraphDir()));
				db.getConn();
			}
			db.conn.setAutoCommit(false);
			for (int i = 0; i < TABLES.length; i++) {
				ddl("CREATE CACHED TABLE DOMAINGRAPH." + TABLES[i]);
			}
			// Bulk inserts are faster without indices; they are built again at the end.
			for (int i = 1; i <= INDICES.length; i++) {
				ddl("DROP INDEX DOMAINGRAPH.index" + i);
			}
			hadSpecies = count("SELECT COUNT(*) FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != ? AND SPECIES != ?", "all", "DB") > 0;
			for (int i = 0; i < files.size() && !Progress.getInter(); i++) {
				label("Downloading file " + (i + 1) + " of " + files.size() + "...", -1);
				load(files.get(i));
				label(null, (i + 1) * 100 / files.size());
			}
			if (!Progress.getInter()) {
				installed();
				done = true;
				indices();
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = e.toString();
		}
		if (!done && rollback(hadSpecies)) {
			// The indices were dropped at the start; the species that were there before need them.
			indices();
		}
		try {
			db.shutdowndg();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		DeleteDB.deleteDir(new File(dir + File.separator + "DG_tmp"));

		String text = "";
		for (String s : species) {
			text += s + "\n";
		}
		final String message;
		final int type;
		if (done) {
			message = "DomainGraph database installed for:\n" + text
					+ (badLines > 0 ? "\n" + badLines + " malformed lines were skipped." : "");
			type = JOptionPane.INFORMATION_MESSAGE;
		} else if (error != null) {
			message = "Database installation failed:\n" + error + "\n\nNo species was installed.";
			type = JOptionPane.ERROR_MESSAGE;
		} else {
			message = "Database installation cancelled.\nNo species was installed.";
			type = JOptionPane.INFORMATION_MESSAGE;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				p.closeProgress();
				JOptionPane.showMessageDialog(Cytoscape.getDesktop(), message, "DomainGraph database", type);
			}
		});
	}

	/**
	 * Downloads one data file and inserts its rows. Shared files whose INSTALLED row exists were
	 * loaded earlier and are skipped; before the first file of a species its old rows are removed.
	 * A cancel is noticed every 1000 rows and leaves the file half loaded for the rollback.
	 */
	private void load(String file) throws IOException, SQLException {
		String table = null;
		String dataset;
		String name = null;
		if (file.equals("interactions.csv.gz")) {
			table = "DOMAINIA";
			dataset = "DDI";
		} else if (file.equals("PfamDescription.txt.gz")) {
			table = "PFAMDESCRIPTION";
			dataset = "PfamDescription";
		} else if (file.equals("Pfam2go.txt.gz")) {
			table = "PFAM2GO";
			dataset = "Pfam2go";
		} else {
			// <Species>_<TABLE>.txt.gz or <TABLE>_<Species>.txt.gz
			String[] parts = file.replaceAll("\\.(txt|csv)\\.gz$", "").split("_");
			for (int i = 0; parts.length == 2 && i < 2; i++) {
				String t = parts[1 - i].toUpperCase();
				if (speciesOf(parts[i]) != null && (UNIPROT.contains(t) || ENSEMBL.contains(t))) {
					name = speciesOf(parts[i]);
					table = t;
				}
			}
			if (table == null) {
				System.err.println("DatabaseCreation: unknown file " + file + " skipped");
				return;
			}
			dataset = UNIPROT.contains(table) ? "UniProt" : "Ensembl";
		}
		if (name == null) {
			if (!shared(dataset, table)) {
				return;
			}
		} else if (species.add(name)) {
			deleteSpecies(name);
			db.conn.commit();
		}
		String key = (name == null ? "all" : name) + "\t" + dataset;

		URL url = new URL(DGMenu.getInternalExternalURL() + "DB_Input" + DGMenu.version + "/" + CreateDB.getDBVersion() + "/" + file);
		BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(url.openStream()), "UTF-8"));
		try {
			String separator = "\t";
			String line = in.readLine();
			if (table.equals("DOMAINIA")) {
				createDomainia(line);
				separator = ",";
				line = in.readLine();
			}
			Statement st = db.conn.createStatement();
			ResultSetMetaData md = st.executeQuery("SELECT * FROM DOMAINGRAPH." + table + " WHERE 1 = 0").getMetaData();
			int columns = md.getColumnCount();
			int[] types = new int[columns];
			String sql = "INSERT INTO DOMAINGRAPH." + table + " VALUES (";
			for (int c = 0; c < columns; c++) {
				types[c] = md.getColumnType(c + 1);
				sql += c == 0 ? "?" : ", ?";
			}
			// The files leave out the SPECIES column; its value is the species' number.
			int fields = md.getColumnName(columns).equals("SPECIES") ? columns - 1 : columns;
			st.close();
			PreparedStatement ps = db.conn.prepareStatement(sql + ")");
			int rows = 0;
			for (; line != null; line = in.readLine()) {
				if (line.trim().length() == 0) {
					continue;
				}
				String[] v = line.split(separator, -1);
				try {
					// Too many fields or a number that does not parse: the line is malformed.
					if (v.length > fields) {
						throw new NumberFormatException();
					}
					for (int c = 0; c < fields; c++) {
						// An empty or missing field is NULL.
						if (c >= v.length || v[c].length() == 0) {
							ps.setNull(c + 1, types[c]);
						} else if (types[c] == Types.INTEGER) {
							ps.setInt(c + 1, Integer.parseInt(v[c].trim()));
						} else if (types[c] == Types.DOUBLE) {
							ps.setDouble(c + 1, Double.parseDouble(v[c].trim()));
						} else {
							ps.setString(c + 1, v[c]);
						}
					}
				} catch (NumberFormatException e) {
					badLines++;
					continue;
				}
				if (fields < columns) {
					ps.setInt(columns, Species2Number.getNumberFromSpecies(name));
				}
				ps.addBatch();
				if (++rows % 1000 == 0) {
					ps.executeBatch();
					if (Progress.getInter()) {
						break;
					}
				}
			}
			ps.executeBatch();
			ps.close();
			db.conn.commit();
			entries.put(key, (entries.containsKey(key) ? entries.get(key) : 0) + rows);
		} finally {
			in.close();
		}
	}

	/**
	 * Empties the table of a shared dataset for loading. False when its INSTALLED row shows that
	 * it was loaded before, at the same version.
	 */
	private boolean shared(String dataset, String table) throws SQLException {
		if (count("SELECT COUNT(*) FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = ? AND DATASET = ?", "all", dataset) > 0) {
			return false;
		}
		if (!table.equals("DOMAINIA")) {
			db.update("DELETE FROM DOMAINGRAPH." + table);
		}
		shared.put(dataset, table);
		return true;
	}

	/** (Re)creates DOMAINIA: PFAMACC1, PFAMACC2 and one DOUBLE column per DDI dataset of the header. */
	private void createDomainia(String header) throws IOException, SQLException {
		String[] names = (header == null ? "" : header.trim()).split(",");
		if (names.length < 3) {
			throw new IOException("interactions.csv.gz: bad header " + header);
		}
		String sql = "CREATE CACHED TABLE DOMAINGRAPH.DOMAINIA (PFAMACC1 VARCHAR(16), PFAMACC2 VARCHAR(16)";
		for (int i = 2; i < names.length; i++) {
			if (!names[i].trim().matches("[A-Za-z][A-Za-z0-9_]*")) {
				throw new IOException("interactions.csv.gz: bad column name " + names[i]);
			}
			sql += ", " + names[i].trim() + " DOUBLE";
		}
		ddl("DROP TABLE DOMAINGRAPH.DOMAINIA");
		db.update(sql + ")");
	}

	/** Writes the INSTALLED rows of this run; a row that exists already is kept. */
	private void installed() throws SQLException {
		label("Updating database information...", -1);
		insert("DB", "DB", CreateDB.getDBVersion(), 0);
		for (String dataset : shared.keySet()) {
			insert("all", dataset, dataset.equals("DDI") ? CreateDB.getDDIVersion() : CreateDB.getPfamVersion(), entries("all", dataset));
		}
		for (String s : species) {
			insert(s, "UniProt", CreateDB.getUniProtVersion(), entries(s, "UniProt"));
			int n = Species2Number.getNumberFromSpecies(s);
			if (n == 7 || n == 8 || n == 10) {
				insert(s, "Ensembl", CreateDB.getEnsemblVersion(), entries(s, "Ensembl"));
			}
		}
		db.conn.commit();
	}

	private void insert(String species, String dataset, String version, int entries) throws SQLException {
		if (count("SELECT COUNT(*) FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = ? AND DATASET = ?", species, dataset) == 0) {
			db.update("INSERT INTO DOMAINGRAPH.INSTALLED VALUES (?, ?, ?, ?)", species, dataset, version, entries);
		}
	}

	private int entries(String species, String dataset) {
		Integer n = entries.get(species + "\t" + dataset);
		return n == null ? 0 : n;
	}

	/**
	 * Creates index1 to index44, each in its own try. Cancel is not heeded here: the rows are in
	 * place by now, and a database without its indices would be slow to query.
	 */
	private void indices() {
		label("Updating database indices... ", 0);
		for (int i = 0; i < INDICES.length; i++) {
			ddl("CREATE INDEX index" + (i + 1) + " ON DOMAINGRAPH." + INDICES[i]);
			label(null, (i + 1) * 100 / INDICES.length);
		}
	}

	/**
	 * Takes back a cancelled or failed run: the rows of its species and its shared tables go. A
	 * database that held no species before is removed altogether, with its props file, as DeleteDB
	 * does when the last species is removed. Returns whether the database is still there.
	 */
	private boolean rollback(boolean hadSpecies) {
		label("Cancelling database creation...", -1);
		try {
			db.conn.rollback();
		} catch (Exception e) {
		}
		if (!hadSpecies) {
			try {
				db.shutdowndg();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			DeleteDB.deleteDir(new File(domaingraphDir()));
			new File(CytoscapeInit.getConfigVersionDirectory() + File.separator + "DGDatabase" + DGMenu.version + ".props").delete();
			return false;
		}
		for (String s : species) {
			try {
				deleteSpecies(s);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		for (String table : shared.values()) {
			try {
				db.update("DELETE FROM DOMAINGRAPH." + table);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		try {
			db.conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/** Removes a species' rows from all its tables and from INSTALLED. */
	private void deleteSpecies(String name) throws SQLException {
		int n = Species2Number.getNumberFromSpecies(name);
		for (String table : UNIPROT) {
			if (!table.equals("HUMAN2OMIM")) {
				db.update("DELETE FROM DOMAINGRAPH." + table + " WHERE SPECIES = ?", n);
			} else if (n == 7) {
				db.update("DELETE FROM DOMAINGRAPH.HUMAN2OMIM");
			}
		}
		for (String table : ENSEMBL) {
			db.update("DELETE FROM DOMAINGRAPH." + table + " WHERE SPECIES = ?", n);
		}
		db.update("DELETE FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = ?", name);
	}

	/** The species whose name without spaces is key (e.g. "Homosapiens"), or null. */
	private static String speciesOf(String key) {
		for (int i = 1; i <= 12; i++) {
			if (Species2Number.getSpeciesFromNumber(i).replaceAll(" ", "").equals(key)) {
				return Species2Number.getSpeciesFromNumber(i);
			}
		}
		return null;
	}

	private String domaingraphDir() {
		return dir + File.separator + "DomainGraphDB" + DGMenu.version + File.separator + "DOMAINGRAPH";
	}

	/** Runs DDL whose failure does not matter, such as a CREATE of a table that exists. */
	private void ddl(String sql) {
		try {
			db.update(sql);
		} catch (SQLException e) {
		}
	}

	private int count(String sql, Object... values) throws SQLException {
		return Integer.parseInt(db.query(sql, values).get(0));
	}

	/** Shows text (unless null) and value (unless negative) on the progress dialog. */
	private void label(final String text, final int value) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (text != null) {
					p.changeLabel(text);
				}
				if (value >= 0) {
					p.setValue(value);
				}
			}
		});
	}
}
