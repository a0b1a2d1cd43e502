package evdaTo;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Menu action that opens the dialog for creating a domain graph, either from a protein network
 * (mode "ppi") or from a gene network (mode "gene"). Network is the listener of the two mode
 * buttons and switches the controls of the two modes. The network is read from a file or taken
 * from the networks open in Cytoscape; the creation itself runs on a worker thread and is done by
 * CreateNodesAndEdges and CreateView.
 */
public class DomainGraph2 implements ActionListener {

	/**
	 * Path and name of the network file loaded last. Static, because Network and
	 * CreateNodesAndEdges read them through the getters. Each new dialog clears them.
	 */
	private static String file;
	private static String fileName;

	JDialog frame;
	private JLabel jLabel1;
	private JLabel modeLabel;
	private JLabel protLabel;
	private JLabel ddiLabel;
	private JLabel protViewLabel;
	private JLabel protIdLabel;
	private JLabel geneLabel;
	private JLabel geneViewLabel;
	private JLabel geneIdLabel;
	private JRadioButton protMode;
	private JRadioButton geneMode;
	private JComboBox protList;
	private JComboBox ddiList;
	private JComboBox geneList;
	private JRadioButton ext;
	private JRadioButton com;
	private JRadioButton ppi;
	private JRadioButton ext_gene;
	private JRadioButton gene;
	private JRadioButton uniprot;
	private JRadioButton ensp;
	private JRadioButton enst;
	private JRadioButton ensg;
	private JRadioButton entrez;
	private JSeparator jSeparator1;
	private JSeparator jSeparator2;
	private JSeparator jSeparator3;
	private JButton jButton1;
	private JButton jButton2;
	private JButton jButton3;

	/**
	 * Identifiers of the networks listed in both network lists, in list order. The lists hold
	 * "load from file" at index 0, then the loaded file's name at index 1 (if one is loaded), then
	 * the titles of these networks.
	 */
	ArrayList<String> netIds = new ArrayList<String>();
	/** Set while the dialog itself changes a list, so that LoadFile ignores the change. */
	private boolean adjusting = false;

	private static final String LOAD = "load from file";

	/**
	 * The dialog open now. The menu keeps one DomainGraph2 as its listener, so each opening builds
	 * its dialog in a new instance; while one is open, it is brought to the front instead.
	 */
	private static DomainGraph2 current;

	public static String getFile() {
		return file;
	}

	public static String getFileName() {
		return fileName;
	}

