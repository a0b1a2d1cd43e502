/*
 * Builds and runs a non-modal options dialog for the network in the current Cytoscape view, with
 * Nodes, Edges and Union Graph tabs. Opening it captures the network, reads its DG_ attributes and
 * the current visual style, and preselects the controls from them. Ok and Apply both run submit,
 * which copies the controls into the boolean fields. It then shows or hides nodes and edges by
 * identifier prefix, marks them through DG_ViewNode and DG_ViewEdge, swaps the width, colour and
 * label calculators, lays out and redraws. The controls, the flags and the captured network are
 * shared fields, so the dialog must be opened through actionPerformed before submit can work.
 */
package evdaTo;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.layout.CyLayoutAlgorithm;
import cytoscape.layout.CyLayouts;
import cytoscape.visual.EdgeAppearanceCalculator;
import cytoscape.visual.NodeAppearanceCalculator;
import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.VisualStyle;
import cytoscape.visual.calculators.BasicCalculator;
import cytoscape.visual.calculators.Calculator;
import cytoscape.visual.mappings.BoundaryRangeValues;
import cytoscape.visual.mappings.ContinuousMapping;

import giny.model.GraphPerspective;
import giny.model.RootGraph;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.border.EtchedBorder;

/**
 * Serves as the listener that opens the dialog; each opening rebuilds every Swing control into the
 * same fields, so one instance holds at most one live dialog at a time.
 */
public class Options implements ActionListener{

    /**
     * Captured when the dialog opens; the submit handler makes its view current again, so it
     * keeps working on this network even if another view became current meanwhile.
     */
    CyNetwork net;
    /**
     * Network attribute table, fetched at every opening; initComponents and submit look up
     * DG_View, DG_NetType, DG_AllNodes, DG_AllEdges and DG_GeneNetwork in it by the captured
     * network's identifier.
     */
    CyAttributes CyNet;
    /**
     * Node attribute table, fetched at each submit; it holds the DG_ViewNode marks and the
     * DG_Degree values read when hiding nodes.
     */
    CyAttributes CyNo;
    /**
     * Edge attribute table, fetched at each submit; it holds DG_ViewEdge, the interaction type and
     * DG_ConfidenceScore.
     */
    CyAttributes CyEd;
    /**
     * Follows jCheckBox2 at submit; true restores every domain node of the view, false hides nodes
     * whose DG_Degree is 1.
     */
    boolean allNodes=true;
    /**
     * True only when DG_NetType is exactly "union"; when false, initComponents disables the three
     * union colour boxes.
     */
    boolean uni;
    /**
     * g1, g2 and is follow jCheckBox5, jCheckBox6 and jCheckBox7; all three false restores the
     * default colour calculators, and any other combination is passed to UnionOptions.
     */
    boolean g1;
    boolean g2;
    boolean is;
    /**
     * The inverse of jCheckBox1, whose label says hide, so a ticked box gives false.
     */
    boolean nodeLabels=true;
    /**
     * The inverse of jCheckBox4, the hide-edge-labels box.
     */
    boolean eLabel=true;
    /**
     * Follows jCheckBox8 directly; true installs the confidence-score width calculator, false a
     * constant width of 1.
     */
    boolean edgeWidth=true;
    boolean domains=true;
    /**
     * True unless the dialog was last opened on a "ppionly" view.
     */
    boolean check = true;
    /**
     * The dialog itself; it is null before the first opening and after Ok or Cancel, and non-null
     * while a dialog may still be on screen.
     */
    JDialog frame;
    CreateView cv = new CreateView();

    public Options() {
    }

    /**
     * Opens the dialog for the current view. Any earlier dialog is disposed first. The network and
     * the network attributes are then captured, and uni is derived from DG_NetType. check is reset
     * before initComponents builds, preselects and shows the new controls.
     */
    public void actionPerformed(ActionEvent arg0) {
        
        // The controls live in shared fields, so a dialog still open from an earlier opening is
        // closed before the new one takes them over.
        if (frame != null) {
            frame.dispose();
        }
        //Get the current network
        net = Cytoscape.getCurrentNetworkView().getNetwork();
        //load network attributes
        CyNet=Cytoscape.getNetworkAttributes();
        //check for the network type: union graph selected?
        if(CyNet.getStringAttribute(net.getIdentifier(), "DG_NetType").equals("union")) {
                uni=true;
        }
        else {
        uni=false;
        }

        // initComponents only ever clears check, for a ppionly view, so without this reset a
        // ppionly opening would carry over into the next opening on another view.
        check = true;
        initComponents();
    }

