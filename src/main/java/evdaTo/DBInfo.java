/*
 * Reads the installed database version, the dataset versions and the species list from
 * DOMAINGRAPH.INSTALLED into fields and shows them as an HTML table in a non-modal dialog. The
 * Export button's ExportDB listener later writes the same fields as tab-separated lines, so an
 * export uses whatever the last successful actionPerformed of this instance stored. Each call
 * builds a new dialog in showPanel and replaces frame.
 */
package evdaTo;

import cytoscape.Cytoscape;

import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DBInfo implements  ActionListener {
	private JButton jButton1;
	private JButton jButton2;
	private JEditorPane jE1;
	private JLabel jL1;
	private JScrollPane jScrollPane1;
	JDialog frame;
	String dbVersion;
	String ddi;
	String pfam;
	String ensembl;
	String uniprot;
	/**
	 * Species names joined with "<br>" for the HTML table.
	 */
	String species = "";
	/**
	 * Species names joined with "; " for the export file.
	 */
	String speciesEx = "";


	/**
	 * Any exception, such as an empty result for the DDI, UniProt or Pfam2go query, is shown in a
	 * message instead of the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		String s = "";
		try {
			Database db = new Database();
			db.getConn();
			ArrayList l = new ArrayList();
			l = db.query("SELECT version FROM DOMAINGRAPH.INSTALLED WHERE species = 'DB'");
			// With no 'DB' row, no other query is run and no dialog is shown.
			if (l.size()==0) {
				JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Currently no database is installed.\n", "Information", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			dbVersion =(String)l.get(0);
			l = new ArrayList();
			l = db.query("SELECT version FROM DOMAINGRAPH.INSTALLED WHERE dataset = 'DDI'");
			ddi = (String)l.get(0);
			l = new ArrayList();
			l = db.query("SELECT version FROM DOMAINGRAPH.INSTALLED WHERE dataset = 'Ensembl'");
			ensembl = "";
			if (l.size()>0)
				ensembl = ((String)l.get(0)).substring(1).replace("v", "");
			else
				ensembl = "not installed";
			l = new ArrayList();
			l = db.query("SELECT version FROM DOMAINGRAPH.INSTALLED WHERE dataset = 'UniProt'");
			// Only the first character is dropped here; the result is shown as it stands.
			uniprot = ((String)l.get(0)).substring(1);
			l = new ArrayList();
			l = db.query("SELECT version FROM DOMAINGRAPH.INSTALLED WHERE dataset = 'Pfam2go'");
			pfam = (String)l.get(0);
			ArrayList installed = new ArrayList();
			installed = db.query("SELECT DISTINCT SPECIES FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all' AND SPECIES != 'DB'");
			// The lists are rebuilt on every call, so no species from an earlier call stays.
			if (installed.size() != 0) {
				species = "";
				speciesEx = "";
				for (int i = 0; i != installed.size(); i++) {
					// For rows "human" and "mouse", species becomes "human<br>mouse<br>" and
					// speciesEx becomes "human; mouse; ".
					species = species + installed.get(i) + "<br>";
					speciesEx = speciesEx + installed.get(i) + "; ";
				}
			}
			else {
				species = "No species installed.";
				speciesEx = "";
			}

			// The table is built only after every query has succeeded, so a failure returns before
			// showPanel is reached.
			s = "<html><table> " + "<tr> <td><b>Database version: </b></td> <td> "+dbVersion+"</td></tr>";
			s = s + "<tr> <td><b>UniProt version: </b></td> <td> "+uniprot+"</td></tr>";
			s = s + "<tr> <td><b>Ensembl version: </b></td> <td> "+ensembl+"</td></tr>";
			s = s + "<tr> <td><b>Pfam version: </b></td> <td> "+pfam+"</td></tr>";
			s = s + "<tr> <td ><b>Domain interaction dataset versions: </b></td> <td> "+ddi+" "+"(Refer to online documentation for Pfam releases used for the domain interaction datasets.)</td></tr>";
			s = s + "<tr> <td><b>Installed species: </b></td> <td> "+species+"</td></tr></table>";
			s = s + "</html>";
			
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "The DomainGraph database could not be read:\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		showPanel(s);
	}

	
	private void showPanel(String s) {

		frame = new JDialog(Cytoscape.getDesktop(), "Import Species", false);
		frame.setLocation(200, 200);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setResizable(true);

		jL1 = new JLabel();
		jScrollPane1 = new JScrollPane();
		jButton1 = new JButton();
		jButton2 = new JButton();
		// The "text/html" content type makes the table markup render instead of showing as plain
		// text.
		jE1 = new JEditorPane("text/html", "");

		jE1.setEditable(false);

		jE1.setFont(new Font("Century Gothic", 0, 14));

		jE1.setText(s);
		// Moving the caret to the start keeps the scroll pane at the top of the table.
		jE1.setCaretPosition(0);

		jL1.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b> Information on currently installed database</p></b></html>");

		jScrollPane1.setViewportView(jE1);


		jButton1.setText("Close");
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
				frame=null;
			}
		});
		
		jButton2.setText("Export");
		// A new ExportDB reads the outer fields when the button is pressed, not when it is
		// created.
		jButton2.addActionListener(new ExportDB());
		


		GroupLayout layout = new GroupLayout(frame.getContentPane());
		// JDialog passes setLayout on to its content pane, so the layout governs the same
		// container it was built for.
		frame.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(layout.createSequentialGroup()
										.addContainerGap()
										.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE))
										.add(GroupLayout.TRAILING, layout.createSequentialGroup()
												.addContainerGap(320, Short.MAX_VALUE)
												.add(jButton2)
												.addPreferredGap(LayoutStyle.RELATED)
												.add(jButton1)))
												.addContainerGap())
												.add(GroupLayout.TRAILING, layout.createSequentialGroup()
														.add(65, 65, 65)
														.add(jL1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.add(61, 61, 61))
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(jL1)
						.add(20, 20, 20)
						.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.BASELINE)
								.add(jButton1)
								.add(jButton2))
								.addContainerGap())
				);

		frame.pack();
		frame.setVisible(true);

	}

	/**
	 * Writes the stored version and species fields to a file the user picks, then closes the
	 * information dialog.
	 */
	private class ExportDB implements ActionListener {

		public void actionPerformed(ActionEvent ev) {

			FileDialog fd = new FileDialog(Cytoscape.getDesktop(), "Export Database Information...");
			// Preset name in the save dialog; whatever the user enters replaces it.
			fd.setFile("*.txt");
			fd.setMode(FileDialog.SAVE);
			fd.setAlwaysOnTop(true);
			fd.setVisible(true);
			String dir = fd.getDirectory();
			String file = fd.getFile();
			// dialog was cancelled
			if (file == null) {
				return;
			}
			BufferedWriter bw = null;
			try {
				// FileWriter replaces an existing file of the same name.
				bw = new BufferedWriter(new FileWriter(dir + file));
			} catch (IOException e){
				e.printStackTrace();
				// The file cannot be opened, so nothing is written and the dialog stays open.
				return;
			}
			try {

				bw.write("Information on currently installed database:"+"\n");
				bw.write("Database version:"+"\t"+dbVersion+"\n");
				bw.write("UniProt version:"+"\t"+uniprot+"\n");
				bw.write("Ensembl version:"+"\t"+ensembl+"\n");
				bw.write("Pfam version:"+"\t"+pfam+"\n");
				bw.write("Domain interaction datasets versions:" +"\t"+ddi+"\n");
				bw.write("Refer to online documentation to find out about the Pfam releases used for the respective domain interaction datasets."+"\n");
				// Last line, with no trailing newline; when species are installed, speciesEx ends
				// with "; ".
				bw.write("Installed species:" + "\t"+ speciesEx);				

				bw.close();

			}catch (IOException e) {
				e.printStackTrace();
				// Closes the writer after a write error too; a failure of that close is ignored.
				try {
					bw.close();
				} catch (IOException e1) {
				}
			}
			// The information dialog is closed after each export attempt that reached the writing
			// step, including one that failed.
			frame.dispose();
			frame=null;
		}
	}


}
