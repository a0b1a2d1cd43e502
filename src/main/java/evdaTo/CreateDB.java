/*
 * Lets the user install the species database either in full or for chosen species. Each menu
 * action first reads the installed species from the local database. It then opens either a version
 * chooser for a full install or a species checklist for a partial one. Versions come from the
 * local 'DB' row when one is found, otherwise from a server listing. Confirming a dialog runs
 * DownloadData.getData, which fetches the index and versions files into DG_tmp, stores the source
 * versions and file count in static fields, trims the index in selected mode and starts
 * DatabaseCreation. findVersions must fill dbV before either dialog builds its combo box.
 */
package evdaTo;

import cytoscape.Cytoscape;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Listens for the install menu entries; the action command "complete" chooses a full install and
 * any other command a selected one.
 */
public class CreateDB implements ActionListener {

	/**
	 * Holds whichever dialog is open, the version chooser or the species checklist; each close or
	 * confirm disposes it and sets it back to null.
	 */
	JDialog frame;
	private JCheckBox arabidopsis;
	private JCheckBox celegans;
	private JCheckBox drerio;
	private JCheckBox drosophila;
	private JCheckBox ecoli;
	private JCheckBox gallus;
	private JCheckBox human;
	private JCheckBox mouse;
	private JCheckBox pfalciparum;
	private JCheckBox rat;
	private JCheckBox spombe;
	private JCheckBox yeast;
	private JSeparator jSeparator1;
	private JLabel label;
	private JLabel dbLabel;
	private JButton ok;
	private JButton cancel;
	private JComboBox dbVersion;
	/**
	 * Static and set to the same list object as species, so clearing species in the OK listener
	 * also empties what getSelectedSpecies returns until it is refilled.
	 */
	private static ArrayList selectedSpecies;
	/**
	 * Names of the species to install, either all twelve or the checked boxes; with spaces removed
	 * they serve as index prefixes in getData.
	 */
	ArrayList<String>species=new ArrayList();
	/**
	 * Species names from the INSTALLED table; when the connection or query fails the exception is
	 * swallowed and the list keeps its earlier content, empty at first.
	 */
	ArrayList installed=new ArrayList();
	private static String uniprotVersion;
	private static String ensemblVersion;
	/**
	 * Number of index entries to fetch, kept as a double; a selected install sets it twice, first
	 * to the full line count and then to the filtered count.
	 */
	private static double numFiles;
	private static String pfamVersion;
	private static String ddiVersion;
	private static String selectedDB;



	/**
	 * Maps each species name to its checkbox; mapSpecies fills it after showDialog creates the
	 * boxes, so its values are the boxes of the newest dialog.
	 */
	HashMap <String, JCheckBox> sp = new HashMap();
	Database db;

	/**
	 * Version choices for both combo boxes, rebuilt by findVersions; empty when no stored version
	 * exists and the server listing cannot be read.
	 */
	String dbV[];


	public CreateDB(){
	}


	/* Complete install */
	private JButton cancel2;
	private JComboBox jComboBox1;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JSeparator jS1;
	private JButton ok2;