	/**
	 * Opens the dialog. The DDI datasets are the score columns of DOMAINIA in the installed
	 * database. Without an installed database only a message is shown.
	 */
	public void actionPerformed(ActionEvent e) {
		if (current != null && current.frame != null && current.frame.isShowing()) {
			current.frame.toFront();
			return;
		}
		ArrayList<String> methods = new ArrayList<String>();
		boolean installed = false;
		try {
			Database db = new Database();
			db.getConn();
			try {
				installed = !db.query("SELECT VERSION FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = ?", "DB").isEmpty();
				// Every column of DOMAINIA besides the two Pfam accessions holds the scores of one
				// DDI dataset. CreateNodesAndEdges maps "3DID" back to the column DID.
				ResultSet rs = db.conn.getMetaData().getColumns(null, "DOMAINGRAPH", "DOMAINIA", null);
				try {
					while (rs.next()) {
						String column = rs.getString("COLUMN_NAME");
						if (column.equals("PFAMACC1") || column.equals("PFAMACC2")) continue;
						if (column.equals("DID")) methods.add("3DID");
						else methods.add(column);
					}
				} finally {
					rs.close();
				}
			} finally {
				db.shutdown2();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "The DomainGraph database could not be read:\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!installed) {
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Currently no database is installed.\n" +
					"Please install the database first:\n" +
					"plugins menu, select DomainGraph -> Manage DomainGraph database.", "Information", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		file = null;
		fileName = null;
		current = new DomainGraph2();
		current.initComponents(methods);
	}

	private void initComponents(ArrayList<String> methods) {
		frame = new JDialog(Cytoscape.getDesktop(), "Create domain graph", false);
		frame.setLocation(200, 200);
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		frame.setResizable(true);

		jLabel1 = new JLabel();
		modeLabel = new JLabel();
		protLabel = new JLabel();
		ddiLabel = new JLabel();
		protViewLabel = new JLabel();
		protIdLabel = new JLabel();
		geneLabel = new JLabel();
		geneViewLabel = new JLabel();
		geneIdLabel = new JLabel();
		protMode = new JRadioButton();
		geneMode = new JRadioButton();
		protList = new JComboBox();
		ddiList = new JComboBox();
		geneList = new JComboBox();
		ext = new JRadioButton();
		com = new JRadioButton();
		ppi = new JRadioButton();
		ext_gene = new JRadioButton();
		gene = new JRadioButton();
		uniprot = new JRadioButton();
		ensp = new JRadioButton();
		enst = new JRadioButton();
		ensg = new JRadioButton();
		entrez = new JRadioButton();
		jSeparator1 = new JSeparator();
		jSeparator2 = new JSeparator();
		jSeparator3 = new JSeparator();
		jButton1 = new JButton();
		jButton2 = new JButton();
		jButton3 = new JButton();

		jLabel1.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b> Create domain graph</p></b></html>");

		// Both lists offer the same open networks; the loaded file goes to the list of the
		// current mode only.
		protList.addItem(LOAD);
		geneList.addItem(LOAD);
		Iterator it = Cytoscape.getNetworkSet().iterator();
		while (it.hasNext()) {
			CyNetwork net = (CyNetwork) it.next();
			netIds.add(net.getIdentifier());
			protList.addItem(net.getTitle());
			geneList.addItem(net.getTitle());
		}
		protList.addActionListener(new LoadFile(protList, protMode));
		geneList.addActionListener(new LoadFile(geneList, geneMode));

		for (int i = 0; i != methods.size(); i++) {
			ddiList.addItem(methods.get(i));
		}

		modeLabel.setText("Network type:");
		protMode.setText("Protein network");
		protMode.setActionCommand("ppi");
		protMode.setSelected(true);
		geneMode.setText("Gene network");
		geneMode.setActionCommand("gene");
		ButtonGroup modeGroup = new ButtonGroup();
		modeGroup.add(protMode);
		modeGroup.add(geneMode);

		protLabel.setText("Protein network:");
		ddiLabel.setText("Domain interaction dataset:");
		protViewLabel.setText("View:");
		ext.setText("extended");
		ext.setActionCommand("extended");
		ext.setSelected(true);
		com.setText("compact");
		com.setActionCommand("compact");
		ppi.setText("PPI only");
		ppi.setActionCommand("ppionly");
		ButtonGroup protViewGroup = new ButtonGroup();
		protViewGroup.add(ext);
		protViewGroup.add(com);
		protViewGroup.add(ppi);

		protIdLabel.setText("ID type:");
		uniprot.setText("UniProt");
		uniprot.setActionCommand("UNIPROT");
		uniprot.setSelected(true);
		ensp.setText("Ensembl peptide (ENSP)");
		ensp.setActionCommand("ENSP");
		enst.setText("Ensembl transcript (ENST)");
		enst.setActionCommand("ENST");
		ButtonGroup protIdGroup = new ButtonGroup();
		protIdGroup.add(uniprot);
		protIdGroup.add(ensp);
		protIdGroup.add(enst);

		geneLabel.setText("Gene network:");
		geneViewLabel.setText("View:");
		ext_gene.setText("extended");
		ext_gene.setActionCommand("extended_gene");
		ext_gene.setSelected(true);
		gene.setText("genes only");
		gene.setActionCommand("geneonly");
		ButtonGroup geneViewGroup = new ButtonGroup();
		geneViewGroup.add(ext_gene);
		geneViewGroup.add(gene);

		geneIdLabel.setText("ID type:");
		ensg.setText("Ensembl gene (ENSG)");
		ensg.setActionCommand("ENSG");
		ensg.setSelected(true);
		entrez.setText("Entrez gene");
		entrez.setActionCommand("ENTREZ");
		ButtonGroup geneIdGroup = new ButtonGroup();
		geneIdGroup.add(ensg);
		geneIdGroup.add(entrez);

		Network network = new Network(protList, ddiList, geneList, ext, com, ppi, ext_gene, gene, uniprot, ensp, enst, ensg, entrez);
		protMode.addActionListener(network);
		geneMode.addActionListener(network);
		// The dialog opens in protein mode, with the gene controls off.
		network.actionPerformed(new ActionEvent(protMode, ActionEvent.ACTION_PERFORMED, "ppi"));

		jButton1.setText("Create");
		jButton1.addActionListener(new Submit());

		jButton2.setText("Cancel");
		jButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
				frame = null;
			}
		});