    //action listener for the ok and apply buttons
    private class submit implements ActionListener{
        /**
         * Shared by Ok and Apply. Each run applies every setting in a fixed order: read the
         * controls, node visibility, edge width, ddi edge visibility, colours, labels, a final
         * layout, closing on Ok, then a last pass over node and edge appearances and a redraw.
         * Steps that depend on the network type repeat the DG_GeneNetwork test, so a gene network
         * only gets the colour, label and layout steps.
         */
        public void actionPerformed(ActionEvent e) {
            // The dialog's network becomes current again, as every step below works on the
            // current view and style.
            Cytoscape.setCurrentNetworkView(net.getIdentifier());
            //Node Options
            //Get node attributes
            CyNo= Cytoscape.getNodeAttributes();
            //Get edge attributes
            CyEd=Cytoscape.getEdgeAttributes();
            
            //build the value for the check boxes for the union graph
            {
               //check the check box for the first graph
                if (jCheckBox5.isSelected()==true) {
                     // A disabled box still reports the state initComponents preselected. For a
                     // non-union network these flags therefore follow the style's current colour
                     // calculator, not a user choice.
                     g1=true;
                }
                else {
                     g1=false;
                }
              //check the check box for the second graph
                if (jCheckBox6.isSelected()==true) {
                     g2=true;
                }
                else {
                     g2=false;
                }
              //check the check box for the intersection
                if (jCheckBox7.isSelected()==true) {
                     is=true;
                }
                else {
                     is=false;
                }
            }//end of build union graph options
            //build value for jCheckBox2: show all domain nodes
           {
               if (jCheckBox2.isSelected()==true) {
                   // Decides between the restore-all branch and the hide-degree-1 branch below. It
                   // only matters when check is true.
                   allNodes=true;
              }
                else {
                   allNodes=false;
                }
           }//end of build value for jCheckBox2: show all domain nodes
            //build value for jCheckbox1: hide node labels
            {
                if (jCheckBox1.isSelected()==true) {
                    // Ticked means hide, so the flag is inverted: a ticked jCheckBox1 gives
                    // nodeLabels false and selects the HSNode calculator below.
                    nodeLabels=false;
                }
                else {
                    nodeLabels=true;
                }
            }//end of build value for jCheckbox1: hide node labels
            //build value for jCheckBox4: hide edge labels
            {
                if (jCheckBox4.isSelected()==true) {
                    // Same inversion for edges: a ticked jCheckBox4 gives eLabel false.
                    eLabel = false;
                }
                else {
                    eLabel = true;
                }
            }//end of build value for jCheckBox4: hide edge labels
            //build value for jCheckBox8: adjust edge width to confidence score
            {
                if (jCheckBox8.isSelected()==true) {
                    // Read even for gene networks, but every width step below also requires
                    // DG_GeneNetwork to be false.
                    edgeWidth = true;
                }
                else {
                    edgeWidth = false;
                }
            }//end of build value for jCheckBox8: adjust edge width to confidence score

            //check for the view type
            String type="";
            // type is the identifier infix that follows the network id. It becomes "ext" for the
            // extended view and "com" for the compact view. For any other view, such as ppionly,
            // it stays empty, so the prefix tests below reduce to the network id alone. For
            // example, network id N1 in the compact view gives the node prefix "N1com" and the ddi
            // edge prefix "N1com_".
            if (CyNet.getStringAttribute(net.getIdentifier(), "DG_View").equals("extended"))
            {
                type="ext";
            }
            else
            if (CyNet.getStringAttribute(net.getIdentifier(), "DG_View").equals("compact"))
            {
                type="com";
            }
            //get the value
            // - show ddis for all ppis
            // - selection of nodes for underlying domain information
            // - show domain nodes with no interaction or not
            if (check==true && Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")==false) { //if check is still true

                //all domain nodes are shown
             if (allNodes==true) {
                //load all nodes
                RootGraph root = net.getRootGraph();
                // Runs only when the view is not ppionly (check is true) and the network is not a
                // gene network. It walks the whole root graph rather than this network, so nodes
                // hidden earlier are found as well. Each node whose id starts with the network id
                // plus type is marked viewed and queued for restoring.
                Iterator nodes = root.nodesIterator();
                //set network attribute all nodes true
                CyNet.setAttribute(net.getIdentifier(), "DG_AllNodes", new Boolean(true));
                // Sized for the case where every node in the root graph matches; i counts the
                // slots actually filled.
                int[]node=new int[root.getNodeCount()];
                int i=0;
                //search for all domain nodes
                while (nodes.hasNext())
                {
                    CyNode n = (CyNode)nodes.next();
                    if (n.getIdentifier().startsWith(net.getIdentifier()+type)){
                    CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", new Boolean(true));
                        node[i]=n.getRootGraphIndex();
                        i++;
                    }
                }
                //search for all edges
                i=0;
                // Same worst-case sizing for edges, again over the root graph so hidden edges are
                // included.
                int[] edge = new int[root.getEdgeCount()];
                Iterator edges = root.edgesIterator();
                while (edges.hasNext())
                {
                    CyEdge ed= (CyEdge) edges.next();
                    // Edges of this network start with the network id and the type, or link a
                    // protein to one of its domain nodes (" (pd) " before the id and the type).
                    if (ed.getIdentifier().startsWith(net.getIdentifier()+type) || ed.getIdentifier().contains(" (pd) "+net.getIdentifier()+type+"_")){
                        // Both kinds of edge are marked viewed, so the ddi restore step later
                        // skips them as already shown.
                        CyEd.setAttribute(ed.getIdentifier(), "DG_ViewEdge", new Boolean(true));
                        edge[i]=ed.getRootGraphIndex();
                        i++;
                    }
                }
                //restore all nodes and edges
                GraphPerspective graph = Cytoscape.getCurrentNetworkView().getGraphPerspective();
                // Restores into the current view's perspective, which is this network because of
                // setCurrentNetworkView at the start. Nodes go in before edges, so each edge's
                // endpoints are already present.
                graph.restoreNodes(node);
                graph.restoreEdges(edge);
                //set layout - smaller than 1000 nodes: kamada-kawai
                if (Cytoscape.getCurrentNetwork().getNodeCount()<1000){
                        CyLayoutAlgorithm l = CyLayouts.getLayout("kamada-kawai");
                        l.doLayout(Cytoscape.getCurrentNetworkView());
                }
                //1000 nodes or more: default layout
                else{
                        CyLayoutAlgorithm l = CyLayouts.getDefaultLayout();
                        l.doLayout(Cytoscape.getCurrentNetworkView());
                }
                //update view
                Cytoscape.getCurrentNetworkView().redrawGraph(true, true);
             }
              //only nodes with interaction should be shown
                if (allNodes==false && Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")==false)
                {
                    // Runs when allNodes is false. Only this network's nodes are scanned, and
                    // every node whose DG_Degree is exactly 1 is unmarked and hidden, whatever its
                    // identifier prefix.
                    Iterator nodes = net.nodesIterator();
                    CyNet.setAttribute(net.getIdentifier(), "DG_AllNodes", new Boolean(false));
                     //search for domain nodes which do have no open degree
                    int i=0;
                    // Sized to this network's node count, the most nodes that can match.
                    int[]node=new int[net.getNodeCount()];
                    while (nodes.hasNext())
                    {
                        CyNode n = (CyNode)nodes.next();
                        if (CyNo.getIntegerAttribute(n.getIdentifier(),"DG_Degree")==1)
                        {
                            CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", new Boolean(false));
                            node[i]=n.getRootGraphIndex();
                            i++;
                        }
                     }
                    //hide selected nodes
                    GraphPerspective graph = Cytoscape.getCurrentNetworkView().getGraphPerspective();
                    // Hidden nodes stay in the root graph, so the restore-all branch can bring
                    // them back on a later Apply.
                    graph.hideNodes(node);
                    //refresh and update the view
                    Cytoscape.getCurrentNetworkView().updateView();
                    Cytoscape.getCurrentNetworkView().redrawGraph(true, true);
                }
             }
            else {
            // Reached when the dialog was opened on a ppionly view, or on a gene network with
            // check still true. jCheckBox3 then chooses between adding domains for the selected
            // proteins (this block) and hiding all domain nodes (the next). Both blocks are
            // skipped for a gene network.
            if (jCheckBox3.isSelected()==true && Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")==false) //if show domains for selected proteins is true
                {
                    GraphPerspective graph = Cytoscape.getCurrentNetworkView().getGraphPerspective();
                    // First, every domain node currently marked viewed is unmarked and hidden, so
                    // domains of proteins that are no longer selected disappear. The prefix uses
                    // "com_" directly because type is empty in a ppionly view.
                    int[] node= new int[graph.getNodeCount()];
                    Iterator nodes= net.nodesIterator();
                    int i=0;
                    while(nodes.hasNext())
                    {
                        CyNode n= (CyNode) nodes.next();
                        if (n.getIdentifier().startsWith(net.getIdentifier()+"com_") && CyNo.getBooleanAttribute(n.getIdentifier(), "DG_ViewNode")==true)
                        {
                            CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", new Boolean(false));
                            node[i]=n.getRootGraphIndex();
                            i++;
                        }
                    }
                    graph.hideNodes(node);
                   
                    // Next, the outgoing edges of each selected node are scanned in the root
                    // graph. Each edge whose target is a compact-view domain node of this network
                    // is restored, together with that target.
                    RootGraph g = Cytoscape.getRootGraph();
                    Set selected = net.getSelectedNodes();
                    Iterator it = selected.iterator();
                    graph = Cytoscape.getCurrentNetworkView().getGraphPerspective();
                    while (it.hasNext())
                    {
                        CyNode n= (CyNode) it.next();
                        // The flags ask for directed outgoing edges only, excluding undirected and
                        // incoming ones, so domains are reached through edges that point from the
                        // protein to them.
                        int[] outEdges = n.getRootGraph().getAdjacentEdgeIndicesArray(n.getRootGraphIndex(), false, false, true);
                        for (int s=0; s!=outEdges.length;s++)
                        {
                            CyNode target = (CyNode) g.getNode(g.getEdgeTargetIndex(outEdges[s]));
                            if(target.getIdentifier().startsWith(net.getIdentifier()+"com_"))
                            {
                                // The edge is restored before its target node; both calls use the
                                // root-graph indices taken from the edge.
                                graph.restoreEdge(outEdges[s]);
                                graph.restoreNode(g.getEdgeTargetIndex(outEdges[s]));
                            }
                        }
                    }
                    graph = Cytoscape.getCurrentNetworkView().getGraphPerspective();
                    it=graph.nodesIterator();
                    // Every domain node now in the view is collected and marked viewed. The pair
                    // test below reads these fresh marks.
                    ArrayList domainNodes= new ArrayList();
                    while (it.hasNext())
                    {
                        CyNode n= (CyNode) it.next();
                        if(n.getIdentifier().startsWith(net.getIdentifier()+"com_"))
                        {
                            domainNodes.add(n);
                            CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", new Boolean(true));
                        }
                    }
                    // Tests each unordered pair once, a node with itself included, since ib starts
                    // at ia. For domains A and B that means AA, AB and BB. A pair is linked only
                    // when an undirected dd edge already exists between them (the lookup never
                    // creates one) and both nodes are marked viewed.
                    for (int ia=0; ia!=domainNodes.size(); ia++)
                    {
                        CyNode one= (CyNode) domainNodes.get(ia);
                        for(int ib=ia;ib!=domainNodes.size();ib++)
                        {
                            CyNode two=(CyNode) domainNodes.get(ib);
                            if (Cytoscape.getCyEdge(one, two, "interaction", "dd", false, false)!=null
                                    && CyNo.getBooleanAttribute(one.getIdentifier(), "DG_ViewNode")==true
                                    && CyNo.getBooleanAttribute(two.getIdentifier(), "DG_ViewNode")==true)
                            {
                                // The same edge is looked up again for the mark and the restore;
                                // with creation off, each lookup only finds an existing edge.
                                CyEd.setAttribute(Cytoscape.getCyEdge(one, two, "interaction", "dd", false, false).getIdentifier(), "DG_ViewEdge", new Boolean(true));
                                graph.restoreNode(one.getRootGraphIndex());
                                graph.restoreNode(two.getRootGraphIndex());
                                graph.restoreEdge(Cytoscape.getCyEdge(one, two, "interaction", "dd", false, false));
                            }
                        }
                    }
                    Cytoscape.getCurrentNetworkView().updateView();
                    // Sets DG_AllEdges to true, so the next opening preselects jRadioButton1 and
                    // disables the threshold field.
                    Cytoscape.getNetworkAttributes().setAttribute(Cytoscape.getCurrentNetwork().getIdentifier(), "DG_AllEdges", new Boolean(true));

                    // The Kamada-Kawai or default layout, chosen by the same 1000-node threshold.
                    if (Cytoscape.getCurrentNetwork().getNodeCount()<1000){
                        CyLayoutAlgorithm l = CyLayouts.getLayout("kamada-kawai");
                        l.doLayout(Cytoscape.getCurrentNetworkView());
                    }
                    else{
                        CyLayoutAlgorithm l = CyLayouts.getDefaultLayout();
                        l.doLayout(Cytoscape.getCurrentNetworkView());
                    }
                    Cytoscape.getCurrentNetworkView().redrawGraph(true, true);
                }
                // With the box unticked, every compact-view domain node of this network is
                // unmarked and hidden, whatever its current mark, and the rest is laid out again.
                if (jCheckBox3.isSelected()==false && Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")==false)
                    {
                        GraphPerspective graph = Cytoscape.getCurrentNetworkView().getGraphPerspective();
                        int[] node= new int[graph.getNodeCount()];
                        Iterator nodes= net.nodesIterator();
                        int i=0;
                        while(nodes.hasNext())
                        {
                            CyNode n= (CyNode) nodes.next();
                            if(n.getIdentifier().startsWith(net.getIdentifier()+"com_"))
                            {
                                CyNo.setAttribute(n.getIdentifier(), "DG_ViewNode", new Boolean(false));
                                node[i]=n.getRootGraphIndex();
                                i++;
                            }
                        }
                        graph.hideNodes(node);
                        Cytoscape.getCurrentNetworkView().updateView();
                        if (Cytoscape.getCurrentNetwork().getNodeCount()<1000){
                            CyLayoutAlgorithm l = CyLayouts.getLayout("kamada-kawai");
                            l.doLayout(Cytoscape.getCurrentNetworkView());
                        }
                        else{
                            CyLayoutAlgorithm l = CyLayouts.getDefaultLayout();
                            l.doLayout(Cytoscape.getCurrentNetworkView());
                        }
                        Cytoscape.getCurrentNetworkView().redrawGraph(true, true);

                    }
                }

            //set edge width according to the conf scores
             if (edgeWidth==true && Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")==false) {
                  // NodeEdgeOptions supplies the width calculator. It is installed on the style's
                  // edge appearance calculator and edge appearances are applied immediately.
                  NodeEdgeOptions ng = new NodeEdgeOptions();
                  BasicCalculator elc = ng.EWidth();
                  VisualStyle style = Cytoscape.getVisualMappingManager().getVisualStyle();
                  style.getEdgeAppearanceCalculator().setCalculator(elc);
                  Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
              }//end of set edge width
            //remove edge width correlation
            if (edgeWidth==false && Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")==false )
            {
                VisualStyle style = Cytoscape.getVisualMappingManager().getVisualStyle();
                // Replaces the confidence-score width with a continuous mapping on
                // DG_ConfScoreWidth whose every output is 1.
                ContinuousMapping contMapping = new ContinuousMapping(new Double(1), (byte) 0);

                //mapping with a constant edge width of 1 for all confidence scores
                contMapping.setControllingAttributeName("DG_ConfScoreWidth", Cytoscape.getCurrentNetwork(), true);

                // Two boundary points, at 1.0 and 5.0, each have lesser, equal and greater values
                // of 1. Any score, whether 0.5, 3 or 9, therefore maps to a line width of 1.
                BoundaryRangeValues value= new BoundaryRangeValues();
                value.lesserValue = new Double(1);  value.equalValue = new Double(1); value.greaterValue = new Double(1);
                contMapping.addPoint(1.0, value);
                value= new BoundaryRangeValues();
                value.lesserValue = new Double(1); value.equalValue = new Double(1); value.greaterValue = new Double(1);
                contMapping.addPoint(5.0, value);
                 // Named "NoEWidth". initComponents ticks jCheckBox8 only when the width
                 // calculator's string form equals "EWidth", so after this step the box opens
                 // unticked.
                 BasicCalculator gnlc = new BasicCalculator("NoEWidth", contMapping, VisualPropertyType.EDGE_LINE_WIDTH);
                 style.getEdgeAppearanceCalculator().setCalculator(gnlc);
                 Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
            }//end of remove edge width correlation
             //add dd edges
            if (jRadioButton1.isSelected()==true && Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")==false){ //if jradioButton1 is selected & checked for gene networks
                //show all Edges
                CyNet.setAttribute(net.getIdentifier(), "DG_AllEdges", new Boolean(true));
                //restore ddi edges
                RootGraph r=Cytoscape.getRootGraph();
                // Scans the whole root graph for edges whose id starts with the network id, type
                // and "_", whose interaction is not "pd", and that are marked not viewed. These
                // are marked viewed and restored, while edges already marked viewed are skipped.
                // In a ppionly view type is empty, so the prefix is just the id followed by "_".
                int[] ddiEdges = new int [r.getEdgeCount()];
                int count=0;
                Iterator it=r.edgesIterator();
                while (it.hasNext()) {
                    CyEdge cye= (CyEdge) it.next();
                    if (cye.getIdentifier().startsWith(net.getIdentifier()+type+"_")
                            && CyEd.getStringAttribute(cye.getIdentifier(), "interaction").equals("pd")==false
                            && CyEd.getBooleanAttribute(cye.getIdentifier(), "DG_ViewEdge")==false)
                    {
                        ddiEdges[count]=cye.getRootGraphIndex();
                        CyEd.setAttribute(cye.getIdentifier(), "DG_ViewEdge", new Boolean(true));
                        count++;
                    }
                }
                GraphPerspective gp = Cytoscape.getCurrentNetworkView().getGraphPerspective();
                gp.restoreEdges(ddiEdges);
            }//end of add dd edges

            //jRadioButton2 - view edges with a certain conf score
            if (jRadioButton2.isSelected()==true && Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")==false)
            {
                // DG_AllEdges false makes the next opening preselect jRadioButton2 with the field
                // enabled; it is set even if the number below fails to parse.
                CyNet.setAttribute(net.getIdentifier(), "DG_AllEdges", new Boolean(false));
               //get the Textfield text
               String thresholdText = jFormattedTextField1.getText();
               //check whether the String contains a , - instead of .
               //necessary to change a comma within the string to a
               //point which the Double parser accepts
                if (thresholdText.contains(",")) {
                    // Lets a decimal comma pass: "0,5" becomes "0.5". Every comma is replaced, so
                    // "1,000" becomes "1.000", which parses as 1.0.
                    thresholdText = thresholdText.replace(",",".");
                }
                try{
                    // The Double constructor parses like Double.valueOf, so surrounding spaces and
                    // forms such as "1e-2" are accepted, while text like "abc" throws and jumps to
                    // the catch.
                    double threshold = new Double(thresholdText);
                    RootGraph root  = Cytoscape.getRootGraph();
                    // Both lists are sized for the whole root graph; i and j count the hidden and
                    // shown edges.
                    int[] no = new int[root.getEdgeCount()];
                    int[] yes = new int[root.getEdgeCount()];

                    int i=0;
                    int j=0;
                    Iterator eit = root.edgesIterator();
                    while (eit.hasNext())
                    {
                        CyEdge cye = (CyEdge) eit.next();
                        if (cye.getIdentifier().startsWith(net.getIdentifier()+type+"_")
                                && CyEd.getStringAttribute(cye.getIdentifier(), "interaction").equals("pd")==false)
                        {
                            // A score at or below the threshold hides the edge. With a threshold
                            // of 0.5, scores of 0.3 and 0.5 are hidden and 0.51 is shown. Every
                            // matching edge lands in exactly one list and is re-marked either way.
                            Double cs=CyEd.getDoubleAttribute(cye.getIdentifier(), "DG_ConfidenceScore");
                            if (cs <= threshold)
                            {
                                CyEd.setAttribute(cye.getIdentifier(), "DG_ViewEdge", new Boolean(false));
                                no[i] = cye.getRootGraphIndex();
                                i++;
                            }
                            else
                            {
                                CyEd.setAttribute(cye.getIdentifier(), "DG_ViewEdge", new Boolean(true));
                                yes[j] = cye.getRootGraphIndex();
                                j++;
                            }
                        }
                    }
                    // Edges above the threshold are restored first and the rest hidden, so raising
                    // or lowering the threshold on a later Apply brings back edges hidden before.
                    Cytoscape.getCurrentNetwork().restoreEdges(yes);
                    Cytoscape.getCurrentNetwork().hideEdges(no);
                }
                //if number format is wrong...
                catch(NumberFormatException f) {
                    // On a bad number no edge changes visibility; the user sees an error and the
                    // field is reset to "0.0".
                    JOptionPane.showMessageDialog(Cytoscape.getDesktop(),"The confidence score threshold is no valid number!","Error",JOptionPane.ERROR_MESSAGE);
                    jFormattedTextField1.setText("0.0");
                }

            }
            //get the colours according to the selected/checked check boxes for the union graphs
            //get the default style if the network is no union graph
            if (Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetwork().getIdentifier(),"DG_NetType").equals("created")==false) {
                //check if none of the checkboxes is selected
                if (g1==false && g2==false && is==false) {
                //get the default colours
                    //node calculator colour
                    BasicCalculator ncc = (BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.NODE_FILL_COLOR, "NColour");
                     //get the NodeAppearanceCalculator
                    NodeAppearanceCalculator nac = Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator();
                    //set the calculator
                    nac.setCalculator(ncc);
                    //get the colour calculator for the edges
                    BasicCalculator ecc = (BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_COLOR, "EColour");
                    //get the EdgeApperanceCalculator
                    EdgeAppearanceCalculator eac = Cytoscape.getVisualMappingManager().getVisualStyle().getEdgeAppearanceCalculator();
                    //set the calculator
                    eac.setCalculator(ecc);
                    //set the colour calculators for the nodes and edges
                    Cytoscape.getVisualMappingManager().getVisualStyle().setEdgeAppearanceCalculator(eac);
                    // This branch runs for any network whose DG_NetType is not "created" when no
                    // union box is set. It puts back the catalog's NColour node colour and EColour
                    // edge colour calculators and applies both.
                    Cytoscape.getVisualMappingManager().getVisualStyle().setNodeAppearanceCalculator(nac);
                    Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
                    Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
                }
                else {
                    // With any union flag set, UnionOptions builds node and edge colour
                    // calculators for the given combination. initComponents later preselects the
                    // boxes by looking for names such as g1Colour or isColour in the node
                    // calculators' text.
                    VisualStyle style = Cytoscape.getVisualMappingManager().getVisualStyle();
                    NodeAppearanceCalculator nac = style.getNodeAppearanceCalculator();
                    EdgeAppearanceCalculator eac = style.getEdgeAppearanceCalculator();
                    UnionOptions ng = new UnionOptions();
                    BasicCalculator ncc = ng.union(g1, g2, is);
                    BasicCalculator ecc = ng.edgeUnion(g1, g2, is);
                    nac.setCalculator(ncc);
                    eac.setCalculator(ecc);
                    style.setEdgeAppearanceCalculator(eac);
                    style.setNodeAppearanceCalculator(nac);
                    Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
                    Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
                }
            }

            //show node labels
            if (nodeLabels==true){
                //get the current style
                VisualStyle style = Cytoscape.getVisualMappingManager().getVisualStyle();
                //show the node names as labels
                Calculator labelCalculator = Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.NODE_LABEL,"NName");
                // NName labels the nodes. initComponents ticks jCheckBox1 on the next opening only
                // when the node calculators' text contains "noNodeLabel".
                style.getNodeAppearanceCalculator().setCalculator(labelCalculator);
                Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());

            }
            //hide node labels
            if (nodeLabels==false) {
                VisualStyle style = Cytoscape.getVisualMappingManager().getVisualStyle();
                NodeEdgeOptions ng = new NodeEdgeOptions();
                // HSNode from NodeEdgeOptions replaces the node label calculator when labels are
                // to be hidden.
                BasicCalculator nlc = ng.HSNode();
                style.getNodeAppearanceCalculator().setCalculator(nlc);
                Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
            }
            // HSEdge's calculator is installed and applied first. The catalog's EInteraction
            // edge-label calculator is then set on the same edge appearance calculator and
            // applied.
            if (eLabel==true) {
              NodeEdgeOptions ng= new NodeEdgeOptions();
              BasicCalculator elc = ng.HSEdge();
              VisualStyle style = Cytoscape.getVisualMappingManager().getVisualStyle();
              style.getEdgeAppearanceCalculator().setCalculator(elc);
              Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
              Calculator c = Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculator(VisualPropertyType.EDGE_LABEL, "EInteraction");
              style.getEdgeAppearanceCalculator().setCalculator(c);
              Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetworkView().getNetwork(), Cytoscape.getCurrentNetworkView());
            }
            if (eLabel==false) {
              NodeEdgeOptions ng = new NodeEdgeOptions();
              // Only HSEdge's calculator is installed here, with no EInteraction step afterwards.
              BasicCalculator elc = ng.HSEdge();

              VisualStyle style = Cytoscape.getVisualMappingManager().getVisualStyle();
              style.getEdgeAppearanceCalculator().setCalculator(elc);
              Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetworkView().getNetwork(), Cytoscape.getCurrentNetworkView());
            }
            // Runs on every submit, even right after a layout in a visibility branch, using the
            // same 1000-node threshold.
            if (Cytoscape.getCurrentNetwork().getNodeCount()<1000){
            CyLayoutAlgorithm l = CyLayouts.getLayout("kamada-kawai");
            l.doLayout(Cytoscape.getCurrentNetworkView());
            }
            else{
            CyLayoutAlgorithm l = CyLayouts.getDefaultLayout();
            l.doLayout(Cytoscape.getCurrentNetworkView());
            }
            // The action command, not the button, decides: only "ok" closes the dialog and clears
            // frame, and Apply leaves it open for further changes.
            if (e.getActionCommand().equals("ok")){
                    frame.dispose();
                    frame = null;
                }
            // Node and edge appearances are applied once more after all calculator changes, then
            // the graph is redrawn and the view updated. This works even after Ok has disposed the
            // dialog.
            Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetworkView().getNetwork(), Cytoscape.getCurrentNetworkView());
            Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetworkView().getNetwork(), Cytoscape.getCurrentNetworkView());
            Cytoscape.getCurrentNetworkView().redrawGraph(false, true);
            Cytoscape.getCurrentNetworkView().updateView();
            }
    }

    //enables the threshold text field when the conf score radio button is selected
    private class enable implements ActionListener{
       /**
        * Attached to both radio buttons. The threshold field is editable only while jRadioButton2
        * is selected.
        */
       public void actionPerformed(ActionEvent e) {
           if (jRadioButton2.isSelected()==true) {
               jFormattedTextField1.setEnabled(true);
           }
           else {
               jFormattedTextField1.setEnabled(false);
           }


       }//check if the radio button for the conf score is checked
    }//end of class
    
    /**
     * Builds a fresh dialog on every call, reusing the same fields, then preselects controls from
     * network attributes and the current visual style, and shows it. It needs net and CyNet set
     * first, as actionPerformed does.
     */
    private void initComponents() {
        // Non-modal, so the user can switch views while it is open; submit makes the captured
        // network current again before applying.
        frame = new JDialog(Cytoscape.getDesktop(), "Options", false);
        frame.setLocation(200, 200);
        // Closing with the window button disposes the dialog but leaves frame non-null; the next
        // opening then disposes it once more before rebuilding.
        frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        frame.setResizable(true);
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jCheckBox1 = new javax.swing.JCheckBox();
        jCheckBox2 = new javax.swing.JCheckBox();
        jCheckBox3=new javax.swing.JCheckBox();
        jButton4 = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jCheckBox4 = new javax.swing.JCheckBox();
        jCheckBox8 = new javax.swing.JCheckBox();
        jRadioButton1 = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();
        jFormattedTextField1 = new javax.swing.JFormattedTextField();
        jButton5 = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jCheckBox5 = new javax.swing.JCheckBox();
        jCheckBox6 = new javax.swing.JCheckBox();
        jCheckBox7 = new javax.swing.JCheckBox();
        jButton6 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();

        jLabel1.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b>Node Options</p></b></html>");

        jCheckBox1.setText("Hide node labels");
        jCheckBox1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox1.setMargin(new Insets(0, 0, 0, 0));

        jCheckBox2.setText("Show all domain nodes (incl. unconnected domains)");
        jCheckBox2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox2.setMargin(new Insets(0, 0, 0, 0));
        // For a gene network the domain-related controls are disabled, matching the DG_GeneNetwork
        // tests in submit.
        if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")==true){
            jCheckBox2.setEnabled(false);
        }

        jCheckBox3.setText("Show domains for selected proteins");
        jCheckBox3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox3.setMargin(new Insets(0, 0, 0, 0));
        if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")==true){
            jCheckBox3.setEnabled(false);
        }

        jButton4.setText("Help");
        jButton4.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                String bilayout = "<html><p style = 'font-family:Verdana; font-size:10px; color:#0039E6; align='center'><b>Node Options";
                bilayout += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br><br></b>";
                String step11 = "<table><tr> <td> <b> Node Labels: </b></td>";
                step11+=" <td>By default, node labels are shown. The node labels for <br>protein and gene nodes show the gene names, "
                    + "<br>for domain nodes they show their Pfam names.<br></td></tr>";
                String step111=("<tr> <td><b> Showing/hiding <br>unconnected domains: </b> </td>");
                step111+=(" <td>In the <font color='#FF0000'>extended</font> and <font color='#FF0000'>compact</font> protein network view, domain nodes, <br>which do not form any interaction may be hidden <br>from the graph perspective</td></tr>");
                String step30 = "<tr> <td><b> Showing domains for <br>selected proteins: </b> </td>";
                step30+=" <td>In the <font color='#FF0000'>protein network</font> view, the user can select protein <br>nodes and show the underlying domains and domain <br>interactions for them.</td></tr></table>";
                String insert = bilayout+step11+step111+step30;
                JOptionPane.showMessageDialog(Cytoscape.getDesktop(),insert,"Help",JOptionPane.INFORMATION_MESSAGE);
            }
        }
        );

        VisualStyle style = Cytoscape.getVisualMappingManager().getVisualStyle();
        // jCheckBox1 is preselected by searching the text of all node calculators for
        // "noNodeLabel".
        if (style.getNodeAppearanceCalculator().getCalculators().toString().contains("noNodeLabel"))
        {
            jCheckBox1.setSelected(true);
        }
        else {
            jCheckBox1.setSelected(false);
        }
        //if the extended or compact view is active
        if (CyNet.getStringAttribute(net.getIdentifier(), "DG_View").equals("extended")||CyNet.getStringAttribute(net.getIdentifier(), "DG_View").equals("compact"))
        {
            // For the extended or compact view, DG_AllNodes sets jCheckBox2, and jCheckBox3 is
            // always unticked and disabled. check stays true, so submit takes the all-nodes
            // branch.
            if(CyNet.getBooleanAttribute(net.getIdentifier(), "DG_AllNodes")==true)
                jCheckBox2.setSelected(true);
            else
            {
                jCheckBox2.setEnabled(true);
             jCheckBox2.setSelected(false);
            }
            jCheckBox3.setSelected(false);
            jCheckBox3.setEnabled(false);
        }
        //if the ppi only view is active
        else if (CyNet.getStringAttribute(net.getIdentifier(), "DG_View").equals("ppionly"))
            {
                // For a ppionly view, only jCheckBox3 is usable and check becomes false, which
                // routes submit to the selected-proteins branch. Any other view value leaves both
                // boxes as created, unticked.
                jCheckBox3.setEnabled(true);
                jCheckBox3.setSelected(false);
                jCheckBox2.setSelected(false);
                jCheckBox2.setEnabled(false);
                check = false;
            }

        // Node tab, built with the swing-layout GroupLayout. The boxes are indented 66 pixels, the
        // title 126 pixels, and the Help button sits on jCheckBox2's row.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(66, 66, 66)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jCheckBox1)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(jCheckBox2)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 18, Short.MAX_VALUE)
                                .add(jButton4))
                            .add(jCheckBox3)))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(126, 126, 126)
                        .add(jLabel1)))
                .addContainerGap())
        );
        // Vertically, the title, jCheckBox1 and jCheckBox2 are stacked with fixed gaps of 27 and
        // 14. jCheckBox3 follows 15 pixels lower and may stretch.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jButton4)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel1)
                        .add(27, 27, 27)
                        .add(jCheckBox1)
                        .add(14, 14, 14)
                        .add(jCheckBox2)))
                .add(15, 15, 15)
                .add(jCheckBox3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(40, 40, 40))
        );

        // The Nodes tab comes first, so it is the one shown when the dialog opens.
        jTabbedPane1.addTab("Nodes", jPanel1);

        jLabel2.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b>Edge Options</p></b></html>");

        jCheckBox4.setText("Hide edge labels");
        jCheckBox4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox4.setMargin(new Insets(0, 0, 0, 0));
        if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")==true){
            jCheckBox8.setEnabled(false);
        }
        // Enabled for all but gene networks; its preselection below depends on the width
        // calculator.
        jCheckBox8.setText("Correlate edge width with conf. score");
        jCheckBox8.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox8.setMargin(new Insets(0, 0, 0, 0));
        if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")==true){
            jCheckBox8.setEnabled(false);
        }
        
        jRadioButton1.setText("Show all ddi edges");
        jRadioButton1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton1.setMargin(new Insets(0, 0, 0, 0));
        if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")==true){
            jRadioButton1.setEnabled(false);
        }

        jRadioButton2.setText("Show all ddi edges with conf. score above:");
        jRadioButton2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton2.setMargin(new Insets(0, 0, 0, 0));
        if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")==true){
            jRadioButton2.setEnabled(false);
        }
        // The threshold starts at "0.0" on every opening; only DG_AllEdges records which radio
        // button was chosen last.
        jFormattedTextField1.setText("0.0");
         if (Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(),"DG_GeneNetwork")==true){
            jFormattedTextField1.setEnabled(false);
        }

        jButton5.setText("Help");
        jButton5.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                String bilayout = "<html><p style = 'font-family:Verdana; font-size:10px; color:#0039E6; align='center'><b>Edge Options for Protein Networks<br><br></b>";
                String step11 = "<table><tr> <td> <b> Edge Labels: </b></td> <td>By default, edge labels are shown. The edge labels represent the confidence scores of the respective interaction edges<br></td></tr>";
                String step111 = "<tr> <td> </td> <td><ul><li>pp: max. confidence score of the underlying dd-edges</li><li>pd: no score</li><li>dd: confidence score as provided by the respective ddi dataset</li></ul></td></tr></table>";   
                String step113 = "<table><tr> <td> <b> Adjusting edges<br>to confidence score: </b></td> <td>The line width of the edges is adjusted to the confidence scores<br>The higher the confidence score, the wider the edge.</td></tr></table>";  
                String step13="<table><tr> <td> <b> Showing/hiding <br>dd-edges: </b></td> <td>By default, all domain interactions reported by the <br>user-selected dataset are shown.<br>Predicted datasets provide confidence scores for <br>each domain interaction.<br>The user has thus the opportunity of defining a threshold <br>for the reliability of domain-domain interactions.</td></tr></table>";
                String step31 ="<br><hr>";
                String insert = bilayout+step11+step111+step113+step13+step31;
                JOptionPane.showMessageDialog(Cytoscape.getDesktop(),insert,"Help",JOptionPane.INFORMATION_MESSAGE);
            }
        }
        );
        // jCheckBox4 is preselected by searching the text of the edge calculators for
        // "noEdgeLabel".
        if (Cytoscape.getVisualMappingManager().getVisualStyle().getEdgeAppearanceCalculator().getCalculators().toString().contains("noEdgeLabel"))
        {
            jCheckBox4.setSelected(true);
        }
        else {
            jCheckBox4.setSelected(false);
        }
        // When a width calculator exists, the box is ticked only if its string form equals
        // "EWidth". With no width calculator it is set unticked, and otherwise it stays unticked
        // as created.
        if (Cytoscape.getVisualMappingManager().getVisualStyle().getEdgeAppearanceCalculator().getCalculator(VisualPropertyType.EDGE_LINE_WIDTH)!=null) {
            if(Cytoscape.getVisualMappingManager().getVisualStyle().getEdgeAppearanceCalculator().getCalculator(VisualPropertyType.EDGE_LINE_WIDTH).toString().equals("EWidth")){
                jCheckBox8.setSelected(true);
            }
            }
        else {
            jCheckBox8.setSelected(false);
        }
        
        //action listener for the radio buttons
        jRadioButton1.addActionListener(new enable());
        // Each radio button gets its own enable listener; all of them just mirror jRadioButton2's
        // state onto the field.
        jRadioButton2.addActionListener(new enable());
        //set the radio buttons group
        ButtonGroup group = new ButtonGroup();
        // The group makes the two radio buttons mutually exclusive, so submit sees at most one of
        // them selected.
        group.add(jRadioButton1);
        group.add(jRadioButton2);
            
        //check for networkAttributes; if true, all edges are shown, if false the conf score threshold was selected before
        if (CyNet.getBooleanAttribute(net.getIdentifier(), "DG_AllEdges")==true)
        {
            // A true DG_AllEdges preselects jRadioButton1 and locks the field; false preselects
            // jRadioButton2 and unlocks it.
            jRadioButton1.setSelected(true);
            jFormattedTextField1.setEnabled(false);
        }
        else
        {
            jRadioButton2.setSelected(true);
            jFormattedTextField1.setEnabled(true);
        }
                    
        // Edges tab. The threshold field is fixed at 73 pixels wide beside jRadioButton2, and Help
        // sits to the right of the other three controls.
        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(126, 126, 126)
                        .add(jLabel2))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(64, 64, 64)
                        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel2Layout.createSequentialGroup()
                                .add(jRadioButton2)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jFormattedTextField1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 73, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel2Layout.createSequentialGroup()
                                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jRadioButton1)
                                    .add(jCheckBox8)
                                    .add(jCheckBox4))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 78, Short.MAX_VALUE)
                                .add(jButton5)))))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel2)
                .add(21, 21, 21)
                .add(jCheckBox4)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jCheckBox8)
                        .add(9, 9, 9)
                        .add(jRadioButton1))
                    .add(jButton5))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jRadioButton2)
                    .add(jFormattedTextField1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Second tab, holding the label, width and ddi-edge controls.
        jTabbedPane1.addTab("Edges", jPanel2);

        jLabel3.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b>Union Graph Options</p></b></html>");

        // The three union boxes map to g1, g2 and is in submit.
        jCheckBox5.setText("Color first graph");
        jCheckBox5.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox5.setMargin(new Insets(0, 0, 0, 0));

        jCheckBox6.setText("Color second graph");
        jCheckBox6.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox6.setMargin(new Insets(0, 0, 0, 0));

        jCheckBox7.setText("Color intersection");
        jCheckBox7.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox7.setMargin(new Insets(0, 0, 0, 0));

        jButton6.setText("Help");
        jButton6.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                String bilayout = "<html><p style = 'font-family:Verdana; font-size:10px; color:#0039E6; align='center'><b>Union Graph Options";
                bilayout += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br><br></b>";
                String step11 = "<table><tr> <td> <b> Select graph1, graph2 <br>or intersection only: </b></td>";
                step11+=" <td>The appropriate nodes and edges for the selection are shown in turquoise, <br>all other nodes and edges are shown in grey.</td></tr>";
                String step111=("<tr> <td> <b>Select combinations of <br>the above:</b></td>");
                step111+=(" <td>Intersecting nodes and edges are shown in rose, those belonging to <br>one graph only are shown in turquoise/grey (graph1) and dark <br>green/grey (graph2).</td></tr></table>");
                String insert = bilayout+step11+step111;
                JOptionPane.showMessageDialog(Cytoscape.getDesktop(),insert,"Help",JOptionPane.INFORMATION_MESSAGE);
            }
        }
        );

        // Union tab. The boxes are indented 63 pixels, with Help on jCheckBox6's row.
        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(106, 106, 106)
                        .add(jLabel3))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(63, 63, 63)
                        .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jCheckBox7)
                            .add(jCheckBox5)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                                .add(jCheckBox6)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 163, Short.MAX_VALUE)
                                .add(jButton6)))))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel3)
                .add(27, 27, 27)
                .add(jCheckBox5)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 9, Short.MAX_VALUE)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jButton6)
                    .add(jCheckBox6))
                .add(15, 15, 15)
                .add(jCheckBox7)
                .addContainerGap())
        );

        // Third tab. Its boxes are preselected next and disabled when the network is not a union
        // graph.
        jTabbedPane1.addTab("Union Graph", jPanel3);
        
        //preselect the union graph check boxes from the current node colour calculator
        if (!Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculators().toString().contains("NColour")) {
            // When the node calculators are not the default NColour, the boxes mirror the union
            // calculator's name. The tests use substring matching, so the order matters, and text
            // matching none of the names leaves all three boxes unticked.
            if (Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculators().toString().contains("g1Colour")) {
                jCheckBox5.setSelected(true);
                jCheckBox6.setSelected(false);
                jCheckBox7.setSelected(false);
            }
            else if (Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculators().toString().contains("g2Colour")) {
                jCheckBox5.setSelected(false);
                jCheckBox6.setSelected(true);
                jCheckBox7.setSelected(false);
            }
            else if (Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculators().toString().contains("g1g2isColour")) {
                jCheckBox5.setSelected(true);
                jCheckBox6.setSelected(true);
                jCheckBox7.setSelected(true);
            }
            else if (Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculators().toString().contains("g1isColour")) {
                jCheckBox5.setSelected(true);
                jCheckBox6.setSelected(false);
                jCheckBox7.setSelected(true);
            }
            else if (Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculators().toString().contains("g2isColour")) {
                jCheckBox5.setSelected(false);
                jCheckBox6.setSelected(true);
                jCheckBox7.setSelected(true);
            }
            else if (Cytoscape.getVisualMappingManager().getVisualStyle().getNodeAppearanceCalculator().getCalculators().toString().contains("isColour")) {
                // Tested last because "isColour" is a substring of g1isColour, g2isColour and
                // g1g2isColour. Text holding g1isColour is caught by its own branch first.
                jCheckBox5.setSelected(false);
                jCheckBox6.setSelected(false);
                jCheckBox7.setSelected(true);
            }
        }
        else {
            // The default NColour means no union colouring, so all three boxes are cleared.
            jCheckBox5.setSelected(false);
            jCheckBox6.setSelected(false);
            jCheckBox7.setSelected(false);
        }