	/**
	 * Reads the installed species on every action before branching. The complete path shuts the
	 * database down before completeDB; the selected path lets findVersions run its own query on
	 * the still open connection and shut it down.
	 */
	public void actionPerformed (ActionEvent e) {
		/* Check database for installed species */
		try {

			// Any failure while opening the connection is swallowed, so the dialogs still open
			// with installed as it was.
			db=new Database();
			db.getConn();
			try {
				// Rows for 'all' and 'DB' are left out because they are not species; findVersions
				// reads the stored database version from the 'DB' row.
				installed=db.query("SELECT DISTINCT SPECIES FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all' AND SPECIES != 'DB'");
			} catch(SQLException ex){} 
		} catch (Exception ex) {
		}
		// A full install lists all twelve species, spelled as in the checkbox labels and the keys
		// of mapSpecies.
		if (e.getActionCommand().equals("complete")) {
			species.clear();
			species.add("Arabidopsis thaliana");
			species.add("Caenorhabditis elegans");
			species.add("Drosophila melanogaster");
			species.add("Danio rerio");
			species.add("Escherichia coli");
			species.add("Gallus gallus");
			species.add("Homo sapiens");
			species.add("Mus musculus");
			species.add("Plasmodium falciparum");
			species.add("Rattus norvegicus");
			species.add("Saccharomyces cerevisiae");
			species.add("Schizosaccharomyces pombe");
			CreateDB.setSelectedSpecies(species);
			try { 
				// The complete path does not use the stored version, so the connection is closed
				// here and findVersions("complete") asks only the server.
				db.shutdowndg(); 
			} catch(Exception ex){ }
			completeDB();
		} else {
			/* Selected install */
			findVersions("selected");
			showDialog();
		}
	}
	/**
	 * Fills dbV with version choices. In selected mode a stored 'DB' version wins, giving a
	 * one-entry list; otherwise, and always in complete mode, each line of the readDirs.php reply
	 * becomes one choice, so a two-line reply gives two entries.
	 */
	private void findVersions(String mode){
		ArrayList found=new ArrayList();
		ArrayList<String>versions=new ArrayList();

		if (mode.equals("selected")){
			try {
				found=db.query("SELECT version FROM DOMAINGRAPH.INSTALLED WHERE species = 'DB'");
				// The connection is shut down after the query whether it succeeds or throws an
				// SQLException.
				db.shutdowndg();
			} catch(SQLException ex) {
				try { db.shutdowndg(); } catch(SQLException e) { }
			}
		}

		// found is empty when the query failed, returned no 'DB' row, or the mode was complete.
		if(found.size() == 0) {
			URL url=null; 
			URLConnection con=null;
			BufferedReader in=null;
			try{
	
				// The listing URL joins the base URL, the DB_Input folder for this plugin version
				// and readDirs.php.
				url=new URL(DGMenu.getInternalExternalURL()+"DB_Input"+DGMenu.version+"/readDirs.php");
				con=url.openConnection();
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setUseCaches(false);
				in=new BufferedReader(new InputStreamReader(con.getInputStream()));
			}catch(Exception e){
				// On any connection failure the user sees the offline-copy steps, and in stays
				// null.
				JOptionPane.showMessageDialog(Cytoscape.getDesktop(),"You need an internet connection for installing the database\n" +
				"Alternatively, you can copy the database folder from another computer:\n\n"+
				"1. You first have to install the database on a computer that is connected to the internet.\n" +
				"2. Once you have installed the database, you can copy it to any other machine as follows:\n" +
				"3. Copy the database directory (the folder that you chose for the database) to the non-connected machine.\n" +
				"4. Example: You installed the database to 'C:\\Cytoscape\\Database\\' on the internet computer.\n" + 
				"5. You copy the 'Database' folder anywhere to the non-internet computer.\n "+	
				"6. Go to the plugins menu, select DomainGraph -> Manage DomainGraph database -> Change path to database.\n" +
				"7. Choose the 'Database' directory as new path.\n" +
				"8. The database can now be used on your non-internet computer.\n", "Warning",JOptionPane.WARNING_MESSAGE);
				e.printStackTrace();
			}
			String aLine = "";
			// in stays null when the server could not be reached, and the list stays empty.
			if (in != null) {
				try {

					while((aLine = in.readLine()) != null) {
						versions.add(aLine);
					}
					in.close();

				} catch(IOException e) { e.printStackTrace(); }
			}
			
		} else {
			// Only the first returned row is used; any further 'DB' rows are ignored.
			versions.add((String)found.get(0));
		}
		dbV= new String[versions.size()];
		for (int i=0; i != versions.size(); i++) {
			dbV[i]=versions.get(i);
		}
	}
	/**
	 * Builds the non-modal version chooser for a full install; findVersions("complete") runs
	 * before the combo model is set, so dbV is current.
	 */
	private void completeDB(){

		frame = new JDialog(Cytoscape.getDesktop(), "Select Database Version", false);
		frame.setLocation(200, 200);
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		frame.setResizable(true);

		jLabel1 = new JLabel();
		jComboBox1 = new JComboBox();
		jLabel2 = new JLabel();
		jS1 = new JSeparator();
		cancel2 = new JButton();
		ok2 = new JButton();

		findVersions("complete");
		
		jLabel1.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b>Select database version</p></b></html>");

		// An empty dbV gives an empty combo whose selected item is null, and OK passes that item
		// on to getData.
		jComboBox1.setModel(new DefaultComboBoxModel(dbV));
		jLabel2.setText("Available database versions");
		cancel2.setText("Cancel");
		// Cancel only closes the dialog; no download has started at this point.
		cancel2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				frame.dispose();
				frame=null;
			}
		});
		ok2.setText("OK");
		ok2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					/* download files required for complete install */
					String item=(String)jComboBox1.getSelectedItem();
					frame.dispose();
					frame=null;
					// An IOException from either download or from the local files in getData lands
					// in the handler below.
					new DownloadData().getData("complete",item);
				
				} catch (IOException e) {
					JOptionPane.showMessageDialog(Cytoscape.getDesktop(),"You need an internet connection for installing the database\n" +
						"Alternatively, you can copy the database folder from another computer:\n\n"+
						"1. You first have to install the database on a computer that is connected to the internet.\n" +
						"2. Once you have installed the database, you can copy it to any other machine as follows:\n" +
						"3. Copy the database directory (the folder that you chose for the database) to the non-connected machine.\n" +
						"4. Example: You installed the database to 'C:\\Cytoscape\\Database\\' on the internet computer.\n" + 
						"5. You copy the 'Database' folder anywhere to the non-internet computer.\n "+	
						"6. Go to the plugins menu, select DomainGraph -> Manage DomainGraph database -> Change path to database.\n" +
						"7. Choose the 'Database' directory as new path.\n" +
						"8. The database can now be used on your non-internet computer.\n", "Warning",JOptionPane.WARNING_MESSAGE);
					e.printStackTrace();
				}
			}
		});
					// Places the title on top, the version label and combo on one row, then a
					// separator, and OK with Cancel at the right.
					GroupLayout layout = new GroupLayout(frame.getContentPane());
					frame.getContentPane().setLayout(layout);
					layout.setHorizontalGroup(
							layout.createParallelGroup(GroupLayout.LEADING)
							.add(layout.createSequentialGroup()
									.add(layout.createParallelGroup(GroupLayout.LEADING)
											.add(layout.createSequentialGroup()
													.add(60, 60, 60)
													.add(jLabel1))
													.add(layout.createSequentialGroup()
															.addContainerGap()
															.add(jLabel2)
															.addPreferredGap(LayoutStyle.RELATED, 33, Short.MAX_VALUE)
															.add(jComboBox1, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE))
															.add(layout.createSequentialGroup()
																	.addContainerGap()
																	.add(jS1, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE))
											.add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
													.addContainerGap()
													.add(ok2)
													.addPreferredGap(LayoutStyle.RELATED)
													.add(cancel2)
													.addPreferredGap(LayoutStyle.RELATED)))
											.addContainerGap())
							);
					layout.setVerticalGroup(
							layout.createParallelGroup(GroupLayout.LEADING)
							.add(layout.createSequentialGroup()
									.addContainerGap()
									.add(jLabel1)
									.add(28, 28, 28)
									.add(layout.createParallelGroup(GroupLayout.BASELINE)
											.add(jLabel2)
											.add(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
											.addPreferredGap(LayoutStyle.RELATED)
											.add(jS1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(LayoutStyle.RELATED)
											.add(layout.createParallelGroup(GroupLayout.LEADING)
													.add(ok2)
													.add(cancel2))
													.addContainerGap())
							);

					frame.pack();
					frame.setVisible(true);

	}
	/* Selected install */
	private void mapSpecies(){
		// Keys use the spelling of the INSTALLED table and the checkbox labels, so installed names
		// can be looked up directly.
		sp.put("Arabidopsis thaliana",arabidopsis);
		sp.put("Caenorhabditis elegans",celegans);
		sp.put("Drosophila melanogaster",drosophila);
		sp.put("Danio rerio",drerio);
		sp.put("Escherichia coli",ecoli);
		sp.put("Gallus gallus",gallus);
		sp.put("Homo sapiens",human);
		sp.put("Mus musculus",mouse);
		sp.put("Plasmodium falciparum",pfalciparum);
		sp.put("Rattus norvegicus",rat);
		sp.put("Saccharomyces cerevisiae",yeast);
		sp.put("Schizosaccharomyces pombe",spombe);

	}



	/**
	 * Builds the species checklist. The boxes and the version combo are created first, then
	 * mapSpecies and the installed marking, which need the boxes to exist, then listeners, labels
	 * and layout; the OK listener reads the labels only when clicked, after setText has run.
	 */
	private void showDialog(){

		frame = new JDialog(Cytoscape.getDesktop(), "Import Species", false);
		frame.setLocation(200, 200);
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		frame.setResizable(true);

		label= new JLabel();
		arabidopsis = new JCheckBox();
		celegans = new JCheckBox();
		drosophila = new JCheckBox();
		drerio = new JCheckBox();
		ecoli = new JCheckBox();
		gallus = new JCheckBox();
		human = new JCheckBox();
		mouse= new JCheckBox();
		pfalciparum = new JCheckBox();
		rat = new JCheckBox();
		yeast = new JCheckBox();

		spombe= new JCheckBox();
		jSeparator1 = new JSeparator();

		dbVersion=new JComboBox();
		// dbV must already hold the result of findVersions("selected").
		dbVersion.setModel(new DefaultComboBoxModel(dbV));
		// Preselects the first version when there is one; otherwise nothing is selected.
		if (dbV.length > 0)
			dbVersion.setSelectedIndex(0);
		dbLabel=new JLabel();

		cancel = new JButton();
		cancel.addActionListener(new ActionListener(){
			public void actionPerformed (ActionEvent e){
				frame.dispose();
				frame=null;

			}
		});
		mapSpecies();
		/* Already installed species stay checked but cannot be chosen again */
		for (int i=0; i!= installed.size(); i++) {
			// Each installed name is looked up in sp exactly as stored in the table.
			sp.get(installed.get(i)).setSelected(true);
			sp.get(installed.get(i)).setEnabled(false);
			// Once any species is installed the version combo is locked, so new species use the
			// version already shown.
			dbVersion.setEnabled(false);

		}


		ok = new JButton();
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				// Reuses the shared species list, so the earlier selection is dropped before the
				// boxes are read again.
				species.clear();
				// A box counts only when it is checked and enabled, so installed species, which
				// are checked but disabled, are left out.
				if(arabidopsis.isSelected() && arabidopsis.isEnabled())
				{
					species.add(arabidopsis.getText());
				}
				if(celegans.isSelected() && celegans.isEnabled())
				{
					species.add(celegans.getText());
				}
				if(drosophila.isSelected() && drosophila.isEnabled())
				{
					species.add(drosophila.getText());
				}
				if(drerio.isSelected() && drerio.isEnabled())
				{
					species.add(drerio.getText());
				}
				if(ecoli.isSelected() && ecoli.isEnabled())
				{
					species.add(ecoli.getText());
				}
				if(gallus.isSelected() && gallus.isEnabled())
				{
					species.add(gallus.getText());
				}
				if(human.isSelected() && human.isEnabled())
				{
					species.add(human.getText());
				}
				if(mouse.isSelected() && mouse.isEnabled())
				{
					species.add(mouse.getText());
				}
				if(pfalciparum.isSelected() && pfalciparum.isEnabled())
				{
					species.add(pfalciparum.getText());
				}
				if(rat.isSelected() && rat.isEnabled())
				{
					species.add(rat.getText());
				}
				if(yeast.isSelected() && yeast.isEnabled())
				{
					species.add(yeast.getText());
				}
				if(spombe.isSelected() && spombe.isEnabled())
				{
					species.add(spombe.getText());
				}

				// Stored even when empty; in that case the dialog stays open for another try.
				setSelectedSpecies(species);
				if(species.size() == 0)
				{
					JOptionPane.showMessageDialog(Cytoscape.getDesktop(),"No species selected!\n","Error",JOptionPane.ERROR_MESSAGE);
				}
				else
				{

					// The dialog closes only once at least one species is chosen; the download
					// then runs with the version shown in the combo.
					frame.dispose();
					frame = null;
					try {
						/* Download selected species */
						new DownloadData().getData("selected",(String)dbVersion.getSelectedItem());
					} catch (IOException exc) {
						JOptionPane.showMessageDialog(Cytoscape.getDesktop(),"You need an internet connection for installing the database\n" +
							"Alternatively, you can copy the database folder from another computer:\n\n"+
							"1. You first have to install the database on a computer that is connected to the internet.\n" +
							"2. Once you have installed the database, you can copy it to any other machine as follows:\n" +
							"3. Copy the database directory (the folder that you chose for the database) to the non-connected machine.\n" +
							"4. Example: You installed the database to 'C:\\Cytoscape\\Database\\' on the internet computer.\n" + 
							"5. You copy the 'Database' folder anywhere to the non-internet computer.\n "+	
							"6. Go to the plugins menu, select DomainGraph -> Manage DomainGraph database -> Change path to database.\n" +
							"7. Choose the 'Database' directory as new path.\n" +
							"8. The database can now be used on your non-internet computer.\n", "Warning",JOptionPane.WARNING_MESSAGE);
						exc.printStackTrace();

					}

				}
			}

		});
		label.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b>Select species to import</p></b></html>");
		dbLabel.setText("Choose database version");

		// These labels are the names the OK listener collects, so their spelling must match
		// mapSpecies and the index prefixes.
		arabidopsis.setText("Arabidopsis thaliana");
		arabidopsis.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		arabidopsis.setMargin(new java.awt.Insets(0, 0, 0, 0));
		celegans.setText("Caenorhabditis elegans");
		celegans.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		celegans.setMargin(new java.awt.Insets(0, 0, 0, 0));

		drosophila.setText("Drosophila melanogaster");
		drosophila.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		drosophila.setMargin(new java.awt.Insets(0, 0, 0, 0));

		drerio.setText("Danio rerio");
		drerio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		drerio.setMargin(new java.awt.Insets(0, 0, 0, 0));

		ecoli.setText("Escherichia coli");
		ecoli.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		ecoli.setMargin(new java.awt.Insets(0, 0, 0, 0));

		gallus.setText("Gallus gallus");
		gallus.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		gallus.setMargin(new java.awt.Insets(0, 0, 0, 0));

		human.setText("Homo sapiens");
		human.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		human.setMargin(new java.awt.Insets(0, 0, 0, 0));

		mouse.setText("Mus musculus");
		mouse.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		mouse.setMargin(new java.awt.Insets(0, 0, 0, 0));
		
		pfalciparum.setText("Plasmodium falciparum");
		pfalciparum.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		pfalciparum.setMargin(new java.awt.Insets(0, 0, 0, 0));
		rat.setText("Rattus norvegicus");
		rat.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rat.setMargin(new java.awt.Insets(0, 0, 0, 0));
		yeast.setText("Saccharomyces cerevisiae");

		yeast.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		yeast.setMargin(new java.awt.Insets(0, 0, 0, 0));
		spombe.setText("Schizosaccharomyces pombe");
		spombe.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		spombe.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cancel.setText("Cancel");
		ok.setText("Import");


		// Lays the species out in two columns of six, pairing each left box with its right
		// neighbour on one row, with the version row, separator and buttons below.
		GroupLayout layout = new GroupLayout(frame.getContentPane());
		frame.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(layout.createSequentialGroup()
										.add(83, 83, 83)
										.add(label))
										.add(layout.createSequentialGroup()
												.addContainerGap()
												.add(jSeparator1, GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE))
												.add(GroupLayout.TRAILING, layout.createSequentialGroup()
														.addContainerGap(211, Short.MAX_VALUE)
														.add(ok)
														.add(8, 8, 8)
														.add(cancel))
														.add(layout.createSequentialGroup()
																.addContainerGap()
																.add(layout.createParallelGroup(GroupLayout.LEADING)
																		.add(arabidopsis)
																		.add(celegans)
																		.add(drosophila)
																		.add(drerio)
																		.add(ecoli)
																		.add(gallus)
																		.add(dbLabel))
																		.add(59, 59, 59)
																		.add(layout.createParallelGroup(GroupLayout.LEADING, false)
																				.add(dbVersion, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																				.add(spombe, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																				.add(yeast)
																				.add(rat)
																				.add(pfalciparum)
																				.add(mouse)
																				.add(human))))
																				.addContainerGap())
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(label)
						.add(21, 21, 21)
						.add(layout.createParallelGroup(GroupLayout.BASELINE)
								.add(arabidopsis)
								.add(human))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(layout.createParallelGroup(GroupLayout.BASELINE)
										.add(celegans)
										.add(mouse))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(layout.createParallelGroup(GroupLayout.BASELINE)
												.add(drosophila)
												.add(pfalciparum))
												.addPreferredGap(LayoutStyle.RELATED)
												.add(layout.createParallelGroup(GroupLayout.BASELINE)
														.add(drerio)
														.add(rat))
														.addPreferredGap(LayoutStyle.RELATED)
														.add(layout.createParallelGroup(GroupLayout.BASELINE)
																.add(ecoli)
																.add(yeast))
																.addPreferredGap(LayoutStyle.RELATED)
																.add(layout.createParallelGroup(GroupLayout.BASELINE)
																		.add(gallus)
																		.add(spombe))
																		.add(22, 22, 22)
																		.add(layout.createParallelGroup(GroupLayout.BASELINE)
																				.add(dbLabel)
																				.add(dbVersion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																				.addPreferredGap(LayoutStyle.RELATED)
																				.add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(LayoutStyle.RELATED)
																				.add(layout.createParallelGroup(GroupLayout.BASELINE)
																						.add(ok)
																						.add(cancel))
																						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Keeps the given list object itself, so later changes to that list show through
	 * getSelectedSpecies.
	 */
	public static void setSelectedSpecies( ArrayList species) {
		selectedSpecies=species;
	}

	protected static ArrayList getSelectedSpecies() {
		return selectedSpecies;
	}
			

	/**
	 * The static source versions are filled by getData from versions.txt.gz and read back through
	 * the protected getters; each install overwrites them.
	 */
	public static void setUniProtVersion( String version) {
		uniprotVersion=version;
	}

	protected static String getUniProtVersion() {
		return uniprotVersion;
	}
	public static void setEnsemblVersion (String version) {
		ensemblVersion=version;
	}
	protected static String getEnsemblVersion() {
		return ensemblVersion;
	}
	public static void setPfamVersion (String version) {
		pfamVersion=version;
	}
	protected static String getPfamVersion() {
		return pfamVersion;
	}
	public static void setDDIVersion (String version) {
		ddiVersion=version;
	}
	protected static String getDDIVersion() {
		return ddiVersion;
	}
	/**
	 * Set at the start of getData to the version picked in a dialog.
	 */
	public static void setDBVersion (String version) {
		selectedDB=version;
	}
	protected static String getDBVersion() {
		return selectedDB;
	}
	/**
	 * Inner class, so each instance belongs to a CreateDB object; the dialog listeners create it
	 * through their enclosing instance.
	 */
	public class DownloadData {

		public DownloadData () { }



		/**
		 * Runs the whole download step on the caller's thread. Mode "complete" keeps the full
		 * index, and any other mode rewrites it to the selected species. IOExceptions from the
		 * network or the files reach the caller, while failures to start DatabaseCreation are
		 * caught at the end.
		 */
		public void getData(String mode, String version) throws IOException{
			CreateDB.setDBVersion(version);
			// Files come from the same base URL and plugin-version folder as the listing, inside
			// the folder of the chosen version.
			URL files = new URL(DGMenu.getInternalExternalURL() + "DB_Input"+DGMenu.version+"/" + version +
					"/index.txt.gz");
			URLConnection conn = files.openConnection();
			// mkdir creates only the last directory and its result is not checked, so an existing
			// DG_tmp is reused.
			new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp").mkdir();
			
			// Data is decompressed while read and compressed again while written, so the local
			// copy stays a gzip file that later readers open with GZIPInputStream.
			GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(DGMenu.getDatabaseDir()+
					File.separator+"DG_tmp"+File.separator+"index.txt.gz"));
			conn=files.openConnection();
			
			GZIPInputStream in = new GZIPInputStream(conn.getInputStream());
			byte[] buffer = new byte[1024];
			int numRead;
			long numWritten = 0;
			// Copies in chunks of up to 1024 bytes until read returns -1; numWritten adds up the
			// decompressed bytes.
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
				numWritten += numRead;
			}
			out.close();
			in.close();

			
			// Repeats the same copy steps for the file of source versions.
			files = new URL(DGMenu.getInternalExternalURL() + "DB_Input"+DGMenu.version+"/" + version +
					"/versions.txt.gz");
			conn = files.openConnection();
			out = new GZIPOutputStream(new FileOutputStream(DGMenu.getDatabaseDir()+
					File.separator+"DG_tmp"+File.separator+"versions.txt.gz"));
			conn=files.openConnection();
			in = new GZIPInputStream(conn.getInputStream());
			buffer = new byte[1024];
			numWritten = 0;
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
				numWritten += numRead;
			}
			out.close();
			in.close();
			
			/* each line holds a source name and its version, separated by a tab */
			String line;
			BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(DGMenu.getDatabaseDir() + File.separator + "DG_tmp" + File.separator + "versions.txt.gz"))));
			while ((line = br.readLine()) != null) {
				String [] split=line.split("\t");
				// A line "Pfam", a tab and a version sets the Pfam version; any line not starting
				// with Ensembl, UniProt or Pfam sets the DDI version. Each line needs a tab, since
				// split[1] is read.
				if (line.startsWith("Ensembl")){
					setEnsemblVersion(split[1]);
				} else if (line.startsWith("UniProt")) {
					setUniProtVersion(split[1]);
				} else if (line.startsWith("Pfam")) {
					setPfamVersion(split[1]);
				} else {
					setDDIVersion(split[1]);
				}
			}
			br.close();
			// The versions file serves only this parse and is deleted, while index.txt.gz stays in
			// DG_tmp.
			new File(DGMenu.getDatabaseDir()+File.separator+"DG_tmp"+File.separator+"versions.txt.gz").delete();

			// The count includes duplicate lines, while the set indexLines holds each distinct line once.
			// In complete mode, this count is the file total.
			double count=0;
			// The index is read in full and closed before selected mode rewrites it under the same
			// name; the FileOutputStream below truncates that file.
			br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(DGMenu.getDatabaseDir() + File.separator + "DG_tmp" + File.separator + "index.txt.gz"))));
			HashSet<String> indexLines = new HashSet<String>();
			while ((line = br.readLine()) != null) {
				indexLines.add(line);
				count++;
			}
			br.close();
			setNumberOfFiles(count);
			// Selected mode writes from the set, so its entries are distinct and follow HashSet
			// order rather than file order.
			if (!mode.equals("complete")) {
				count=0;
 				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(DGMenu.getDatabaseDir() + File.separator + "DG_tmp" + File.separator + "index.txt.gz"))));
				
				/* keep only the index entries of the selected species */
				for (int i=0; i!= selectedSpecies.size(); i++) {
					// "Homo sapiens" becomes the prefix "Homosapiens", and entries starting with
					// it are kept. Human, mouse and rat also keep entries that start with "ENS" or
					// contain "Biomart" and contain their compact name.
					String spec = (String) selectedSpecies.get(i);
				
					Iterator it=indexLines.iterator();
					while(it.hasNext()) {
						String entry=(String)it.next();
						if(entry.startsWith(spec.replaceAll(" ", ""))) {
							bw.write(entry+"\n");
							count++;
						}
						else if(spec.equals("Homo sapiens") && (entry.startsWith("ENS") || entry.contains("Biomart")) && entry.contains("Homosapiens")){
							bw.write(entry+"\n");
							count++;
						}
						else if(spec.equals("Mus musculus") && (entry.startsWith("ENS") || entry.contains("Biomart")) && entry.contains("Musmusculus")){
							bw.write(entry+"\n");
							count++;
						}
						else if(spec.equals("Rattus norvegicus") && (entry.startsWith("ENS") || entry.contains("Biomart")) && entry.contains("Rattusnorvegicus")){
							bw.write(entry+"\n");
							count++;
						}
					}
				}
				
				// Three shared files are added to every selected install, the last with no
				// newline; two matched entries thus give a count of 5.
				bw.write("interactions.csv.gz\n");
				bw.write("PfamDescription.txt.gz\n");
				bw.write("Pfam2go.txt.gz");
				count+=3;
				// Replaces the full-index count set above with the filtered count.
				setNumberOfFiles(count);
				// Closing writes the gzip trailer, which must be in place before DatabaseCreation
				// reads the file.
				bw.close();
			}
			try {
				// A failure to start the creation is printed and shown here. It does not reach the
				// IOException handlers of the dialogs.
				new DatabaseCreation().start(mode);

			} catch(Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Database installation failed:\n" + e + "\n\nNo species was installed.", "DomainGraph database", JOptionPane.ERROR_MESSAGE);
			}

		}
	}

	/**
	 * Called twice in selected mode, so a reader sees the filtered count only after getData
	 * reaches its second call.
	 */
	public static void setNumberOfFiles(double count) {
		numFiles=count;
	}
	public static double getNumberOfFiles() {
		return numFiles;
	}
}
