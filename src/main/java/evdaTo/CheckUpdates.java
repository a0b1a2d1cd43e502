/*
 * Reads the installed database version and species list from the local DOMAINGRAPH.INSTALLED
 * table. It then fetches a list of database versions from a server script and offers each listed
 * version other than the installed one in a non-modal dialog. findVersions fills the fields dbV
 * and specs and then calls selectedUpdate, which builds the dialog from them. After OK and a
 * confirming "Yes", the DOMAINGRAPH folder in the local database directory is deleted and a
 * download of the chosen version is started. A message dialog ends the flow early when no species
 * are installed, the server cannot be reached, or no other version is listed.
 */
package evdaTo;

import cytoscape.Cytoscape;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class CheckUpdates implements ActionListener {

	/**
	 * Versions shown in the combo box; findVersions sets it before selectedUpdate reads it.
	 */
	String[] dbV;
	private JButton cancel2;
	private JComboBox jComboBox1;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JSeparator jS1;
	private JButton ok2;
	JDialog  frame;
	/**
	 * Installed species names separated by newlines, shown in the reinstall question.
	 */
	String specs;

	@Override
	public void actionPerformed(ActionEvent e) {
		//check if an internet connection is available and read out different versions
		//compare that to the installed version and let user chose if he wants to update the database
		findVersions();
	}
	
	private void findVersions () {
		ArrayList v = new ArrayList();
		ArrayList<String> versions = new ArrayList<String>();
		String currentVersion = "";
		specs = "";
		ArrayList<String> specList = new ArrayList<String>();
		Database db = new Database();
		try {
			db.getConn();
			v = db.query("SELECT version FROM DOMAINGRAPH.INSTALLED WHERE species = 'DB'");
			// If the 'DB' row is missing, get(0) throws. The catch then leaves v as the
			// empty result, so the "no species" message below is shown.
			currentVersion = (String) v.get(0);
			v = db.query("SELECT DISTINCT species FROM DOMAINGRAPH.INSTALLED WHERE species != 'DB' AND species != 'all'");	
			// Builds both the list and the text, e.g. rows "human" and "mouse" give specs
			// "human\nmouse\n", which becomes "human\nmouse" after the trim below.
			for (int i = 0; i != v.size(); i++) {
				specList.add((String)v.get(i));
				specs = specs + (String)v.get(i) + "\n";	
			}
			specs = specs.trim();
			// Stores the installed species in CreateDB before any version is chosen.
			CreateDB.setSelectedSpecies(specList);

			db.shutdowndg();
		} catch (Exception ex) {
			// Shuts down here as well, so the database is also shut down when a query or the
			// species loop fails.
			try {
				db.shutdowndg();
			} catch (Exception e1) {
			}
		}
		if (v.size()==0) {
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Currently, there" +
					" are no species installed.\n", "Information", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		//check for available internet connection and available database versions
		URL url = null;
		URLConnection con = null;
		BufferedReader in = null;
		try {
			// The URL joins the base URL, "DB_Input", DGMenu.version and readDirs.php; the reply
			// is read below as one version name per line.
			url = new URL(DGMenu.getInternalExternalURL()+"DB_Input"+DGMenu.version+"/readDirs.php");
			con = url.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		} catch (Exception ex) {
			// Any failure while opening the connection or its stream is reported to the user as a
			// missing internet connection.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "You need an internet connection for updating the database!", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		String aLine = "";
		try {
			while ((aLine = in.readLine()) != null) {
				// Only an exact match with the installed version is skipped, e.g. installed "v3"
				// and server lines "v2", "v3", "v4" offer "v2" and "v4"; blank lines are kept.
				if (!currentVersion.equals(aLine))
					versions.add(aLine);
			}
			in.close();
		} catch (IOException e1) {
			// On a read error, the lines read so far are still offered.
			e1.printStackTrace();
		}

		if (versions.size()==0) {
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "No other database versions available!\n", "Information", JOptionPane.INFORMATION_MESSAGE);
			return;
		} else {
			// Copied into an array because the combo box model below is built from one.
			dbV = new String[versions.size()];
			for (int i = 0; i != versions.size(); i++) 
				dbV[i] = versions.get(i);
		}

		selectedUpdate();
	}
	
	private void selectedUpdate () {

		// Non-modal, so findVersions returns while the user is still choosing.
		frame = new JDialog(Cytoscape.getDesktop(), "Select Database Version", false);
		frame.setLocation(200, 200);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setResizable(true);


		jLabel1 = new JLabel();
		jComboBox1 = new JComboBox();
		jLabel2 = new JLabel();
		jS1 = new JSeparator();
		cancel2 = new JButton();
		ok2 = new JButton();

		jLabel1.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b>Select new database version</p></b></html>");

		jComboBox1.setModel(new DefaultComboBoxModel(dbV));

		jLabel2.setText("Available database versions");

		cancel2.setText("Cancel");
		cancel2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
				frame=null;
			}
		});

		ok2.setText("OK");
		ok2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				Object[] options= {"Yes", "No"};
				int n = JOptionPane.showOptionDialog(Cytoscape.getDesktop(), "The database will be reinstalled for the following species:\n"+specs, 
						"Reinstall Database", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				// Only "Yes" (index 0) goes ahead. "No" and closing the question dialog (-1) cancel.
				if (n != 0) {
					frame.dispose();
					frame=null;
					return;
				}
				try {
					// The choice is read before the dialog is disposed and frame is cleared.
					String item = ((String) jComboBox1.getSelectedItem());
					frame.dispose();
					frame=null;
					
					//delete DOMAINGRAPH database before reinstalling version!
					String dir = DGMenu.getDatabaseDir()+File.separator+"DomainGraphDB"+DGMenu.version;
					String[] children = new File(dir).list();
					for (int i=0; i<children.length; i++) {
						// Only the child named DOMAINGRAPH is deleted; other entries in the folder
						// stay, and the loop stops at the first match.
						if (children[i].equals("DOMAINGRAPH")){
							// Delete DOMAINGRAPH folder:
							File domaingraph = new File(dir+File.separator+children[i]);
							DeleteDB.deleteDir(domaingraph);
							break;
						}
					}			
						
					// Passes "selected" and the trimmed version name to getData on a DownloadData
					// inner instance of a new CreateDB.
					new CreateDB().new DownloadData().getData("selected", item.trim());
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});

		// Rows from top to bottom: title, label with combo box, separator, then OK and Cancel
		// aligned to the right.
		GroupLayout layout = new GroupLayout(frame.getContentPane());
		frame.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(layout.createSequentialGroup().add(60, 60, 60).add(jLabel1))
								.add(layout.createSequentialGroup().addContainerGap().add(jLabel2).addPreferredGap(LayoutStyle.RELATED, 33, Short.MAX_VALUE).add(jComboBox1, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE))
								.add(layout.createSequentialGroup().addContainerGap().add(jS1, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE))
								.add(GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add(ok2).addPreferredGap(LayoutStyle.RELATED).add(cancel2).addPreferredGap(LayoutStyle.RELATED)))
								.addContainerGap())
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup().addContainerGap().add(jLabel1).add(28, 28, 28).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel2).add(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jS1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(ok2).add(cancel2)).addContainerGap())
				);

		// Sizes the dialog to its components' preferred sizes before it is shown.
		frame.pack();
		frame.setVisible(true);

	}


}
