/*
 * Builds a Cytoscape network from the node and edge lists held by CreateNodesAndEdges, styles it,
 * and sets up how the user interacts with it. createNet fills the network and tags it with DG_
 * network attributes. It then creates the view, registers this object and the mouse listeners,
 * hides nodes, runs a layout, applies visStyle and adds a legend. Between stages it polls
 * Progress.getInter() and tears everything down if that is set. addNodeContextMenuItems picks a
 * link-out item from the text after the first underscore of the node identifier, and the inner
 * listeners later read the clicked node from the shared field nv. errorProteins shows a dialog of
 * IDs reported by CreateNodesAndEdges, and the static changeStructure methods swap which of three
 * shared mouse listeners is attached to the current view.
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
import cytoscape.view.cytopanels.CytoPanel;
import cytoscape.visual.CalculatorCatalog;
import cytoscape.visual.EdgeAppearanceCalculator;
import cytoscape.visual.GlobalAppearanceCalculator;
import cytoscape.visual.NodeAppearanceCalculator;
import cytoscape.visual.NodeShape;
import cytoscape.visual.VisualMappingManager;
import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.VisualStyle;
import cytoscape.visual.calculators.BasicCalculator;
import cytoscape.visual.mappings.BoundaryRangeValues;
import cytoscape.visual.mappings.ContinuousMapping;
import cytoscape.visual.mappings.DiscreteMapping;
import cytoscape.visual.mappings.PassThroughMapping;

import ding.view.NodeContextMenuListener;

import giny.view.NodeView;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

public class CreateView implements NodeContextMenuListener {
	
	/**
	 * Node view from the most recent context-menu request; the link-out listeners read it only
	 * when an item is clicked, so they act on whichever node last opened the menu.
	 */
	NodeView nv;
	/**
	 * Node attribute table, assigned at the start of createNet and used there for DG_Degree and
	 * DG_ViewNode.
	 */
	CyAttributes CyNo;
	/**
	 * Network attribute table assigned by createNet; addNodeContextMenuItems uses its own local
	 * lookup rather than this field.
	 */
	CyAttributes CyNet;
	CyAttributes CyEd;
	/**
	 * Dialog built by errorProteins; okAction and ExportMissing dispose it and set the field to
	 * null, so each new report needs a fresh errorProteins call.
	 */
	JDialog frame;
	/**
	 * Swing parts of the errorProteins dialog, rebuilt on every call.
	 */
	private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    
	/**
	 * The listeners and panels are static so that every CreateView and the static changeStructure
	 * methods work on the very objects that were attached; removeMouseListener matches by
	 * identity, so removing a different instance would leave the attached one in place.
	 */
	private static AddInfo structure =new AddInfo();
	private static InfoPanel infopanel = InfoPanel.getPanel();
	private static AddAltAnalyzeInfo alt_structure =new AddAltAnalyzeInfo();
	private static AltAnalyzeInfoPanel2 altpanel= AltAnalyzeInfoPanel2.getPanel();
	private static AddOriInfo ori_structure =new AddOriInfo();
	private static OriInfoPanel oripanel = OriInfoPanel.getPanel();
	
	/**
	 * Creates the view of the new network by applying several layout and visual style algorithms.
	 * Afterwards some changes might occur, like hiding nodes and adding extra menue options.
	 * The network and the view will be destroyed, if its either empty, the user aborted the
	 * creation beforehand or an error occurred. 
	 */
    public CyNetwork createNet(String type, CyNetwork net, Progress p, String f) throws Exception{
    	// Attribute tables are looked up at call time; the node table is needed below for
    	// DG_Degree and DG_ViewNode.
    	CyNo = Cytoscape.getNodeAttributes();
		CyEd = Cytoscape.getEdgeAttributes();
		int i=0;
		//creates the new network with the supplied nodes and edges attributes
		try{
			// The static lists in CreateNodesAndEdges must be filled before this call; all nodes
			// are added first, then all edges.
			for (; i!=CreateNodesAndEdges.getNodeList().size(); i++){
		    	CyNode n = (CyNode) CreateNodesAndEdges.getNodeList().get(i);
		    	net.addNode(n);
		    }
	    	for (int j=0; j!=CreateNodesAndEdges.getEdgeList().size(); j++){
	    		CyEdge e = (CyEdge) CreateNodesAndEdges.getEdgeList().get(j);
	    		net.addEdge(e);
	    	}
    	
	    	//Adds some network attributes
	    	CyNet = Cytoscape.getNetworkAttributes();
	    	// These tags drive later behaviour: DG_DomainGraph gates the context submenu in
	    	// addNodeContextMenuItems, and DG_GeneNetwork chooses the legend variant and the gene
	    	// link-out branch.
	    	CyNet.setAttribute(net.getIdentifier(), "DG_DomainGraph", new Boolean(true));
			CyNet.setAttribute(net.getIdentifier(), "DG_NetType", "created");
	    	CyNet.setAttribute(net.getIdentifier(), "DG_View", type);
	    	CyNet.setAttribute(net.getIdentifier(), "DG_AllNodes", new Boolean(true));
	    	CyNet.setAttribute(net.getIdentifier(), "DG_AllEdges", new Boolean(true));
	    	CyNet.setAttribute(net.getIdentifier(), "DG_AffyIntegration", false);
	    	CyNet.setAttribute(net.getIdentifier(), "DG_AltAnalyzeImport", new Boolean(false));
	    	// Only the type strings extended_gene and geneonly mark a gene network; any other
	    	// value gets false. A null type makes equals throw, and the catch at the end then
	    	// destroys the network and returns null.
	    	if (type.equals("extended_gene") || type.equals("geneonly")) CyNet.setAttribute(net.getIdentifier(), "DG_GeneNetwork", true);
	    	else CyNet.setAttribute(net.getIdentifier(), "DG_GeneNetwork", false);
	    	
	    	//the view of the network is created
	    	CyNetworkView view= Cytoscape.createNetworkView(net);
	    	// The listeners are attached to the current network view, so the view made on the
	    	// previous line has to be the current one at this point.
	    	Cytoscape.getCurrentNetworkView().addNodeContextMenuListener(this);
			
			//listeners reading out additional information of a node in the view
			Cytoscape.getCurrentNetworkView().getComponent().addMouseListener(ori_structure);
			// Each call adds a new InfoMenuPPI to the new view; the desktop keeps one FListener.
			Cytoscape.getCurrentNetworkView().getComponent().addMouseMotionListener(new InfoMenuPPI());
	    	// Adds a property change listener to the desktop
			FListener.register();
	    	
			// Stores the degree of each node and hides the nodes not marked as viewable
	    	Iterator it = net.nodesIterator();
	    	// Interruption check: when the user has aborted, the view and network are destroyed
	    	// and null tells the caller that nothing was created.
	    	if (Progress.getInter()){
	    		Cytoscape.destroyNetworkView(net);
	    		Cytoscape.destroyNetwork(net);
	    		return null;
	    	}
	    	// For each node, its degree is read from the current network and stored as DG_Degree,
	    	// and the node is hidden from net when its DG_ViewNode attribute is false.
	    	while (it.hasNext()) {
	            CyNode node = (CyNode)it.next();
	            
	            CyNo.setAttribute(node.getIdentifier(),"DG_Degree", Integer.valueOf(Cytoscape.getCurrentNetwork().getDegree(node)));
	            
	            if (!CyNo.getBooleanAttribute(node.getIdentifier(), "DG_ViewNode")){
	            	net.hideNode(node);
	            } 
	        }
	    	// Second interruption check, after the hiding loop and before the costly layout step.
	    	if (Progress.getInter()){
	    		Cytoscape.destroyNetworkView(net);
	    		Cytoscape.destroyNetwork(net);
	    		return null;
	    	}
	    	
	    	//The layout of the network is determined in relation to the size of the network.
	    	if (Cytoscape.getCurrentNetwork().getNodeCount()<1000){
	    		CyLayoutAlgorithm l = CyLayouts.getLayout("kamada-kawai");
	    		l.doLayout(Cytoscape.getCurrentNetworkView());
	    	} else{
	    		CyLayoutAlgorithm l = CyLayouts.getDefaultLayout();
	    		l.doLayout(Cytoscape.getCurrentNetworkView());
	    	}
	    	
	    	//The visual style is set
	    	visStyle(net);
	    	view.updateView();
	    	//creates the legend 
	    	createLegend();
	    	// Third interruption check; the legend has already been added to the west panel at
	    	// this point.
	    	if (Progress.getInter()){
	    		Cytoscape.destroyNetworkView(net);
	    		Cytoscape.destroyNetwork(net);
	    		return null;
	    	}
	    	// When every node is hidden or none was supplied, the view and network are destroyed
	    	// and the user is told; execution then falls through, so net is still returned in this
	    	// case.
	    	if (net.getNodeCount()==0){
	    		try{
		    		Cytoscape.destroyNetworkView(net);
	    		} catch (Exception e){}
	    		Cytoscape.destroyNetworkView(net);
				Cytoscape.destroyNetwork(net);
				JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "The resulting domain graph is empty and will thus not be created!", "Help", JOptionPane.INFORMATION_MESSAGE);
	    	}
			return net;
		} catch (Exception e){
    		e.printStackTrace();
    		Cytoscape.destroyNetworkView(net);
    		Cytoscape.destroyNetwork(net);
			return null;
    	}
    }
    
    private void createLegend(){
    	// The legend goes into the desktop's west panel, with its variant chosen by the
    	// DG_GeneNetwork flag that createNet set on the current view's network; that tab is then
    	// selected so it shows at once.
    	CytoPanel cyPane = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
    	if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")){
			cyPane.add("Legend", null, Legend.instance(3,4), "Legend");
		} else {
			cyPane.add("Legend", null, Legend.instance(1,2), "Legend");
		}
		cyPane.setSelectedIndex(cyPane.indexOfComponent("Legend"));
    }
    
    /**
     * Creates a dialog if some proteins, genes or transcripts couln't be found during the creation of the network-
     * There are also IDs that will be shown if no nodes attributes could be found.
     * An export possibility of these names is provided.
     */
    public void errorProteins(String noID, String noAtt){
    	 // A new dialog is built on each call and overwrites frame. The listed IDs come from the
    	 // static reports of CreateNodesAndEdges, while the two arguments only supply the heading
    	 // text.
    	 frame = new JDialog(Cytoscape.getDesktop(),"Information on Network");
		 frame.setLocation(300,300);
		 frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		 frame.setResizable(true);
		 jLabel1 = new JLabel();
		 jScrollPane1 = new JScrollPane();
		 jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		 jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		 jTextArea1 = new JTextArea();
		 jTextArea1.setFont(new java.awt.Font("Century Gothic", 0, 14));
		 jButton1 = new JButton();
		 jButton2 = new JButton();
		 jTextArea1.setColumns(10);
		 jTextArea1.setRows(20);
		 jTextArea1.setCaretPosition(0);
		 // There are three cases. If only noID is non-empty, the not-found IDs are shown under it.
		 // If only noAtt is non-empty, the nodes lacking attributes are shown under it. Anything
		 // else, including both being empty, shows both lists under a fixed heading. A null
		 // argument makes equals throw.
		 if (!noID.equals("") && noAtt.equals("")){
			 jLabel1.setText("<html><p style = 'font-family:Verdana; font-size:10px; color:#0039E6;'><b>"+noID+"</p></b></html>");
			 jTextArea1.setText(CreateNodesAndEdges.getNoProtein().trim());
		 } else if (noID.equals("") && !noAtt.equals("")){
			 jLabel1.setText("<html><p style = 'font-family:Verdana; font-size:10px; color:#0039E6;'><b>"+noAtt+"</p></b></html>");
			 jTextArea1.setText(CreateNodesAndEdges.getMissingAtt().trim());
		 } else {
			 jLabel1.setText("<html><p style = 'font-family:Verdana; font-size:10px; color:#0039E6;'><b> ID(s) not found in database/ no node attribute given:</p></b></html>");
			 // In the combined text, the not-found list comes first, then a dashed divider, then
			 // the trimmed list of nodes without attributes.
			 String both = "ID(s) not found in database:\n"+CreateNodesAndEdges.getNoProtein()+"---------------\n"+
				"No node attribute given for these nodes:\n"+CreateNodesAndEdges.getMissingAtt().trim();
			 jTextArea1.setText(both);
		 }
		 jScrollPane1.setViewportView(jTextArea1);
		 jButton1.setText("Close");
		 jButton1.addActionListener(new okAction());
		 jButton2.setText("Export");
		 jButton2.addActionListener(new ExportMissing());
		 // The horizontal layout stacks the label, the scrolling text and a right-aligned button
		 // row with Export left of Close; the label and text area prefer a width of 250 and may
		 // grow without limit.
		 GroupLayout layout = new GroupLayout(frame.getContentPane());
		 frame.getContentPane().setLayout(layout);
		 layout.setHorizontalGroup(
		     layout.createParallelGroup(GroupLayout.LEADING)
		    .add(layout.createSequentialGroup()
		         .addContainerGap()
		         .add(layout.createParallelGroup(GroupLayout.LEADING)
		    		 .add(jLabel1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
		    		 .add(GroupLayout.TRAILING, layout.createSequentialGroup()
		    				 .add(jButton2)
		    				 .add(16, 16, 16)
		    				 .add(jButton1))
		    		 .add(GroupLayout.TRAILING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
		    			 .addContainerGap())
		    	 );
		     // The vertical layout places the label, a 16-pixel gap, the text area (preferred
		     // height 122, growable), a 22-pixel gap and the baseline-aligned buttons.
		     layout.setVerticalGroup(
		    		 layout.createParallelGroup(GroupLayout.LEADING)
		     .add(layout.createSequentialGroup()
		          .addContainerGap()
		          .add(jLabel1)
		          .add(16, 16, 16)
		          .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)
		          .add(22, 22, 22)
		          .add(layout.createParallelGroup(GroupLayout.BASELINE)
		                 .add(jButton2)
		                 .add(jButton1))
		                 .addContainerGap())
		     );
		
		 // pack sizes the dialog from the layout's preferred sizes before it is shown.
		 frame.pack();
		 frame.setVisible(true);
    }
    
    /**
     * Creates a visual style for the network. This style is attached to the view. 
     */
    public static void visStyle(CyNetwork net){
    	//			 try to get an existing visual style
			VisualMappingManager vm = Cytoscape.getVisualMappingManager();
			// The style name is DomainGraph plus the network identifier, so each network gets its
			// own style, and a repeat call for the same network reuses the cached style instead of
			// rebuilding it.
			CalculatorCatalog calculatorCatalog = vm.getCalculatorCatalog();
			VisualStyle style = calculatorCatalog.getVisualStyle("DomainGraph"+net.getIdentifier());
			// Each calculator is first looked up in the catalog by a fixed name (NShape, NColour,
			// NName, EColour, EInteraction); an existing one is reused as is, and otherwise a new
			// one is built bound to this net.
			if (style == null) {
				 // if there was no visual style available, create a new one
			    // from scratch with nothing but calculators
			    NodeAppearanceCalculator nodeAppCalc = new NodeAppearanceCalculator();        
			    EdgeAppearanceCalculator edgeAppCalc = new EdgeAppearanceCalculator();
			    GlobalAppearanceCalculator globalAppCalc = new GlobalAppearanceCalculator();
			    
			    //set the default values
			    globalAppCalc.setDefaultBackgroundColor(Color.white);
			   
			    /*********************************************************************************************
			     * the node shape calculator
			     ********************************************************************************************/
			    if (calculatorCatalog.getCalculator(VisualPropertyType.NODE_SHAPE, "NShape") == null){
			    	//determine the shape by the node type.
				    DiscreteMapping disMapping = new DiscreteMapping (NodeShape.ELLIPSE, 
			    			(byte) 1);
				    // Shapes are keyed on the node attribute DG_Type: domain-like types become
				    // diamonds, protein types rounded rectangles and gene an octagon, while any
				    // unlisted value falls back to the ellipse default.
				    disMapping.setControllingAttributeName("DG_Type",net,false);
				    
				    disMapping.putMapValue("domain", NodeShape.DIAMOND);
					disMapping.putMapValue("spliced", NodeShape.DIAMOND);
					disMapping.putMapValue("affected", NodeShape.DIAMOND);
			    	disMapping.putMapValue("domain-combination", NodeShape.DIAMOND);
			    	disMapping.putMapValue("protein-combination", NodeShape.ROUND_RECT);
			    	disMapping.putMapValue("protein", NodeShape.ROUND_RECT);
			    	disMapping.putMapValue("supp_protein", NodeShape.ROUND_RECT);
			    	disMapping.putMapValue("supp_domain", NodeShape.DIAMOND);
			    	disMapping.putMapValue("gene", NodeShape.OCTAGON);
				    
			    	BasicCalculator shapeCalculator = new BasicCalculator("NShape", disMapping, 
				            			VisualPropertyType.NODE_SHAPE);
				    nodeAppCalc.setCalculator(shapeCalculator);
			    } else nodeAppCalc.setCalculator(calculatorCatalog.getCalculator(VisualPropertyType.NODE_SHAPE, "NShape"));
			    
			    
			    /*********************************************************************************************
			     * the node fill colour calculator
			     ********************************************************************************************/
			    if (calculatorCatalog.getCalculator(VisualPropertyType.NODE_FILL_COLOR, "NColour") == null){
				    //determine the color by the node ratio.
			    	ContinuousMapping contMapping = new ContinuousMapping (Color.green, 
			    			(byte) 1);
				    // Fill colour comes from a continuous mapping on DG_Ratio with points at -1,
				    // 0, 1, 2, 3, 4, 5, 6, 10, 17, 111 and 170. Each point uses one colour for
				    // lesser, equal and greater, so a value between two points blends their
				    // colours; for example, 0.5 lies halfway between the purple at 0 and the
				    // magenta at 1.
				    contMapping.setControllingAttributeName("DG_Ratio",net,true);
				    BoundaryRangeValues value = new BoundaryRangeValues();
			    	value.lesserValue = Color.white;
			    	value.equalValue = Color.white;
			    	value.greaterValue = Color.white;
			    	// Below -1 the lesser colour of this first point applies, so such values are
			    	// white.
			    	contMapping.addPoint(-1.00, value);
			    	
			    	value = new BoundaryRangeValues();
			    	value.lesserValue = new Color(150, 0, 150);
			    	value.equalValue = new Color(150, 0, 150);
			    	value.greaterValue = new Color(150, 0, 150);
			    	contMapping.addPoint(0.00, value);
			    	
			    	value = new BoundaryRangeValues();
			    	value.lesserValue = new Color(255, 0, 255);
			    	value.equalValue = new Color(255, 0, 255);
			    	value.greaterValue = new Color(255, 0, 255);
			    	contMapping.addPoint(1.00, value);
			    	
			    	value = new BoundaryRangeValues();
			    	value.lesserValue = new Color(0, 255, 0);
			    	value.equalValue = new Color(0, 255, 0);
			    	value.greaterValue = new Color(0, 255, 0);
			    	contMapping.addPoint(2.00, value);
			    	
			    	value = new BoundaryRangeValues();
			    	value.lesserValue = new Color(255, 0, 255);
			    	value.equalValue = new Color(255, 0, 255);
			    	value.greaterValue = new Color(255, 0, 255);
			    	contMapping.addPoint(3.00, value);
			    	
			    	value = new BoundaryRangeValues();
			    	value.lesserValue = new Color(0, 0, 255);
			    	value.equalValue = new Color(0, 0, 255);
			    	value.greaterValue = new Color(0, 0, 255);
			    	contMapping.addPoint(4.00, value);
			    	
			    	value = new BoundaryRangeValues();
			    	value.lesserValue = new Color(153, 204, 255);
			    	value.equalValue = new Color(153, 204, 255);
			    	value.greaterValue = new Color(153, 204, 255);
			    	contMapping.addPoint(5.00, value);
			    	
			    	value = new BoundaryRangeValues();
			    	value.lesserValue = new Color(204, 204, 204);
			    	value.equalValue = new Color(204, 204, 204);
			    	value.greaterValue = new Color(204, 204, 204);
			    	contMapping.addPoint(6.00, value);
			    	
			    	value = new BoundaryRangeValues();
			    	value.lesserValue = new Color(255, 152, 48);
			    	value.equalValue = new Color(255, 152, 48);
			    	value.greaterValue = new Color(255, 152, 48);
			    	contMapping.addPoint(10.00, value);
			    	
			    	value = new BoundaryRangeValues();
			    	value.lesserValue = new Color(230, 215, 200);
			    	value.equalValue = new Color(230, 215, 200);
			    	value.greaterValue = new Color(230, 215, 200);
			    	contMapping.addPoint(17.00, value);
			    	
			    	value = new BoundaryRangeValues();
			    	value.lesserValue = Color.cyan;
			    	value.equalValue = Color.cyan;
			    	value.greaterValue = Color.cyan;
			    	contMapping.addPoint(111.00, value);
			    	
			    	value = new BoundaryRangeValues();
			    	value.lesserValue = Color.YELLOW;
			    	value.equalValue = Color.YELLOW;
			    	value.greaterValue = Color.YELLOW;
			    	// Above 170 the greater colour of this last point applies, so such values are
			    	// yellow.
			    	contMapping.addPoint(170.00, value);
			    	
			    	BasicCalculator colourCalculator = new BasicCalculator("NColour", contMapping, 
				            			VisualPropertyType.NODE_FILL_COLOR);
				    nodeAppCalc.setCalculator(colourCalculator);
			    } else nodeAppCalc.setCalculator(calculatorCatalog.getCalculator(VisualPropertyType.NODE_FILL_COLOR, "NColour"));
			    
			    /*********************************************************************************************
			     * the node label calculator
			     ********************************************************************************************/
			    if (calculatorCatalog.getCalculator(VisualPropertyType.NODE_LABEL, "NName") == null){
			    	// Node labels show the DG_NodeName attribute text unchanged.
			    	PassThroughMapping pasMapping = new PassThroughMapping(new String(),"DG_NodeName");	    
			    	
			    	BasicCalculator labelCalculator = new BasicCalculator("NName", pasMapping, 
				            			VisualPropertyType.NODE_LABEL);
				    nodeAppCalc.setCalculator(labelCalculator);
			    } else nodeAppCalc.setCalculator(calculatorCatalog.getCalculator(VisualPropertyType.NODE_LABEL, "NName"));
			    
			    /*********************************************************************************************
			     * the edge colour calculator
			     ********************************************************************************************/
			    
			    if (calculatorCatalog.getCalculator(VisualPropertyType.EDGE_COLOR, "EColour") == null){
				    //determine the color by the interaction type.
				    DiscreteMapping colEdgeMapping = new DiscreteMapping (Color.BLACK, 
				    			 (byte) 0);
				    // Edge colour is keyed on the interaction attribute; each listed code has its
				    // own colour, and any other code falls back to the black default.
				    colEdgeMapping.setControllingAttributeName("interaction",net,false);
				    
				    colEdgeMapping.putMapValue("pd", Color.black);
				    colEdgeMapping.putMapValue("sp", Color.magenta);
				    colEdgeMapping.putMapValue("comb", Color.blue);
				    colEdgeMapping.putMapValue("pp", new Color(153,204,255));
				    colEdgeMapping.putMapValue("ne", Color.gray);
				    colEdgeMapping.putMapValue("dd", Color.green);
				    colEdgeMapping.putMapValue("gg", Color.cyan);
				    
				    BasicCalculator colEdgeCalculator = new BasicCalculator("EColour", colEdgeMapping,
				        			 VisualPropertyType.EDGE_COLOR);
				    edgeAppCalc.setCalculator(colEdgeCalculator);
			    } else edgeAppCalc.setCalculator(calculatorCatalog.getCalculator(VisualPropertyType.EDGE_COLOR, "EColour"));
			    
			    /*********************************************************************************************
			     * the edge label calculator
			     ********************************************************************************************/
			    if (calculatorCatalog.getCalculator(VisualPropertyType.EDGE_LABEL, "EInteraction") == null){
			    	// Edge labels show the DG_ConfidenceScore attribute text unchanged.
			    	PassThroughMapping edgePasMapping = new PassThroughMapping(new String(),"DG_ConfidenceScore");	    
			    	
			    	BasicCalculator edgeCalculator = new BasicCalculator("EInteraction", edgePasMapping, 
				            			VisualPropertyType.EDGE_LABEL);
				    edgeAppCalc.setCalculator(edgeCalculator);
			    } else edgeAppCalc.setCalculator(calculatorCatalog.getCalculator(VisualPropertyType.EDGE_LABEL, "EInteraction"));
			    
			    // Registering the new style in the catalog lets the name lookup at the top find it
			    // on the next call.
			    style = new VisualStyle("DomainGraph"+net.getIdentifier(), nodeAppCalc, edgeAppCalc, globalAppCalc);
			    calculatorCatalog.addVisualStyle(style);
			}
		    
			// The style is made active on the manager, then edge, node and global appearances are
			// applied so the colours, shapes and labels take effect.
			vm.setVisualStyle(style);
			vm.applyEdgeAppearances();
			vm.applyNodeAppearances();
			vm.applyGlobalAppearances();
    }
  
	/**
	 * Adds the 'domainGraph menu option to the node menu dialog.
	 * Two menu items are added, the one item displays a dialog with some detailed information,
	 * and the other links out to the database matching the node id type.
	 */
	public void addNodeContextMenuItems(NodeView nodeView, JPopupMenu menu) {
		// The node view is stored for the link-out listeners, which run later, only when the user
		// picks an item.
		nv = nodeView;
    	CyAttributes CyNet = Cytoscape.getNetworkAttributes();
    	
    	//check whether node belongs to the creates domain graph or not 
    	if (CyNet.getBooleanAttribute(Cytoscape.getCurrentNetwork().getIdentifier(), "DG_DomainGraph")==true){
	   
		    JMenu dg = new JMenu("DomainGraph Options");
			JMenuItem addInfo = new JMenuItem("Detailed Information");
			
			/*
			 * the displayed menu depends on the node id type
			 */
			if (nodeView.getNode().getIdentifier().substring(nodeView.getNode().getIdentifier().indexOf("_")+1).startsWith("PF")){
				JMenuItem pfam = new JMenuItem("Pfam description");
				pfam.addActionListener(new pfamLink());
				addInfo.addActionListener(new Info(nodeView.getNode()));
				dg.add(pfam);dg.add(addInfo);
				menu.add(dg);
			} else if (nodeView.getNode().getIdentifier().substring(nodeView.getNode().getIdentifier().indexOf("_")+1).startsWith("ENSP") ||
						nodeView.getNode().getIdentifier().substring(nodeView.getNode().getIdentifier().indexOf("_")+1).startsWith("ENSMUSP") ||
						nodeView.getNode().getIdentifier().substring(nodeView.getNode().getIdentifier().indexOf("_")+1).startsWith("ENSRNOP")){
				JMenuItem ensp = new JMenuItem("Ensembl peptide description");	
				ensp.addActionListener(new ensgLink("ensp"));
				addInfo.addActionListener(new Info(nodeView.getNode()));
				dg.add(ensp);dg.add(addInfo);
				menu.add(dg);
			} else if (nodeView.getNode().getIdentifier().substring(nodeView.getNode().getIdentifier().indexOf("_")+1).startsWith("ENST") ||
					nodeView.getNode().getIdentifier().substring(nodeView.getNode().getIdentifier().indexOf("_")+1).startsWith("ENSMUST") ||
					nodeView.getNode().getIdentifier().substring(nodeView.getNode().getIdentifier().indexOf("_")+1).startsWith("ENSRNOT")){
				JMenuItem enst = new JMenuItem("Ensembl transcript description");	
				enst.addActionListener(new ensgLink("enst"));
				addInfo.addActionListener(new Info(nodeView.getNode()));
				dg.add(enst);dg.add(addInfo);
				menu.add(dg);
			}  else if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork")){
				if (nodeView.getNode().getIdentifier().substring(nodeView.getNode().getIdentifier().indexOf("_")+1).startsWith("ENSG") ||
						nodeView.getNode().getIdentifier().substring(nodeView.getNode().getIdentifier().indexOf("_")+1).startsWith("ENSMUSG") ||
						nodeView.getNode().getIdentifier().substring(nodeView.getNode().getIdentifier().indexOf("_")+1).startsWith("ENSRNOG")){
					JMenuItem ensg = new JMenuItem("Ensembl gene description");	
					ensg.addActionListener(new ensgLink("ensg"));
					addInfo.addActionListener(new Info(nodeView.getNode()));
					dg.add(ensg);dg.add(addInfo);
					menu.add(dg);
				} else {
					JMenuItem entrez = new JMenuItem("Entrez gene description");	
					entrez.addActionListener(new ensgLink("entrez"));
					addInfo.addActionListener(new Info(nodeView.getNode()));
					dg.add(entrez);dg.add(addInfo);
					menu.add(dg);
				}
			} else {
				JMenuItem uni = new JMenuItem("UniProt description");	
				uni.addActionListener(new uniLink());
				addInfo.addActionListener(new Info(nodeView.getNode()));
				dg.add(uni);dg.add(addInfo);
				menu.add(dg);
			}
    	}
	    return;
	}
	
	/**
	 * Links out to Pfam database, showing the detailed information of an identified domain
	 *
	 */
	private class pfamLink implements ActionListener{
		
		public void actionPerformed(ActionEvent e){
			try {
				// The text from the first underscore is compared with the text from the last
				// underscore. If they are equal there is one underscore, and everything after it
				// is the accession. Otherwise the accession is cut between the first and last
				// underscores, so a_PF1 and a_PF1_2 both yield PF1.
				if (nv.getNode().getIdentifier().substring(nv.getNode().getIdentifier().indexOf("_")).equals(nv.getNode().getIdentifier().substring(nv.getNode().getIdentifier().lastIndexOf("_")))){
					BrowserLauncher.openURL("http://pfam.sanger.ac.uk/family?acc="+nv.getNode().getIdentifier().substring(nv.getNode().getIdentifier().indexOf("_")+1), "mozilla");
				} else BrowserLauncher.openURL("http://pfam.sanger.ac.uk/family?acc="+nv.getNode().getIdentifier().substring(nv.getNode().getIdentifier().indexOf("_")+1,nv.getNode().getIdentifier().lastIndexOf("_")), "mozilla");
				
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Links out to the corresponding Ensembl/ Entrez Gene or Peptide/ Transcript database website
	 *
	 */
	private class ensgLink implements ActionListener{
		/**
		 * Link kind set by the menu builder: enst, ensp, ensg or entrez. Any other value opens
		 * nothing.
		 */
		String ens;
		
		public ensgLink (String ens){
			this.ens = ens;
		}
		
		public void actionPerformed(ActionEvent e){
			// The ID is extracted the same way as in addNodeContextMenuItems, so the page opened
			// matches the item that was shown.
			String name = nv.getNode().getIdentifier().substring(nv.getNode().getIdentifier().indexOf("_")+1);
			try {
				// The kind selects the page type, and the ID prefix selects the human or mouse
				// page; any other prefix goes to the rat page.
				if (ens.equals("enst")){
					if (name.startsWith("ENST"))BrowserLauncher.openURL("http://www.ensembl.org/Homo_sapiens/transview?db=core;transcript="+name, "mozilla");
					else if (name.startsWith("ENSMUST"))BrowserLauncher.openURL("http://www.ensembl.org/Mus_musculus/transview?db=core;transcript="+name, "mozilla");
					else BrowserLauncher.openURL("http://www.ensembl.org/Rattus_norvegicus/transview?db=core;transcript="+name, "mozilla");
				} else if (ens.equals("ensp")){
					if (name.startsWith("ENSP")) BrowserLauncher.openURL("http://www.ensembl.org/Homo_sapiens/protview?db=core;peptide="+name, "mozilla");
					else if (name.startsWith("ENSMUSP")) BrowserLauncher.openURL("http://www.ensembl.org/Mus_musculus/transview?db=core;peptide="+name, "mozilla");
					else BrowserLauncher.openURL("http://www.ensembl.org/Rattus_norvegicus/transview?db=core;peptide="+name, "mozilla");
				} else if (ens.equals("ensg")){
					if (name.startsWith("ENSG")) BrowserLauncher.openURL("http://www.ensembl.org/Homo_sapiens/geneview?gene="+name, "mozilla");
					else if (name.startsWith("ENSMUSG")) BrowserLauncher.openURL("http://www.ensembl.org/Mus_musculus/geneview?gene="+name, "mozilla");
					else BrowserLauncher.openURL("http://www.ensembl.org/Rattus_norvegicus/geneview?gene="+name, "mozilla");
				} else if (ens.equals("entrez")){
					// Entrez links run a gene search on the extracted ID rather than opening a
					// record page directly.
					BrowserLauncher.openURL("http://www.ncbi.nlm.nih.gov/sites/entrez?db=gene&cmd=search&term="+name, "mozilla");
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Links out UniProt database, showing the detailed information of an identified protein
	 *
	 */
	private class uniLink implements ActionListener{
		
		public void actionPerformed(ActionEvent e){
			try {
				// The UniProt page is opened for the text after the first underscore of the
				// identifier.
				BrowserLauncher.openURL("http://www.uniprot.org/uniprot/"+nv.getNode().getIdentifier().substring(nv.getNode().getIdentifier().indexOf("_")+1), "mozilla");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
		}
	}
	
	/**
	 * OK- Button listener, closes the dialog
	 * 
	 */
	private class okAction implements ActionListener{
        public void actionPerformed(ActionEvent e){
            		// Setting frame to null after dispose drops the reference to the closed
            		// dialog.
            		frame.dispose();
            		frame=null;
        }
    }
	
	/**
	 * Export-Button listener, exports all IDs, which couldn't be found in the database
	 * 
	 */
    private class ExportMissing implements ActionListener{
    		public void actionPerformed(ActionEvent ev){
    			// The AWT save dialog blocks until it is closed; cancelling leaves getFile null,
    			// and the method returns without writing anything.
    			FileDialog fd = new FileDialog(Cytoscape.getDesktop(), "Export...");			
    			fd.setFile("*.txt");
    			fd.setMode(FileDialog.SAVE);
    			fd.setAlwaysOnTop(true);
    			fd.setVisible(true);
    			String dir = fd.getDirectory();
    			String file = fd.getFile();
    			// the file dialog was cancelled
    			if (file == null) return;
    			// If the file cannot be opened, the error is printed and the method returns with
    			// the report dialog still open.
    			BufferedWriter bw = null;
    			try {
					bw = new BufferedWriter(new FileWriter(dir+file));
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bw == null) return;
				try {
					bw.write("Unknown ID(s), not found in the database:\n");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
 
				// Only the not-found IDs are written, one per line, after the header; nodes
				// without attributes are not exported. Empty lines are dropped because
				// StringTokenizer skips consecutive newlines.
				StringTokenizer tok = new StringTokenizer(CreateNodesAndEdges.getNoProtein(),"\n");
				while (tok.hasMoreTokens()){
					try {
						bw.write(tok.nextToken()+"\n");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				 
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    			// The report dialog closes after the file has been written and closed.
    			frame.dispose();
        		frame=null;
    		}
    }
    
    /**
     * All structures are removed from the view, afterwards the single group structure is added
     */
    public static void changeStructureToSingleGroup(){
    	// All three shared listeners are removed before structure is added back, so repeated calls
    	// never register it twice; removing a listener that is not attached does nothing.
    	Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(ori_structure);
    	oripanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(alt_structure);
		altpanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(structure);
		infopanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().addMouseListener(structure);
    }
    
    /**
     * Changes the structure to the AltAnalyze specific structure
     */
    public static void changeStructureToAltAnalyze(){
		// The same pattern as the single-group switch, except that alt_structure is the one
		// re-added.
		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(ori_structure);
		oripanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(structure);
		infopanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(alt_structure);
		altpanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().addMouseListener(alt_structure);
    }
    
    /**
     * Applies the table view: all structures designed for the network view are removed
     */
    public static void changeStructureToTableView(){
    	// All three listeners are removed and none is added, so clicks on the view no longer reach
    	// any of them.
    	Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(ori_structure);
    	oripanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(structure);
		infopanel.removeMyListeners();
		Cytoscape.getCurrentNetworkView().getComponent().removeMouseListener(alt_structure);
		altpanel.removeMyListeners();
    }
    
    /**
     * Adds structure of the created ensembl networks to the view (default layout view)
     */
    public static void addMyListener(){
    	// Unlike the changeStructure methods, this adds ori_structure without removing it first,
    	// so each call registers it once more on the current view.
    	Cytoscape.getCurrentNetworkView().getComponent().addMouseListener(ori_structure);
    }
}
