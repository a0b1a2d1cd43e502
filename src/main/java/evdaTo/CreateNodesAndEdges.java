/*
 * Turns pairs of interacting identifiers into Cytoscape networks: protein networks that link each
 * protein to its Pfam domain nodes and put scored edges between interacting domains, and gene
 * networks that link genes to their proteins and domains. getProteinsFromNetwork, called directly
 * or by getProteins after a file is loaded, fills pList with [left, right] pairs. It also fills
 * node2ID and edgeMap, which lead back to the source nodes and edges. create or buildGeneNodes
 * must then run on the same instance; they query db, build the network and, while exists is true,
 * copy the source attributes. Results pass through static fields that are read via static getters.
 */
package evdaTo;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.actions.LoadNetworkTask;
import cytoscape.data.CyAttributes;
import cytoscape.data.CyAttributesUtils;

import giny.model.GraphObject;
import giny.model.RootGraph;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Instance state (pList, node2ID, edgeMap, db and the error lists) ties one reading pass to the
 * build that follows it. The static fields are shared and are overwritten by whichever instance
 * ran last. Constructing a new instance resets the static lists and report strings.
 */
public class CreateNodesAndEdges {
    // This class builds the protein/domain networks and the gene networks from pairs of interacting identifiers.
    // The method "getProteins" loads a network file and extracts the list of interacting pairs from it.
    
    ArrayList<ArrayList<String>> pList;
    /**
     * Edges whose DG_ConfScoreWidth is recomputed at the end of create. These are every
     * domain-domain edge, plus the protein-protein edge of each pair whose left protein was found.
     * Edges between marker nodes, or from a left marker, are not added here, so this pass gives
     * them no width.
     */
    ArrayList edges;
    /**
     * dleft and dright hold the Pfam accessions found for the left and right identifier of the
     * current pair. nopfam holds the result of a COUNT query; its first entry is compared with the
     * text "0" to tell an unknown identifier apart from a known one that simply has no domains.
     */
    ArrayList dleft, dright, nopfam;
    /**
     * Newline-separated identifiers that the database does not know, one per line. create fills
     * no_proteins and buildGeneNodes fills no_genes, and both are published through setNoProtein.
     */
    static String no_proteins, no_genes;
    /**
     * Every node and edge touched during a build, in the order of creation. getCyNode and
     * getCyEdge return the existing object for an identifier already in use, so a shared node such
     * as a compact domain node can appear here several times.
     */
    static ArrayList<GraphObject> nodeList, edgeList;
    /**
     * Title of the network last built, for example "file_3DID_compact" for f = "file", method
     * "3DID" and view "compact".
     */
    static String title;
    static int num;
    /**
     * Set to true by getProteins and exposed through getMode.
     */
    static boolean mode;
    /**
     * Identifiers already written to no_proteins or no_genes, so an identifier that is missing
     * from several pairs is listed only once. Unlike the static report strings, these lists live
     * as long as the instance and are not cleared between reading passes.
     */
    ArrayList error_tmp = new ArrayList(), error_tmp_gene = new ArrayList();
    /**
     * Database opened by the constructor. Each db.query call passes the SQL text followed by the
     * values for its ? markers. The code reads every result as a flat list of column values, row
     * after row, which is why two-column results are read at indexes 2n and 2n+1.
     */
    static Database db;
    /**
     * Column of the DOMAINIA table that holds the domain-domain score for the chosen method. It is
     * normally the method name itself, except that "3DID" maps to "DID".
     */
    String methodColumn;
    double tmp;
    /**
     * True while pList, node2ID and edgeMap describe a network that still exists, so the builders
     * copy that network's attributes onto the new nodes, edges and network. getProteinsFromNetwork
     * sets it and getProteins clears it after destroying the loaded file network.
     */
    private static boolean exists;
    /**
     * Divisor for edge widths. It is the highest domain-domain score of the last create run, or 1
     * when that maximum was 0.
     */
    private static double maxConf;
    /**
     * Set by getProteinsFromNetwork when the chosen attribute is neither a string, an integer nor
     * a simple list; pList is then returned empty.
     */
    private static boolean wrongType;
    /**
     * missing gathers the IDs of nodes lacking the chosen attribute, each preceded by a newline.
     * merged gathers one line per attribute value that several nodes share.
     */
    private static String missing = "", merged ="";
    
    /**
     * Resets the static lists and report strings shared with any other instance, then opens a new
     * Database connection, so a failure to connect surfaces here as an exception.
     */
    public CreateNodesAndEdges() throws Exception {
        // Each entry of pList is read as [left, right]. A node without edges gives [identifier,
        // "XXXXX"], and both builders leave "XXXXX" out of their reports of unknown identifiers.
        pList = new ArrayList();
        dleft = new ArrayList();
        dright = new ArrayList();
        no_proteins = "";
        no_genes = "";
        missing = "";
        merged = "";
        nodeList = new ArrayList();
        edgeList = new ArrayList();
        db = new Database("a");
        nopfam = new ArrayList();
        edges = new ArrayList();
    }
    
