/*
 * Builds an HTML tool tip for the node of the current network view that lies under the mouse. On
 * each move, mouseMoved maps the pointer into node coordinates, tests every node's bounding box,
 * and sorts the hit node by the prefix of its DG_Name attribute. Protein nodes get their Pfam
 * domains from the database. Pfam domain nodes list the proteins in their DG_Protein attribute,
 * with names looked up where needed, and gene nodes just list those proteins. A Database is
 * created at the start of each call and its connection closed at the end, and doubleClick decides
 * whether a double-click hint may be added.
 */
package evdaTo;

import cytoscape.CyNode;
import cytoscape.Cytoscape;

import ding.view.DGraphView;
import ding.view.DNodeView;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/** Shows tool tips with domain and protein information for the node under the mouse.*/
public class InfoMenuPPI implements MouseMotionListener{

    /**
     * Replaced at the start of every mouseMoved call, so it only holds the connection of the
     * current or last call.
     */
    Database db;
    boolean doubleClick;

    public InfoMenuPPI() {
        this.doubleClick = true;
    }

    public InfoMenuPPI(boolean doubleClick) {
        this.doubleClick = doubleClick;
    }
    public void mouseDragged(MouseEvent arg0) {
    }
    /**
     * the mouseMoved method compares the current mouse position with all nodes form<br>
     * the network view if the mouse position is inside a node, it shows node specific <br>
     * information in a tool tip.<br>
     */
    public void mouseMoved(MouseEvent e) {
        // A new Database is made on every mouse move and closed again at the end of this method.
        // It connects at its first query, so a connection that cannot be opened fails that query.
        db = new Database();
        String name = "";
        String column = "";
        String table = "";
        int x = e.getX();
        int y = e.getY();
        // The pointer is copied into an array because xformComponentToNodeCoords rewrites it in
        // place, from component pixels to node coordinates, the space the node positions below are
        // in.
        double[] mouseCoords = new double[2];
        mouseCoords[0] = x;
        mouseCoords[1] = y;
        try {
        ((DGraphView) Cytoscape.getCurrentNetworkView()).xformComponentToNodeCoords(mouseCoords);
        // Every node is tested, not only the first hit, so where boxes overlap the last matching
        // node in iteration order sets the tool tip.
        for (Iterator it = Cytoscape.getCurrentNetwork().nodesIterator(); it.hasNext();) {
            CyNode n = (CyNode) it.next();
            DNodeView nv = (DNodeView) Cytoscape.getCurrentNetworkView().getNodeView(n);
            double width = nv.getWidth();
            double height = nv.getHeight();
            double xCoord = nv.getXPosition();
            double yCoord = nv.getYPosition();
            // A node view's position is its centre, so its box reaches half the width and height
            // each way; a centre x of 100 with width 40 covers x 80 to 120, with both ends
            // included by the tests below.
            double xMin = xCoord - 0.5*width;
            double xMax = xCoord + 0.5*width;
            double yMin = yCoord - 0.5*height;
            double yMax = yCoord + 0.5*height;
            // The flags are reset for every node, while name, column and table keep the values of
            // the last node hit.
            boolean pf_flag = false;
            boolean gene_flag = false;

            if (xMin <= mouseCoords[0] && mouseCoords[0] <= xMax && yMin <= mouseCoords[1] &&
                    mouseCoords[1] <= yMax) {
                // A node without DG_Name makes the startsWith calls below throw, which ends the
                // whole scan in the outer catch.
                name = Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(),
                        "DG_Name");

                //get the correct database ID
                if(name.startsWith("ENSP")||name.startsWith("ENSMUSP")||name.startsWith("ENSRNOP")){
                    // set db table to biomart and get ensembl peptide IDs
                    column = "ENSP";
                    table = "BIOMART";
                }else if(name.startsWith("ENST")||name.startsWith("ENSMUST")||name.startsWith("ENSRNOT")){
                    // set db table to biomart and get ensembl transcript IDs
                    column = "ENST";
                    table = "BIOMART";
                }else if(name.startsWith("ENSG")||name.startsWith("ENSMUSG")||name.startsWith("ENSRNOG")){
                    // set db table to biomart and get ensembl-gene IDs
                    column = "ENSG";
                    table = "BIOMART";
                    // Gene nodes take the third branch below, which makes no database query.
                    gene_flag = true;
                }else{
                    if(name.startsWith("PF")){
                        pf_flag = true;
                    }else{
                        //check if network is swissprot or gene-based
                        if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.
                            getCurrentNetworkView().getNetwork().getIdentifier(),
                            "DG_GeneNetwork")){
                            // The network's DG_GeneNetwork flag, not anything on the node, decides
                            // between a gene node (ENTREZ) and a protein node looked up by
                            // UNIPROTACC in SPECIES2PFAMREGION.
                            column = "ENTREZ";
                            table = "BIOMART";
                            gene_flag = true;
                        }else{
                            column = "UNIPROTACC";
                            table = "SPECIES2PFAMREGION";
                        }
                    }
                }
            }
            // Only nodes with neither flag come here: ENSP, ENST and UniProt names.
            if(xMin <= mouseCoords[0] && mouseCoords[0] <= xMax && yMin <= mouseCoords[1] &&
                    mouseCoords[1] <= yMax && pf_flag==false && gene_flag==false){
                //query PF_acc values
                ArrayList domains = new ArrayList();
                ArrayList pfNames = new ArrayList();
                String d = "";
                try {
                    if(column.equals("ENTREZ")){
                        domains = db.query("SELECT DISTINCT a.PFAMACC FROM DOMAINGRAPH." + table +
                            " a, DOMAINGRAPH.BIOMARTGENE b WHERE b." +
                            column + " ='" + name.replace("'", "''") + "' AND a.ENSG = b.ENSG AND a.PFAMACC IS NOT NULL");
                    }else{
                        // Single quotes in the name are doubled for the SQL literal, so O'X is
                        // sent as O''X; DISTINCT keeps each accession once.
                        domains = db.query("SELECT DISTINCT PFAMACC FROM DOMAINGRAPH." + table +
                        " WHERE " + column + " ='" + name.replace("'", "''") + "' AND PFAMACC IS NOT NULL");
                    }
                    // Each accession costs one more query for its PFAMNAME; with no
                    // PFAMDESCRIPTION row the accession is repeated in place of the name, so
                    // accession A gives "A    A" and a line break.
                    for(int i = 0; i!= domains.size(); i++){
                        pfNames = db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION " +
                            "WHERE PFAMACC = '" + domains.get(i) + "'");
                        if(pfNames.size()>0){
                            d += domains.get(i) + "&nbsp;&nbsp;&nbsp;&nbsp;" +
                                pfNames.get(0);
                        }else{
                            d += domains.get(i) + "&nbsp;&nbsp;&nbsp;&nbsp;" +
                                domains.get(i);
                        }
                        d += "<br>";
                    }
                }catch(SQLException k){
                    // A failing query ends the loop, but lines already built stay and the error
                    // text follows them.
                    d += "not available: " + k.getMessage() + "<br>";
                }

