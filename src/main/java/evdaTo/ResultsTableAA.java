/*
 * Builds a docked table in Cytoscape's east panel listing, for each node of the current network,
 * the domains stored in its DG_absent_domains attribute with a probeset ID and a splicing index.
 * createData records the type, constructs the inner Data panel, which parses the attributes into
 * data and creates the table t, and then registers itself as the table's selection listener.
 * Clicking a row selects and paints red the protein node whose identifier is the network
 * identifier, "_" and the protein name. With type "gene", a Gene column comes first and the
 * protein column moves from index 0 to 1.
 */
package evdaTo;

import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.view.CytoscapeDesktop;
import cytoscape.view.cytopanels.CytoPanel;
import cytoscape.view.cytopanels.CytoPanelState;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class ResultsTableAA extends JPanel implements ListSelectionListener{
	private static final long serialVersionUID = 1L;
	public JTable t;
	public Database db;
	public Database db2;
	private JPanel resultsPanel;
	/**
	 * Only the value "gene" adds the Gene column; valueChanged chooses the protein column by the
	 * same test.
	 */
	private String type;
	
	/**
	 * Created by the Data constructor; an empty result keeps the panel from being shown.
	 */
	Vector<Vector<String> > data; 
	
	/**
	 * type is stored before new Data() because that constructor reads it, and t is null until the
	 * constructor has run, so the selection wiring has to come afterwards.
	 */
	public void createData(String type)
	{
		this.type = type;
		CytoscapeDesktop desktop = Cytoscape.getDesktop();
		CytoPanel cytoPanel = desktop.getCytoPanel(SwingConstants.EAST);
        resultsPanel = new Data();
        t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        t.getSelectionModel().addListSelectionListener(this);
        // When no node has domain entries, the panel is never added and the hint dialog is
        // skipped.
        if (data.size()>0)
        {
            cytoPanel.add("Domains Affected by Alternative Splicing", resultsPanel);
            // Points the panel at the last tab, which is the one just added.
            cytoPanel.setSelectedIndex(cytoPanel.getCytoPanelComponentCount() - 1);
            cytoPanel.setState(CytoPanelState.DOCK);
            resultsPanel.updateUI();
            JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Click on a row in the results table to select the corresponding protein node.", "Information", JOptionPane.INFORMATION_MESSAGE);
        }
	}
	
	private class Data extends JPanel implements ActionListener
	{
		private static final long serialVersionUID = 1L;
		
		public Data()
		{
			try {
				// Exceptions are printed and then ignored, so the table is built even if a
				// Database could not be opened.
				db = new Database("dg");
				db2 = new Database(1);
			} catch (Exception e) {e.printStackTrace();}
			Vector<String> columnNames = new Vector<String>();
			String gene = "";
			if (type.equals("gene")) columnNames.insertElementAt("Gene",0);
			columnNames.add("Protein");
			columnNames.add("Domain");
			columnNames.add("Probeset ID");
			columnNames.add("Splicing Index");
			
			data = new Vector<Vector<String> >();
			
			// Covers all nodes of the network in the current view.
			Iterator it = Cytoscape.getCurrentNetworkView().getNetwork().nodesIterator();
			while (it.hasNext())
			{
				CyNode n = (CyNode)it.next();
				if (type.equals("gene")) gene = Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), "DG_GeneName");
				// A node lacking the attribute contributes no rows.
				if (Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), "DG_absent_domains") != null)
				{
					String domains = Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), "DG_absent_domains");
					
					// Entries are separated by "$"; each needs a "*" after the domain part and a
					// "_" inside it, or the indexing below throws and the panel is not built.
					String [] split = domains.split("\\$");
					
 					for (int i = 0; i!= split.length; i++)
					{
						// The domain is the second "_"-separated token of the part before "*",
						// e.g. "a_D1*p1 -1.5" gives "D1".
						String pfam = split[i].split("\\*")[0].split("_")[1];
	
						String [] ps = split[i].split("\\*")[1].split("\\$");

						for (int j = 0; j!=ps.length; j++)
						{
							Vector<String> row = new Vector<String>();
							
							if (type.equals("gene")) row.add(gene);
							row.add(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), "DG_Name"));
							row.add(pfam);
							// The text before the first space is the probeset ID and the text
							// after it the splicing index, so "p1 -1.5" gives p1 and -1.5; a value
							// without a space makes index 1 throw.
							row.add(ps[j].split(" ")[0]);
							row.add(ps[j].split(" ")[1]);
							data.add(row);
						}

					}
				}
				
			}
			
		    // Read-only cells; the table is only used for picking rows.
		    DefaultTableModel model = new DefaultTableModel(data, columnNames) {
				private static final long serialVersionUID = 1L;
				public boolean isCellEditable(int row, int column){
					return false;
				}
			};
			model.setDataVector(data, columnNames);
			// Rows are read back through t, which shows TableSorter's order, so a sorted view
			// still maps to the right row.
			TableSorter ts = new TableSorter(model);
			t = new JTable(ts);
			ts.setTableHeader(t.getTableHeader());
			// Columns cannot be dragged, keeping the fixed indexes used in valueChanged correct.
			t.getTableHeader().setReorderingAllowed(false);
			
			JButton clearButton = new JButton("Close Window");
			clearButton.setActionCommand("clear");
			clearButton.addActionListener(this);
			
			JPanel clearDummyPanel = new JPanel();
			clearDummyPanel.add(clearButton);
			
			
			JScrollPane scrollpane = new JScrollPane(t);
			
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			this.add(scrollpane);
			this.add(clearDummyPanel);
		}

		public void actionPerformed(ActionEvent e)
		{
	        String c = e.getActionCommand();
	        if (c.equalsIgnoreCase("clear"))
	        {
	            CytoscapeDesktop desktop = Cytoscape.getDesktop();
	            CytoPanel cytoPanel = desktop.getCytoPanel(SwingConstants.EAST);
	            // Removes only this panel; the whole east panel is hidden once it holds nothing.
	            cytoPanel.remove(this);
	            if (cytoPanel.getCytoPanelComponentCount() == 0)
	                cytoPanel.setState(CytoPanelState.HIDE);

	        }
			
		}
	}
	
	public void valueChanged(ListSelectionEvent e)
	{
		
		try
		{
			  ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			  // In single selection mode the minimum index is the selected row.
			  int selectedRow = lsm.getMinSelectionIndex();
			  String protein = "";
			  
			  if (type.equals("gene"))
			  {
				  protein = t.getValueAt(selectedRow, 1).toString();
			  }
			  else protein = t.getValueAt(selectedRow, 0).toString();
			  
			  String id =  Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier();
			  try
			  {
				  // Any failure to find or paint the node is ignored, and the selection below is
				  // still cleared.
				  CyNode n = Cytoscape.getCyNode(id + "_" + protein);
				  Cytoscape.getCurrentNetworkView().getNetwork().unselectAllNodes();
				  Cytoscape.getCurrentNetworkView().getNetwork().setSelectedNodeState(n, true);
				  Cytoscape.getCurrentNetworkView().getNodeView(n).setSelectedPaint(Color.red);
				  Cytoscape.getCurrentNetworkView().updateView();
			  }
			  catch (Exception ex) {}
			
			  // Clearing the selection allows the same row to be clicked again later and reselect
			  // its node.
			  lsm.clearSelection();
			}	catch (Exception exc) {}
	}
}