//        if the current network is no union graph but a composite network,
//        the Union options are not enabled
        if (uni==false) {
            // Disabling keeps each box's preselected state, which submit still reads into g1, g2
            // and is.
            jCheckBox5.setEnabled(false);
            jCheckBox6.setEnabled(false);
            jCheckBox7.setEnabled(false);
        }



        // Raised etched border around the tabs.
        jTabbedPane1.setBorder(new EtchedBorder(EtchedBorder.RAISED));


        // Ok and Apply each get their own submit instance. Both act on this object's shared fields
        // and are told apart only by the action command.
        jButton1.setText("Ok");
        jButton2.setText("Apply");
        jButton1.setActionCommand("ok");
        jButton1.addActionListener(new submit());
        jButton2.setActionCommand("apply");
        jButton2.addActionListener(new submit());
        jButton3.setText("Cancel");
        jButton3.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                    // Cancel closes without applying anything and clears frame, so the next
                    // opening has nothing to dispose.
                    frame.dispose();
                    frame = null;
                }
        }
        );

        // The tabs fill the width, with a default of 407 pixels and a fixed height of 169. Ok,
        // Apply and Cancel are right-aligned below, after a 13-pixel gap.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(frame.getContentPane());
        frame.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap(220, Short.MAX_VALUE)
                .add(jButton1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton3))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 169, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(13, 13, 13)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButton3)
                    .add(jButton2)
                    .add(jButton1))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Packing before showing sizes the dialog to the layout's preferred sizes.
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Controls are rebuilt by every initComponents call and read by submit. After Ok or Cancel
     * they keep the last dialog's state until the next opening.
     */
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    /**
     * jCheckBox1 hides node labels, 2 shows all domain nodes, 3 shows domains for selected
     * proteins, 4 hides edge labels, 5 to 7 colour the first graph, second graph and intersection,
     * and 8 ties edge width to the confidence score.
     */
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JCheckBox jCheckBox2;
    private javax.swing.JCheckBox jCheckBox3;
    private javax.swing.JCheckBox jCheckBox4;
    private javax.swing.JCheckBox jCheckBox5;
    private javax.swing.JCheckBox jCheckBox6;
    private javax.swing.JCheckBox jCheckBox7;
    private javax.swing.JCheckBox jCheckBox8;
    /**
     * Threshold text, parsed only when jRadioButton2 is selected at submit.
     */
    private javax.swing.JFormattedTextField jFormattedTextField1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    /**
     * jRadioButton1 shows all ddi edges; jRadioButton2 shows only those scoring above the
     * threshold.
     */
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JTabbedPane jTabbedPane1;

}// end of class
