/*
 * Compares two domain graphs open in Cytoscape and builds a new network holding their
 * intersection, union or difference. The constructor collects eligible networks as "id-title"
 * strings and, when there are at least two, opens a non-modal dialog; the loading listener keeps
 * the first two combo boxes from offering the same graph. On Submit, the selected ids are parsed
 * and each graph's nodes and edges are indexed by their DG_Name and DG_EName attributes. The
 * chosen method's node builder then runs before its edge builder, because edges look up the nodes
 * it created. Result items are matched across graphs by the id text after the first underscore and
 * tagged first, second or both; the new network then gets attributes, a view, degrees, listeners,
 * a layout and a style.
 */
package evdaTo;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.layout.CyLayoutAlgorithm;
import cytoscape.layout.CyLayouts;
import cytoscape.view.CyNetworkView;

import ding.view.NodeContextMenuListener;

import giny.model.GraphPerspective;
import giny.view.NodeView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Holds the dialog widgets and the working collections used by Submit. The maps and result lists
 * are reassigned during each Submit before they are read, so they only carry data of the latest
 * run.
 */
public class Analysis2 {

  	/**
  	 * The analysis dialog. It stays null when fewer than two eligible graphs exist, because
  	 * initComponents never runs then. Cancel, a finished Submit and the view-type error each
  	 * dispose it and set it back to null.
  	 */
  	JDialog frame;
  	/**
  	 * Shared by two phases: the constructor's loop leaves it at the last network iterated, and
  	 * Submit then points it at the newly created result network.
  	 */
  	CyNetwork net;
  	private JButton jButton1;
  	private JButton jButton2;
  	private JButton jButton3;
  	private JComboBox jComboBox1;     // NetworkList in JComboBox
  	private JComboBox jComboBox2;     // NetworkList in JComboBox
  	private JComboBox jComboBox3;     // Analysis methods in JComboBox
  	private JLabel jLabel1;
  	private JLabel jLabel2;
  	private JLabel jLabel3;
  	private JLabel jLabel4;
  	private JSeparator jSeparator1;
  	/**
  	 * Sorted "id-title" entries of all eligible graphs, shown in the first combo box.
  	 */
  	String [] networkList;            // List of Networks
  	/**
  	 * Entries for the second combo box: every eligible entry except the first box's initial
  	 * selection, sorted.
  	 */
  	String [] secondList;
  	/**
  	 * Entry last selected in the first combo box. Because the field is static, one value is shared
  	 * by all Analysis2 instances. The loading listener puts it back into the second box when the
  	 * first box's selection changes.
  	 */
  	static String old;
  	/**
  	 * Id infix of PF (domain) nodes in the chosen graphs, "ext" or "com". Submit sets it from the
  	 * first graph's DG_View before any builder runs.
  	 */
  	String view;
  	/**
  	 * Each chosen graph's nodes mapped to their DG_Name. The node builders read only the key sets,
  	 * iterating them or testing containsKey.
  	 */
  	HashMap <CyNode, String> nodes1;
  	HashMap <CyNode, String> nodes2;
  	/**
  	 * Each chosen graph's edges mapped to their DG_EName, which has the form "source$target".
  	 * Shared edges are found with containsValue, which scans every value, so each test costs time
  	 * linear in the other graph's edge count.
  	 */
  	HashMap <CyEdge, String> edges1;
  	HashMap <CyEdge, String> edges2;
  	/**
  	 * DG_EName to edge over both chosen graphs. It is read only to fetch the partner edge e2 of an
  	 * edge found in both graphs; see the put order in actionPerformed.
  	 */
  	HashMap <String, CyEdge> edgeByName;
  	/**
  	 * Maps the id text after the first underscore of each shared result node to that node.
  	 * Example: node "9ext_PF0001" is stored under "PF0001". intersectionNodes or unionNodes fills
  	 * it, and the edge builders read it to find both ends of a shared edge by the halves of
  	 * DG_EName.
  	 */
  	HashMap <String, CyNode> intersection;
  	/**
  	 * Result nodes and edges of the current method. Each builder makes a fresh list, and
  	 * actionPerformed then adds the contents to the new network.
  	 */
  	ArrayList<CyNode> intersectionNode;
  	ArrayList<CyNode> unionNode;
  	ArrayList<CyNode> differenceNode;
  	ArrayList <CyEdge> intersectionEdge;
  	ArrayList <CyEdge> unionEdge;
  	ArrayList <CyEdge> differenceEdge;
  	/**
  	 * Working copy of the eligible entries in collection order. initComponents removes the first
  	 * box's selection from it to build secondList.
  	 */
  	ArrayList <String> copy;
  	/**
  	 * DG_View values of the first and second chosen graph, kept so that setNetAttributes can pick
  	 * the result's view.
  	 */
  	String v1;
  	String v2;
  

  	
	/**
   * Creates a new instance of Analysis
   */
  	public Analysis2() {

    	// Walks every open network and gathers "id-title" strings of eligible domain graphs into
    	// help.
    	Set nets=Cytoscape.getNetworkSet();     // Open Networks in Cytoscape
   		Iterator setIt = nets.iterator(); 
       	CyAttributes CyAt = Cytoscape.getNetworkAttributes();
    	int i=0;
    	int size=0;
    	ArrayList help = new ArrayList();
    
    	while (setIt.hasNext()) {

      		net = (CyNetwork)setIt.next();
      		// Networks lacking either flag are skipped. Only the presence of DG_DomainGraph is
      		// tested, not its value. Because both flags are known to be set past this line,
      		// unboxing DG_GeneNetwork below never meets a null.
      		if (CyAt.getBooleanAttribute(net.getIdentifier() , "DG_DomainGraph") == null ||  CyAt.getBooleanAttribute(net.getIdentifier() , "DG_GeneNetwork")== null) continue;        	
      		else if (!CyAt.getBooleanAttribute(net.getIdentifier() , "DG_GeneNetwork") && CyAt.getAttribute(net.getIdentifier() , "DG_AffyMethod")==null) {
          
        		// A protein graph (DG_GeneNetwork false) with no DG_AffyMethod attribute is
        		// eligible.
        		help.add(net.getIdentifier()+"-"+net.getTitle());
        		i++;
      		}
      		else if (!CyAt.getBooleanAttribute(net.getIdentifier() , "DG_GeneNetwork") && CyAt.getStringAttribute(net.getIdentifier() , "DG_AffyMethod").equals("Single")) {
          
        		// A protein graph whose DG_AffyMethod is "Single" is eligible too. This branch is
        		// reached only when DG_AffyMethod is present, because the branch above took the
        		// unset case.
        		help.add(net.getIdentifier()+"-"+net.getTitle());
        		i++;
      		} 
      
    	}
    
    
    	// At least two graphs are needed, since the second box never offers the first box's
    	// choice. With fewer, only the error dialog appears, and no widgets or frame are created.
    	size=help.size();
    
    
    	if (size>= 2) {
    
	        networkList = new String [size];      // Create our own NetworkList
	        copy = new ArrayList<String>();
	        
        	// Fills both the display array, sorted next, and the list copy, which keeps iteration
        	// order. initComponents relies on both being complete, so it is called after this
        	// loop.
        	for (int j=0;j!=size;j++) {
          
	          networkList[j] = (String)help.get(j);
	          copy.add((String)help.get(j));
        	}
          
        	Arrays.sort(networkList);
        	initComponents();
    	}
      
      	else {
         
        	JOptionPane.showMessageDialog(Cytoscape.getDesktop(),"You have to create at least 2 domain graphs to analyse them!\nThese domain graphs must be protein networks either\nwithout Affymetrix data integration or with integration of a\nsingle experiment.","Error", JOptionPane.ERROR_MESSAGE);
      	}
  	}

	
  	private void initComponents() {
   
    	// Non-modal dialog owned by the Cytoscape desktop, so the desktop stays usable while it is
    	// open. Closing the dialog disposes it.
    	frame = new JDialog(Cytoscape.getDesktop(), "Analysis", false);
    	frame.setLocation(200,200);
    	frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	frame.setResizable(true);
    	
    	jLabel1 = new JLabel();
    	jLabel2 = new JLabel();
    	jLabel3 = new JLabel();
    	jLabel4 = new JLabel();
    	jComboBox1 = new JComboBox(networkList);
    	// The first box starts on its first sorted entry, so that entry leaves copy before
    	// secondList is built, and the boxes start disjoint. Example: entries "1-a", "2-b" and
    	// "3-c" give box1 showing "1-a" and box2 holding "2-b" and "3-c".
    	copy.remove((String)jComboBox1.getSelectedItem());
      	secondList = new String[copy.size()];
      	copy.toArray(secondList);
      	Arrays.sort(secondList);
    	jComboBox2 = new JComboBox(secondList);
    	jComboBox3 = new JComboBox();
    	jSeparator1 = new JSeparator();
    	jButton1 = new javax.swing.JButton();
    	jButton2 = new javax.swing.JButton();
    	jButton3 = new javax.swing.JButton();

    	jLabel1.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b> Analysis of Domain Graphs</p></b></html>"); 
      
    	jLabel2.setText("Select first Domain Graph");
    	jLabel3.setText("Select second Domain Graph");
    	jLabel4.setText("Select analysis method");
      

    	// Selecting the entry and remembering it via setOne happen before the listener is
    	// attached, so this selection raises no loading event.
    	jComboBox1.setSelectedIndex(0);
      	setOne((String)jComboBox1.getSelectedItem());
    	// loading acts only on command "1". The second box's "2" events are ignored, including
    	// those raised by its own removeItem and addItem calls.
    	jComboBox1.setActionCommand("1");
    	jComboBox1.addActionListener(new loading());
      
    	jComboBox2.setSelectedIndex(0);
    	jComboBox2.setActionCommand("2");
    	jComboBox2.addActionListener(new loading());
      
    	// Submit compares these strings literally: "intersection" and "union" pick those builders,
    	// and any other value runs the difference.
    	jComboBox3.setModel(new DefaultComboBoxModel(new String[] { "intersection", "union", "difference"}));
    	jComboBox3.setSelectedIndex(0);
     
    	jButton1.setText("Submit");
    	// Submit performs the analysis; after a successful run it closes the dialog itself.
    	jButton1.addActionListener(new Submit());
    
    	jButton2.setText("Cancel");
    	// Cancel disposes the dialog and clears frame; nothing is built.
    	jButton2.addActionListener(new ActionListener() {
      		public void actionPerformed(ActionEvent e) {
        		frame.dispose();
        		frame = null;
      		}
    	});
      
    
    	jButton3.setText("Help");

    	// Help shows a fixed HTML message on the Cytoscape desktop and leaves the dialog open.
    	jButton3.addActionListener(new ActionListener() {
      
      		public void actionPerformed(ActionEvent e) {
          
        		String bilayout = "<html><p style = 'font-family:Verdana; font-size:10px; color:#0039E6; align='center'><b>Analysis"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+"</b></p><br>"; 
        		String step11 = "Choose 2 DomainGraphs from the lists and <br>select one of the analysis methods to compare the graphs.<br>Nodes and edges that are contained in both DomainGraphs <br>but have different types (e.g. expressed and suppressed nodes) <br>are highlighted in dark blue (combination nodes and edges)."; 
        		String insert = bilayout+step11;
        		JOptionPane.showMessageDialog(Cytoscape.getDesktop(), insert, "Help",JOptionPane.INFORMATION_MESSAGE); 
        	} 
      	});
      

    
    	// Horizontal layout: a label column, a 56-pixel gap and a combo column whose boxes share
    	// one width. The title is indented 87 pixels, the separator spans the full width, and the
    	// three buttons are right-aligned.
    	GroupLayout layout = new GroupLayout(frame.getContentPane());
    	frame.getContentPane().setLayout(layout);
    	layout.setHorizontalGroup(
      		layout.createParallelGroup(GroupLayout.LEADING)
      		.add(layout.createSequentialGroup()
        		.add(layout.createParallelGroup(GroupLayout.LEADING)
          			.add(layout.createSequentialGroup()
            			.addContainerGap()
            			.add(layout.createParallelGroup(GroupLayout.LEADING)
              				.add(jLabel2)
              				.add(jLabel3)
                  		.add(jLabel4))
              		.add(56, 56, 56)
              		.add(layout.createParallelGroup(GroupLayout.LEADING, false)
              			.add(jComboBox2,0,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
                		.add(jComboBox3,0,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
                		.add(jComboBox1,0,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)))
              		.add(layout.createSequentialGroup()
                		.add(87, 87, 87)
                   		.add(jLabel1)))
              
          		
              
            	.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 389, Short.MAX_VALUE)          
                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                  .addContainerGap(178, Short.MAX_VALUE)
                  .add(jButton1)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(jButton2)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(jButton3)
                  .addContainerGap())
                    
    	);
    	// Vertical layout: each label shares a baseline with its combo box. Fixed gaps of 21, 19,
    	// 20 and 14 pixels separate the title, the three rows and the separator.
    	layout.setVerticalGroup(
      		layout.createParallelGroup(GroupLayout.LEADING)
      		.add(layout.createSequentialGroup()
        		.addContainerGap()
 				.add(jLabel1)
        		.add(21, 21, 21)
        		.add(layout.createParallelGroup(GroupLayout.BASELINE)
          			.add(jLabel2)
        	    	.add(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        		.add(19, 19, 19)
        		.add(layout.createParallelGroup(GroupLayout.BASELINE)
          			.add(jLabel3)
              		.add(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        		.add(20, 20, 20)
        		.add(layout.createParallelGroup(GroupLayout.BASELINE)
          			.add(jLabel4)
              		.add(jComboBox3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        		.add(14, 14, 14)
                      
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        		.addPreferredGap(LayoutStyle.RELATED)
        		.add(layout.createParallelGroup(GroupLayout.BASELINE)
          			.add(jButton3)
          			.add(jButton2)
              		.add(jButton1))
        		.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    	);

    	// Sizes the dialog to the layout's preferred sizes before showing it.
    	frame.pack();
    	frame.setVisible(true);
  	}
  	
    
   /**
    * Remembers the item last selected in the first JComboBox
    */
  	private static void setOne(String selected) {
    	
    	old=selected;
  	}
    
  	/**
  	 * Returns the entry stored by setOne. initComponents calls setOne before any loading event can
  	 * fire, so a value is present whenever the listener runs.
  	 */
  	private static String getOne() {
    	
    	return old;
  	}
     
  	/**
  	 * Keeps the second box free of the first box's choice. On a first-box change, the new choice
  	 * leaves the second box and the previous choice returns to it. Example: box1 "1-a" and box2
  	 * "2-b", "3-c"; choosing "2-b" removes it from box2, appends "1-a" and remembers "2-b",
  	 * leaving box2 with "3-c", "1-a".
  	 */
  	private class loading implements ActionListener {
      
    	public void actionPerformed(ActionEvent e) {
    
      		if (e.getActionCommand().equals("1")) {
        
       	 		// Removal happens before the old entry is added back. addItem appends at the end,
       	 		// so the second box is no longer sorted after a change.
       	 		jComboBox2.removeItem(jComboBox1.getSelectedItem());
        		jComboBox2.addItem(getOne());
        		setOne((String)jComboBox1.getSelectedItem());
      		}	  
    	}
  	}
 
  	

  	/**
  	 * Runs the chosen analysis and, once registered on the result view, supplies its node context
  	 * menu. actionPerformed fills nodes1, nodes2, edges1, edges2, edgeByName and view before any
  	 * builder runs. Each node builder fills intersection before its edge builder reads it, and
  	 * each builder creates its own result lists.
  	 */
  	private class Submit implements ActionListener, NodeContextMenuListener {
  		/**
  		 * Builds the difference's edges. Each first-graph edge whose DG_EName is absent from the
  		 * second graph in both orientations is recreated between the result nodes of its two ends
  		 * and tagged "first". Ends are looked up by result id, and an edge is dropped when either
  		 * end node is missing there. differenceNodes creates result-id nodes for first-graph-only
  		 * nodes.
  		 */
  		private void differenceEdges(String id1, String id2,
				String id) {
			differenceEdge=new ArrayList<CyEdge>();
            Iterator <CyEdge> edgeIt = edges1.keySet().iterator();
            CyAttributes CyEd = Cytoscape.getEdgeAttributes();
            String v;
            Double conf = -1.0;
            Double cWidth = -1.0;
            
            while (edgeIt.hasNext()) {
              
            	CyEdge e = edgeIt.next();
                String name = CyEd.getStringAttribute(e.getIdentifier(),"DG_EName");
                // DG_EName must contain "$"; the split is at its first occurrence. Example:
                // "PF0001$P123" gives source "PF0001", target "P123" and the reversed name
                // "P123$PF0001".
                String sourceNode = name.substring(0,name.indexOf("$"));
                String targetNode = name.substring(name.indexOf("$")+1);
                String targetSource = targetNode.concat("$"+sourceNode);
                
                // Matching ignores orientation. An edge found in the second graph under either
                // name is shared, so it is not part of the difference.
                if (edges2.containsValue(name) || edges2.containsValue(targetSource)) continue;
                // Only PF names carry the view infix in node ids. Example: result id "9" with view
                // "ext" gives "9ext_PF0001" for a PF end and "9_P123" for any other end.
                if (!sourceNode.startsWith("PF")) v="";
        		else v=view;
  				CyNode s = Cytoscape.getCyNode(id+v+"_"+sourceNode);
  				if (!targetNode.startsWith("PF")) v="";
        		else v=view;
  				CyNode t = Cytoscape.getCyNode(id+v+"_"+targetNode);
  				String ia1 = CyEd.getStringAttribute(e.getIdentifier(),"interaction");
  				cWidth = CyEd.getDoubleAttribute(e.getIdentifier(),"DG_ConfScoreWidth");
  				boolean flag=false;
  				// The confidence score is optional. flag records whether this edge has one, so
  				// conf is written only then, even though conf keeps its previous value across
  				// iterations.
  				if (CyEd.getDoubleAttribute(e.getIdentifier(),"DG_ConfidenceScore") != null) {
            	
  					conf = CyEd.getDoubleAttribute(e.getIdentifier(),"DG_ConfidenceScore");
  					flag=true;
  				}
  				if (s!=null && t!=null) {
  					// The final true lets getCyEdge create the edge when none with these ends and
  					// this interaction value exists.
  					CyEdge newEdge =Cytoscape.getCyEdge(s,t, "interaction",ia1, true);
  					CyEd.setAttribute(newEdge.getIdentifier(),"DG_graphEdge","first");
                
  					// The new DG_EName is rebuilt from the source edge's end ids, each cut after
  					// its first underscore. Example: ends "3ext_PF0001" and "3_P123" give
  					// "PF0001$P123", matching the naming used for intersection keys.
  					CyEd.setAttribute(newEdge.getIdentifier(),"DG_EName",e.getSource().getIdentifier().substring(e.getSource().getIdentifier().indexOf("_")+1)+"$"+e.getTarget().getIdentifier().substring(e.getTarget().getIdentifier().indexOf("_")+1));
  					CyEd.setAttribute(newEdge.getIdentifier(),"DG_ConfScoreWidth",cWidth);
  					if (flag) CyEd.setAttribute(newEdge.getIdentifier(),"DG_ConfidenceScore",conf);
  					differenceEdge.add(newEdge);
  				}		
			}
		}


		/**
		 * Creates, under the result id, a copy of each first-graph node that has no counterpart in
		 * the second graph, tagged "first", and collects it in differenceNode. The counterpart is
		 * the node whose id has prefix id2 followed by the same infix and suffix.
		 */
		private void differenceNodes(String id1, String id2, String id) {
			Iterator <CyNode> keys = nodes1.keySet().iterator();
  			CyAttributes CyNo = Cytoscape.getNodeAttributes();
  			String v;
  			differenceNode = new ArrayList<CyNode>();
                
  			while (keys.hasNext()) {
  				  CyNode cyKey=keys.next();
          			  if (!CyNo.getStringAttribute(cyKey.getIdentifier(), "DG_Name").startsWith("PF")) v="";
                      else v=view;

                      // Swaps the graph prefix to find the counterpart; the substring keeps the
                      // underscore. Example: "3ext_PF0001" with id2 "5" and view "ext" gives
                      // "5ext_PF0001". If no node has that id, the check fails and the node counts
                      // as first-graph-only.
                      if (nodes2.containsKey(Cytoscape.getCyNode(id2+v+cyKey.getIdentifier().substring(cyKey.getIdentifier().indexOf("_"))))) continue;
                      else {       
                        String pfamName = CyNo.getStringAttribute(cyKey.getIdentifier(),"DG_PfamName");
                        String nodename = CyNo.getStringAttribute(cyKey.getIdentifier(), "DG_NodeName");
                        
 			           // Same infix and suffix under the result id; true creates the node if
 			           // absent.
 			           CyNode n = Cytoscape.getCyNode(id+v+"_"+cyKey.getIdentifier().substring(cyKey.getIdentifier().indexOf("_")+1), true);
                        
                        //set node attributes
                        if (n.getIdentifier().indexOf("_") == n.getIdentifier().lastIndexOf("_")) { 
                          // With one underscore in the id, DG_Name is the text after it. With
                          // more, DG_Name is the text between the first and the last underscore.
                          // Example: "9_P123" gives "P123", and "9ext_PF0001_2" gives "PF0001".
                          CyNo.setAttribute(n.getIdentifier(),"DG_Name",n.getIdentifier().substring(n.getIdentifier().indexOf("_")+1));
                          CyNo.setAttribute(n.getIdentifier(),"DG_NodeName",nodename);
                        }
                        else {
                          CyNo.setAttribute(n.getIdentifier(),"DG_Name",n.getIdentifier().substring(n.getIdentifier().indexOf("_")+1,n.getIdentifier().lastIndexOf("_")));
                          CyNo.setAttribute(n.getIdentifier(),"DG_NodeName",nodename);
                        }
                        // The copy takes the source's DG_Type unchanged; the ratio table below
                        // requires it to be set.
                        CyNo.setAttribute(n.getIdentifier(),"DG_Type",CyNo.getStringAttribute(cyKey.getIdentifier(),"DG_Type"));
                        
                        // When a Pfam name exists, it also replaces the DG_NodeName set just
                        // above.
                        if (pfamName !=null) {
                        
                          CyNo.setAttribute(n.getIdentifier(),"DG_PfamName",pfamName);
                          CyNo.setAttribute(n.getIdentifier(), "DG_NodeName", pfamName);
                        }
                        
                        // DG_Protein is copied only when the new DG_Name starts with PF.
                        if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Name").startsWith("PF")) CyNo.setAttribute(n.getIdentifier(),"DG_Protein",CyNo.getStringAttribute(cyKey.getIdentifier(),"DG_Protein"));
                        CyNo.setAttribute(n.getIdentifier(), "DG_graphNode", "first");
                        // DG_Ratio by type: domain 2, spliced 3, affected 10, both combination
                        // types 4, protein 5, and supp_protein and supp_domain 6. Any other type
                        // gets no ratio. The same table recurs in unionNodes and
                        // setNodeAttributes.
                        if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("domain")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(2));
                        else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("spliced")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(3));
                        else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("affected")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(10));
                        else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("protein-combination")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(4));
                        else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("domain-combination")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(4));
                        else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("protein")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(5));
                        else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("supp_protein")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(6));
                        else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("supp_domain")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(6));
                
                        // Carries over the gene name, if any, before the node is listed.
                        geneName(cyKey, n);
                        differenceNode.add(n);

                      }
          			    
  			}        
		}


		/**
		 * Builds the union's edges in two passes. Pass one takes each first-graph edge: if absent
		 * from the second graph in both orientations, it is copied as "first" between result nodes
		 * found by id; otherwise it joins shared nodes from intersection as "both". Pass two
		 * copies second-graph edges absent from the first graph as "second". unionNodes must run
		 * first.
		 */
		private void unionEdges(String id1, String id2, String id) {
			Iterator <CyEdge> edgeIt = edges1.keySet().iterator();
            CyAttributes CyEd = Cytoscape.getEdgeAttributes();
            String v;
            Double conf = -1.0;
            Double cWidth = -1.0;
            intersectionEdge=new ArrayList<CyEdge>();
            unionEdge=new ArrayList<CyEdge>();
    		while (edgeIt.hasNext()) {
                
                CyEdge e = edgeIt.next();
                String name = CyEd.getStringAttribute(e.getIdentifier(),"DG_EName");
                String sourceNode = name.substring(0,name.indexOf("$"));
                String targetNode = name.substring(name.indexOf("$")+1);
                String targetSource = targetNode.concat("$"+sourceNode);
                
                // First-graph-only edge: its ends are looked up by result id, exactly as in
                // differenceEdges.
                if (!edges2.containsValue(name) && !edges2.containsValue(targetSource)) {
                	if (!sourceNode.startsWith("PF")) v="";
  	    			else v=view;
        			CyNode s = Cytoscape.getCyNode(id+v+"_"+sourceNode);
        			if (!targetNode.startsWith("PF")) v="";
   	      			else v=view;
   	      			CyNode t = Cytoscape.getCyNode(id+v+"_"+targetNode);
                    String ia1 = CyEd.getStringAttribute(e.getIdentifier(),"interaction");
                    cWidth = CyEd.getDoubleAttribute(e.getIdentifier(),"DG_ConfScoreWidth");
                    boolean flag=false;
                    if (CyEd.getDoubleAttribute(e.getIdentifier(),"DG_ConfidenceScore") != null) {
    	              
    	              conf = CyEd.getDoubleAttribute(e.getIdentifier(),"DG_ConfidenceScore");
    	              flag=true;
    	            }
                    
                    	
                    // The edge is created only when both end nodes exist under the result id.
                    if (s!=null && t!=null) {
                    	CyEdge newEdge =Cytoscape.getCyEdge(s,t, "interaction",ia1, true);
        				CyEd.setAttribute(newEdge.getIdentifier(),"DG_graphEdge","first");
                    
	                    CyEd.setAttribute(newEdge.getIdentifier(),"DG_EName",e.getSource().getIdentifier().substring(e.getSource().getIdentifier().indexOf("_")+1)+"$"+e.getTarget().getIdentifier().substring(e.getTarget().getIdentifier().indexOf("_")+1));
	                    CyEd.setAttribute(newEdge.getIdentifier(),"DG_ConfScoreWidth",cWidth);
	                    if (flag) CyEd.setAttribute(newEdge.getIdentifier(),"DG_ConfidenceScore",conf);
                        unionEdge.add(newEdge);
                    }
                    
                    // Skips the shared-edge handling below, so a first-only edge is added once.
                    continue;
                }
                CyEdge e2;
                // Because the second graph's edges were added to edgeByName last, this lookup yields
                // the second graph's edge for a shared name.
                if (edges2.containsValue(name)) e2=edgeByName.get(name);
                else e2 = edgeByName.get(targetSource);
                String ia1 = CyEd.getStringAttribute(e.getIdentifier(),"interaction");
                String ia2 = CyEd.getStringAttribute(e2.getIdentifier(),"interaction");
                cWidth = CyEd.getDoubleAttribute(e.getIdentifier(),"DG_ConfScoreWidth");
                boolean flag=false;
                if (CyEd.getDoubleAttribute(e.getIdentifier(),"DG_ConfidenceScore") != null) {
                  
                  conf = CyEd.getDoubleAttribute(e.getIdentifier(),"DG_ConfidenceScore");
                  flag=true;
                }
                CyEdge newEdge;
                // Ends of a shared edge come from intersection, keyed by the DG_EName halves. Both
                // ends of a shared edge are expected to be shared nodes recorded there by
                // unionNodes.
                CyNode s = intersection.get(sourceNode);
    	        CyNode t = intersection.get(targetNode);
    	        // Equal interaction values are kept; differing ones produce a "comb" edge.
    	        // Example: "x" in both graphs gives an "x" edge, while "x" and "y" give "comb".
    	        // Width and confidence are taken from the first graph's edge.
    	        if (ia1.equals(ia2)) newEdge=Cytoscape.getCyEdge(s,t, "interaction",ia1, true);
                else newEdge =Cytoscape.getCyEdge(s,t, "interaction","comb", true);
                CyEd.setAttribute(newEdge.getIdentifier(),"DG_EName",e.getSource().getIdentifier().substring(e.getSource().getIdentifier().indexOf("_")+1)+"$"+e.getTarget().getIdentifier().substring(e.getTarget().getIdentifier().indexOf("_")+1));
        		CyEd.setAttribute(newEdge.getIdentifier(),"DG_graphEdge","both");
        		CyEd.setAttribute(newEdge.getIdentifier(),"DG_ConfScoreWidth",cWidth);
                if (flag) CyEd.setAttribute(newEdge.getIdentifier(),"DG_ConfidenceScore",conf);
                unionEdge.add(newEdge);
    
    
                
    		}
    		
    		Iterator <CyEdge> edgeIt2 = edges2.keySet().iterator();
 		   	  
    		while (edgeIt2.hasNext()) {
                
                CyEdge e = edgeIt2.next();
                String name = CyEd.getStringAttribute(e.getIdentifier(),"DG_EName");
                String sourceNode = name.substring(0,name.indexOf("$"));
                String targetNode = name.substring(name.indexOf("$")+1);
                String targetSource = targetNode.concat("$"+sourceNode);
                
                // Edges present in the first graph under either orientation were already handled
                // in pass one, so they are skipped to avoid adding them twice.
                if (edges1.containsValue(name) || edges1.containsValue(targetSource)) continue;
                if (!sourceNode.startsWith("PF")) v="";
  	    		else v=view;
    	      	// Ends are looked up under the result id. The PF infix is the field view, which
    	      	// comes from the first graph's DG_View.
    	      	CyNode s = Cytoscape.getCyNode(id+v+"_"+sourceNode);
    	      	if (!targetNode.startsWith("PF")) v="";
  	   	      	else v=view;
  	   	      	CyNode t = Cytoscape.getCyNode(id+v+"_"+targetNode);
    	      	// Attributes are read and the edge is created only when both ends exist, so the
    	      	// edge is dropped otherwise.
    	      	if (s!=null && t!=null) {
    	      		String ia2 = CyEd.getStringAttribute(e.getIdentifier(),"interaction");
    	      		cWidth = CyEd.getDoubleAttribute(e.getIdentifier(),"DG_ConfScoreWidth");
    	      		boolean flag=false;
	                if (CyEd.getDoubleAttribute(e.getIdentifier(),"DG_ConfidenceScore") != null) {
	    	              
	    	              conf = CyEd.getDoubleAttribute(e.getIdentifier(),"DG_ConfidenceScore");
	    	              flag=true;
	    	            }
    	      		CyEdge newEdge = Cytoscape.getCyEdge(s,t, "interaction",ia2, true);	    	           
        			CyEd.setAttribute(newEdge.getIdentifier(),"DG_graphEdge","second");
                    CyEd.setAttribute(newEdge.getIdentifier(),"DG_EName",e.getSource().getIdentifier().substring(e.getSource().getIdentifier().indexOf("_")+1)+"$"+e.getTarget().getIdentifier().substring(e.getTarget().getIdentifier().indexOf("_")+1));
                    CyEd.setAttribute(newEdge.getIdentifier(),"DG_ConfScoreWidth",cWidth);
                    if (flag) CyEd.setAttribute(newEdge.getIdentifier(),"DG_ConfidenceScore",conf);
                    unionEdge.add(newEdge);
    	      		
    	      		
    	      	}
    		}
		}


		/**
		 * Builds the union's nodes. First-graph nodes with a second-graph counterpart become one
		 * merged "both" node via setNodeAttributes and are recorded in intersection; the rest are
		 * copied as "first". Second-graph nodes without a first-graph counterpart are then copied
		 * as "second". Every result node receives the source's DG_GeneName through geneName.
		 */
		private void unionNodes(String id1, String id2, String id) {
			intersection=new HashMap<String ,CyNode>();
  			unionNode=new ArrayList<CyNode>();
  			Iterator <CyNode> keys = nodes1.keySet().iterator();
  			CyAttributes CyNo = Cytoscape.getNodeAttributes();
            String v;
  			while (keys.hasNext()) {
  				 CyNode cyKey=keys.next();
  				 
          		if (!CyNo.getStringAttribute(cyKey.getIdentifier(), "DG_Name").startsWith("PF")) v="";
                else v=view;
                
                if (nodes2.containsKey(Cytoscape.getCyNode(id2+v+cyKey.getIdentifier().substring(cyKey.getIdentifier().indexOf("_")))))
                {
                	
                	String res="";
                	// For PF nodes, the two space-separated DG_Protein lists are merged without
                	// duplicates. The HashSet decides the order, and each entry is followed by a
                	// space. Example: "A B" and "B C" give A, B and C, each followed by a space,
                	// in some order. Non-PF nodes keep res empty.
                	if (CyNo.getStringAttribute(cyKey.getIdentifier(), "DG_Name").startsWith("PF")) {
		  			
		  				Set<String> s = new HashSet<String>();
		  				String p1=Cytoscape.getNodeAttributes().getStringAttribute(cyKey.getIdentifier(), "DG_Protein");
		  				String p2=Cytoscape.getNodeAttributes().getStringAttribute(Cytoscape.getCyNode(id2+v+cyKey.getIdentifier().substring(cyKey.getIdentifier().indexOf("_"))).getIdentifier(), "DG_Protein");
		  				String[] pp1 = p1.split(" ");
		  				for (int i=0;i!=pp1.length;i++) s.add(pp1[i]);
		  				String[] pp2 = p2.split(" ");
		  				for (int i=0;i!=pp2.length;i++) s.add(pp2[i]);
		  				Iterator sit = s.iterator();
		  				while(sit.hasNext()) res=res.concat(sit.next()+" ");
		  			
                	}
                
                	String type1 = CyNo.getStringAttribute(cyKey.getIdentifier(), "DG_Type");
                	// The counterpart's type is read directly by its id string. Equal types keep
                	// the type; different types lead setNodeAttributes to a combination type.
                	String type2 = CyNo.getStringAttribute(id2+v+cyKey.getIdentifier().substring(cyKey.getIdentifier().indexOf("_")), "DG_Type");
                	String name = CyNo.getStringAttribute(cyKey.getIdentifier(),"DG_Name");
                	String pfname = CyNo.getStringAttribute(cyKey.getIdentifier(), "DG_PfamName");
                	String nodename = CyNo.getStringAttribute(cyKey.getIdentifier(), "DG_NodeName");
                	boolean equal;
                	if (type1.equals(type2)) equal=true;
                	else equal=false;
                
                	// Result node id: result prefix plus the first node's infix and suffix,
                	// created if absent.
                	CyNode n = Cytoscape.getCyNode(id+v+cyKey.getIdentifier().substring(cyKey.getIdentifier().indexOf("_")),true);
                
                	// The key is the id text after the first underscore, which is the form
                	// unionEdges finds in DG_EName halves.
                	intersection.put(n.getIdentifier().substring(n.getIdentifier().indexOf("_")+1),n);
                	n=setNodeAttributes(n, equal, type1, pfname, name,res,nodename);
              
                    geneName(cyKey, n);
                    unionNode.add(n);
                
                }
                else
                {
                	// First-graph-only node: copied under the result id and tagged "first".
                	CyNode n = Cytoscape.getCyNode(id+v+cyKey.getIdentifier().substring(cyKey.getIdentifier().indexOf("_")),true);
                	
                    String nodename = CyNo.getStringAttribute(cyKey.getIdentifier(), "DG_NodeName");
                	
                	if (n.getIdentifier().indexOf("_") == n.getIdentifier().lastIndexOf("_")) { 
                          CyNo.setAttribute(n.getIdentifier(),"DG_Name",n.getIdentifier().substring(n.getIdentifier().indexOf("_")+1));
                          CyNo.setAttribute(n.getIdentifier(),"DG_NodeName",nodename);
                        }
                        else {
                          CyNo.setAttribute(n.getIdentifier(),"DG_Name",n.getIdentifier().substring(n.getIdentifier().indexOf("_")+1,n.getIdentifier().lastIndexOf("_")));
                          CyNo.setAttribute(n.getIdentifier(),"DG_NodeName",nodename);
                    	}
                    
                  	
                  	
                  	CyNo.setAttribute(n.getIdentifier(),"DG_Type",CyNo.getStringAttribute(cyKey.getIdentifier(),"DG_Type"));
                  	CyNo.setAttribute(n.getIdentifier(), "DG_graphNode", "first");
                  	// When the source has DG_Protein, both DG_Protein and DG_PfamName are copied,
                  	// and DG_NodeName is replaced by DG_PfamName.
                  	if (Cytoscape.getNodeAttributes().getStringAttribute(cyKey.getIdentifier(),"DG_Protein") !=null  ) {
	                  	CyNo.setAttribute(n.getIdentifier(), "DG_Protein", Cytoscape.getNodeAttributes().getStringAttribute(cyKey.getIdentifier(),"DG_Protein"));
	                  	CyNo.setAttribute(n.getIdentifier(), "DG_PfamName", Cytoscape.getNodeAttributes().getStringAttribute(cyKey.getIdentifier(),"DG_PfamName"));
	                  	CyNo.setAttribute(n.getIdentifier(), "DG_NodeName", Cytoscape.getNodeAttributes().getStringAttribute(cyKey.getIdentifier(),"DG_PfamName"));
                  	}
                  
                  	if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("domain")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(2));
                  	else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("spliced")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(3));
                  	else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("affected")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(10));
                  	else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("protein-combination")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(4));
                  	else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("domain-combination")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(4));
                  	else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("protein")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(5));
              		else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("supp_protein")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(6));
              		else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("supp_domain")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(6));
                  	
                
                  	geneName(cyKey, n);
                  	unionNode.add(n);
                }
  			}
  			
  			Iterator <CyNode> keys2 = nodes2.keySet().iterator();
  			
  			while (keys2.hasNext()) {
  				CyNode cyKey=keys2.next();
  	    	
  				
  				// Here v comes from the second-graph node's own DG_Name, while the infix itself is
  				// still the first graph's view.
  				if (!CyNo.getStringAttribute(cyKey.getIdentifier(), "DG_Name").startsWith("PF")) v="";
                else v=view;
                // A second-graph node is skipped when its counterpart id, mapped as in the loop
                // above, belongs to the first graph.
                if (nodes1.containsKey(Cytoscape.getCyNode(id1+v+cyKey.getIdentifier().substring(cyKey.getIdentifier().indexOf("_"))))) continue;
                else {
                  
      				// Second-graph-only node: copied under the result id and tagged "second"
      				// below.
      				CyNode n = Cytoscape.getCyNode(id+v+cyKey.getIdentifier().substring(cyKey.getIdentifier().indexOf("_")), true);
                    
      				String nodename = CyNo.getStringAttribute(cyKey.getIdentifier(), "DG_NodeName");
                	
                	if (n.getIdentifier().indexOf("_") == n.getIdentifier().lastIndexOf("_")) { 
                          CyNo.setAttribute(n.getIdentifier(),"DG_Name",n.getIdentifier().substring(n.getIdentifier().indexOf("_")+1));
                          CyNo.setAttribute(n.getIdentifier(),"DG_NodeName",nodename);
                        }
                        else {
                          CyNo.setAttribute(n.getIdentifier(),"DG_Name",n.getIdentifier().substring(n.getIdentifier().indexOf("_")+1,n.getIdentifier().lastIndexOf("_")));
                          CyNo.setAttribute(n.getIdentifier(),"DG_NodeName",nodename);
                    	}
                  	
                  	
                          
      				
      				CyNo.setAttribute(n.getIdentifier(),"DG_Type",CyNo.getStringAttribute(cyKey.getIdentifier(),"DG_Type"));
      				CyNo.setAttribute(n.getIdentifier(), "DG_graphNode", "second");
      				if (Cytoscape.getNodeAttributes().getStringAttribute(cyKey.getIdentifier(),"DG_Protein") != null) {
	                  	CyNo.setAttribute(n.getIdentifier(), "DG_Protein", Cytoscape.getNodeAttributes().getStringAttribute(cyKey.getIdentifier(),"DG_Protein"));
	                  	CyNo.setAttribute(n.getIdentifier(), "DG_PfamName", Cytoscape.getNodeAttributes().getStringAttribute(cyKey.getIdentifier(),"DG_PfamName"));
	                  	CyNo.setAttribute(n.getIdentifier(), "DG_NodeName", Cytoscape.getNodeAttributes().getStringAttribute(cyKey.getIdentifier(),"DG_PfamName"));
      				}
                  	if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("domain")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(2));
                  	else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("spliced")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(3));
                  	else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("affected")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(10));
                  	else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("protein-combination")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(4));
                  	else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("domain-combination")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(4));
                  	else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("protein")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(5));
              		else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("supp_protein")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(6));
              		else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("supp_domain")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(6));
                  	
                
      				geneName(cyKey, n);
      				unionNode.add(n);
                }
  			}	
		}


		/**
		 * Marks the result as a domain graph with all nodes and edges, records the method in
		 * DG_NetType and sets DG_AffyIntegration to false. For DG_View: "extended" when view is
		 * "ext"; otherwise the common view when v1 equals v2; otherwise "compact". Example: views
		 * "compact" and "x" give "compact".
		 */
		private void setNetAttributes(CyNetwork CyNet, String type) {
			CyAttributes CyAt = Cytoscape.getNetworkAttributes();
  			CyAt.setAttribute(CyNet.getIdentifier(), "DG_DomainGraph", new Boolean(true));
            CyAt.setAttribute(CyNet.getIdentifier(), "DG_AllNodes", new Boolean(true));
            CyAt.setAttribute(CyNet.getIdentifier(), "DG_AllEdges", new Boolean(true));
            // The result is "extended" when the chosen graphs are extended.
            if (view.equals("ext")) CyAt.setAttribute(CyNet.getIdentifier(), "DG_View", "extended");
            else if (v1.equals(v2)) CyAt.setAttribute(CyNet.getIdentifier(), "DG_View", v1);
            else CyAt.setAttribute(CyNet.getIdentifier(), "DG_View", "compact");
            CyAt.setAttribute(CyNet.getIdentifier(), "DG_NetType",type);
            CyAt.setAttribute(CyNet.getIdentifier(),"DG_AffyIntegration",new Boolean(false));
		}


		/**
		 * Builds the intersection's edges. Each first-graph edge whose DG_EName, or its reverse,
		 * occurs in the second graph links the two shared result nodes from intersection and is
		 * tagged "both". Edges of only one graph are left out. intersectionNodes must run first to
		 * fill intersection.
		 */
		private void intersectionEdges(String id1, String id2) {
			Iterator <CyEdge> edgeIt = edges1.keySet().iterator();
            CyAttributes CyEd = Cytoscape.getEdgeAttributes();
            Double conf = -1.0;
            Double cWidth = -1.0;
            intersectionEdge=new ArrayList<CyEdge>();
			while (edgeIt.hasNext()) {
                
                CyEdge e = edgeIt.next();
                String name = CyEd.getStringAttribute(e.getIdentifier(),"DG_EName");
                String sourceNode = name.substring(0,name.indexOf("$"));
                String targetNode = name.substring(name.indexOf("$")+1);
                String targetSource = targetNode.concat("$"+sourceNode);
                if (edges2.containsValue(name) || edges2.containsValue(targetSource)) {
                    CyEdge e2;
                    // A match under the reversed name takes the partner edge stored under that
                    // reversed name.
                    if (edges2.containsValue(name)) e2=edgeByName.get(name);
                    else e2 = edgeByName.get(targetSource);
                    String ia1 = CyEd.getStringAttribute(e.getIdentifier(),"interaction");
                    String ia2 = CyEd.getStringAttribute(e2.getIdentifier(),"interaction");
                    cWidth = CyEd.getDoubleAttribute(e.getIdentifier(),"DG_ConfScoreWidth");
                    boolean flag=false;
                    if (CyEd.getDoubleAttribute(e.getIdentifier(),"DG_ConfidenceScore") != null) {
    	              
    	              conf = CyEd.getDoubleAttribute(e.getIdentifier(),"DG_ConfidenceScore");
    	              flag=true;
    	            }
                    CyEdge newEdge;
                    // Both ends are looked up in intersection by the DG_EName halves. The
                    // interaction rule is the same as in unionEdges: equal values are kept, and
                    // differing ones become "comb".
                    CyNode s = intersection.get(sourceNode);
    	            CyNode t = intersection.get(targetNode);
    	            if (ia1.equals(ia2)) newEdge=Cytoscape.getCyEdge(s,t, "interaction",ia1, true);
                    else newEdge =Cytoscape.getCyEdge(s,t, "interaction","comb", true);
                    CyEd.setAttribute(newEdge.getIdentifier(),"DG_EName",e.getSource().getIdentifier().substring(e.getSource().getIdentifier().indexOf("_")+1)+"$"+e.getTarget().getIdentifier().substring(e.getTarget().getIdentifier().indexOf("_")+1));
        			CyEd.setAttribute(newEdge.getIdentifier(),"DG_graphEdge","both");
        			CyEd.setAttribute(newEdge.getIdentifier(),"DG_ConfScoreWidth",cWidth);
                    if (flag) CyEd.setAttribute(newEdge.getIdentifier(),"DG_ConfidenceScore",conf);
                    intersectionEdge.add(newEdge);
                }		
    		
    
            
    		}
		}


		/**
		 * Creates one result node for each first-graph node whose mapped id exists in the second
		 * graph. Each such node is recorded in intersection under its name part, and its
		 * attributes are filled via setNodeAttributes. Nodes found in only one graph are left out.
		 */
		private void intersectionNodes(String id1, String id2, String id) {
			Iterator <CyNode> keys = nodes1.keySet().iterator();
  			intersection = new HashMap<String ,CyNode>();
  			intersectionNode = new ArrayList<CyNode>();
  			CyAttributes CyNo = Cytoscape.getNodeAttributes();
  			String v;
  			while (keys.hasNext()) {
  				  CyNode n1=keys.next();
          			if (!CyNo.getStringAttribute(n1.getIdentifier(), "DG_Name").startsWith("PF")) v="";
                    else v=view;
                    // The counterpart id swaps the graph prefix, keeping the infix and the
                    // underscore. Example: "3_P123" with id2 "5" gives "5_P123".
                    if (nodes2.containsKey(Cytoscape.getCyNode(id2+v+n1.getIdentifier().substring(n1.getIdentifier().indexOf("_"))))){
                        String res="";
            		  	if (CyNo.getStringAttribute(n1.getIdentifier(), "DG_Name").startsWith("PF")) {
      		  			
      		  				Set<String> s = new HashSet<String>();
      		  				String p1=Cytoscape.getNodeAttributes().getStringAttribute(n1.getIdentifier(), "DG_Protein");
      		  				// The second graph's protein list is read from the counterpart node
      		  				// found by the same mapped id.
      		  				String p2=Cytoscape.getNodeAttributes().getStringAttribute(Cytoscape.getCyNode(id2+v+n1.getIdentifier().substring(n1.getIdentifier().indexOf("_"))).getIdentifier(), "DG_Protein");
      		  				String[] pp1 = p1.split(" ");
      		  				for (int i=0;i!=pp1.length;i++) s.add(pp1[i]);
      		  				String[] pp2 = p2.split(" ");
      		  				for (int i=0;i!=pp2.length;i++) s.add(pp2[i]);
    		  				Iterator<String> sit = s.iterator();
    		  				while(sit.hasNext()) res=res.concat(sit.next()+" ");
    		  			
            		  	}
                        String type1 = CyNo.getStringAttribute(n1.getIdentifier(), "DG_Type");
                        String pfname = CyNo.getStringAttribute(n1.getIdentifier(), "DG_PfamName");
                        String name = CyNo.getStringAttribute(n1.getIdentifier(),"DG_Name");
              
            		  	// The counterpart's type decides, in setNodeAttributes, whether the merged
            		  	// node keeps type1 or becomes a combination type.
            		  	String type2 = CyNo.getStringAttribute(id2+v+n1.getIdentifier().substring(n1.getIdentifier().indexOf("_")), "DG_Type");
                        String nodename = CyNo.getStringAttribute(n1.getIdentifier(), "DG_NodeName");
            		  
            		  	boolean equal;
            		  	if (type1.equals(type2)) equal=true;
                        else equal=false;
                  
            		  	CyNode n = Cytoscape.getCyNode(id+v+n1.getIdentifier().substring(n1.getIdentifier().indexOf("_")),true);
            		  	// The key is the id text after the first underscore, the form
            		  	// intersectionEdges finds in DG_EName halves.
            		  	intersection.put(n.getIdentifier().substring(n.getIdentifier().indexOf("_")+1),n);
                        		
            		  	n=setNodeAttributes(n, equal, type1, pfname, name,res,nodename);
              		
                        geneName(n1, n);
                        intersectionNode.add(n);
                  }		
                }
  		
		}


		/** The new node keeps the gene name of its source node; the structure panel shows it. */
		private void geneName(CyNode from, CyNode to) {
			// The gene name is copied only when set, so a source without one leaves the target's
			// value untouched.
			String g = Cytoscape.getNodeAttributes().getStringAttribute(from.getIdentifier(), "DG_GeneName");
			if (g != null) Cytoscape.getNodeAttributes().setAttribute(to.getIdentifier(), "DG_GeneName", g);
		}


		/**
		 * Fills a merged node's attributes and returns the same node. DG_NodeName is the Pfam name
		 * when one is given, otherwise nodename. Equal types keep type1 and its table ratio.
		 * Differing types become "protein-combination" when type1 is protein or supp_protein, and
		 * "domain-combination" otherwise, both with ratio 4. Example: "supp_protein" and "protein"
		 * give "protein-combination".
		 */
		private CyNode setNodeAttributes(CyNode n, boolean equal,
				String type1, String pfname, String name, String p, String nodename) {
			CyAttributes CyNo = Cytoscape.getNodeAttributes();
			CyNo.setAttribute(n.getIdentifier(),"DG_Name",name);
			// p is the merged protein list; it is empty for non-PF nodes.
			CyNo.setAttribute(n.getIdentifier(),"DG_Protein", p);
			CyNo.setAttribute(n.getIdentifier(), "DG_graphNode", "both");
		
            if (pfname != null) {
                  
            	CyNo.setAttribute(n.getIdentifier(),"DG_PfamName",pfname);
            	CyNo.setAttribute(n.getIdentifier(), "DG_NodeName", pfname);
            }
			else {
				CyNo.setAttribute(n.getIdentifier(), "DG_NodeName", nodename);
			}
			if (equal) {
				CyNo.setAttribute(n.getIdentifier(),"DG_Type",type1);
        	
        		if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("domain")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(2));
				else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("spliced")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(3));
				else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("affected")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(10));
				else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("protein-combination")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(4));
				else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("domain-combination")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(4));
				else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("protein")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(5));
				else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("supp_protein")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(6));
				else if (CyNo.getStringAttribute(n.getIdentifier(),"DG_Type").equals("supp_domain")) CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(6));
			}
			else if (type1.equals("protein") || type1.equals("supp_protein")) {
                			CyNo.setAttribute(n.getIdentifier(), "DG_Type", "protein-combination");
                			CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(4));
			}else {
                			CyNo.setAttribute(n.getIdentifier(), "DG_Type", "domain-combination");
                			CyNo.setAttribute(n.getIdentifier(),"DG_Ratio", new Double(4));
			}
		return n;
		}


		/**
		 * Submit handler: checks that the two views are compatible, indexes both graphs, runs the
		 * chosen builders and assembles the result network and its view, then closes the dialog.
		 */
		public void actionPerformed(ActionEvent ev) {
        	
      		CyAttributes CyNet = Cytoscape.getNetworkAttributes();
      		CyAttributes CyNo = Cytoscape.getNodeAttributes();
      		CyAttributes CyEd = Cytoscape.getEdgeAttributes();
            
      		// Get networks IDs
      		String one = (String)jComboBox1.getSelectedItem();
      		// Entries have the form "id-title", so the id is taken as the text before the first
      		// hyphen.
      		String id1 = one.substring(0,one.indexOf("-"));
      		String two = (String)jComboBox2.getSelectedItem();
      		String id2 = two.substring(0,two.indexOf("-"));  
            
      		// check if view types are equal
      		String type1 = CyNet.getStringAttribute(id1, "DG_View");
      		String type2 = CyNet.getStringAttribute(id2, "DG_View");
            v1=type1;
            v2=type2;
            // The infix of "PF" node ids in the chosen graphs: "ext" for extended, else "com".
            view = type1.equals("extended") ? "ext" : "com";
      		edgeByName = new HashMap <String,CyEdge>();
      		
      		// Views may differ only when neither is extended. When one graph is extended and the
      		// other is not, the dialog closes, an error is shown and nothing is built. Example:
      		// "compact" with "extended" fails, while two equal views pass.
      		if (!type1.equals(type2) && (type1.equals("extended") || type2.equals("extended"))) {
  		  			frame.dispose();
  		  			frame=null;
  		  			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "DomainGraph View has to be of same type!\ne.g. extended - extended\n", "Error", JOptionPane.ERROR_MESSAGE);
  		  		
      		}
      		else {
            
        			// get node sets
        			GraphPerspective graph1 = Cytoscape.getNetworkView(id1).getGraphPerspective();
        			// Nodes and edges are read through each network's view, not from the network
        			// itself.
        			Iterator it1 = graph1.nodesIterator();
        			GraphPerspective graph2 = Cytoscape.getNetworkView(id2).getGraphPerspective(); 
        			Iterator it2 = graph2.nodesIterator();
            
        			// Fresh maps on every Submit, so nothing carries over from an earlier run.
        			nodes1=new HashMap<CyNode, String>();
        			nodes2=new HashMap<CyNode, String>();
            
        			edges1=new HashMap<CyEdge, String>();
        			edges2=new HashMap<CyEdge, String>();
            
        			while (it1.hasNext()){  
          
          				CyNode n=(CyNode)it1.next();
          				nodes1.put(n,CyNo.getStringAttribute(n.getIdentifier(), "DG_Name"));
        			}
            
        			while (it2.hasNext()) {
          
          				CyNode n=(CyNode)it2.next();
          				nodes2.put(n,CyNo.getStringAttribute(n.getIdentifier(), "DG_Name"));
          				
        			}
            
        			it1 = graph1.edgesIterator();
           		 	it2 = graph2.edgesIterator();
        			
        			// The first graph's edges go into edgeByName first; the second graph's puts
        			// then overwrite shared names.
        			while (it1.hasNext()) {
        				CyEdge e=(CyEdge)it1.next();
        				edges1.put(e,CyEd.getStringAttribute(e.getIdentifier(), "DG_EName"));
        				edgeByName.put(CyEd.getStringAttribute(e.getIdentifier(), "DG_EName"), e);
        				
           		 	}
        			
        			while (it2.hasNext()) {
    	  				CyEdge e=(CyEdge)it2.next();
    	  				edges2.put(e,CyEd.getStringAttribute(e.getIdentifier(), "DG_EName"));
    	  				// Edges of the second graph are put after those of the first, so for a
    	  				// DG_EName present in both graphs, edgeByName ends up holding the second
    	  				// graph's edge. The lookup of e2 for shared edges depends on this.
    	  				edgeByName.put(CyEd.getStringAttribute(e.getIdentifier(), "DG_EName"), e);
    	  				
    		 	 	}
        			//check analysis method
        			if (jComboBox3.getSelectedItem().toString().equals("intersection")) {
        			
	  		  			// The result is named after the method and both ids. Example: ids "3" and
	  		  			// "5" give "intersection35".
	  		  			net=Cytoscape.createNetwork("intersection"+id1+id2,false);
	  		  			// Nodes are built before edges, because intersectionEdges reads the
	  		  			// intersection map that intersectionNodes fills.
	  		  			intersectionNodes(id1,id2,net.getIdentifier());
	  		  			intersectionEdges(id1,id2);
        		
	  		  			//add nodes & edges to the network & set attributes
   		  		  		for (int i=0;i!=intersectionNode.size();i++) {
	  			
   		  		  			CyNode no = intersectionNode.get(i);
	  					
   		  		  			// Adds each built result node to the new network.
   		  		  			net.addNode(no);
                		}
                
   		  		  		for (int i=0;i!=intersectionEdge.size();i++) {
	  			
   		  		  			CyEdge ed = intersectionEdge.get(i);
	  					
   		  		  			net.addEdge(ed);
                		}
   		  		  		// Network attributes are set after the content has been added.
   		  		  		setNetAttributes(net,"intersection");
        			}
        			else if (jComboBox3.getSelectedItem().toString().equals("union")) {
            			
	  		  			net = Cytoscape.createNetwork("union"+id1+id2,false);
	                    // unionNodes must precede unionEdges for the same reason as in the
	                    // intersection branch.
	                    unionNodes(id1,id2,net.getIdentifier());
	  		  			unionEdges(id1,id2,net.getIdentifier());
	                    			
	  		  			for (int i=0;i!=unionNode.size();i++) {
			                        		                        		    
	  		  				CyNode no = unionNode.get(i);
			                        		                        		    
	  		  				net.addNode(no);
	  		  			}
			                    		                        		    
	                    for (int i=0;i!=unionEdge.size();i++) {
			                        		                        		    
	                    	CyEdge ed = unionEdge.get(i);
			                        		                        		    
	                    	net.addEdge(ed);
                    	}
	                    
	                    setNetAttributes(net,"union");
        			}
        			else {
        		
	                    // The difference is first graph minus second. Example: ids "3" and "5"
	                    // give "difference3without5".
	                    net=Cytoscape.createNetwork("difference"+id1+"without"+id2);
        		
	                    differenceNodes(id1,id2,net.getIdentifier());
	                    differenceEdges(id1,id2,net.getIdentifier());
	                    for (int i=0;i!=differenceNode.size();i++) {
	                    	
	                    	CyNode no = differenceNode.get(i);
	                                        		                        		    
		                    net.addNode(no);
		                }
	                                        		                        		    
	                    for (int i=0;i!=differenceEdge.size();i++) {
	                                        		                        		    
		                    CyEdge ed = differenceEdge.get(i);
	                                        		                        		    
		                    net.addEdge(ed);
	                    } 
	                    
	                    setNetAttributes(net,"difference");
	                }
                
	                // This local CyNetworkView hides the String field view for the rest of the
	                // method. The builders have already used the field by this point.
	                CyNetworkView view =  Cytoscape.createNetworkView(net);
			
                	Iterator nit = view.getGraphPerspective().nodesIterator();
               
                	while(nit.hasNext()) {
                  	
                		CyNode n = (CyNode)nit.next();
                  		// DG_Degree stores each node's degree in the result network.
                  		CyNo.setAttribute(n.getIdentifier(),"DG_Degree",new Integer(Cytoscape.getNetwork(net.getIdentifier()).getDegree(n)));
                
                	}
                	// The listeners and the layout below act on Cytoscape's current network view
                	// and network, not on the local view and net. This Submit instance serves the
                	// node context menu.
                	Cytoscape.getCurrentNetworkView().addNodeContextMenuListener(this);
		        	Cytoscape.getCurrentNetworkView().getComponent().addMouseMotionListener(new InfoMenuPPI());
                	CreateView.addMyListener();
		        	FListener.register();
                // Kamada-Kawai layout for networks under 1000 nodes; larger networks get the
                // default layout.
                if (Cytoscape.getCurrentNetwork().getNodeCount()<1000) {
                  CyLayoutAlgorithm l = CyLayouts.getLayout("kamada-kawai");
                  l.doLayout(Cytoscape.getCurrentNetworkView());
                }
                else
                {
                  CyLayoutAlgorithm l = CyLayouts.getDefaultLayout();
                  l.doLayout(Cytoscape.getCurrentNetworkView());
                }
                	CreateView.visStyle(net);
                	view.updateView();
		        	// With DG_GeneNetwork false and DG_DomainGraph set, the result passes the
		        	// constructor's test, since no DG_AffyMethod is set here. It can therefore be
		        	// chosen in a later analysis.
		        	Cytoscape.getNetworkAttributes().setAttribute(net.getIdentifier(), "DG_GeneNetwork", new Boolean(false));
		        	// A successful run closes the dialog, so another analysis needs a new
		        	// Analysis2.
		        	frame.dispose();
		        	frame=null;
      		}
    
		}


		
		
		
		/**
		 * Each call builds a new CreateView and delegates the menu items to it.
		 */
		public void addNodeContextMenuItems(NodeView nodeView, JPopupMenu menu) {
			CreateView cv = new CreateView();

			cv.addNodeContextMenuItems(nodeView, menu);
		}
  	
  	}
  
}
