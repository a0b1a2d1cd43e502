package evdaTo;

import cytoscape.Cytoscape;
import cytoscape.CytoscapeInit;
import cytoscape.plugin.CytoscapePlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The plug-in class that Cytoscape starts. It builds the DomainGraph menu under Plugins and keeps
 * the plug-in's settings: the database folder, in DGDatabase<version>.props in Cytoscape's
 * configuration folder, and the data server's address.
 */
public class DGMenu extends CytoscapePlugin implements ActionListener {

	/**
	 * Names the server folder DB_Input<version>, the database folder DomainGraphDB<version> and
	 * the props file DGDatabase<version>.props.
	 */
	public static final String version = "1.1";

	private static final String PATH_KEY = "databasePath";

	public DGMenu() {
		// Species2Number's maps start empty; nothing else fills them.
		Species2Number.setNumber2Species();
		Species2Number.setSpecies2Number();

		JMenu domainGraph = new JMenu("DomainGraph");
		domainGraph.add(item("Create domain graph...", null, new DomainGraph2()));

		JMenu view = new JMenu("View");
		JMenuItem[] views = new JMenuItem[5];
		String[] names = {"Extended", "Compact", "Protein interactions only", "Extended gene network", "Genes only"};
		String[] commands = {"extended", "compact", "ppionly", "extended_gene", "geneonly"};
		for (int i = 0; i < views.length; i++) {
			views[i] = new JMenuItem(names[i]);
			views[i].setActionCommand(commands[i]);
			try {
				views[i].addActionListener(new ChangeView(views[i]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			view.add(views[i]);
		}
		view.addMenuListener(new ViewSelection(views[0], views[1], views[2], views[3], views[4]));
		domainGraph.add(view);

		JMenuItem settings = item("Options...", null, new Options());
		domainGraph.add(settings);
		JMenu affy = new JMenu("Exon array data");
		affy.add(item("Single group data...", "single", new AffySubmit()));
		affy.add(item("AltAnalyze results...", "altanalyze", new AffySubmit()));
		domainGraph.add(affy);
		domainGraph.add(item("Exon array options...", null, new AffyOptions()));
		domainGraph.add(item("Analysis...", "analysis", this));
		domainGraph.add(item("Import AltAnalyze results...", null, new AltAnalyzeStartTable()));
		domainGraph.addMenuListener(new OptionSelection(settings, view, affy));

		JMenu manage = new JMenu("Manage DomainGraph database");
		CreateDB install = new CreateDB();
		manage.add(item("Install complete database...", "complete", install));
		manage.add(item("Install species...", "selected", install));
		manage.add(item("Check for database updates...", null, new CheckUpdates()));
		manage.add(item("Database information...", null, new DBInfo()));
		manage.add(item("Change path to database", "path", this));
		DeleteDB remove = new DeleteDB();
		manage.add(item("Remove complete database...", "DG", remove));
		manage.add(item("Remove species...", "species", remove));
		manage.add(item("Remove own Exon Chip database...", "user", remove));
		domainGraph.add(manage);

		domainGraph.add(item("About...", "about", this));

		JMenuBar bar = Cytoscape.getDesktop().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			if ("Plugins".equals(bar.getMenu(i).getText())) {
				bar.getMenu(i).add(domainGraph);
			}
		}
	}

	private static JMenuItem item(String text, String command, ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		if (command != null) {
			item.setActionCommand(command);
		}
		item.addActionListener(listener);
		return item;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("path")) {
			chooseDatabaseDir();
		} else if (e.getActionCommand().equals("analysis")) {
			// Analysis2 opens its dialog, or says why it cannot, in its constructor.
			new Analysis2();
		} else if (e.getActionCommand().equals("about")) {
			new AboutDialog(Cytoscape.getDesktop()).setVisible(true);
		}
	}

	/** The data server's base URL, ending in "/", from the system property domaingraph.url. */
	public static String getInternalExternalURL() {
		return System.getProperty("domaingraph.url", "http://project-home.example/");
	}

	/**
	 * The folder that holds DomainGraphDB<version> and DG_tmp. While none is kept, the user is asked
	 * for it.
	 */
	public static String getDatabaseDir() {
		String dir = settings().getProperty(PATH_KEY);
		if (dir == null) {
			dir = chooseDatabaseDir();
		}
		return dir;
	}

	private static File settingsFile() {
		return new File(CytoscapeInit.getConfigVersionDirectory(), "DGDatabase" + version + ".props");
	}

	private static Properties settings() {
		Properties props = new Properties();
		try {
			FileInputStream in = new FileInputStream(settingsFile());
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// No settings kept yet.
		}
		return props;
	}

	/**
	 * Lets the user choose the database folder and keeps it. Without a choice the kept folder stays;
	 * if there is none, Cytoscape's configuration folder is kept, so the user is not asked again on
	 * every database access.
	 */
	private static String chooseDatabaseDir() {
		Properties props = settings();
		JFileChooser chooser = new JFileChooser(props.getProperty(PATH_KEY));
		chooser.setDialogTitle("Choose the path to the DomainGraph database");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(Cytoscape.getDesktop()) == JFileChooser.APPROVE_OPTION) {
			props.setProperty(PATH_KEY, chooser.getSelectedFile().getAbsolutePath());
		} else if (props.getProperty(PATH_KEY) == null) {
			props.setProperty(PATH_KEY, CytoscapeInit.getConfigVersionDirectory().getAbsolutePath());
		}
		try {
			FileOutputStream out = new FileOutputStream(settingsFile());
			try {
				props.store(out, "DomainGraph database path");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return props.getProperty(PATH_KEY);
	}
}
