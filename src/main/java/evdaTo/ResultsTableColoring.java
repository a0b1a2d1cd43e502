/*
 * Lists pathway nodes together with the regulated genes or proteins mapped to them, in a table
 * docked in Cytoscape's east panel, and selects a node when its row is clicked. createData stores
 * the n2r map and the source, constructs the inner Data panel, which flattens the map into one row
 * per mapped entry and creates the table t, and then registers this object as the selection
 * listener. The source only changes the second column header: "reactome" names it for proteins,
 * any other value for genes. Rows refer to nodes directly by pathway node ID, with no network
 * prefix.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class ResultsTableColoring extends JPanel implements ListSelectionListener{
	private static final long serialVersionUID = 1L;
	public JTable t;
	private JPanel resultsPanel;
	
	Vector<Vector<String> > data; 
	
	/**
	 * Maps a pathway node ID to the set of entries mapped to it, each an ID and a name joined by
	 * "_".
	 */
	HashMap<String, HashSet<String> > n2r;
	String source;
	
	/**
	 * The raw HashMap is stored unchecked, so its keys must be Strings and its values HashSets of
	 * Strings, or the loops in Data fail with a ClassCastException.
	 */
	public void createData(HashMap n2r, String source)
	{
		this.n2r = n2r;
		this.source = source;
		CytoscapeDesktop desktop = Cytoscape.getDesktop();
		CytoPanel cytoPanel = desktop.getCytoPanel(SwingConstants.EAST);
        // Data reads n2r and source and creates t, so both fields must be set before this call and
        // the table calls must come after it.
        resultsPanel = new Data();
        t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel m = t.getSelectionModel();
        m.addListSelectionListener(this);
        // An empty map yields no rows, and then the panel is never added.
        if (data.size()>0)
        {
            cytoPanel.add("Pathway nodes with regulated probesets", resultsPanel);
            // The tab is found by its title rather than by position.
            cytoPanel.setSelectedIndex(cytoPanel.indexOfComponent("Pathway nodes with regulated probesets"));
            cytoPanel.setState(CytoPanelState.DOCK);
            resultsPanel.updateUI();
        }
	}
	
	private class Data extends JPanel implements ActionListener
	{
		private static final long serialVersionUID = 1L;
		
		public Data()
		{
			
			Vector<String> columnNames = new Vector<String>();
			
			columnNames.add("Pathway Node ID");
			if (source.equals("reactome"))
			{
				columnNames.add("Proteins with reg. probesets");
				columnNames.add("Gene names");
			}
			else
			{
				columnNames.add("Genes with reg. probesets");
				columnNames.add("Gene names");
			}
			
			
			data = new Vector<Vector<String> >();
			
			// Row order follows HashMap and HashSet iteration, which is unspecified; the table's
			// sorter lets the user reorder it.
			Iterator<String> it = n2r.keySet().iterator();
			while (it.hasNext())
			{
				String pid = it.next();
				HashSet<String> tmp = n2r.get(pid);
				
				Iterator<String> iter = tmp.iterator();
				while (iter.hasNext())
				{
					Vector<String> v1 = new Vector<String>();
					String x = iter.next();
					// For x = "g1_abc;" this gives id "g1" and name "abc": the name is the second
					// "_" token with its last character dropped. An entry without "_" makes index
					// 1 throw and the panel is not built.
					String id = x.split("_")[0];
					String sym = x.split("_")[1].substring(0, x.split("_")[1].length()-1);
					v1.add(pid);
					v1.add(id);
					v1.add(sym);
					data.add(v1);
				}
				
				
			}
			
		    // Cells are read-only; the table is only for picking rows.
		    DefaultTableModel model = new DefaultTableModel(data, columnNames) {
				private static final long serialVersionUID = 1L;
				public boolean isCellEditable(int row, int column){
					return false;
				}
			};
			model.setDataVector(data, columnNames);
			TableSorter ts = new TableSorter(model);
			t = new JTable(ts);
			ts.setTableHeader(t.getTableHeader());
			// Fixed column order keeps column 0 the pathway node ID that valueChanged reads.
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
	            cytoPanel.remove(this);
	            // Hides the east panel once this panel was its last component.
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
				  int selectedRow = lsm.getMinSelectionIndex();
				  
				  // The pathway node ID in column 0 is used as the node identifier as is.
				  CyNode n = Cytoscape.getCyNode(t.getValueAt(selectedRow, 0).toString());
				  Cytoscape.getCurrentNetworkView().getNetwork().unselectAllNodes();
				  Cytoscape.getCurrentNetworkView().getNetwork().setSelectedNodeState(n, true);
				  Cytoscape.getCurrentNetworkView().getNodeView(n).setSelectedPaint(Color.red);
				  Cytoscape.getCurrentNetworkView().updateView();
				
				  // Clearing the selection allows the same row to be clicked again; any failure
				  // before this line skips it.
				  lsm.clearSelection();
			  }
		  catch (Exception ex) {}
			
			  
			 
	}
}