    /**
     * Returns the interaction pairs of the network file named by DomainGraph2.getFile(). The file
     * is loaded into Cytoscape, read through getProteinsFromNetwork using plain node IDs, and then
     * destroyed again. Afterwards only pList and the maps remain, and exists is false.
     */
    public ArrayList<ArrayList<String>> getProteins(BufferedReader br) throws IOException {
            // Clears the instance and static lists before loading, so data from an earlier run
            // cannot leak into the new pairs or node lists.
            pList.clear();
            dleft.clear();
            dright.clear();
            nodeList.clear();
            edgeList.clear();
            nopfam.clear();
            edges.clear();
            setMode(true);
            
            // Load the file into a network object
            LoadNetworkTask.loadFile(new File(DomainGraph2.getFile()), true);
            // loadFile leaves the loaded network as the current view, so its identifier is taken
            // from there. Passing false skips the attribute dialog, so node IDs serve as the
            // identifiers.
            pList = getProteinsFromNetwork(DomainGraph2.getFile(), Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), false);
            // Destroy the loaded network, as we do not need it any more
            CyNetwork net = Cytoscape.getCurrentNetworkView().getNetwork();
            // A failure while destroying the view is ignored, so that the network itself is still
            // destroyed on the next line.
            try {
                Cytoscape.destroyNetworkView(net);
            } catch (Exception e) {
                
            }
            Cytoscape.destroyNetwork(net);
            // getProteinsFromNetwork set the flag to true, but the source network has just been
            // destroyed. Clearing it keeps the builders from copying attributes of nodes and edges
            // that no longer exist.
            setExistingNetwork(false);
            return pList;
    }
        
    /**
     * Builds a protein network for the pairs in pList and returns it. It returns null when
     * Progress.getInter() turns true or an exception escapes the loop; in both cases the partial
     * network is destroyed. method picks the DOMAINIA score column, view ("compact" or "extended")
     * decides which domain nodes start visible, f prefixes the title, and identifier picks the
     * lookup table. Each pair yields protein or marker nodes and a protein-protein edge. Each
     * found protein gets domain nodes in both variants, and scored domain pairs get edges in both
     * variants.
     */
    public CyNetwork create(String method, String view, Progress progress, String f, String identifier) throws Exception {  // view : { compact, extended }
        // For example, f = "net", method "PFAM" and view "extended" give the title
        // "net_PFAM_extended".
        setTitle(f+"_"+method+"_"+view);
        // The false argument asks Cytoscape not to create a view. Every node created below is
        // prefixed with this network's identifier, so nodes of different builds stay apart.
        CyNetwork net = Cytoscape.createNetwork(getTitle(), false);
        String id = net.getIdentifier();
        // Initialize variables
        boolean unip = false;
        // Highest domain-domain score in the whole network, used to scale every width at the end.
        // It starts at 0, so a network without any scored domain pair falls back to the divisor 1.
        double maxConfNetwork = 0;
        CyAttributes CyNo = Cytoscape.getNodeAttributes(), CyEd = Cytoscape.getEdgeAttributes(); 
        double conf = 0;
        methodColumn = method;
        // Decide which UniProt/Ensembl table and which ID to use as input
        String column, table;
        // "UNIPROT" reads Pfam regions by UniProt accession and sets unip. "ENST" reads BIOMART by
        // transcript, and every other value reads BIOMART by ENSP.
        if (identifier.equals("UNIPROT")) {
            column = "UNIPROTACC";
            table = "SPECIES2PFAMREGION";
            unip = true;
        } else if (identifier.equals("ENST")) {
            column = "ENST";
            table = "BIOMART";
        } else {
            column = "ENSP";
            table = "BIOMART";
        }
        
        // Only the method name "3DID" differs from its column name; every other method is used as
        // the column unchanged.
        if (method.equals("3DID"))
            methodColumn = "DID";
        
        // Stores the method and table on the network, for example "3DID" and "SPECIES2PFAMREGION"
        // for UniProt input, so they can be read back from the network later.
        Cytoscape.getNetworkAttributes().setAttribute(net.getIdentifier(), "DG_DDI_Method", method);
        Cytoscape.getNetworkAttributes().setAttribute(net.getIdentifier(), "DG_UniEns", table);
        // Divisor for the progress value. With an empty pList the loop never runs, so the division
        // by zero is never reached.
        int count = pList.size();
        
        // Start to build the network        
        try {
            for (int i=0; i!=pList.size(); i++) {
                // Checked once per pair before any work. When it is true, the partial network is
                // destroyed and null is returned, so callers must handle a null result.
                if (Progress.getInter()) {
                    try {
                        Cytoscape.destroyNetworkView(net);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Cytoscape.destroyNetwork(net);
                    return null;
                }
                // Integer percentage of pairs started; for example, pair index 3 of 8 gives 300/8
                // = 37.
                progress.setValue((100*i/count));
                // Create nodes representing the individual proteins
                CyNode p1 = null, p2 = null, m1 = null, m2 = null;
                // p1 and p2 are set for identifiers the database knows, and m1 and m2 for
                // identifiers it does not. false_id records which case the current side took.
                boolean false_id = false;
                try {
                    // Pfam accessions of the left identifier in the chosen table. An empty result
                    // is ambiguous: the identifier may be unknown, or known but without domains.
                    dleft = db.query("SELECT PFAMACC FROM domaingraph." + table + " WHERE " + column + " = ? AND PFAMACC IS NOT NULL", pList.get(i).get(0));
                    if (dleft.size()==0) {
                        // No Pfam domains found -> check whether the database contains the protein at all
                        if (column.equals("ENSP"))
                            nopfam = db.query("SELECT COUNT(*) FROM domaingraph.ENSTRANSLATION WHERE STABLEID = ?", pList.get(i).get(0));
                        else if (column.equals("ENST"))
                            nopfam = db.query("SELECT COUNT(*) FROM domaingraph.ENSTRANSCRIPT WHERE STABLEID = ?", pList.get(i).get(0));
                        else
                            nopfam = db.query("SELECT COUNT(*) FROM domaingraph.SPECIES2GENE WHERE UNIPROTACC = ?", pList.get(i).get(0));

                        // A count of "0" means the identifier is unknown, and a marker node is
                        // made for it. If the count is positive, false_id stays false and the
                        // identifier is built below as a normal protein that has no domain nodes.
                        if (nopfam.get(0).equals("0")) {
                            false_id = true;
                            // The node identifier is the network identifier, an underscore, then
                            // the input; for example "12_P12345" for network "12". Taking the text
                            // after the first underscore gives the input back, as long as the
                            // network identifier itself contains no underscore.
                            m1 = Cytoscape.getCyNode(id + "_" + pList.get(i).get(0), true);
                            CyNo.setAttribute(m1.getIdentifier(), "DG_Name", m1.getIdentifier().substring(m1.getIdentifier().indexOf("_")+1));
                            CyNo.setAttribute(m1.getIdentifier(), "DG_ViewNode", true);
                            CyNo.setAttribute(m1.getIdentifier(), "DG_NodeName", pList.get(i).get(0));
                            CyNo.setAttribute(m1.getIdentifier(), "DG_Type", "protein");
                            // Marker nodes get DG_Ratio 17, found proteins 5, domain nodes 2 and
                            // found genes 111.
                            CyNo.setAttribute(m1.getIdentifier(), "DG_Ratio", new Double(17));
                            // node2ID leads from the input identifier to the source node whose
                            // attributes are copied. DG_Ratio is written again after the copy, so
                            // a copied value cannot replace the marker value.
                            if (getExistingNetwork()) {
                                try {
                                    CyAttributesUtils.copyAttributes(node2ID.get(pList.get(i).get(0)), m1.getIdentifier(), Cytoscape.getNodeAttributes(), false);
                                    CyNo.setAttribute(m1.getIdentifier(), "DG_Ratio", new Double(17));
                                } catch (Exception copye) {
                                    copye.printStackTrace();
                                }
                            }
                            nodeList.add(m1);
                        }
                        // Records each unknown identifier once in no_proteins, and never the
                        // "XXXXX" partner of a node without edges.
                        if (!error_tmp.contains(pList.get(i).get(0)) && false_id && !pList.get(i).get(0).equals("XXXXX")) {
                            error_tmp.add(pList.get(i).get(0));
                            no_proteins += pList.get(i).get(0) + "\n";
                        }
                    }
                     
                    // Reached when domains were found, and also when dleft was empty but the count
                    // was positive, so a known protein without domains still gets its node and
                    // protein edge.
                    if (!false_id) {  // Given protein identifier exists in the database
                        p1 = Cytoscape.getCyNode(id + "_" + pList.get(i).get(0), true);
                        if (getExistingNetwork()) {
                            try {  // Attributes need to be copied separately from the primary ones that define the network!
                                CyAttributesUtils.copyAttributes(node2ID.get(pList.get(i).get(0)), p1.getIdentifier(), Cytoscape.getNodeAttributes(), false);
                            } catch (Exception copye) {
                                copye.printStackTrace();
                            }
                        }
                        // These DG values are written after the copy, so they win over any copied
                        // attributes of the same name.
                        CyNo.setAttribute(p1.getIdentifier(), "DG_Type", "protein");
                        CyNo.setAttribute(p1.getIdentifier(), "DG_Ratio", new Double(5));
                        CyNo.setAttribute(p1.getIdentifier(), "DG_Name", p1.getIdentifier().substring((p1.getIdentifier().indexOf("_")+1)));
                        CyNo.setAttribute(p1.getIdentifier(), "DG_ViewNode", true);
                        if (unip) {
                            // Map UniProt IDs to gene names
                            ArrayList genenames = new ArrayList();
                            // Looks up the gene name by the input identifier. Only the first row
                            // is used when several names match; without a match, the node shows
                            // its input identifier and the gene name reads "not available".
                            genenames = db.query("SELECT Name FROM DOMAINGRAPH.SPECIES2GENE WHERE UNIPROTACC = ?", p1.getIdentifier().substring(p1.getIdentifier().indexOf("_")+1));
                            String gene_n = "";
                            if (genenames.size()>0) {
                                gene_n = (String) genenames.get(0);
                                CyNo.setAttribute(p1.getIdentifier(), "DG_NodeName", gene_n);
                                CyNo.setAttribute(p1.getIdentifier(), "DG_GeneName", gene_n);
                            } else {
                                CyNo.setAttribute(p1.getIdentifier(), "DG_NodeName", CyNo.getStringAttribute(p1.getIdentifier(), "DG_Name"));
                                CyNo.setAttribute(p1.getIdentifier(), "DG_GeneName", "not available");
                            }
                        } else {
                            // Map Ensembl protein/transcript IDs to gene names
                            ArrayList genenames = new ArrayList();
                            // Joins BIOMART to BIOMARTGENE through ENSG, filtering on the chosen
                            // ENSP or ENST column. The first symbol found becomes both the display
                            // name and the gene name.
                            genenames = db.query("SELECT a.SYMBOL FROM DOMAINGRAPH.BIOMARTGENE a, DOMAINGRAPH.BIOMART b WHERE b." + column + " = ? AND b.ENSG = a.ENSG AND a.SYMBOL IS NOT NULL", p1.getIdentifier().substring(p1.getIdentifier().indexOf("_")+1));
                            String gene_n = "";
                            if (genenames.size()>0) {
                                gene_n = (String) genenames.get(0);
                                CyNo.setAttribute(p1.getIdentifier(), "DG_NodeName", gene_n);
                                CyNo.setAttribute(p1.getIdentifier(), "DG_GeneName", gene_n);
                            } else {
                                CyNo.setAttribute(p1.getIdentifier(), "DG_NodeName", p1.getIdentifier().substring(p1.getIdentifier().indexOf("_")+1));
                                CyNo.setAttribute(p1.getIdentifier(), "DG_GeneName", "not available");
                            }                                                
                        }
                        nodeList.add(p1);
                        
                        // Runs only for UniProt input. For every Ensembl translation mapped to the
                        // accession it stores a triple (translation id, transcript id, species) in
                        // DG_ENSP_Mapping, ordered by translation length, longest first.
                        if (table.equals("SPECIES2PFAMREGION")) {
                            // map Protein names to Transcript and Translation IDs 
                            try {
                                String proteinname = CyNo.getStringAttribute(p1.getIdentifier(), "DG_Name");
                                ArrayList enspRows = new ArrayList(), idRows = new ArrayList();
                                // Rows come back as ENSP, LENGTH pairs, so 2n entries describe n
                                // translations and entry e*2 is the ENSP of row e.
                                enspRows = db.query("SELECT DISTINCT a.ENSP, c.LENGTH FROM DOMAINGRAPH.BIOMART a, DOMAINGRAPH.ENSTRANSLATION b, DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION c WHERE a.UNIPROTACC = ? AND a.ENSP = b.STABLEID AND b.TRANSLATIONID = c.TRANSLATIONID  AND a.SPECIES = b.SPECIES AND b.SPECIES = c.SPECIES ORDER BY c.LENGTH DESC", proteinname);
                                if (enspRows.size()>0) {
                                    ArrayList ensp_mapping = new ArrayList();
                                    // For example, four entries mean two translations, which give
                                    // a six-entry mapping list holding two triples.
                                    for (int e=0; e!=enspRows.size()/2; e++) {
                                        String ensp_name = (String)enspRows.get(e*2);
                                        // Only the first returned row is used; its two values are
                                        // parsed as the numeric translation id and species.
                                        idRows = db.query("SELECT TRANSLATIONID, SPECIES FROM DOMAINGRAPH.ENSTRANSLATION WHERE STABLEID = '" + ensp_name + "'");
                                        int ensp_id = Integer.parseInt((String)idRows.get(0));
                                        int species = Integer.parseInt((String)idRows.get(1));
                                        // Finds the transcript of that translation within the same
                                        // species; again only the first row counts.
                                        idRows = db.query("SELECT TRANSCRIPTID FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE TRANSLATIONID = " + ensp_id + " AND SPECIES = " + species);
                                        int enst_id = Integer.parseInt((String)idRows.get(0));
                                        ensp_mapping.add(ensp_id);
                                        ensp_mapping.add(enst_id);
                                        ensp_mapping.add(species);
                                    }
                                    Cytoscape.getNodeAttributes().setListAttribute(p1.getIdentifier(), "DG_ENSP_Mapping", ensp_mapping);
                                }
                            } catch (Exception e) {
                                // A failure here, such as an empty lookup or a non-numeric value,
                                // only leaves DG_ENSP_Mapping unset; the protein node stays in the
                                // network.
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception on the left side is printed and the right side is still
                    // processed. p1 and m1 keep whatever they held when the failure occurred.
                    e.printStackTrace();
                }
                try {
                    // The right identifier goes through the same steps as the left one, setting p2
                    // or m2 instead.
                    dright = db.query("SELECT PFAMACC FROM domaingraph." + table + " WHERE " + column + " = ? AND PFAMACC IS NOT NULL", pList.get(i).get(1));
                    // Reset because it still holds the left identifier's result.
                    false_id = false;

                    if (dright.size()==0) { 
                        // No Pfam domains found -> check whether the database contains the protein at all
                        if (column.equals("ENSP"))
                            nopfam = db.query("SELECT COUNT(*) FROM domaingraph.ENSTRANSLATION WHERE STABLEID = ?", pList.get(i).get(1));
                        else if (column.equals("ENST"))
                            nopfam = db.query("SELECT COUNT(*) FROM domaingraph.ENSTRANSCRIPT WHERE STABLEID = ?", pList.get(i).get(1));
                        else
                            nopfam = db.query("SELECT COUNT(*) FROM domaingraph.SPECIES2GENE WHERE UNIPROTACC = ?", pList.get(i).get(1));

                        if (nopfam.get(0).equals("0")) {
                            false_id = true;
                            m2 = Cytoscape.getCyNode(id + "_" + pList.get(i).get(1), true);
                            CyNo.setAttribute(m2.getIdentifier(), "DG_Name", m2.getIdentifier().substring(m2.getIdentifier().indexOf("_")+1));
                            CyNo.setAttribute(m2.getIdentifier(), "DG_ViewNode", true);
                            CyNo.setAttribute(m2.getIdentifier(), "DG_NodeName", pList.get(i).get(1));
                            CyNo.setAttribute(m2.getIdentifier(), "DG_Type", "protein");
                            CyNo.setAttribute(m2.getIdentifier(), "DG_Ratio", new Double(17));
                            if (getExistingNetwork()) {
                                try {
                                    CyAttributesUtils.copyAttributes(node2ID.get(pList.get(i).get(1)), m2.getIdentifier(), Cytoscape.getNodeAttributes(), false);
                                    CyNo.setAttribute(m2.getIdentifier(), "DG_Ratio", new Double(17));
                                } catch (Exception copye) {
                                    copye.printStackTrace();
                                }
                            }
                            nodeList.add(m2);
                        }
                        if (!error_tmp.contains(pList.get(i).get(1)) && false_id && !pList.get(i).get(1).equals("XXXXX")) {
                            error_tmp.add(pList.get(i).get(1));
                            no_proteins += pList.get(i).get(1) + "\n";
                        }
                    }
                        
                    // Proteins with identifiers which are available in the database
                    if (!false_id) {
                        p2 = Cytoscape.getCyNode(id + "_" + pList.get(i).get(1), true);
                        if (getExistingNetwork()) {
                            try {  // Attributes need to be copied separately from the primary ones that define the network!
                                CyAttributesUtils.copyAttributes(node2ID.get(pList.get(i).get(1)), p2.getIdentifier(), Cytoscape.getNodeAttributes(), false);
                            } catch (Exception copye) {
                                copye.printStackTrace();
                            }
                        }
                        CyNo.setAttribute(p2.getIdentifier(), "DG_Type", "protein");
                        CyNo.setAttribute(p2.getIdentifier(), "DG_Ratio", new Double(5));
                        CyNo.setAttribute(p2.getIdentifier(), "DG_Name", p2.getIdentifier().substring((p2.getIdentifier().indexOf("_")+1)));
                        CyNo.setAttribute(p2.getIdentifier(), "DG_ViewNode", true);

                        if (unip) {
                            // Map UniProt IDs to gene names
                            ArrayList genenames = new ArrayList();
                            genenames = db.query("SELECT Name FROM DOMAINGRAPH.SPECIES2GENE WHERE UNIPROTACC = ?", p2.getIdentifier().substring(p2.getIdentifier().indexOf("_")+1));
                            if (genenames.size()>0) {
                                String gene_n = (String) genenames.get(0);
                                CyNo.setAttribute(p2.getIdentifier(), "DG_NodeName", gene_n);
                                CyNo.setAttribute(p2.getIdentifier(), "DG_GeneName", gene_n);
                            } else {
                                CyNo.setAttribute(p2.getIdentifier(), "DG_NodeName", CyNo.getStringAttribute(p2.getIdentifier(), "DG_Name"));
                                CyNo.setAttribute(p2.getIdentifier(), "DG_GeneName", "not available");
                            }
                        } else {
                            // Map Ensembl protein/transcript IDs to gene names
                            ArrayList genenames = new ArrayList();
                            genenames = db.query("SELECT a.SYMBOL FROM DOMAINGRAPH.BIOMARTGENE a, DOMAINGRAPH.BIOMART b WHERE b." + column + " = ? AND b.ENSG = a.ENSG AND a.SYMBOL IS NOT NULL", p2.getIdentifier().substring(p2.getIdentifier().indexOf("_")+1));
                            String gene_n = "";
                            if (genenames.size()>0) {
                                gene_n = (String) genenames.get(0);
                                CyNo.setAttribute(p2.getIdentifier(), "DG_NodeName", gene_n);
                                CyNo.setAttribute(p2.getIdentifier(), "DG_GeneName", gene_n);
                            } else {
                                CyNo.setAttribute(p2.getIdentifier(), "DG_NodeName", p2.getIdentifier().substring(p2.getIdentifier().indexOf("_")+1));
                                CyNo.setAttribute(p2.getIdentifier(), "DG_GeneName", "not available");
                            }                        
                        }
                        nodeList.add(p2);

                        if (table.equals("SPECIES2PFAMREGION")) {
                            // map Protein names to Transcript and Translation IDs 
                            try {
                                String proteinname = CyNo.getStringAttribute(p2.getIdentifier(), "DG_Name");
                                ArrayList enspRows = new ArrayList(), idRows = new ArrayList();
                                enspRows = db.query("SELECT DISTINCT a.ENSP, c.LENGTH FROM DOMAINGRAPH.BIOMART a, DOMAINGRAPH.ENSTRANSLATION b, DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION c WHERE a.UNIPROTACC = ? AND a.ENSP = b.STABLEID AND b.TRANSLATIONID = c.TRANSLATIONID  AND a.SPECIES = b.SPECIES AND b.SPECIES = c.SPECIES ORDER BY c.LENGTH DESC", proteinname);
                                if (enspRows.size()>0) {
                                    ArrayList ensp_mapping = new ArrayList();
                                    for (int e=0; e!=enspRows.size()/2; e++) {
                                        String ensp_name = (String)enspRows.get(e*2);
                                        idRows = db.query("SELECT TRANSLATIONID, SPECIES FROM DOMAINGRAPH.ENSTRANSLATION WHERE STABLEID = '" + ensp_name+"'");
                                        int ensp_id = Integer.parseInt((String)idRows.get(0));
                                        int species = Integer.parseInt((String)idRows.get(1));
                                        idRows = db.query("SELECT TRANSCRIPTID FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE TRANSLATIONID = " + ensp_id + " AND SPECIES = " + species);
                                        int enst_id = Integer.parseInt((String)idRows.get(0));
                                        ensp_mapping.add(ensp_id);
                                        ensp_mapping.add(enst_id);
                                        ensp_mapping.add(species);
                                    }
                                    Cytoscape.getNodeAttributes().setListAttribute(p2.getIdentifier(), "DG_ENSP_Mapping", ensp_mapping);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both identifiers are unknown: the two marker nodes are linked by a
                // protein-protein edge, and no domains are built for the pair.
                if (p1 == null && p2 == null) {  // Both given identifiers are not available in the database 
                    // With create set to true, getCyEdge returns or makes the edge between the two
                    // nodes. The last argument makes protein-protein edges undirected, while
                    // protein-domain edges further down pass true and are directed.
                    CyEdge ppi = Cytoscape.getCyEdge(m2, m1, "interaction", "pp", true, false); // protein-protein-interaction edge
                    CyEdge oldEdge = null;
                    if (getExistingNetwork()) {
                        // edgeMap holds both key orders, so the right_left key finds the source
                        // edge just as left_right would.
                        oldEdge = edgeMap.get(pList.get(i).get(1) + "_" + pList.get(i).get(0));
                        CyEd.setAttribute(ppi.getIdentifier(), "interaction", "pp");
                        try {
                            CyAttributesUtils.copyAttributes(oldEdge.getIdentifier(), ppi.getIdentifier(), Cytoscape.getEdgeAttributes(), false);
                        } catch (Exception copye) {
                            copye.printStackTrace();
                        }
                    }
                    // DG_EName joins both identifiers with "$", using the text after each node
                    // identifier's first underscore; for example "P11111$P22222".
                    CyEd.setAttribute(ppi.getIdentifier(), "DG_EName", m1.getIdentifier().substring((m1.getIdentifier().indexOf("_")+1)) + "$" + m2.getIdentifier().substring((m2.getIdentifier().indexOf("_")+1)));
                    // The canonical name of every protein edge is set to its Cytoscape identifier.
                    CyEd.setAttribute(ppi.getIdentifier(), "canonicalName", ppi.getIdentifier());
                    CyEd.setAttribute(ppi.getIdentifier(), "DG_ViewEdge", true);
                    edgeList.add(ppi);
              }                                     
                // Left unknown, right found: the pair gets a marker-to-protein edge and the right
                // protein's domain nodes. With no left domains there is nothing to pair, so no
                // domain-domain edges are made.
                if (p1 == null && p2 != null) {
                // Always two proteins have to be given as input for building a network, while the Domain-Domain-Interactions (DDIs) are extracted from the database!
                    if (p1 == null) {
                        // The edge runs from the left marker to the right protein, and its
                        // DG_EName lists the left identifier first.
                        CyEdge ppi = Cytoscape.getCyEdge(m1, p2, "interaction", "pp", true, false); // protein-protein-interaction edge
                        CyEd.setAttribute(ppi.getIdentifier(), "interaction", "pp");
                        CyEdge oldEdge = null;
                        if (getExistingNetwork()) {
                            oldEdge = edgeMap.get(pList.get(i).get(0) + "_" + pList.get(i).get(1));
                            try {
                                CyAttributesUtils.copyAttributes(oldEdge.getIdentifier(), ppi.getIdentifier(), Cytoscape.getEdgeAttributes(), false);
                            } catch (Exception copye) {
                                copye.printStackTrace();
                            }
                        }
                        CyEd.setAttribute(ppi.getIdentifier(), "DG_EName", m1.getIdentifier().substring((m1.getIdentifier().indexOf("_")+1)) + "$" + pList.get(i).get(1));
                        CyEd.setAttribute(ppi.getIdentifier(), "canonicalName", ppi.getIdentifier());
                        CyEd.setAttribute(ppi.getIdentifier(), "DG_ViewEdge", true);
                        edgeList.add(ppi);
                        // Each Pfam accession of the right protein is expanded into one node per
                        // occurrence (extended) and one shared node per accession (compact).
                        for (int k=0; k!=dright.size(); k++) {
                            // Protein1 is missing. Display the domains of Protein2, but don't build Domain-Domain-Interactions.
                            String rd = (String) dright.get(k);
                            // Check for varying architectures
                            ArrayList occurences = new ArrayList();
                            // The occurrence query depends on the identifier type. It reads
                            // UniProt regions; or Ensembl translation domains found by ENSP; or
                            // translation domains reached through the transcript for ENST. DG_Name
                            // holds the input identifier used as the key.
                            if (unip)
                                occurences = db.query("SELECT PFAMSTART,PFAMEND FROM DOMAINGRAPH.SPECIES2PFAMREGION where PFAMACC=? and UNIPROTACC=?", rd, CyNo.getStringAttribute(p2.getIdentifier(), "DG_Name"));
                            else if (column.equals("ENSP"))
                                occurences = db.query("SELECT a.DOMAINSTARTPROTEIN,a.DOMAINENDPROTEIN FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN a, DOMAINGRAPH.ENSTRANSLATION b where a.PFAMACC=? and a.TRANSLATIONID=b.TRANSLATIONID AND b.STABLEID = ? AND b.SPECIES = a.SPECIES", rd, CyNo.getStringAttribute(p2.getIdentifier(), "DG_Name"));
                            else
                                occurences = db.query("SELECT a.DOMAINSTARTPROTEIN,a.DOMAINENDPROTEIN FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN a, DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION b, DOMAINGRAPH.ENSTRANSCRIPT c where a.PFAMACC=? and a.TRANSLATIONID = b.TRANSLATIONID AND c.STABLEID = ? AND c.TRANSCRIPTID = b.TRANSCRIPTID AND c.SPECIES = a.SPECIES AND c.SPECIES = b.SPECIES", rd, CyNo.getStringAttribute(p2.getIdentifier(), "DG_Name"));
                            // Results alternate start and end positions, so each step of 2 is one
                            // occurrence, numbered (z+2)/2: z = 0 gives #1 and z = 2 gives #2. An
                            // unpaired last value is ignored because z stops before size-1.
                            for (int z = 0; z < occurences.size()-1; z+=2) {
                                // extended
                                CyNode d2_ext = Cytoscape.getCyNode(id + "ext_" + rd + "_" + pList.get(i).get(1)+"#"+((z+2)/2), true);
                                // Extended nodes exist once per occurrence and protein, for
                                // example "12ext_PF00001_P12345#2". They carry the domain's start
                                // and end positions.
                                CyNo.setAttribute(d2_ext.getIdentifier(), "DG_Type", "domain");
                                CyNo.setAttribute(d2_ext.getIdentifier(), "DG_Ratio", new Double(2));
                                CyNo.setAttribute(d2_ext.getIdentifier(), "DG_Name", rd);
                                CyNo.setAttribute(d2_ext.getIdentifier(), "DG_Domainstart", Integer.parseInt((String)occurences.get(z)));
                                CyNo.setAttribute(d2_ext.getIdentifier(), "DG_Domainend", Integer.parseInt((String)occurences.get(z+1)));
                                ArrayList pfname = new ArrayList();
                                // The accession is cut out between the first and last underscore:
                                // "12ext_PF00001_P12345#2" gives "PF00001". This holds only while
                                // the protein identifier contains no underscore.
                                pfname = db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = ?", d2_ext.getIdentifier().substring(d2_ext.getIdentifier().indexOf("_")+1, d2_ext.getIdentifier().lastIndexOf("_")));
                                if (pfname.size()>0) {
                                    CyNo.setAttribute(d2_ext.getIdentifier(), "DG_PfamName", (String)pfname.get(0));
                                    CyNo.setAttribute(d2_ext.getIdentifier(), "DG_NodeName", (String)pfname.get(0));
                                } else {
                                    CyNo.setAttribute(d2_ext.getIdentifier(), "DG_PfamName", rd);
                                    CyNo.setAttribute(d2_ext.getIdentifier(), "DG_NodeName", rd);
                                }
                                // DG_Protein lists the proteins owning the domain, separated by
                                // spaces. A protein is appended only if its identifier does not
                                // already occur in that text.
                                if (CyNo.getStringAttribute(d2_ext.getIdentifier(), "DG_Protein")==null)
                                    CyNo.setAttribute(d2_ext.getIdentifier(), "DG_Protein", pList.get(i).get(1));
                                else if (!CyNo.getStringAttribute(d2_ext.getIdentifier(), "DG_Protein").contains(pList.get(i).get(1)))
                                    CyNo.setAttribute(d2_ext.getIdentifier(), "DG_Protein", CyNo.getStringAttribute(d2_ext.getIdentifier(), "DG_Protein") + " " + pList.get(i).get(1));
                                // The extended and compact variants are both always built; view
                                // only decides which one starts visible.
                                if (view.equals("extended"))
                                    CyNo.setAttribute(d2_ext.getIdentifier(), "DG_ViewNode", true);
                                else
                                    CyNo.setAttribute(d2_ext.getIdentifier(), "DG_ViewNode", false);
                                nodeList.add(d2_ext);

                                // compact
                                CyNode d2_com = Cytoscape.getCyNode(id + "com_" + rd, true);
                                // A compact node exists once per accession in the network, for
                                // example "12com_PF00001". It is shared by every protein with that
                                // domain, so its DG_Protein grows across pairs.
                                CyNo.setAttribute(d2_com.getIdentifier(), "DG_Type", "domain");
                                CyNo.setAttribute(d2_com.getIdentifier(), "DG_Ratio", new Double(2));
                                CyNo.setAttribute(d2_com.getIdentifier(), "DG_Name", d2_com.getIdentifier().substring(d2_com.getIdentifier().indexOf("_")+1));
                                pfname = db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = " + "'" + d2_com.getIdentifier().substring(d2_com.getIdentifier().indexOf("_")+1) + "'");
                                if (pfname.size()>0) {
                                    CyNo.setAttribute(d2_com.getIdentifier(), "DG_PfamName", (String)pfname.get(0));
                                    CyNo.setAttribute(d2_com.getIdentifier(), "DG_NodeName", (String)pfname.get(0));
                                } else {
                                    CyNo.setAttribute(d2_com.getIdentifier(), "DG_PfamName", rd);
                                    CyNo.setAttribute(d2_com.getIdentifier(), "DG_NodeName", rd);
                                }
                                if (CyNo.getStringAttribute(d2_com.getIdentifier(), "DG_Protein")==null)
                                    CyNo.setAttribute(d2_com.getIdentifier(), "DG_Protein", pList.get(i).get(1));
                                else if (!CyNo.getStringAttribute(d2_com.getIdentifier(), "DG_Protein").contains(pList.get(i).get(1)))
                                    CyNo.setAttribute(d2_com.getIdentifier(), "DG_Protein", CyNo.getStringAttribute(d2_com.getIdentifier(), "DG_Protein") + " " + pList.get(i).get(1));
                                if (view.equals("compact"))
                                    CyNo.setAttribute(d2_com.getIdentifier(), "DG_ViewNode", true);
                                else
                                    CyNo.setAttribute(d2_com.getIdentifier(), "DG_ViewNode", false);
                                nodeList.add(d2_com);

                                // Protein2-Domain_right-Interaction - extended
                                CyEdge pde2_ext = Cytoscape.getCyEdge(p2, d2_ext, "interaction", "pd", true, true);
                                // Protein-domain edges run from protein to domain with a fixed
                                // width of 1. Their DG_EName for an extended node reads, for
                                // example, "P12345$PF00001_P12345#2", the text after each
                                // identifier's first underscore.
                                CyEd.setAttribute(pde2_ext.getIdentifier(), "DG_EName", p2.getIdentifier().substring((p2.getIdentifier().indexOf("_")+1)) + "$" + d2_ext.getIdentifier().substring(d2_ext.getIdentifier().indexOf("_")+1));
                                CyEd.setAttribute(pde2_ext.getIdentifier(), "DG_ConfScoreWidth", new Double(1));
                                if (view.equals("extended"))
                                   CyEd.setAttribute(pde2_ext.getIdentifier(), "DG_ViewEdge", true);
                               else
                                   CyEd.setAttribute(pde2_ext.getIdentifier(), "DG_ViewEdge", false);
                               edgeList.add(pde2_ext);

                                // Protein2-Domain_right-Interaction - compact
                                CyEdge pde2_com = Cytoscape.getCyEdge(p2, d2_com, "interaction", "pd", true, true);
                                // For the compact node the same rule gives, for example,
                                // "P12345$PF00001".
                                CyEd.setAttribute(pde2_com.getIdentifier(), "DG_EName", p2.getIdentifier().substring((p2.getIdentifier().indexOf("_")+1)) + "$" + d2_com.getIdentifier().substring(d2_com.getIdentifier().indexOf("_")+1));
                                CyEd.setAttribute(pde2_com.getIdentifier(), "DG_ConfScoreWidth", new Double(1));
                                if (view.equals("compact"))
                                    CyEd.setAttribute(pde2_com.getIdentifier(), "DG_ViewEdge", true);
                                else
                                    CyEd.setAttribute(pde2_com.getIdentifier(), "DG_ViewEdge", false);
                                edgeList.add(pde2_com);
                            }
                        }
                    }
                } else if ((p1 != null && p2 != null) || (p1 != null && p2 == null)) {
                    // Protein1 exists in the database. Thus, build also its domains and the Domain-Domain-Interactions
                    CyEdge ppi = null;
                    // Highest score among this pair's domain-domain edges. It stays 0 when no
                    // domain pair interacts and becomes the protein edge's score after the domain
                    // loops.
                    double max = 0;
                    if (p1 != null && p2 != null) {
                        // Both proteins were found: the edge runs from left to right and may take
                        // the attributes of the source edge.
                        ppi = Cytoscape.getCyEdge(p1, p2, "interaction", "pp", true, false); // protein-protein-interaction edge
                        CyEd.setAttribute(ppi.getIdentifier(), "interaction", "pp");
                        CyEdge oldEdge = null;
                        if (getExistingNetwork()) {
                            // Looks up the source edge by the two input identifiers joined with
                            // "_", as getProteinsFromNetwork stored them.
                            oldEdge = edgeMap.get(p1.getIdentifier().substring(p1.getIdentifier().indexOf("_")+1) + "_" + p2.getIdentifier().substring(p1.getIdentifier().indexOf("_")+1));
                            try {
                                CyAttributesUtils.copyAttributes(oldEdge.getIdentifier(), ppi.getIdentifier(), Cytoscape.getEdgeAttributes(), false);
                            } catch (Exception copye) {
                                copye.printStackTrace();
                            }
                        }
                        CyEd.setAttribute(ppi.getIdentifier(), "DG_EName", p1.getIdentifier().substring((p1.getIdentifier().indexOf("_")+1)) + "$" + p2.getIdentifier().substring((p2.getIdentifier().indexOf("_")+1)));
                        CyEd.setAttribute(ppi.getIdentifier(), "canonicalName", ppi.getIdentifier());
                        CyEd.setAttribute(ppi.getIdentifier(), "DG_ViewEdge", true);
                        edgeList.add(ppi);
                    } else {  // Protein2 is missing - connect its placeholder node to Protein1
                        // Right identifier unknown: the edge runs from the right marker to the
                        // left protein, and its DG_EName lists the right identifier first.
                        ppi = Cytoscape.getCyEdge(m2, p1, "interaction", "pp", true, false); // protein-protein-interaction edge
                        CyEd.setAttribute(ppi.getIdentifier(), "interaction", "pp");
                        CyEdge oldEdge = null;
                        if (getExistingNetwork()) {
                            oldEdge = edgeMap.get(pList.get(i).get(0) + "_" + pList.get(i).get(1));
                            try {
                                CyAttributesUtils.copyAttributes(oldEdge.getIdentifier(), ppi.getIdentifier(), Cytoscape.getEdgeAttributes(), false);
                            } catch (Exception copye) {
                                copye.printStackTrace();
                            }
                        }
                        CyEd.setAttribute(ppi.getIdentifier(), "DG_EName", m2.getIdentifier().substring(m2.getIdentifier().indexOf("_")+1) + "$" + pList.get(i).get(0));
                        CyEd.setAttribute(ppi.getIdentifier(), "canonicalName", ppi.getIdentifier());
                        CyEd.setAttribute(ppi.getIdentifier(), "DG_ViewEdge", true);
                        edgeList.add(ppi);                        
                    }

                    // First create two domains for Protein1
                    for (int j=0; j!=dleft.size(); j++) {
                        // Each left accession is expanded in the same way as the right ones above,
                        // and each occurrence is then paired with every right occurrence.
                        String ld = (String) dleft.get(j); // pfam id protein1
                        // Reassigned for every occurrence, so the domain-domain edges below always
                        // attach to the occurrence currently being built.
                        CyNode d1_ext = null, d1_com = null;

                        // extended
                        ArrayList pfname = new ArrayList();
                        ArrayList occurences_l;
                        // The same three-way query as for the right protein, keyed by the left
                        // protein's DG_Name.
                        if (unip)
                            occurences_l = db.query("SELECT PFAMSTART,PFAMEND FROM DOMAINGRAPH.SPECIES2PFAMREGION where PFAMACC=? and UNIPROTACC=?", ld, CyNo.getStringAttribute(p1.getIdentifier(), "DG_Name"));
                        else if (column.equals("ENSP"))
                            occurences_l = db.query("SELECT a.DOMAINSTARTPROTEIN,a.DOMAINENDPROTEIN FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN a, DOMAINGRAPH.ENSTRANSLATION b where a.PFAMACC=? and a.TRANSLATIONID=b.TRANSLATIONID AND b.STABLEID = ? AND b.SPECIES = a.SPECIES", ld, CyNo.getStringAttribute(p1.getIdentifier(), "DG_Name"));
                        else
                            occurences_l = db.query("SELECT a.DOMAINSTARTPROTEIN,a.DOMAINENDPROTEIN FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN a, DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION b, DOMAINGRAPH.ENSTRANSCRIPT c where a.PFAMACC=? and a.TRANSLATIONID = b.TRANSLATIONID AND c.STABLEID = ? AND c.TRANSCRIPTID = b.TRANSCRIPTID AND c.SPECIES = a.SPECIES AND c.SPECIES = b.SPECIES", ld, CyNo.getStringAttribute(p1.getIdentifier(), "DG_Name"));
                        // For each occurrence of the left domain, all right domains and their
                        // occurrences are visited. A left domain found twice and a right domain
                        // found three times therefore give six extended domain-domain edges when
                        // the pair scores.
                        for (int r = 0; r < occurences_l.size()-1; r+=2) {
                            // The occurrence number (r+2)/2 makes the node identifier unique per
                            // occurrence, for example #1 for r = 0 and #3 for r = 4.
                            d1_ext = Cytoscape.getCyNode(id + "ext_" + ld + "_" + pList.get(i).get(0)+"#"+((r+2)/2), true);
                            CyNo.setAttribute(d1_ext.getIdentifier(), "DG_Type", "domain");
                            CyNo.setAttribute(d1_ext.getIdentifier(), "DG_Ratio", new Double(2));
                            CyNo.setAttribute(d1_ext.getIdentifier(), "DG_Name", ld);
                            CyNo.setAttribute(d1_ext.getIdentifier(), "DG_Domainstart", Integer.parseInt((String)occurences_l.get(r)));
                            CyNo.setAttribute(d1_ext.getIdentifier(), "DG_Domainend", Integer.parseInt((String)occurences_l.get(r+1)));
                            // The accession between the first and last underscore of the
                            // identifier is the same value as ld while the protein identifier
                            // contains no underscore.
                            pfname = db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = ?", d1_ext.getIdentifier().substring(d1_ext.getIdentifier().indexOf("_")+1, d1_ext.getIdentifier().lastIndexOf("_")));
                            if (pfname.size()>0) {
                                CyNo.setAttribute(d1_ext.getIdentifier(), "DG_PfamName", (String)pfname.get(0));
                                CyNo.setAttribute(d1_ext.getIdentifier(), "DG_NodeName", (String)pfname.get(0));
                            } else {
                                CyNo.setAttribute(d1_ext.getIdentifier(), "DG_PfamName", ld);
                                CyNo.setAttribute(d1_ext.getIdentifier(), "DG_NodeName", ld);
                            }
                            // DG_Protein on the left domain nodes collects the left identifiers,
                            // separated by spaces, appending only identifiers that do not yet
                            // occur in the text.
                            if (CyNo.getStringAttribute(d1_ext.getIdentifier(), "DG_Protein")==null)
                                CyNo.setAttribute(d1_ext.getIdentifier(), "DG_Protein", pList.get(i).get(0));
                            else if (!CyNo.getStringAttribute(d1_ext.getIdentifier(), "DG_Protein").contains(pList.get(i).get(0)))
                                CyNo.setAttribute(d1_ext.getIdentifier(), "DG_Protein", CyNo.getStringAttribute(d1_ext.getIdentifier(), "DG_Protein") + " " + pList.get(i).get(0));
                            if (view.equals("extended"))
                                CyNo.setAttribute(d1_ext.getIdentifier(), "DG_ViewNode", true);
                            else
                                CyNo.setAttribute(d1_ext.getIdentifier(), "DG_ViewNode", false);
                            nodeList.add(d1_ext);

                            // compact
                            d1_com = Cytoscape.getCyNode(id + "com_" + ld, true);
                            // A compact node is shared by all proteins with this accession, so
                            // creating it again for another protein or occurrence returns the same
                            // node.
                            CyNo.setAttribute(d1_com.getIdentifier(), "DG_Type", "domain");
                            CyNo.setAttribute(d1_com.getIdentifier(), "DG_Ratio", new Double(2));
                            CyNo.setAttribute(d1_com.getIdentifier(), "DG_Name", d1_com.getIdentifier().substring(d1_com.getIdentifier().indexOf("_")+1));
                            pfname = db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = " + "'" + d1_com.getIdentifier().substring(d1_com.getIdentifier().indexOf("_")+1) + "'");
                            if (pfname.size()>0) {
                                CyNo.setAttribute(d1_com.getIdentifier(), "DG_PfamName", (String)pfname.get(0));
                                CyNo.setAttribute(d1_com.getIdentifier(), "DG_NodeName", (String)pfname.get(0));
                            } else {
                                CyNo.setAttribute(d1_com.getIdentifier(), "DG_PfamName", ld);
                                CyNo.setAttribute(d1_com.getIdentifier(), "DG_NodeName", ld);
                            }
                            if (CyNo.getStringAttribute(d1_com.getIdentifier(), "DG_Protein")==null)
                                CyNo.setAttribute(d1_com.getIdentifier(), "DG_Protein", pList.get(i).get(0));
                            else if (!CyNo.getStringAttribute(d1_com.getIdentifier(), "DG_Protein").contains(pList.get(i).get(0)))
                                CyNo.setAttribute(d1_com.getIdentifier(), "DG_Protein", CyNo.getStringAttribute(d1_com.getIdentifier(), "DG_Protein") + " " + pList.get(i).get(0));
                            if (view.equals("compact"))
                                CyNo.setAttribute(d1_com.getIdentifier(), "DG_ViewNode", true);
                            else
                                CyNo.setAttribute(d1_com.getIdentifier(), "DG_ViewNode", false);
                            nodeList.add(d1_com);

                            // Protein1-Domain-Interaction - extended
                            CyEdge pde1_ext = Cytoscape.getCyEdge(p1, d1_ext, "interaction", "pd", true, true);
                            // Directed protein-to-domain edge for the extended occurrence, named
                            // for example "P12345$PF00001_P12345#1".
                            CyEd.setAttribute(pde1_ext.getIdentifier(), "DG_EName", p1.getIdentifier().substring((p1.getIdentifier().indexOf("_")+1)) + "$" + d1_ext.getIdentifier().substring(d1_ext.getIdentifier().indexOf("_")+1));
                            CyEd.setAttribute(pde1_ext.getIdentifier(), "DG_ConfScoreWidth", new Double(1));
                            if (view.equals("extended"))
                                 CyEd.setAttribute(pde1_ext.getIdentifier(), "DG_ViewEdge", true);
                            else
                                 CyEd.setAttribute(pde1_ext.getIdentifier(), "DG_ViewEdge", false);
                            edgeList.add(pde1_ext);

                            // Protein1-Domain-Interaction - compact
                            CyEdge pde1_com = Cytoscape.getCyEdge(p1, d1_com, "interaction", "pd", true, true);
                            // The same link to the shared compact node, named for example
                            // "P12345$PF00001".
                            CyEd.setAttribute(pde1_com.getIdentifier(), "DG_EName", p1.getIdentifier().substring((p1.getIdentifier().indexOf("_")+1)) + "$" + d1_com.getIdentifier().substring(d1_com.getIdentifier().indexOf("_")+1));
                            CyEd.setAttribute(pde1_com.getIdentifier(), "DG_ConfScoreWidth", new Double(1));
                            if (view.equals("compact"))
                                 CyEd.setAttribute(pde1_com.getIdentifier(), "DG_ViewEdge", true);
                            else
                                 CyEd.setAttribute(pde1_com.getIdentifier(), "DG_ViewEdge", false);
                            edgeList.add(pde1_com);

                            // Then create two domains and one domain interaction edge for each domain pair
                            for (int k=0; k!=dright.size(); k++) {
                                // size1 and size2 first hold COUNT results, then the score rows of
                                // the two orientations.
                                ArrayList size1 = new ArrayList();
                                ArrayList size2 = new ArrayList();
                                String rd = (String) dright.get(k); // right domain
                                // extended
                                // check for different architecture
                                ArrayList occurences_r;
                                // Occurrences of the right domain, looked up by the right
                                // protein's DG_Name with the same three-way choice.
                                if (unip)
                                    occurences_r = db.query("SELECT PFAMSTART,PFAMEND FROM DOMAINGRAPH.SPECIES2PFAMREGION where PFAMACC=? and UNIPROTACC=?", rd, CyNo.getStringAttribute(p2.getIdentifier(), "DG_Name"));
                                else if (column.equals("ENSP"))
                                    occurences_r = db.query("SELECT a.DOMAINSTARTPROTEIN,a.DOMAINENDPROTEIN FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN a, DOMAINGRAPH.ENSTRANSLATION b where a.PFAMACC=? and a.TRANSLATIONID=b.TRANSLATIONID AND b.STABLEID = ? AND b.SPECIES = a.SPECIES", rd, CyNo.getStringAttribute(p2.getIdentifier(), "DG_Name"));
                                else
                                    occurences_r = db.query("SELECT a.DOMAINSTARTPROTEIN,a.DOMAINENDPROTEIN FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN a, DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION b, DOMAINGRAPH.ENSTRANSCRIPT c where a.PFAMACC=? and a.TRANSLATIONID = b.TRANSLATIONID AND c.STABLEID = ? AND c.TRANSCRIPTID = b.TRANSCRIPTID AND c.SPECIES = a.SPECIES AND c.SPECIES = b.SPECIES", rd, CyNo.getStringAttribute(p2.getIdentifier(), "DG_Name"));
                                for (int l = 0; l < occurences_r.size()-1; l+=2) {
                                    // Extended right domain nodes are rebuilt here for every left
                                    // occurrence. getCyNode returns the existing node, so the
                                    // attributes are only written again with the same values.
                                    CyNode d2_ext = Cytoscape.getCyNode(id + "ext_" + rd + "_" + pList.get(i).get(1)+"#"+((l+2)/2), true);
                                    CyNo.setAttribute(d2_ext.getIdentifier(), "DG_Type", "domain");
                                    CyNo.setAttribute(d2_ext.getIdentifier(), "DG_Ratio", new Double(2));
                                    CyNo.setAttribute(d2_ext.getIdentifier(), "DG_Name", rd);
                                    CyNo.setAttribute(d2_ext.getIdentifier(), "DG_Domainstart", Integer.parseInt((String)occurences_r.get(l)));
                                    CyNo.setAttribute(d2_ext.getIdentifier(), "DG_Domainend", Integer.parseInt((String)occurences_r.get(l+1)));
                                    // The accession between the first and last underscore matches
                                    // rd while the right identifier has no underscore.
                                    pfname = db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = ?", d2_ext.getIdentifier().substring(d2_ext.getIdentifier().indexOf("_")+1, d2_ext.getIdentifier().lastIndexOf("_")));
                                    if (pfname.size()>0) {
                                        CyNo.setAttribute(d2_ext.getIdentifier(), "DG_PfamName", (String)pfname.get(0));
                                        CyNo.setAttribute(d2_ext.getIdentifier(), "DG_NodeName", (String)pfname.get(0));
                                    } else {
                                        CyNo.setAttribute(d2_ext.getIdentifier(), "DG_PfamName", rd);
                                        CyNo.setAttribute(d2_ext.getIdentifier(), "DG_NodeName", rd);
                                    }
                                    if (CyNo.getStringAttribute(d2_ext.getIdentifier(), "DG_Protein")==null)
                                        CyNo.setAttribute(d2_ext.getIdentifier(), "DG_Protein", pList.get(i).get(1));
                                    else if (!CyNo.getStringAttribute(d2_ext.getIdentifier(), "DG_Protein").contains(pList.get(i).get(1)))
                                        CyNo.setAttribute(d2_ext.getIdentifier(), "DG_Protein", CyNo.getStringAttribute(d2_ext.getIdentifier(), "DG_Protein") + " " + pList.get(i).get(1));
                                    if (view.equals("extended"))
                                        CyNo.setAttribute(d2_ext.getIdentifier(), "DG_ViewNode", true);
                                    else
                                        CyNo.setAttribute(d2_ext.getIdentifier(), "DG_ViewNode", false);
                                    nodeList.add(d2_ext);

                                    // compact
                                    CyNode d2_com = Cytoscape.getCyNode(id + "com_" + rd, true);
                                    // The compact right node is the one shared with every other
                                    // protein carrying rd.
                                    CyNo.setAttribute(d2_com.getIdentifier(), "DG_Type", "domain");
                                    CyNo.setAttribute(d2_com.getIdentifier(), "DG_Ratio", new Double(2));
                                    CyNo.setAttribute(d2_com.getIdentifier(), "DG_Name", d2_com.getIdentifier().substring(d2_com.getIdentifier().indexOf("_")+1));
                                    pfname = db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = " + "'" + d2_com.getIdentifier().substring(d2_com.getIdentifier().indexOf("_")+1) + "'");
                                    if (pfname.size()>0) {
                                        CyNo.setAttribute(d2_com.getIdentifier(), "DG_PfamName", (String)pfname.get(0));
                                        CyNo.setAttribute(d2_com.getIdentifier(), "DG_NodeName", (String)pfname.get(0));
                                    } else {
                                        CyNo.setAttribute(d2_com.getIdentifier(), "DG_PfamName", rd);
                                        CyNo.setAttribute(d2_com.getIdentifier(), "DG_NodeName", rd);
                                    }
                                    if (CyNo.getStringAttribute(d2_com.getIdentifier(), "DG_Protein")==null)
                                        CyNo.setAttribute(d2_com.getIdentifier(), "DG_Protein", pList.get(i).get(1));
                                    else if (!CyNo.getStringAttribute(d2_com.getIdentifier(), "DG_Protein").contains(pList.get(i).get(1)))
                                        CyNo.setAttribute(d2_com.getIdentifier(), "DG_Protein", CyNo.getStringAttribute(d2_com.getIdentifier(), "DG_Protein") + " " + pList.get(i).get(1));
                                    if (view.equals("compact"))
                                        CyNo.setAttribute(d2_com.getIdentifier(), "DG_ViewNode", true);
                                    else
                                        CyNo.setAttribute(d2_com.getIdentifier(), "DG_ViewNode", false);
                                    nodeList.add(d2_com);

                                    // Protein2-Domain-Interaction - extended
                                    CyEdge pde2_ext = Cytoscape.getCyEdge(p2, d2_ext, "interaction", "pd", true, true);
                                    // Directed protein-to-domain edge for the right extended
                                    // occurrence.
                                    CyEd.setAttribute(pde2_ext.getIdentifier(), "DG_EName", p2.getIdentifier().substring((p2.getIdentifier().indexOf("_")+1)) + "$" + d2_ext.getIdentifier().substring(d2_ext.getIdentifier().indexOf("_")+1));
                                    CyEd.setAttribute(pde2_ext.getIdentifier(), "DG_ConfScoreWidth", new Double(1));
                                    if (view.equals("extended"))
                                         CyEd.setAttribute(pde2_ext.getIdentifier(), "DG_ViewEdge", true);
                                    else
                                         CyEd.setAttribute(pde2_ext.getIdentifier(), "DG_ViewEdge", false);
                                    edgeList.add(pde2_ext);

                                    // Protein2-Domain-Interaction - compact
                                    CyEdge pde2_com = Cytoscape.getCyEdge(p2, d2_com, "interaction", "pd", true, true);
                                    // Directed protein-to-domain edge for the right compact node.
                                    CyEd.setAttribute(pde2_com.getIdentifier(), "DG_EName", p2.getIdentifier().substring((p2.getIdentifier().indexOf("_")+1)) + "$" + d2_com.getIdentifier().substring(d2_com.getIdentifier().indexOf("_")+1));
                                    CyEd.setAttribute(pde2_com.getIdentifier(), "DG_ConfScoreWidth", new Double(1));
                                    if (view.equals("compact"))
                                         CyEd.setAttribute(pde2_com.getIdentifier(), "DG_ViewEdge", true);
                                    else
                                         CyEd.setAttribute(pde2_com.getIdentifier(), "DG_ViewEdge", false);
                                    edgeList.add(pde2_com);

                                    try {
                                        // DOMAINIA is queried in both orientations because a pair
                                        // may be stored either way. If either count query fails,
                                        // its list stays empty, get(0) below throws, and the outer
                                        // catch discards the whole network.
                                        size1 = db.query("SELECT COUNT(*) FROM domaingraph.DOMAINIA WHERE PFAMACC1 = " + "'" + ld + "' AND PFAMACC2 = " + "'" + rd + "' AND " + methodColumn + " IS NOT NULL");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        size2 = db.query("SELECT COUNT(*) FROM domaingraph.DOMAINIA WHERE PFAMACC1 = " + "'" + rd + "' AND PFAMACC2 = " + "'" + ld + "' AND " + methodColumn + " IS NOT NULL");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // A non-zero count in either orientation means the two domains
                                    // interact under the chosen method.
                                    if (!size1.get(0).equals("0") || !size2.get(0).equals("0")) {  // the two domains interact according to the chosen method
                                        size1.clear();
                                        size2.clear();
                                        try {
                                            // The score is taken from the left-right row when
                                            // there is one, otherwise from the right-left row.
                                            size1 = db.query("SELECT " + methodColumn +" FROM domaingraph.DOMAINIA WHERE PFAMACC1 = " + "'" + ld + "' AND PFAMACC2 = " + "'" + rd +"'");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            size2 = db.query("SELECT " + methodColumn + " FROM domaingraph.DOMAINIA WHERE PFAMACC1 = " + "'" + rd + "' AND PFAMACC2 = " + "'" + ld +"'");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        String t;
                                        if (size1.size()>0)
                                            t = (String)size1.get(0);
                                        else
                                            t = (String)size2.get(0);
                                        // The score text is parsed as a double; it is stored
                                        // rounded to two places, so 0.4567 becomes round(45.67) /
                                        // 100 = 0.46.
                                        conf = Double.parseDouble(t);
                                        // extended
                                        CyEdge ddi_ext = Cytoscape.getCyEdge(d1_ext, d2_ext, "interaction", "dd", true, false);
                                        CyEd.setAttribute(ddi_ext.getIdentifier(), "DG_EName", d1_ext.getIdentifier().substring((d1_ext.getIdentifier().indexOf("_")+1)) + "$" + d2_ext.getIdentifier().substring(d2_ext.getIdentifier().indexOf("_")+1));
                                        CyEd.setAttribute(ddi_ext.getIdentifier(), "DG_ConfidenceScore", Math.round(conf*100.0)/100.0);
                                        // max tracks the best score of this protein pair, while
                                        // maxConfNetwork tracks the best score of the whole
                                        // network for width scaling.
                                        if (conf>max)
                                            max = conf;
                                        if (conf>maxConfNetwork)
                                            maxConfNetwork = conf;
                                        if (view.equals("extended"))
                                            CyEd.setAttribute(ddi_ext.getIdentifier(), "DG_ViewEdge", true);
                                        else
                                            CyEd.setAttribute(ddi_ext.getIdentifier(), "DG_ViewEdge", false);
                                        edgeList.add(ddi_ext);
                                        // Added to edges so that its width is set from its score
                                        // after all pairs are built.
                                        edges.add(ddi_ext);

                                        // compact
                                        CyEdge ddi_com = Cytoscape.getCyEdge(d1_com, d2_com, "interaction", "dd", true, false);
                                        // The compact edge joins the shared compact nodes of the
                                        // two accessions, with the same score as the extended
                                        // edge.
                                        CyEd.setAttribute(ddi_com.getIdentifier(), "DG_EName", d1_com.getIdentifier().substring((d1_com.getIdentifier().indexOf("_")+1)) + "$" + d2_com.getIdentifier().substring(d2_com.getIdentifier().indexOf("_")+1));
                                        CyEd.setAttribute(ddi_com.getIdentifier(), "DG_ConfidenceScore", Math.round(conf*100.0)/100.0);
                                        if (conf>max)
                                            max = conf;
                                        if (conf>maxConfNetwork)
                                            maxConfNetwork = conf;
                                        if (view.equals("compact"))
                                            CyEd.setAttribute(ddi_com.getIdentifier(), "DG_ViewEdge", true);
                                        else
                                            CyEd.setAttribute(ddi_com.getIdentifier(), "DG_ViewEdge", false);
                                        edgeList.add(ddi_com);
                                        // The compact edge is scaled at the end in the same way as
                                        // the extended one.
                                        edges.add(ddi_com);
                                    }
                                }
                            }
                        }
                    }
                    // ppi is set in both branches above, so every protein edge of this branch gets
                    // the pair's best score. For example, max 0.873 is stored as round(87.3) / 100
                    // = 0.87, and 0 when no domain pair interacts.
                    if (ppi != null) {
                        CyEd.setAttribute(ppi.getIdentifier(), "DG_ConfidenceScore", Math.round(max*100)/100.0);
                        edges.add(ppi);
                    }
                }
           }
           
           // With no scored domain pair all scores are 0; the divisor 1 gives them the least width 1.
           setMaxConf(maxConfNetwork == 0 ? 1 : maxConfNetwork);
           // Iterate over all edges
           for (int i=0; i!=edges.size(); i++) {
               CyEdge e = (CyEdge)edges.get(i);
               // The width is 1 + 4 * score / maxConf, rounded to two places. With maxConf 0.8, a
               // score of 0.4 gives 3.0, the maximum score gives 5.0, and an unscored protein edge
               // with score 0 gives 1.0.
               double confScore = Cytoscape.getEdgeAttributes().getDoubleAttribute(e.getIdentifier(), "DG_ConfidenceScore");
               // Both edge types use the same formula; the interaction value given when each edge
               // was made tells them apart.
               if (Cytoscape.getEdgeAttributes().getStringAttribute(e.getIdentifier(), "interaction").equals("pp")) {
                    // visualize PPIs according to their highest DDI confidence score (range 1-5)
                    CyEd.setAttribute(e.getIdentifier(), "DG_ConfScoreWidth", Math.round((1+4*(confScore/getMaxConf()))*100.0)/100.0);
               } else if (Cytoscape.getEdgeAttributes().getStringAttribute(e.getIdentifier(), "interaction").equals("dd")) {
                   // visualize DDIs according to confidence score (range 1-5)
                    CyEd.setAttribute(e.getIdentifier(), "DG_ConfScoreWidth", Math.round((1+4*(confScore/getMaxConf()))*100.0)/100.0);
               }
           }
           // Publishes the collected nodes, edges and unknown identifiers through the static
           // setters for code that reads them after the build.
           setNodeList(nodeList);
           setEdgeList(edgeList);
           setNoProtein(no_proteins);
       } catch (Exception exc) {
           // Any exception not caught inside the loop ends up here: the partial network is
           // destroyed and null is returned.
           exc.printStackTrace();
           try {
               Cytoscape.destroyNetworkView(net);
           } catch (Exception e) {
               e.printStackTrace();
           }
           Cytoscape.destroyNetwork(net);
           return null;
       }
        
       // Network-level attributes of the source network are copied as well, once all nodes and
       // edges exist.
       if (getExistingNetwork()) {
           try {
               CyAttributesUtils.copyAttributes(getSourceNet().getIdentifier(), net.getIdentifier(), Cytoscape.getNetworkAttributes(), false);
            } catch (Exception copye) {
                copye.printStackTrace();
            }
       }
       return net;
    }
    
    /**
     * Builds a gene network from the pairs in pList, identified by ENSG when identifier is "ENSG"
     * and by Entrez ID otherwise. Each pair yields gene or marker nodes and a gene-gene edge. Each
     * found gene gets its proteins, longest translation first, and each protein gets its domain
     * occurrences; these start visible only in the "extended_gene" view. No domain-domain edges or
     * scores are made. It returns null when Progress.getInter() turns true, while database errors
     * propagate as SQLException and leave the network in place.
     */
    public CyNetwork buildGeneNodes(String view, Progress progress, String f, String identifier) throws SQLException  {
        // The title carries no method, for example "net_extended_gene".
        setTitle(f+"_"+view);
        CyNetwork net = Cytoscape.createNetwork(title, false);
        String id = net.getIdentifier();
        CyAttributes CyNo = Cytoscape.getNodeAttributes(), CyEd = Cytoscape.getEdgeAttributes(); 
        String column = "";
        // Gene networks always record "BioMart" as their table.
        Cytoscape.getNetworkAttributes().setAttribute(net.getIdentifier(), "DG_UniEns", "BioMart");
        if (identifier.equals("ENSG"))
            column = "ENSG";
        else
            column = "ENTREZ";
        // Divisor for the progress value; an empty pList never enters the loop.
        int count = pList.size();
        for (int i=0; i!=pList.size(); i++) {
            boolean false_id = false;
            // Checked once per pair; when it is true, the partial network is destroyed and null is
            // returned.
            if (Progress.getInter()) {
                try {
                    Cytoscape.destroyNetworkView(net);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Cytoscape.destroyNetwork(net);
                return null;
            }
            progress.setValue((100*i/count));
            // The label is set again for every pair; the value is the integer percentage of pairs
            // started.
            progress.changeLabel("Processing gene network...");
            String gene1 = pList.get(i).get(0), gene2 = pList.get(i).get(1);
            CyNode g1 = null, g2 = null, m1 = null, m2 = null;
            // Entrez IDs are counted in BIOMARTGENE and ENSG IDs in BIOMART; a count of "0" makes
            // a marker node.
            if (column.equals("ENTREZ"))
                nopfam = db.query("SELECT COUNT(*) FROM domaingraph.BIOMARTGENE WHERE " + column + " = ?", gene1);
            else
                nopfam = db.query("SELECT COUNT(*) FROM domaingraph.BIOMART WHERE " + column + " = ?", gene1);
            
            // Marker gene nodes get DG_Ratio 17 and an empty DG_Protein, because no proteins are
            // built for them.
            if (nopfam.get(0).equals("0")) {
                false_id = true;
                m1 = Cytoscape.getCyNode(id + "_" + pList.get(i).get(0), true);
                CyNo.setAttribute(m1.getIdentifier(), "DG_Name", m1.getIdentifier().substring(m1.getIdentifier().indexOf("_")+1));                    
                CyNo.setAttribute(m1.getIdentifier(), "DG_ViewNode", true);
                CyNo.setAttribute(m1.getIdentifier(), "DG_NodeName", pList.get(i).get(0));
                CyNo.setAttribute(m1.getIdentifier(), "DG_Type", "gene");
                CyNo.setAttribute(m1.getIdentifier(), "DG_Ratio", new Double(17));
                CyNo.setAttribute(m1.getIdentifier(), "DG_NodeName", pList.get(i).get(0));
                CyNo.setAttribute(m1.getIdentifier(), "DG_GeneName", pList.get(i).get(0));
                CyNo.setAttribute(m1.getIdentifier(), "DG_Protein","");
                if (getExistingNetwork()) {
                    try {
                        CyAttributesUtils.copyAttributes(node2ID.get(pList.get(i).get(0)), m1.getIdentifier(), Cytoscape.getNodeAttributes(), false);
                        CyNo.setAttribute(m1.getIdentifier(), "DG_Ratio", new Double(17));
                    } catch (Exception copye) {
                        copye.printStackTrace();
                    }
                }
                nodeList.add(m1);
            }                
            // Each unknown gene is recorded once in no_genes, and never the "XXXXX" partner of a
            // node without edges.
            if (!error_tmp_gene.contains(gene1) && false_id && !gene1.equals("XXXXX")) {
                error_tmp_gene.add(gene1);
                no_genes += gene1 + "\n";  
            }             
            
            if (!false_id) {
                // A found gene keeps the raw input as DG_Name. Its display and gene name are the
                // first symbol found, or else the input with "not available" as gene name.
                g1 = Cytoscape.getCyNode(id + "_" + gene1, true);
                if (getExistingNetwork()) {
                    try {
                        CyAttributesUtils.copyAttributes(node2ID.get(gene1), g1.getIdentifier(), Cytoscape.getNodeAttributes(), false);
                    } catch (Exception copye) {
                        copye.printStackTrace();
                    }
                }
                CyNo.setAttribute(g1.getIdentifier(), "DG_Type", "gene");
                CyNo.setAttribute(g1.getIdentifier(), "DG_Ratio", new Double(111));
                CyNo.setAttribute(g1.getIdentifier(), "DG_Name", gene1);
                CyNo.setAttribute(g1.getIdentifier(), "DG_ViewNode", true);
                ArrayList genenames = new ArrayList();
                genenames = db.query("SELECT SYMBOL FROM DOMAINGRAPH.BIOMARTGENE WHERE " + column + " = ? AND SYMBOL IS NOT NULL", gene1);
                String gene_n = "";
                if (genenames.size()>0) {
                    gene_n = (String) genenames.get(0);
                    CyNo.setAttribute(g1.getIdentifier(), "DG_NodeName", gene_n);
                    CyNo.setAttribute(g1.getIdentifier(), "DG_GeneName", gene_n);
                } else {
                    CyNo.setAttribute(g1.getIdentifier(), "DG_NodeName", gene1);
                    CyNo.setAttribute(g1.getIdentifier(), "DG_GeneName", "not available");
                }
                nodeList.add(g1);
            }
            // Reset before the right gene is checked.
            false_id = false;
                
            if (column.equals("ENTREZ"))
                nopfam = db.query("SELECT COUNT(*) FROM domaingraph.BIOMARTGENE WHERE " + column + " = ?", gene2);
            else
                nopfam = db.query("SELECT COUNT(*) FROM domaingraph.BIOMART WHERE " + column + " = ?", gene2);
            // The right gene follows the same steps, setting g2 or m2.
            if (nopfam.get(0).equals("0")) {
                false_id = true;
                m2 = Cytoscape.getCyNode(id + "_" + pList.get(i).get(1), true);
                CyNo.setAttribute(m2.getIdentifier(), "DG_Name", m2.getIdentifier().substring(m2.getIdentifier().indexOf("_")+1));
                CyNo.setAttribute(m2.getIdentifier(), "DG_ViewNode", true);
                CyNo.setAttribute(m2.getIdentifier(), "DG_NodeName", pList.get(i).get(1));
                CyNo.setAttribute(m2.getIdentifier(), "DG_Type", "gene");
                CyNo.setAttribute(m2.getIdentifier(), "DG_Ratio", new Double(17));
                CyNo.setAttribute(m2.getIdentifier(), "DG_NodeName", pList.get(i).get(1));
                CyNo.setAttribute(m2.getIdentifier(), "DG_GeneName", pList.get(i).get(1));
                CyNo.setAttribute(m2.getIdentifier(), "DG_Protein","");
                if (getExistingNetwork()) {
                    try {
                        CyAttributesUtils.copyAttributes(node2ID.get(pList.get(i).get(1)), m2.getIdentifier(), Cytoscape.getNodeAttributes(), false);
                        CyNo.setAttribute(m2.getIdentifier(), "DG_Ratio", new Double(17));
                    } catch (Exception copye) {
                        copye.printStackTrace();
                    }
                }
                nodeList.add(m2);
            }
            if (!error_tmp_gene.contains(gene2) && false_id && !gene2.equals("XXXXX")) {
                error_tmp_gene.add(gene2);
                no_genes += gene2 + "\n";
            }

            // g2 is created exactly when the count for the right gene was positive.
            if (!false_id) {
                g2 = Cytoscape.getCyNode(id + "_" + gene2, true);
                if (getExistingNetwork()) {
                    try {
                        CyAttributesUtils.copyAttributes(node2ID.get(gene2), g2.getIdentifier(), Cytoscape.getNodeAttributes(), false);
                    } catch (Exception copye) {
                        copye.printStackTrace();
                    }
                }
                CyNo.setAttribute(g2.getIdentifier(), "DG_Type", "gene");
                CyNo.setAttribute(g2.getIdentifier(), "DG_Ratio", new Double(111));
                CyNo.setAttribute(g2.getIdentifier(), "DG_Name", gene2);
                CyNo.setAttribute(g2.getIdentifier(), "DG_ViewNode", true);
                ArrayList genenames = new ArrayList();
                genenames = db.query("SELECT SYMBOL FROM DOMAINGRAPH.BIOMARTGENE WHERE " + column + " = ? AND SYMBOL IS NOT NULL", gene2);
                String gene_n = "";
                if (genenames.size()>0) {
                    gene_n = (String) genenames.get(0);
                    CyNo.setAttribute(g2.getIdentifier(), "DG_NodeName", gene_n);
                    CyNo.setAttribute(g2.getIdentifier(), "DG_GeneName", gene_n);
                } else {
                    CyNo.setAttribute(g2.getIdentifier(), "DG_NodeName", gene2);
                    CyNo.setAttribute(g2.getIdentifier(), "DG_GeneName", "not available");
                }
                nodeList.add(g2);
            }
            false_id = false;    

            // Holds whichever gene-gene edge is made for this pair.
            CyEdge ggi = null;
            // Both genes were found: a plain gene-gene edge of width 1, with attributes copied
            // from the source edge while exists is true.
            if (g1 != null && g2 != null) {
                ggi = Cytoscape.getCyEdge(g1, g2, "interaction", "gg", true, false); // gene-gene-interaction edge
                CyEdge oldEdge = null;
                if (getExistingNetwork()) {
                    oldEdge = edgeMap.get(gene1 + "_" + gene2);
                    CyEd.setAttribute(ggi.getIdentifier(), "interaction", "gg");
                    try {
                        CyAttributesUtils.copyAttributes(oldEdge.getIdentifier(), ggi.getIdentifier(), Cytoscape.getEdgeAttributes(), false);
                    } catch (Exception copye) {
                        copye.printStackTrace();
                    }
                }
                CyEd.setAttribute(ggi.getIdentifier(), "DG_EName", gene1 + "$" + gene2);
                CyEd.setAttribute(ggi.getIdentifier(), "canonicalName", ggi.getIdentifier());
                CyEd.setAttribute(ggi.getIdentifier(), "DG_ViewEdge", true);
                CyEd.setAttribute(ggi.getIdentifier(), "DG_ConfScoreWidth", new Double(1));
                edgeList.add(ggi);
            }                                     

              // At least one gene is unknown. g1 is set exactly when m1 is not, so only one of the
              // three cases below applies: g1 with m2, m1 with g2, or m1 with m2. The attributes
              // written after them apply to whichever edge was made.
              if (m1 != null || m2 != null) {
                  if (g1 != null) {
                        ggi = Cytoscape.getCyEdge(g1, m2, "interaction", "gg", true, false); // gene-gene-interaction edge
                        CyEd.setAttribute(ggi.getIdentifier(), "interaction", "gg");
                        CyEdge oldEdge = null;
                        if (getExistingNetwork()) {
                            oldEdge = edgeMap.get(gene1 + "_" + gene2);
                            try {
                                CyAttributesUtils.copyAttributes(oldEdge.getIdentifier(), ggi.getIdentifier(), Cytoscape.getEdgeAttributes(), false);
                            } catch (Exception copye) {
                                copye.printStackTrace();
                            }
                        }
                  }
                  if (g2 != null) {
                        ggi = Cytoscape.getCyEdge(m1, g2, "interaction", "gg", true, false); // gene-gene-interaction edge
                        CyEd.setAttribute(ggi.getIdentifier(), "interaction", "gg");
                        CyEdge oldEdge = null;
                        if (getExistingNetwork()) {
                            oldEdge = edgeMap.get(gene1 + "_" + gene2);
                            try {
                                CyAttributesUtils.copyAttributes(oldEdge.getIdentifier(), ggi.getIdentifier(), Cytoscape.getEdgeAttributes(), false);
                            } catch (Exception copye) {
                                copye.printStackTrace();
                            }
                        }
                  }
                  if (g1 == null && g2 == null) {
                        ggi = Cytoscape.getCyEdge(m1, m2, "interaction", "gg", true, false); // gene-gene-interaction edge
                        CyEd.setAttribute(ggi.getIdentifier(), "interaction", "gg");
                        CyEdge oldEdge = null;
                        if (getExistingNetwork()) {
                            oldEdge = edgeMap.get(gene1 + "_" + gene2);
                            try {
                                CyAttributesUtils.copyAttributes(oldEdge.getIdentifier(), ggi.getIdentifier(), Cytoscape.getEdgeAttributes(), false);
                            } catch (Exception copye) {
                                copye.printStackTrace();
                            }
                        }
                  }
                  // DG_EName always lists the left input first, for example "1017$5925".
                  CyEd.setAttribute(ggi.getIdentifier(), "DG_EName", gene1 + "$" + gene2);
                  CyEd.setAttribute(ggi.getIdentifier(), "canonicalName", ggi.getIdentifier());
                  CyEd.setAttribute(ggi.getIdentifier(), "DG_ViewEdge", true);
                  CyEd.setAttribute(ggi.getIdentifier(), "DG_ConfScoreWidth", new Double(1));
                  edgeList.add(ggi);
              }
                            
               // Protein and domain nodes are built only for found genes; unknown genes stay
               // without children.
               if (g1 != null) {
                    // Build (extended) proteins
                    ArrayList p1 = db.query("SELECT DISTINCT a.ENSP, c.LENGTH FROM domaingraph.BIOMART a, DOMAINGRAPH.ENSTRANSLATION b, DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION c, DOMAINGRAPH.BIOMARTGENE d WHERE d." + column + " = ? AND d.ENSG = a.ENSG AND a.ENSP = b.STABLEID AND b.TRANSLATIONID = c.TRANSLATIONID AND a.SPECIES = b.SPECIES AND b.SPECIES = c.SPECIES ORDER BY c.LENGTH DESC", gene1);                   
                    // One symbol query per gene; its first value labels every protein of that
                    // gene.
                    ArrayList genenames = db.query("SELECT SYMBOL FROM DOMAINGRAPH.BIOMARTGENE WHERE " + column + " = ?  AND SYMBOL IS NOT NULL", gene1);
                    String gene_n="";
                    for (int j=0; j!=p1.size()/2; j++) {
                        String prot1 = (String) p1.get(j*2);
                        // DG_Protein on the gene node collects its ENSP IDs separated by spaces,
                        // appending one only if it does not already occur in the text.
                        if (CyNo.getStringAttribute(g1.getIdentifier(), "DG_Protein")==null)
                            CyNo.setAttribute(g1.getIdentifier(), "DG_Protein", prot1);
                        else if (!CyNo.getStringAttribute(g1.getIdentifier(), "DG_Protein").contains(prot1))
                            CyNo.setAttribute(g1.getIdentifier(), "DG_Protein", CyNo.getStringAttribute(g1.getIdentifier(), "DG_Protein") + " " + prot1);
                        // Protein nodes are named by network identifier, underscore and ENSP, so a
                        // translation shared by two genes becomes one node.
                        CyNode prot = Cytoscape.getCyNode(id + "_" + prot1, true);
                        CyNo.setAttribute(prot.getIdentifier(), "DG_Type", "protein");
                        CyNo.setAttribute(prot.getIdentifier(), "DG_Ratio", new Double(5));
                        CyNo.setAttribute(prot.getIdentifier(), "DG_Name", prot1);
                        // Proteins, their domains and the linking edges start visible only in the
                        // "extended_gene" view; genes and gene-gene edges are always visible.
                        if (view.equals("extended_gene"))
                            CyNo.setAttribute(prot.getIdentifier(), "DG_ViewNode", true);
                        else
                            CyNo.setAttribute(prot.getIdentifier(), "DG_ViewNode", false);
                        if (genenames.size()>0) {
                            gene_n = (String) genenames.get(0);
                            CyNo.setAttribute(prot.getIdentifier(), "DG_NodeName", gene_n);
                            CyNo.setAttribute(prot.getIdentifier(), "DG_GeneName", gene_n);
                        } else {
                            CyNo.setAttribute(prot.getIdentifier(), "DG_NodeName", prot1);
                            CyNo.setAttribute(prot.getIdentifier(), "DG_GeneName", "not available");
                        }
                        nodeList.add(prot);

                        // Both ends are looked up again by identifier, which returns the nodes
                        // just made. The edge is directed from gene to protein.
                        CyEdge gpl = Cytoscape.getCyEdge(Cytoscape.getCyNode(id + "_" + gene1), Cytoscape.getCyNode(id + "_" + prot1), "interaction", "gp", true, true);                    
                        CyEd.setAttribute(gpl.getIdentifier(), "DG_EName", gene1 + "$" + prot1);
                        CyEd.setAttribute(gpl.getIdentifier(), "DG_ConfScoreWidth", new Double(1));
                        if (view.equals("extended_gene"))
                            CyEd.setAttribute(gpl.getIdentifier(), "DG_ViewEdge", true);
                        else
                            CyEd.setAttribute(gpl.getIdentifier(), "DG_ViewEdge", false);
                        edgeList.add(gpl);

                        ArrayList d1 = new ArrayList();
                        // Pfam accessions recorded for this gene and this translation.
                        d1 = db.query("SELECT DISTINCT a.PFAMACC FROM domaingraph.BIOMART a, DOMAINGRAPH.BIOMARTGENE b WHERE b." + column + " = ? AND a.ENSG = b.ENSG AND a.ENSP = ? AND a.PFAMACC IS NOT NULL", gene1, prot1);
                        for (int k=0; k!=d1.size(); k++) {
                            String dom1 = (String) d1.get(k);
                            // Start and end positions of each occurrence of the accession in this
                            // translation, alternating.
                            ArrayList occurrences = db.query("SELECT a.DOMAINSTARTPROTEIN,a.DOMAINENDPROTEIN FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN a, DOMAINGRAPH.ENSTRANSLATION b where a.PFAMACC='"+dom1+"' and a.TRANSLATIONID=b.TRANSLATIONID AND b.STABLEID = '"+prot1+"' AND b.SPECIES = a.SPECIES");
                            for (int l=0; l<occurrences.size()-1; l+=2) {
                                // One domain node per occurrence: l = 0 gives #1 and l = 2 gives
                                // #2. Unlike the protein network, there is no shared compact
                                // domain node.
                                CyNode dom = Cytoscape.getCyNode(id + "_" + dom1 + "_" + prot1+"#"+((l+2)/2), true);
                                CyNo.setAttribute(dom.getIdentifier(), "DG_Type", "domain");
                                CyNo.setAttribute(dom.getIdentifier(), "DG_Ratio", new Double(2));
                                CyNo.setAttribute(dom.getIdentifier(), "DG_Name", dom1);
                                if (view.equals("extended_gene"))
                                    CyNo.setAttribute(dom.getIdentifier(), "DG_ViewNode", true);
                                else
                                    CyNo.setAttribute(dom.getIdentifier(), "DG_ViewNode", false);
                                // Each domain node belongs to exactly one translation, so
                                // DG_Protein is set rather than appended.
                                CyNo.setAttribute(dom.getIdentifier(), "DG_Protein", prot1);
                                CyNo.setAttribute(dom.getIdentifier(), "DG_Domainstart", Integer.parseInt((String)occurrences.get(l)));
                                CyNo.setAttribute(dom.getIdentifier(), "DG_Domainend", Integer.parseInt((String)occurrences.get(l+1)));
                                ArrayList pfname = new ArrayList();
                                pfname = db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = " + "'" + dom1 + "'");
                                if (pfname.size()>0) {
                                    CyNo.setAttribute(dom.getIdentifier(), "DG_PfamName", (String)pfname.get(0));
                                    CyNo.setAttribute(dom.getIdentifier(), "DG_NodeName", (String)pfname.get(0));
                                } else {
                                    CyNo.setAttribute(dom.getIdentifier(), "DG_PfamName", dom1);
                                    CyNo.setAttribute(dom.getIdentifier(), "DG_NodeName", dom1);
                                }
                                nodeList.add(dom);

                                CyEdge pdl = Cytoscape.getCyEdge(prot, dom, "interaction", "pd", true, true);                                                            
                                // DG_EName reads, for example, "ENSPx$PF00001_ENSPx#1" for protein
                                // ENSPx, naming the occurrence.
                                CyEd.setAttribute(pdl.getIdentifier(), "DG_EName", prot1 + "$" + dom1 + "_" + prot1+"#"+((l+2)/2));
                                CyEd.setAttribute(pdl.getIdentifier(), "DG_ConfScoreWidth", new Double(1));
                                if (view.equals("extended_gene"))
                                    CyEd.setAttribute(pdl.getIdentifier(), "DG_ViewEdge", true);
                                else
                                    CyEd.setAttribute(pdl.getIdentifier(), "DG_ViewEdge", false);
                                edgeList.add(pdl);
                            }
                        }
                    }
                }
                // The right gene is expanded in the same way as the left one.
                if (g2 != null) {
                    ArrayList p2 = new ArrayList();
                    p2 = db.query("SELECT DISTINCT a.ENSP, c.LENGTH FROM domaingraph.BIOMART a, DOMAINGRAPH.ENSTRANSLATION b, DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION c, DOMAINGRAPH.BIOMARTGENE d WHERE d." + column + " = ? AND d.ENSG = a.ENSG AND a.ENSP = b.STABLEID AND b.TRANSLATIONID = c.TRANSLATIONID AND a.SPECIES = b.SPECIES AND b.SPECIES = c.SPECIES ORDER BY c.LENGTH DESC", gene2);
                    ArrayList genenames = new ArrayList();
                    genenames = db.query("SELECT SYMBOL FROM DOMAINGRAPH.BIOMARTGENE WHERE " + column + " = ?  AND SYMBOL IS NOT NULL", gene2);
                    String gene_n = "";
                    for (int j=0; j!=p2.size()/2; j++) {
                        String prot2 = (String) p2.get(j*2);
                        if (CyNo.getStringAttribute(g2.getIdentifier(), "DG_Protein")==null)
                            CyNo.setAttribute(g2.getIdentifier(), "DG_Protein", prot2);
                        else if (!CyNo.getStringAttribute(g2.getIdentifier(), "DG_Protein").contains(prot2))
                            CyNo.setAttribute(g2.getIdentifier(), "DG_Protein", CyNo.getStringAttribute(g2.getIdentifier(), "DG_Protein") + " " + prot2);
                        // p2.get(j*2) is the same ENSP as prot2, so the node identifier matches
                        // the lookup in the gene-protein edge below.
                        CyNode prot = Cytoscape.getCyNode(id + "_" + p2.get(j*2), true);
                        CyNo.setAttribute(prot.getIdentifier(), "DG_Type", "protein");
                        CyNo.setAttribute(prot.getIdentifier(), "DG_Ratio", new Double(5));
                        CyNo.setAttribute(prot.getIdentifier(), "DG_Name", prot2);
                        if (view.equals("extended_gene"))
                            CyNo.setAttribute(prot.getIdentifier(), "DG_ViewNode", true);
                        else
                            CyNo.setAttribute(prot.getIdentifier(), "DG_ViewNode", false);
                        if (genenames.size()>0) {
                            gene_n = (String) genenames.get(0);
                            CyNo.setAttribute(prot.getIdentifier(), "DG_NodeName", gene_n);
                            CyNo.setAttribute(prot.getIdentifier(), "DG_GeneName", gene_n);
                        } else {
                            CyNo.setAttribute(prot.getIdentifier(), "DG_NodeName", prot2);
                            CyNo.setAttribute(prot.getIdentifier(), "DG_GeneName", "not available");
                        }
                        nodeList.add(prot);

                        CyEdge gpl = Cytoscape.getCyEdge(Cytoscape.getCyNode(id + "_" + gene2), Cytoscape.getCyNode(id + "_" + prot2), "interaction", "gp", true, true);                    
                        CyEd.setAttribute(gpl.getIdentifier(), "DG_EName", gene2 + "$" + prot2);
                        CyEd.setAttribute(gpl.getIdentifier(), "DG_ConfScoreWidth", new Double(1));
                        if (view.equals("extended_gene"))
                            CyEd.setAttribute(gpl.getIdentifier(), "DG_ViewEdge", true);
                        else
                            CyEd.setAttribute(gpl.getIdentifier(), "DG_ViewEdge", false);
                        edgeList.add(gpl);

                        ArrayList d2 = new ArrayList();
                        // Pfam accessions recorded for the right gene and this translation.
                        d2 = db.query("SELECT DISTINCT a.PFAMACC FROM domaingraph.BIOMART a, DOMAINGRAPH.BIOMARTGENE b WHERE b." + column + " = ? AND a.ENSG = b.ENSG AND a.ENSP = ? AND a.PFAMACC IS NOT NULL", gene2, prot2);
                        for (int k=0; k!=d2.size(); k++) {
                            String dom2 = (String) d2.get(k);
                            ArrayList occurrences = db.query("SELECT a.DOMAINSTARTPROTEIN,a.DOMAINENDPROTEIN FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN a, DOMAINGRAPH.ENSTRANSLATION b where a.PFAMACC='"+dom2+"' and a.TRANSLATIONID=b.TRANSLATIONID AND b.STABLEID = '"+prot2+"' AND b.SPECIES = a.SPECIES");
                            for (int l=0; l<occurrences.size()-1; l+=2) {
                                // One node per occurrence of the accession in this translation,
                                // numbered (l+2)/2.
                                CyNode dom = Cytoscape.getCyNode(id + "_" + dom2 + "_" + prot2+"#"+((l+2)/2), true);
                                CyNo.setAttribute(dom.getIdentifier(), "DG_Type", "domain");
                                CyNo.setAttribute(dom.getIdentifier(), "DG_Ratio", new Double(2));
                                CyNo.setAttribute(dom.getIdentifier(), "DG_Name", dom2);
                                if (view.equals("extended_gene"))
                                    CyNo.setAttribute(dom.getIdentifier(), "DG_ViewNode", true);
                                else
                                    CyNo.setAttribute(dom.getIdentifier(), "DG_ViewNode", false);
                                CyNo.setAttribute(dom.getIdentifier(), "DG_Protein", prot2);
                                CyNo.setAttribute(dom.getIdentifier(), "DG_Domainstart", Integer.parseInt((String)occurrences.get(l)));
                                CyNo.setAttribute(dom.getIdentifier(), "DG_Domainend", Integer.parseInt((String)occurrences.get(l+1)));
                                ArrayList pfname = new ArrayList();
                                pfname = db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = " + "'" + dom2 + "'");
                                if (pfname.size()>0) {
                                    CyNo.setAttribute(dom.getIdentifier(), "DG_PfamName", (String)pfname.get(0));
                                    CyNo.setAttribute(dom.getIdentifier(), "DG_NodeName", (String)pfname.get(0));
                                } else {
                                    CyNo.setAttribute(dom.getIdentifier(), "DG_PfamName", dom2);
                                    CyNo.setAttribute(dom.getIdentifier(), "DG_NodeName", dom2);
                                }
                                nodeList.add(dom);

                                CyEdge pdl = Cytoscape.getCyEdge(prot, dom, "interaction", "pd", true, true);                                                            
                                CyEd.setAttribute(pdl.getIdentifier(), "DG_EName", prot2 + "$" + dom2 + "_" + prot2+"#"+((l+2)/2));
                                CyEd.setAttribute(pdl.getIdentifier(), "DG_ConfScoreWidth", new Double(1));
                                if (view.equals("extended_gene"))
                                    CyEd.setAttribute(pdl.getIdentifier(), "DG_ViewEdge", true);
                                else
                                    CyEd.setAttribute(pdl.getIdentifier(), "DG_ViewEdge", false);
                                edgeList.add(pdl);
                            }
                        }
                    }
                }
           }
        setNodeList(nodeList);
        setEdgeList(edgeList);
        // Unknown genes are reported through the same static field as unknown proteins.
        setNoProtein(no_genes);
        return net;
    }

    /**
     * Replaces the published node list; the builders pass the list they filled.
     */
    public static void setNodeList(ArrayList n) {
        nodeList = n;
    }
    
    public static ArrayList getNodeList() {
        return nodeList;
    }
    
    /**
     * Replaces the published edge list.
     */
    public static void setEdgeList(ArrayList e) {
        edgeList = e;
    }
    
    public static ArrayList getEdgeList() {
        return edgeList;
    }
    
    /**
     * Holds the unknown-identifier report of the last build, whether proteins or genes.
     */
    public static void setNoProtein(String e) {
        no_proteins = e;
    }
    
    public static String getNoProtein() {
        return no_proteins;
    }
    
    /**
     * An instance method that writes the static title, so the last build on any instance sets what
     * getTitle returns.
     */
    public void setTitle(String t) {
        title = t;
    }
    
    public static String getTitle() {
        return title;
    }
    
    public static void setMode(boolean t) {
        mode = t;
    }
    
    public static boolean getMode() {
        return mode;
    }
    
    /**
     * Set by create before widths are computed; never 0 after a create run.
     */
    public static void setMaxConf(double a) {
        maxConf = a;
    }
    
    /**
     * Divisor used in the width formula.
     */
    public static double getMaxConf() {
        return maxConf;
    }
    
    /**
     * Network the pairs were last read from; create copies its network attributes while exists is
     * true.
     */
    static CyNetwork sourceNet;
    /**
     * Keys are "left_right" and "right_left" built from the identifiers used in pList. Both point
     * to the source edge, so lookups work in either order.
     */
    HashMap<String, CyEdge> edgeMap = new HashMap<String, CyEdge>();
    /**
     * Maps each identifier used in pList to the source node ID. When several nodes share one
     * attribute value the last one put wins; those groups are reported through merged.
     */
    HashMap<String, String> node2ID = new HashMap<String, String>();
    /**
     * Name of the node attribute that supplies identifiers. "ID (default)" is turned into "ID",
     * meaning the node identifier itself.
     */
    String att = "";
    CreateView cv = new CreateView();
    
    /**
     * Reads [left, right] identifier pairs from the network with identifier net_id and returns
     * pList. With askAttribute true, a dialog chooses the node attribute whose value serves as
     * identifier; otherwise node IDs are used. It also fills node2ID, edgeMap and the missing and
     * merged reports, stores the network as source, and sets exists unless the attribute type is
     * rejected.
     */
    public ArrayList getProteinsFromNetwork(String title, String net_id, boolean askAttribute) {
    if (askAttribute)
        initComponents();
    else
        att = "ID (default)";
    // missingset keeps each node without the attribute listed only once in missing. walkedover
    // holds both orders of a node pair, so each connection is taken once although both endpoints
    // visit it.
    HashSet<String> missingset = new HashSet(), walkedover = new HashSet();
    // For every attribute value, the set of node IDs carrying it; used at the end to find values
    // shared by several nodes.
    final HashMap<String, HashSet<String>> attributes = new HashMap();
    // All pair data and reports are reset, so each call describes only the given network.
    pList.clear();
    dleft.clear();
    dright.clear();
    nodeList.clear();
    edgeList.clear();
    nopfam.clear();
    edges.clear();
    edgeMap.clear();
    missing = "";
    merged = "";
    no_proteins = "";
    no_genes = "";
    node2ID.clear();    
    setWrongType(false);
    
    CyNetwork net = Cytoscape.getNetwork(net_id);
    // Remembered so the builders can copy network attributes from it later.
    setSourceNet(net);
    RootGraph g = Cytoscape.getRootGraph();
    Iterator it = net.nodesIterator();
    String attType = "String";
    
    // Check if the attribute has the right type (String, Integer or SimpleList (of String or Integer))
    if (!att.equals("ID (default)")) {
        // Only string, integer and simple-list attributes are accepted.
        byte type = Cytoscape.getNodeAttributes().getType(att);
        if (type == CyAttributes.TYPE_STRING) {
            attType =  "String";
        } else if (type == CyAttributes.TYPE_INTEGER) {
            attType = "Integer";
        } else if (type == CyAttributes.TYPE_SIMPLE_LIST) {
            attType = "simpleList";
        } else {
            // Any other type sets wrongType and returns the empty pList without setting exists, so
            // callers must check getWrongType.
            setWrongType(true); // if another type is found
            return pList;
        }
    } else {
        // From here on, "ID" means the node identifier is used directly.
        att = "ID";
    }

    // Walk over all nodes
    while (it.hasNext()) {
        CyNode n = (CyNode)it.next();
        // The three true flags ask for undirected, incoming and outgoing edges, that is, every
        // edge touching the node.
        int[] adjacentEdges = net.getAdjacentEdgeIndicesArray(n.getRootGraphIndex(), true, true, true);
        // A node without edges still becomes an entry, with "XXXXX" as its partner, so it also
        // appears in the built network.
        if (adjacentEdges.length==0) {
            ArrayList<String> tmp = new ArrayList();
            if (att.equals("ID")) {
                node2ID.put(n.getIdentifier(), n.getIdentifier());
                tmp.add(n.getIdentifier());
                tmp.add("XXXXX");
                pList.add(tmp);
            } else {
                if (attType.equals("String")) {
                    // A null or empty value makes the node ID the identifier, and the node is
                    // listed in missing once.
                    if (!"".equals(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att)) && Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att)!=null) {
                        node2ID.put(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att), n.getIdentifier());
                        tmp.add(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att));
                        HashSet<String> tmpset = attributes.get(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att));
                        if (tmpset == null)
                            tmpset = new HashSet();    
                        tmpset.add(n.getIdentifier());
                        attributes.put(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att), tmpset);
                        tmp.add("XXXXX");
                        pList.add(tmp);
                    } else {
                        // An edgeless node is visited only once, so the missingset test here only
                        // guards against double listing in the report.
                        if (!missingset.contains(n.getIdentifier())) {
                            setMissingAtt(getMissingAtt() + "\n" + n.getIdentifier());
                            missingset.add(n.getIdentifier());
                            node2ID.put(n.getIdentifier(), n.getIdentifier());
                            tmp.add(n.getIdentifier());
                            tmp.add("XXXXX");
                            pList.add(tmp);
                        }
                    }
                } else if (attType.equals("Integer")) {
                    // The integer value is turned into text, so integer and string identifiers
                    // look the same in pList and the maps.
                    if (!"".equals(Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString()) && Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString()!=null) {
                        node2ID.put(Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString(), n.getIdentifier());
                        tmp.add(Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString());
                        HashSet<String> tmpset = attributes.get(Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString());
                        if (tmpset == null)
                            tmpset = new HashSet();    
                        tmpset.add(n.getIdentifier());
                        attributes.put(Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString(), tmpset);
                        tmp.add("XXXXX");
                        pList.add(tmp);
                    } else {
                        if (!missingset.contains(n.getIdentifier())) {
                            setMissingAtt(getMissingAtt() + "\n" + n.getIdentifier());
                            missingset.add(n.getIdentifier());
                            node2ID.put(n.getIdentifier(), n.getIdentifier());
                            tmp.add(n.getIdentifier());
                            tmp.add("XXXXX");
                            pList.add(tmp);
                        }
                    }
                } else{
                    // Get the list attribute
                    try {
                    // For list attributes the first entry is used. An absent or empty list throws,
                    // and the node ID is used instead.
                    tmp.add(Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString());
                    node2ID.put(Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString(),n.getIdentifier());
                    HashSet<String> tmpset = attributes.get(Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString());
                    if (tmpset == null)
                        tmpset = new HashSet();    
                    tmpset.add(n.getIdentifier());
                    attributes.put(Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString(), tmpset);
                    tmp.add("XXXXX");
                    pList.add(tmp);
                    } catch (Exception ex) {
                        if (!missingset.contains(n.getIdentifier())) {
                            setMissingAtt(getMissingAtt() + "\n" + n.getIdentifier());
                            missingset.add(n.getIdentifier());
                            node2ID.put(n.getIdentifier(), n.getIdentifier());
                            tmp.add(n.getIdentifier());
                            tmp.add("XXXXX");
                            pList.add(tmp);
                        }
                    }  
                }
            }
        } 
        // Each adjacent edge gives at most one pair, with the visited node on the left.
        for (int w=0; w!=adjacentEdges.length; w++) {
            CyEdge e = (CyEdge)g.getEdge(adjacentEdges[w]);
            CyNode n1 = (CyNode)e.getSource(), n2 = (CyNode)e.getTarget(); 
            // walkedover is keyed by the node pair, so a connection already taken from the other
            // endpoint, or a second edge between the same two nodes, is skipped.
            if (walkedover.contains(n1+"_XXX_"+n2) || walkedover.contains(n2+"_XXX_"+n1))
                continue;
            walkedover.add(n1+"_XXX_"+n2);
            walkedover.add(n2+"_XXX_"+n1);
            ArrayList<String> tmp = new ArrayList();
            
            int source = g.getEdgeSourceIndex(adjacentEdges[w]);
            int target = g.getEdgeTargetIndex(adjacentEdges[w]);
            boolean f1 = false, f2 = false;
            // The visited node n always becomes the left identifier and the other end of the edge
            // the right one, whatever the edge's direction.
            if (n.getRootGraphIndex()==source) {
                // With plain node IDs, both keys of edgeMap are built straight from the two
                // identifiers.
                if (att.equals("ID")) {
                    node2ID.put(n.getIdentifier(), n.getIdentifier());
                    node2ID.put(Cytoscape.getRootGraph().getNode(target).getIdentifier(), Cytoscape.getRootGraph().getNode(target).getIdentifier());
                    tmp.add(n.getIdentifier());
                    tmp.add(Cytoscape.getRootGraph().getNode(target).getIdentifier());
                    edgeMap.put(n.getIdentifier() + "_" + Cytoscape.getRootGraph().getNode(target).getIdentifier(), e);
                    edgeMap.put(Cytoscape.getRootGraph().getNode(target).getIdentifier() + "_" +  n.getIdentifier(), e);
                    pList.add(tmp);
                } else {
                    if (attType.equals("String")) {
                            // Each end falls back to its node ID when the attribute is empty or
                            // missing, so every pair gets two entries.
                            if (!"".equals(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att)) && Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att)!=null) {
                                node2ID.put(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att), n.getIdentifier());
                                HashSet<String> tmpset = attributes.get(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att));
                                if (tmpset == null)
                                    tmpset = new HashSet();    
                                tmpset.add(n.getIdentifier());
                                attributes.put(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att), tmpset);
                                tmp.add(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att));
                            } else {
                                if (!missingset.contains(n.getIdentifier())) {
                                    setMissingAtt(getMissingAtt() + "\n" + n.getIdentifier());
                                    missingset.add(n.getIdentifier());
                                }
                                tmp.add(n.getIdentifier());
                                node2ID.put(n.getIdentifier(), n.getIdentifier());
                            }
                            if (!"".equals(Cytoscape.getNodeAttributes().getStringAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att)) && Cytoscape.getNodeAttributes().getStringAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att)!=null) {
                                node2ID.put(Cytoscape.getNodeAttributes().getStringAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att), Cytoscape.getRootGraph().getNode(target).getIdentifier());
                                HashSet<String> tmpset = attributes.get(Cytoscape.getNodeAttributes().getStringAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att));
                                if (tmpset == null)
                                    tmpset = new HashSet();    
                                tmpset.add(Cytoscape.getRootGraph().getNode(target).getIdentifier());
                                attributes.put(Cytoscape.getNodeAttributes().getStringAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att), tmpset);
                                tmp.add(Cytoscape.getNodeAttributes().getStringAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att));
                            } else {
                                if (!missingset.contains(Cytoscape.getRootGraph().getNode(target).getIdentifier())) {
                                    setMissingAtt(getMissingAtt() + "\n" + Cytoscape.getRootGraph().getNode(target).getIdentifier());
                                    missingset.add(Cytoscape.getRootGraph().getNode(target).getIdentifier());
                                }
                                tmp.add(Cytoscape.getRootGraph().getNode(target).getIdentifier());
                                node2ID.put(Cytoscape.getRootGraph().getNode(target).getIdentifier(), Cytoscape.getRootGraph().getNode(target).getIdentifier());
                            }
                            // Keys are built from the identifiers actually placed in the pair,
                            // including any fallback node IDs.
                            edgeMap.put(tmp.get(0) + "_" + tmp.get(1), e);
                            edgeMap.put(tmp.get(1) + "_" + tmp.get(0), e);
                            pList.add(tmp);
                    } else if (attType.equals("Integer")) {
                            // Same steps as the string case, with the integer value turned into
                            // text.
                            if (!"".equals(Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString()) && Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString()!=null) {
                                node2ID.put(Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString(), n.getIdentifier());
                                HashSet<String> tmpset = attributes.get(Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString());
                                if (tmpset == null)
                                    tmpset = new HashSet();    
                                tmpset.add(n.getIdentifier());
                                attributes.put(Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString(), tmpset);
                                tmp.add(Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString());
                            } else {
                                if (!missingset.contains(n.getIdentifier())) {
                                    setMissingAtt(getMissingAtt() + "\n" + n.getIdentifier());
                                    missingset.add(n.getIdentifier());
                                }
                                tmp.add(n.getIdentifier());
                                node2ID.put(n.getIdentifier(), n.getIdentifier());
                            }
                            if (!"".equals(Cytoscape.getNodeAttributes().getIntegerAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att).toString()) && Cytoscape.getNodeAttributes().getIntegerAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att).toString()!=null) {
                                node2ID.put(Cytoscape.getNodeAttributes().getIntegerAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att).toString(), Cytoscape.getRootGraph().getNode(target).getIdentifier());
                                HashSet<String> tmpset = attributes.get(Cytoscape.getNodeAttributes().getIntegerAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att).toString());
                                if (tmpset == null)
                                    tmpset = new HashSet();    
                                tmpset.add(Cytoscape.getRootGraph().getNode(target).getIdentifier());
                                attributes.put(Cytoscape.getNodeAttributes().getIntegerAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att).toString(), tmpset);
                                tmp.add(Cytoscape.getNodeAttributes().getIntegerAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att).toString());
                            } else {
                                if (!missingset.contains(Cytoscape.getRootGraph().getNode(target).getIdentifier())) {
                                    setMissingAtt(getMissingAtt() + "\n" + Cytoscape.getRootGraph().getNode(target).getIdentifier());
                                    missingset.add(Cytoscape.getRootGraph().getNode(target).getIdentifier());
                                }
                                tmp.add(Cytoscape.getRootGraph().getNode(target).getIdentifier());
                                node2ID.put(Cytoscape.getRootGraph().getNode(target).getIdentifier(), Cytoscape.getRootGraph().getNode(target).getIdentifier());
                            }
                            edgeMap.put(tmp.get(0) + "_" + tmp.get(1), e);
                            edgeMap.put(tmp.get(1) + "_" + tmp.get(0), e);
                            pList.add(tmp);
                        
                    } else {
                        // Get the list attribute
                        try {
                        // The left end uses the first list entry, or its node ID when the list is
                        // absent or empty.
                        tmp.add(Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString());
                        node2ID.put(Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString(),n.getIdentifier());
                        HashSet<String> tmpset = attributes.get(Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString());
                        if (tmpset == null)
                            tmpset = new HashSet();    
                        tmpset.add(n.getIdentifier());
                        attributes.put(Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString(), tmpset);
                        } catch (Exception ex) {
                           if (!missingset.contains(n.getIdentifier())) {
                               setMissingAtt(getMissingAtt() + "\n" + n.getIdentifier());
                               missingset.add(n.getIdentifier());
                           }
                           tmp.add(n.getIdentifier());
                           node2ID.put(n.getIdentifier(), n.getIdentifier());
                           // f1 and f2 record which end fell back to its node ID.
                           f1 = true;
                        }  
                        try {
                            // Get the list attribute
                            tmp.add(Cytoscape.getNodeAttributes().getListAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att).get(0).toString());
                            node2ID.put(Cytoscape.getNodeAttributes().getListAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att).get(0).toString(), Cytoscape.getRootGraph().getNode(target).getIdentifier());
                            HashSet<String> tmpset = attributes.get(Cytoscape.getNodeAttributes().getListAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att).get(0).toString());
                            if (tmpset == null)
                                tmpset = new HashSet();    
                            tmpset.add(Cytoscape.getRootGraph().getNode(target).getIdentifier());
                            attributes.put(Cytoscape.getNodeAttributes().getListAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att).get(0).toString(), tmpset);

                        } catch (Exception ex) {
                            if (!missingset.contains(Cytoscape.getRootGraph().getNode(target).getIdentifier())) {
                                setMissingAtt(getMissingAtt() + "\n" + Cytoscape.getRootGraph().getNode(target).getIdentifier());
                                missingset.add(Cytoscape.getRootGraph().getNode(target).getIdentifier());
                            }
                            tmp.add(Cytoscape.getRootGraph().getNode(target).getIdentifier());
                            node2ID.put(Cytoscape.getRootGraph().getNode(target).getIdentifier(), Cytoscape.getRootGraph().getNode(target).getIdentifier());
                            f2 = true;
                        }
                        // When both list values were found, the keys are built from them, which
                        // gives the same text as the pair. Otherwise the pair's entries, including
                        // fallback IDs, form the keys.
                        if (!f1 && !f2) {
                            edgeMap.put(Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString() + "_" + Cytoscape.getNodeAttributes().getListAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att).get(0).toString(), e);
                            edgeMap.put(Cytoscape.getNodeAttributes().getListAttribute(Cytoscape.getRootGraph().getNode(target).getIdentifier(), att).get(0).toString() + "_" + Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString(), e);
                        } else {
                            edgeMap.put(tmp.get(0) + "_" + tmp.get(1), e);
                            edgeMap.put(tmp.get(1) + "_" + tmp.get(0), e);
                        }
                        pList.add(tmp);
                    }
                }
            } else {
                // The visited node is the edge's target, so the partner is the source node; the
                // visited node still becomes the left identifier.
                if (att.equals("ID")) {
                    node2ID.put(n.getIdentifier(), n.getIdentifier());
                    node2ID.put(Cytoscape.getRootGraph().getNode(source).getIdentifier(), Cytoscape.getRootGraph().getNode(source).getIdentifier());
                    tmp.add(n.getIdentifier());
                    tmp.add(Cytoscape.getRootGraph().getNode(source).getIdentifier());
                    edgeMap.put(n.getIdentifier() + "_" + Cytoscape.getRootGraph().getNode(source).getIdentifier(), e);
                    edgeMap.put(Cytoscape.getRootGraph().getNode(source).getIdentifier() + "_" +  n.getIdentifier(), e);
                    pList.add(tmp);
                } else {
                    // Mirrors the source case above, with the partner taken from the edge's
                    // source.
                    if (attType.equals("String")) {
                            if (!"".equals(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att)) && Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att)!=null) {
                                node2ID.put(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att), n.getIdentifier());
                                HashSet<String> tmpset = attributes.get(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att));
                                if (tmpset == null)
                                    tmpset = new HashSet();    
                                tmpset.add(n.getIdentifier());
                                attributes.put(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att), tmpset);
                                tmp.add(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), att));
                            } else {
                                if (!missingset.contains(n.getIdentifier())) {
                                    setMissingAtt(getMissingAtt() + "\n" + n.getIdentifier());
                                    missingset.add(n.getIdentifier());
                                }
                                tmp.add(n.getIdentifier());
                                node2ID.put(n.getIdentifier(), n.getIdentifier());
                            }
                            if (!"".equals(Cytoscape.getNodeAttributes().getStringAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att)) && Cytoscape.getNodeAttributes().getStringAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att)!=null) {
                                node2ID.put(Cytoscape.getNodeAttributes().getStringAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att), Cytoscape.getRootGraph().getNode(source).getIdentifier());
                                HashSet<String> tmpset = attributes.get(Cytoscape.getNodeAttributes().getStringAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att));
                                if (tmpset == null)
                                    tmpset = new HashSet();    
                                tmpset.add(Cytoscape.getRootGraph().getNode(source).getIdentifier());
                                attributes.put(Cytoscape.getNodeAttributes().getStringAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att), tmpset);
                                tmp.add(Cytoscape.getNodeAttributes().getStringAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att));
                            } else {
                                if (!missingset.contains(Cytoscape.getRootGraph().getNode(source).getIdentifier())) {
                                    setMissingAtt(getMissingAtt() + "\n" + Cytoscape.getRootGraph().getNode(source).getIdentifier());
                                    missingset.add(Cytoscape.getRootGraph().getNode(source).getIdentifier());
                                }
                                node2ID.put(Cytoscape.getRootGraph().getNode(source).getIdentifier(), Cytoscape.getRootGraph().getNode(source).getIdentifier());
                                tmp.add(Cytoscape.getRootGraph().getNode(source).getIdentifier());
                            }
                            // Both key orders point to the source edge.
                            edgeMap.put(tmp.get(0) + "_" + tmp.get(1), e);
                            edgeMap.put(tmp.get(1) + "_" + tmp.get(0), e);
                            pList.add(tmp);
                    } else if (attType.equals("Integer")) {
                            if (!"".equals(Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString()) && Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString()!=null) {
                                node2ID.put(Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString(), n.getIdentifier());
                                HashSet<String> tmpset = attributes.get(Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString());
                                if (tmpset == null)
                                    tmpset = new HashSet();    
                                tmpset.add(n.getIdentifier());
                                attributes.put(Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString(), tmpset);
                                tmp.add(Cytoscape.getNodeAttributes().getIntegerAttribute(n.getIdentifier(), att).toString());
                            } else {
                                if (!missingset.contains(n.getIdentifier())) {
                                    setMissingAtt(getMissingAtt() + "\n" + n.getIdentifier());
                                    missingset.add(n.getIdentifier());
                                }
                                tmp.add(n.getIdentifier());
                                node2ID.put(n.getIdentifier(), n.getIdentifier());
                            }
                            if (!"".equals(Cytoscape.getNodeAttributes().getIntegerAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att).toString()) && Cytoscape.getNodeAttributes().getIntegerAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att).toString()!=null) {
                                node2ID.put(Cytoscape.getNodeAttributes().getIntegerAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att).toString(), Cytoscape.getRootGraph().getNode(source).getIdentifier());
                                HashSet<String> tmpset = attributes.get(Cytoscape.getNodeAttributes().getIntegerAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att).toString());
                                if (tmpset == null)
                                    tmpset = new HashSet();    
                                tmpset.add(Cytoscape.getRootGraph().getNode(source).getIdentifier());
                                attributes.put(Cytoscape.getNodeAttributes().getIntegerAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att).toString(), tmpset);
                                tmp.add(Cytoscape.getNodeAttributes().getIntegerAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att).toString());
                            } else {
                                if (!missingset.contains(Cytoscape.getRootGraph().getNode(source).getIdentifier())) {
                                    setMissingAtt(getMissingAtt() + "\n" + Cytoscape.getRootGraph().getNode(source).getIdentifier());
                                    missingset.add(Cytoscape.getRootGraph().getNode(source).getIdentifier());
                                }
                                tmp.add(Cytoscape.getRootGraph().getNode(source).getIdentifier());
                                node2ID.put(Cytoscape.getRootGraph().getNode(source).getIdentifier(), Cytoscape.getRootGraph().getNode(source).getIdentifier());
                            }
                            edgeMap.put(tmp.get(0) + "_" + tmp.get(1), e);
                            edgeMap.put(tmp.get(1) + "_" + tmp.get(0), e);
                            pList.add(tmp);
                        
                    } else {
                        // Get the list attribute
                        try {
                        tmp.add(Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString());
                        node2ID.put(Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString(),n.getIdentifier());
                        HashSet<String> tmpset = attributes.get(Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString());
                        if (tmpset == null)
                            tmpset = new HashSet();    
                        tmpset.add(n.getIdentifier());
                        attributes.put(Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString(), tmpset);
                        } catch (Exception ex) {
                            if (!missingset.contains(n.getIdentifier())) {
                                setMissingAtt(getMissingAtt() + "\n" + n.getIdentifier());
                                missingset.add(n.getIdentifier());
                            }
                            tmp.add(n.getIdentifier());
                            node2ID.put(n.getIdentifier(), n.getIdentifier());
                             f1 = true;
                        }  
                        try {
                            // Get the list attribute
                            tmp.add(Cytoscape.getNodeAttributes().getListAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att).get(0).toString());
                            node2ID.put(Cytoscape.getNodeAttributes().getListAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att).get(0).toString(), Cytoscape.getRootGraph().getNode(source).getIdentifier());
                            HashSet<String> tmpset = attributes.get(Cytoscape.getNodeAttributes().getListAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att).get(0).toString());
                            if (tmpset == null)
                                tmpset = new HashSet();    
                            tmpset.add(Cytoscape.getRootGraph().getNode(source).getIdentifier());
                            attributes.put(Cytoscape.getNodeAttributes().getListAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att).get(0).toString(), tmpset);

                        } catch (Exception ex) {
                            if (!missingset.contains(Cytoscape.getRootGraph().getNode(source).getIdentifier())) {
                                setMissingAtt(getMissingAtt() + "\n" + Cytoscape.getRootGraph().getNode(source).getIdentifier());
                                missingset.add(Cytoscape.getRootGraph().getNode(source).getIdentifier());
                            }
                            tmp.add(Cytoscape.getRootGraph().getNode(source).getIdentifier());
                            node2ID.put(Cytoscape.getRootGraph().getNode(source).getIdentifier(), Cytoscape.getRootGraph().getNode(source).getIdentifier());
                            f2 = true;
                        }
                        // When both list values were found, keys from them are added. The keys
                        // from the pair entries below are written in every case and equal them
                        // when nothing fell back.
                        if (!f1 && !f2) {
                            edgeMap.put(Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString() + "_" + Cytoscape.getNodeAttributes().getListAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att).get(0).toString(), e);
                            edgeMap.put(Cytoscape.getNodeAttributes().getListAttribute(Cytoscape.getRootGraph().getNode(source).getIdentifier(), att).get(0).toString() + "_" + Cytoscape.getNodeAttributes().getListAttribute(n.getIdentifier(), att).get(0).toString(), e);
                        }
                        edgeMap.put(tmp.get(0) + "_" + tmp.get(1), e);
                        edgeMap.put(tmp.get(1) + "_" + tmp.get(0), e);
                        pList.add(tmp);
                    }
                }
            }
        }
    }

    // Collect the nodes that share the same attribute value
    Iterator<String> iter = attributes.keySet().iterator();
    // Every attribute value carried by more than one node adds one line to merged. For example,
    // nodes n1 and n3 with the same value give "n1; n3;" after trimming, and the order inside a
    // line follows the HashSet and is not fixed.
    while (iter.hasNext()) {
        HashSet<String> nodeIds = attributes.get(iter.next());
        if (nodeIds.size()>1) {
            String curr = "";
            int len = 0;
            Iterator itt = nodeIds.iterator();
            while (itt.hasNext()) {
                curr = curr + itt.next() + "; ";
            }
            setMerged(getMerged() + "\n" + curr.trim());
        }
    }
    // Marks the pairs as belonging to a network that still exists, which enables attribute copying
    // in the builders.
    setExistingNetwork(true);
    return pList; 
  }
    
    
  /**
   * Shows a choice of attribute names with "ID (default)" preselected. JOptionPane returns null
   * when the dialog is cancelled, and that value is stored in att.
   */
  private void initComponents() {
        String[] strings = getVisibleAttributes();
        att = (String)JOptionPane.showInputDialog(Cytoscape.getDesktop(), "Select the node attribute containing the" + "\n" + "UniProt Accessions/Ensembl IDs/Entrez IDs." + "\n" + "\n" + "Make sure that the attribute type is a single" + "\n" + "string/integer or a list of strings/integers!" + "\n" + "\n" + "If you provide a list attribute, the plugin" + "\n" + "takes the first list entry.", "Attribute Selection", JOptionPane.PLAIN_MESSAGE, null, strings, "ID (default)");
    }
               
  /**
   * Returns "ID (default)" followed by the node attribute names marked user-visible, in the order
   * Cytoscape reports them.
   */
  protected String[] getVisibleAttributes() {
        String[] attributes = Cytoscape.getNodeAttributes().getAttributeNames();
        ArrayList<String> resultA = new ArrayList();
        resultA.add("ID (default)");
        for (int i=0; i!=attributes.length; i++) {
            if (Cytoscape.getNodeAttributes().getUserVisible(attributes[i]))
                resultA.add(attributes[i]);
        }
        String[] res = new String[resultA.size()];
        for (int i=0; i!=resultA.size(); i++)
            res[i] = resultA.get(i);
        return res;    
  } 
  
  /**
   * Set by getProteinsFromNetwork and cleared by getProteins; the builders check it before every
   * attribute copy.
   */
  public static void setExistingNetwork(boolean x) {
      exists = x;
  }
    
  public static boolean getExistingNetwork() {
      return exists;
  }
  
  /**
   * Set each time a network is read by getProteinsFromNetwork.
   */
  public static void setSourceNet(CyNetwork n) {
      sourceNet = n;
  }
  
  public static CyNetwork getSourceNet() {
      return sourceNet;
  }
  
  /**
   * Reset at the start of every reading pass.
   */
  public static void setWrongType(boolean x) {
      wrongType = x;
  }
  
  public static boolean getWrongType() {
      return wrongType;
  }
  
  /**
   * Replaces the report of nodes lacking the chosen attribute; callers append with a leading
   * newline.
   */
  public static void setMissingAtt(String x) {
      missing = x;
  }
  
  public static String getMissingAtt() {
      return missing;
  }
  
  /**
   * Replaces the report of attribute values shared by several nodes.
   */
  public static void setMerged(String x) {
      merged = x;
  }
  
  public static String getMerged() {
      return merged;
  }
}