		jButton3.setText("Help");
		jButton3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(Cytoscape.getDesktop(),
						"Protein network: a network of UniProt accessions, Ensembl peptide IDs (ENSP)\n" +
						"or Ensembl transcript IDs (ENST). Its proteins are connected to their Pfam domains,\n" +
						"and the domains by the interactions of the chosen domain interaction dataset.\n\n" +
						"Gene network: a network of Ensembl gene IDs (ENSG) or Entrez gene IDs.\n" +
						"Its genes are connected to the proteins they encode and these to their domains.\n\n" +
						"Select 'load from file' to read a network file (e.g. SIF), or an open network.\n" +
						"For an open network, you are asked for the node attribute holding the IDs.",
						"Help", JOptionPane.INFORMATION_MESSAGE);
			}
		});

		GroupLayout layout = new GroupLayout(frame.getContentPane());
		frame.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.LEADING)
					.add(jLabel1)
					.add(layout.createSequentialGroup()
						.add(layout.createParallelGroup(GroupLayout.LEADING)
							.add(modeLabel)
							.add(protLabel)
							.add(ddiLabel)
							.add(protViewLabel)
							.add(protIdLabel)
							.add(geneLabel)
							.add(geneViewLabel)
							.add(geneIdLabel))
						.add(18, 18, 18)
						.add(layout.createParallelGroup(GroupLayout.LEADING)
							.add(layout.createSequentialGroup()
								.add(protMode)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(geneMode))
							.add(protList, 0, 250, Short.MAX_VALUE)
							.add(ddiList, 0, 250, Short.MAX_VALUE)
							.add(layout.createSequentialGroup()
								.add(ext)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(com)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(ppi))
							.add(layout.createSequentialGroup()
								.add(uniprot)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(ensp)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(enst))
							.add(geneList, 0, 250, Short.MAX_VALUE)
							.add(layout.createSequentialGroup()
								.add(ext_gene)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(gene))
							.add(layout.createSequentialGroup()
								.add(ensg)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(entrez)))))
				.addContainerGap())
			.add(jSeparator1, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
			.add(jSeparator2, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
			.add(jSeparator3, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
			.add(GroupLayout.TRAILING, layout.createSequentialGroup()
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(jButton1)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jButton2)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jButton3)
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(jLabel1)
				.add(18, 18, 18)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(modeLabel)
					.add(protMode)
					.add(geneMode))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(protLabel)
					.add(protList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(ddiLabel)
					.add(ddiList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(protViewLabel)
					.add(ext)
					.add(com)
					.add(ppi))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(protIdLabel)
					.add(uniprot)
					.add(ensp)
					.add(enst))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(geneLabel)
					.add(geneList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(geneViewLabel)
					.add(ext_gene)
					.add(gene))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(geneIdLabel)
					.add(ensg)
					.add(entrez))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(jButton1)
					.add(jButton2)
					.add(jButton3))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		frame.pack();
		frame.setVisible(true);
	}

	/** True when the list holds the loaded file's name (at index 1). */
	private boolean hasFile(JComboBox list) {
		return list.getItemCount() > netIds.size() + 1;
	}

	/**
	 * Listener of a network list: choosing "load from file" while the list's mode is on asks for a
	 * network file. Its name replaces an earlier file in this list and is selected. Changes made by
	 * Network, which selects index 0 of the list being left, are ignored, because the other mode
	 * button is already selected then.
	 */
	private class LoadFile implements ActionListener {
		JComboBox list;
		JRadioButton mode;

		public LoadFile(JComboBox list, JRadioButton mode) {
			this.list = list;
			this.mode = mode;
		}

		public void actionPerformed(ActionEvent e) {
			if (adjusting || !mode.isSelected() || list.getSelectedIndex() != 0) return;
			JFileChooser chooser = new JFileChooser(file);
			chooser.setDialogTitle("Load network file");
			if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) return;
			adjusting = true;
			try {
				if (hasFile(list)) list.removeItemAt(1);
				file = chooser.getSelectedFile().getAbsolutePath();
				fileName = chooser.getSelectedFile().getName();
				list.insertItemAt(fileName, 1);
				list.setSelectedIndex(1);
			} finally {
				adjusting = false;
			}
		}
	}

	/**
	 * Create button: reads the choices, closes the dialog and starts the creation under a Progress
	 * dialog.
	 */
	private class Submit implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			boolean geneNetwork = geneMode.isSelected();
			JComboBox list = geneNetwork ? geneList : protList;
			int index = list.getSelectedIndex();
			if (index <= 0) {
				JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Please select a network or load a network file!", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			String method = (String) ddiList.getSelectedItem();
			if (!geneNetwork && method == null) {
				JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "No domain interaction dataset is installed!", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			String netId = null;
			String f;
			if (hasFile(list) && index == 1) {
				f = fileName;
			} else {
				netId = netIds.get(index - (hasFile(list) ? 2 : 1));
				CyNetwork net = Cytoscape.getNetwork(netId);
				// The network may have been closed since the dialog opened.
				if (!net.getIdentifier().equals(netId)) {
					JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "The selected network is no longer available!", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				f = net.getTitle();
			}
			String view, identifier;
			if (geneNetwork) {
				view = ext_gene.isSelected() ? ext_gene.getActionCommand() : gene.getActionCommand();
				identifier = ensg.isSelected() ? ensg.getActionCommand() : entrez.getActionCommand();
			} else {
				view = ext.isSelected() ? ext.getActionCommand() : com.isSelected() ? com.getActionCommand() : ppi.getActionCommand();
				identifier = uniprot.isSelected() ? uniprot.getActionCommand() : ensp.isSelected() ? ensp.getActionCommand() : enst.getActionCommand();
			}
			frame.dispose();
			frame = null;

			Progress p = new Progress("Creating domain graph...", "DG");
			p.openProgress();
			p.setValue(0);
			new CreateGraph(geneNetwork, netId, f, method, view, identifier, p).start();
		}
	}

	/**
	 * The creation: reads the ID pairs, builds the nodes and edges, then the view, and reports the
	 * IDs not found and the nodes merged. A cancel makes create/buildGeneNodes or createNet return
	 * null.
	 */
	private class CreateGraph extends Thread {
		boolean geneNetwork;
		String netId, f, method, view, identifier;
		Progress p;

		public CreateGraph(boolean geneNetwork, String netId, String f, String method, String view, String identifier, Progress p) {
			this.geneNetwork = geneNetwork;
			this.netId = netId;
			this.f = f;
			this.method = method;
			this.view = view;
			this.identifier = identifier;
			this.p = p;
		}

		public void run() {
			CreateNodesAndEdges cne = null;
			CyNetwork net = null;
			final CreateView cv = new CreateView();
			String error = null;
			try {
				cne = new CreateNodesAndEdges();
				if (netId == null) {
					// getProteins ignores the reader and loads getFile() itself.
					BufferedReader br = new BufferedReader(new FileReader(getFile()));
					try {
						cne.getProteins(br);
					} finally {
						br.close();
					}
				} else {
					try {
						cne.getProteinsFromNetwork(f, netId, true);
					} catch (NullPointerException npe) {
						// The attribute selection was cancelled: nothing is created.
						if (cne.att == null) {
							close(null, null, null, null);
							return;
						}
						throw npe;
					}
					if (CreateNodesAndEdges.getWrongType()) {
						close("The selected node attribute has the wrong type!\n" +
								"Please select an attribute of type string or integer\n" +
								"or a list of strings/integers.", null, null, null);
						return;
					}
				}
				if (geneNetwork) net = cne.buildGeneNodes(view, p, f, identifier);
				else net = cne.create(method, view, p, f, identifier);
				if (net != null) net = cv.createNet(view, net, p, f);
			} catch (IOException ex) {
				ex.printStackTrace();
				error = "The network file could not be read:\n" + ex.getMessage();
			} catch (Exception ex) {
				ex.printStackTrace();
				error = "The domain graph could not be created:\n" + ex;
			} finally {
				try {
					if (CreateNodesAndEdges.db != null) CreateNodesAndEdges.db.shutdown2();
				} catch (SQLException ex) {
				}
			}
			if (error != null) {
				close(error, null, null, null);
			} else if (net == null) {
				// Without a cancel, null means the creation failed; the reason is printed.
				close(Progress.getInter() ? null : "The domain graph could not be created!", null, null, null);
			} else {
				String noID = CreateNodesAndEdges.getNoProtein() == null || CreateNodesAndEdges.getNoProtein().trim().equals("") ? ""
						: (geneNetwork ? "Gene ID(s) not found in database:" : "ID(s) not found in database:");
				String noAtt = CreateNodesAndEdges.getMissingAtt() == null || CreateNodesAndEdges.getMissingAtt().trim().equals("") ? ""
						: "No node attribute given for these nodes:";
				String merged = CreateNodesAndEdges.getMerged() == null || CreateNodesAndEdges.getMerged().trim().equals("") ? null
						: "The following nodes share the same attribute value and were merged into one node:\n" + CreateNodesAndEdges.getMerged().trim();
				close(null, merged, (noID.equals("") && noAtt.equals("")) ? null : new String[] {noID, noAtt}, cv);
			}
		}

		/** Closes the progress on the event thread, then shows the messages given. */
		private void close(final String error, final String merged, final String[] missing, final CreateView cv) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					p.closeProgress();
					if (error != null) {
						JOptionPane.showMessageDialog(Cytoscape.getDesktop(), error, "Error", JOptionPane.ERROR_MESSAGE);
					}
					if (missing != null) {
						cv.errorProteins(missing[0], missing[1]);
					}
					if (merged != null) {
						JOptionPane.showMessageDialog(Cytoscape.getDesktop(), merged, "Information", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			});
		}
	}
}