                String tooltip = "";
                tooltip += "<html>" +
                    "<p style = 'font-family:Verdana; font-size:11px; color:#0039E6; " +
                    "align:center'><b>" + name + "</p></b><hr>";
                tooltip += "<p style = 'font-family:Verdana; font-size:9px; color:#000000;'>" +
                    "contained domains:<br>";
                tooltip += d;
                // The hint needs doubleClick set and a DG_Ratio other than exactly 17.0; both
                // paths close the html tag.
                if(doubleClick&&Cytoscape.getNodeAttributes().getDoubleAttribute(n.
                    getIdentifier(), "DG_Ratio").doubleValue() != 17.0){
                    tooltip += "<br>Double-click for graphics!";
                    tooltip += "</html>";
                    }else{
                        tooltip += "</html>";
                    }
                ((JComponent) Cytoscape.getCurrentNetworkView().getComponent()).setToolTipText(tooltip);
            }else if(xMin <= mouseCoords[0] && mouseCoords[0] <= xMax && yMin <= mouseCoords[1] &&
                    mouseCoords[1] <= yMax && pf_flag==true){
                // DG_Protein holds space-separated protein IDs, and each becomes one line of the
                // tool tip.
                String prots = Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(),
                        "DG_Protein");
                String[] prot = prots.split(" ");
                String tooltip = "";
                tooltip += "<html>" +
                    "<p style = 'font-family:Verdana; font-size:11px; color:#0039E6; " +
                    "align:center'><b>" + name + "</p></b><hr>";
                tooltip += "<p style = 'font-family:Verdana; font-size:9px; color:#000000;'>" +
                "contained in the following proteins:<br>";
                for(int i = 0; i!= prot.length; i++){
                    // The prefix test reads the whole DG_Protein value, not prot[i], so its start
                    // decides for all entries at once whether names are looked up.
                    String protAttr = Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(),
                            "DG_Protein");
                    // Ensembl IDs are listed without a name lookup
                    if(protAttr.startsWith("ENST") || protAttr.startsWith("ENSMUST") || protAttr.startsWith("ENSRNOT") ||
                            protAttr.startsWith("ENSP") || protAttr.startsWith("ENSMUSP") || protAttr.startsWith("ENSRNOP")){
                            tooltip += prot[i] + "<br>";
                    }else{
                        ArrayList names = new ArrayList();
                        String protName = "";
                        try {
                            // One query per protein ID, with quotes doubled as for node names.
                            names = db.query("SELECT NAME FROM DOMAINGRAPH.SPECIES2GENE " +
                                        "WHERE UNIPROTACC = '" + prot[i].replace("'", "''") + "'");
                            // If SPECIES2GENE has no row, the entry shows "No name available". On
                            // a query error, it shows the error.
                            if(names.size()!=0){
                                protName = (String)names.get(0);
                            }else{
                                protName = "No name available";
                            }
                        }catch (SQLException k) {
                            protName = "not available: " + k.getMessage();
                        }
                        tooltip += prot[i] +
                        "&nbsp;&nbsp;&nbsp;&nbsp;" + protName + "<br>";
                    }
                }
                tooltip += "</html>";
                ((JComponent) Cytoscape.getCurrentNetworkView().getComponent()).setToolTipText(tooltip);
            }else if(xMin <= mouseCoords[0] && mouseCoords[0] <= xMax && yMin <= mouseCoords[1] &&
                    mouseCoords[1] <= yMax && gene_flag==true){
                String prots = Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(),
                        "DG_Protein");
                String[] prot = prots.split(" ");
                String tooltip = "";
                tooltip += "<html>" +
                    "<p style = 'font-family:Verdana; font-size:11px; color:#0039E6; " +
                    "align:center'><b>" + name + "</p></b><hr>";
                tooltip += "<p style = 'font-family:Verdana; font-size:9px; color:#000000;'>" +
                "Encoding the following proteins:<br>";
                for(int i = 0; i!= prot.length; i++){
                    tooltip += prot[i] + "<br>";
                }
                if(doubleClick&&Cytoscape.getNodeAttributes().getDoubleAttribute(n.
                    getIdentifier(), "DG_Ratio").doubleValue() != 17.0){
                    tooltip += "<br>Double-click for graphics!";
                    tooltip += "</html>";
                    }else{
                        tooltip += "</html>";
                    }
                ((JComponent) Cytoscape.getCurrentNetworkView().getComponent()).setToolTipText(tooltip);
            }
            // These go to Swing's shared ToolTipManager, so every tool tip in the application
            // shows at once and hides after 3000 ms; they are set again for each node scanned.
            ToolTipManager.sharedInstance().setDismissDelay(3000);
            ToolTipManager.sharedInstance().setInitialDelay(0);
        }
        }catch (Exception k) {}
        // Closes the connection opened in this call. Errors, including a connection never opened,
        // are ignored.
        try{db.conn.close();}catch(Exception e2){}
    }
}
