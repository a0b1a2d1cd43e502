/*
 * Handles clicks on the AltAnalyze results table and the context menu of the networks it builds. A
 * click in column 1 builds a Cytoscape network on a worker thread: the row's gene, its proteins
 * and their Pfam domains, read from the database. It then marks the nodes hit by regulated
 * probesets and shows an info tab and a legend. A click in column 5 (Reactome, human only) or
 * column 6 (WikiPathways) splits the cell into pathway names, looks up each link into pathway2link
 * and opens a dialog. The dialog's Submit listener loads the chosen pathway on a worker thread and
 * highlights nodes whose genes have regulated probesets, reading the shared dialog fields,
 * pathway2link and the static db that mouseClicked filled first.
 */
package evdaTo;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.layout.CyLayoutAlgorithm;
import cytoscape.layout.CyLayouts;
import cytoscape.logger.CyLogger;
import cytoscape.view.CyNetworkView;
import cytoscape.view.CytoscapeDesktop;
import cytoscape.view.cytopanels.CytoPanel;
import cytoscape.view.cytopanels.CytoPanelState;
import cytoscape.visual.NodeAppearanceCalculator;
import cytoscape.visual.VisualPropertyType;
import cytoscape.visual.VisualStyle;
import cytoscape.visual.calculators.BasicCalculator;
import cytoscape.visual.mappings.DiscreteMapping;

import ding.view.NodeContextMenuListener;

import giny.view.NodeView;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * One instance serves as mouse and motion listener of the results table, and also as node context
 * menu listener of each view that createGeneNetwork registers it on.
 */
public class TableMouseListener implements MouseListener, MouseMotionListener , NodeContextMenuListener {

	/**
	 * Ensembl gene id of the row last clicked in a pathway column, taken from the first ENSG row
	 * of its probeset in the current table; set by mouseClicked.
	 */
	private static String geneid;
	
	/**
	 * Submit listener of the pathway dialog. A source of "reactome" loads networks from their
	 * BioPAX links; any other value goes through the WikiPathways branch.
	 */
	public class getSelectedPathways implements ActionListener{
		
		String source;
		
		/**
		 * Maps a node id to entries of the form accession_symbols for pathway nodes found
		 * regulated; rebuilt by colorNetwork and handed to ResultsTableColoring in the Reactome
		 * branch.
		 */
		HashMap<String, HashSet<String>> node2reg;
		
			public getSelectedPathways(String source){
				this.source = source;
			}
			

			/**
			 * Both branches read the list selection and pathway2link on a new thread, so network
			 * loading and database queries run off the event thread; progress dialogs are opened
			 * through invokeLater.
			 */
			public void actionPerformed(ActionEvent arg0) {
				
				if(source.equals("reactome")){
					
					final Progress p = new Progress(1, "Loading Reactome Pathway...");
					
					Thread t = new Thread(){
						public void run(){
							
							Object[] sel = Liste.getSelectedValues();
							
							
							// With nothing selected the dialog stays open so the user can pick
							// again, and the progress dialog has not been opened yet.
							if(sel.length == 0){
								JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Please select a pathway!", "Error", JOptionPane.ERROR_MESSAGE);
								return;
							}
							
							SwingUtilities.invokeLater(new Runnable() {
						        public void run() {
						           p.openProgress();
						        }
						    });
							
							// Collects the names of pathways whose link could not be turned into a
							// URL, one per line, for the error message below.
							String wrongURL = "";
							
							// The dialog is closed before loading; initFrame later tolerates a
							// null frame because its dispose call sits in a try.
							frame.dispose();
							frame = null;
							// The list is single-selection (see initFrame), so sel holds one
							// pathway and the loop body runs once.
							for(int i = 0; i != sel.length; i ++){
								URL url = null;
								try {
									// A pathway without a link row has none; new URL(null) throws MalformedURLException.
									url = new URL(pathway2link.get(sel[i]));
									CyNetwork network = Cytoscape.createNetworkFromURL(url, true);
									// If the load left no view for the network, Cytoscape's null
									// view comes back and a view is created, so the coloring and
									// redraw below have a view to act on.
									CyNetworkView view = Cytoscape.getNetworkView(network.getIdentifier());
									
									if (view == Cytoscape.getNullNetworkView())
										view = Cytoscape.createNetworkView(network);
									
									// colorNetwork works on Cytoscape's current network rather
									// than on network, so it relies on the load having made the
									// new pathway current; it fills node2reg, which createData
									// reads two lines below.
									colorNetwork();
									// Drops any earlier results tab before new results are built
									// from node2reg.
									removePanel();
									
									new ResultsTableColoring().createData(node2reg, "reactome");
									
									
									// A failure while closing the progress dialog is ignored so
									// the information message is still shown.
									try {
										p.closeProgress();
									} catch (Exception e2) {}
									
									JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "The nodes associated with differentially regulated probesets are highlighted.\nThe results table on the right shows the proteins and genes associated with these pathway nodes.\nClick on a row in the results table to select the corresponding protein node.\n\nGet additional information (like graphical representation of proteins, domains, exons, \nprobesets and miRNA binding sites by making this pathway a Domain Graph.\nGo to the DomainGraph menu and select to import a protein/gene network at start-up.\n\nPlease go to the domaingraph website, tutorial workflow 1, for further information!" , "Information", JOptionPane.INFORMATION_MESSAGE);
									
							
								} catch (MalformedURLException e1) {
									// Only a bad or missing link lands here; the name is added and
									// reported right after this iteration.
									wrongURL = wrongURL + sel[i] + "\n";
								}
								// Checked after each pathway, so with the single selection the
								// error shows at most once.
								if(!wrongURL.equals("")){
									try {
										p.closeProgress();
									} catch (Exception e1) {}
									
									JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "The following pathways could not be loaded\ndue to problems with the biopax links:\n\n" + wrongURL, "Error", JOptionPane.ERROR_MESSAGE);
								}
							}
							
						}
					};
					t.start();
					
				}else{
					
					final Progress p = new Progress(1, "Loading Wikipathway...");
					
					
					Thread t = new Thread(){
						public void run(){
							
							Object[] sel = Liste.getSelectedValues();
							
							if(sel.length == 0){
								JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Please select a pathway!", "Error", JOptionPane.ERROR_MESSAGE);
								return;
							}
							
							SwingUtilities.invokeLater(new Runnable() {
						        public void run() {
						           p.openProgress();
						        }
						    });
							
							frame.dispose();
							frame = null;
							
							for(int i = 0; i != sel.length; i ++){
								
								// The old results tab is removed before each pathway, ahead of the
								// coloring that produces the new data.
								removePanel();
								
								try {
									
									// WikiColoring colors the pathway from its link and returns
									// node ids mapped to regulated entries, which go to
									// ResultsTableColoring as "wiki" data.
									HashMap<String, HashSet<String>> ret = new WikiColoring().color(pathway2link.get(sel[i]), db, p);
									
									new ResultsTableColoring().createData(ret, "wiki");
									
									try {
										p.closeProgress();
									} catch (Exception e1) {}
									
									JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "The nodes associated with differentially regulated probesets are highlighted.\nThe results table on the right shows the genes associated with these pathway nodes.\nClick on a row in the results table to select the corresponding node.\n\nGet additional information (like graphical representation of proteins, domains, exons, \nprobesets and miRNA binding sites by making this pathway a gene interaction Domain Graph.\nGo to the DomainGraph menu and select to import a protein/gene network at start-up.\nAll nodes are converted to Ensembl Gene IDs annotated in the DG_WikiPathways_EnsG node attribute.\n\nPlease go to the domaingraph website, tutorial workflow 1, for further information!" , "Information", JOptionPane.INFORMATION_MESSAGE);
									
								} catch (NoClassDefFoundError e1) {
									// A NoClassDefFoundError means a class needed by the
									// WikiPathways coloring could not be loaded at run time, which
									// the message puts down to a missing or old GPML plugin.
									try {
										p.closeProgress();
									} catch (Exception e2) {}
									
									e1.printStackTrace();
									JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "The GPML Plugin (at least version 0.8) is required to visualize Wikipathways.\n\nPlease install or update the GPML plugin via the Plugin Manager\nand try again!", "Error", JOptionPane.ERROR_MESSAGE);
									
								} catch (Exception e) {
									// Any other failure reports only this pathway's name; the
									// stack trace goes to standard error.
									try {
										p.closeProgress();
									} catch (Exception e2) {}
									
									e.printStackTrace();
									JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "The following pathway could not be loaded:\n\n" + sel[i], "Error", JOptionPane.ERROR_MESSAGE);
								}
								
							}
						}
					};
					t.start();
					
					
					
				}
				
			}
			
		
		/**
		 * Removes the east-panel tab titled "Pathway nodes with regulated probesets" and hides the
		 * panel once it holds no tabs. Any exception on the way, such as when the tab is absent,
		 * is swallowed and not passed to the caller.
		 */
		private void removePanel(){
			
			CytoscapeDesktop desktop = Cytoscape.getDesktop();
			CytoPanel cytoPanel = desktop.getCytoPanel(SwingConstants.EAST);
			
			try {
				int i = cytoPanel.indexOfComponent("Pathway nodes with regulated probesets");
				cytoPanel.remove(cytoPanel.getComponentAt(i));
				
				if(cytoPanel.getCytoPanelComponentCount() == 0) cytoPanel.setState(CytoPanelState.HIDE);
				
			} catch (Exception e1) {}
			
			
		}
		
		/**
		 * Colors the current network regarding differentially regulated genes/proteins
		 */
		
		private void  colorNetwork(){
			
			// Rebuilt on each call. The two caches below live only for this call and map an
			// accession to "reg" or "uc" and to its symbol string, so each accession is looked up
			// in the database once per pass.
			node2reg = new HashMap<String, HashSet<String>>();
			
			HashMap<String, String> uniprot2regulated = new HashMap<String, String>();
			HashMap<String, String> uniprot2symbols = new HashMap<String, String>();
			
			CyAttributes CyNo = Cytoscape.getNodeAttributes();
			
			Iterator<CyNode> it = Cytoscape.getCurrentNetwork().nodesIterator();
			
			// Only nodes with a biopax.xref_ids list get a DG_contains_changed value; the others
			// are left without one.
			while(it.hasNext()){
				
				CyNode n = it.next();
				
				boolean noreg = true;
				
				if(CyNo.getListAttribute(n.getIdentifier(), "biopax.xref_ids") != null){
					
					List uniprots = CyNo.getListAttribute(n.getIdentifier(), "biopax.xref_ids");
					
					for(int a = 0; a != uniprots.size(); a++){
						
						String tmp = uniprots.get(a).toString();
						
						// Only UniProt cross-references count; for example "UniProt: P12345"
						// becomes "P12345" once the prefix is removed and the rest trimmed.
						if(tmp.startsWith("UniProt:")){
							
							tmp = tmp.replaceAll("UniProt:", "").trim();
						
							if(uniprot2regulated.containsKey(tmp)){ // Uniprot Acc already processed -> get regulated status..
								
								String reg = uniprot2regulated.get(tmp);
								
								// A cached "uc" leaves noreg unchanged, so another accession of
								// the same node can still mark it.
								if(reg.equals("reg")){
									
									noreg = false;
									
									CyNo.setAttribute(n.getIdentifier(), "DG_contains_changed", "reg");
									
									String sym = uniprot2symbols.get(tmp);
									
									HashSet<String> s = node2reg.get(n.getIdentifier());
									
									if(s == null) s = new HashSet<String>();
									s.add(tmp+"_"+sym);
									node2reg.put(n.getIdentifier(), s);
								}
								
							}else{			// Uniprot Acc not yet processed - search DB
										
									ArrayList ensg;
									
									try {
										// Every ENSG mapped to the accession is tested. Each one
										// with regulated probesets adds its own entry, and the
										// last such symbol string is the one cached for later
										// nodes.
										ensg = db.query("SELECT DISTINCT ENSG FROM DOMAINGRAPH.BIOMART WHERE UNIPROTACC = '" + tmp + "'");
										
										for(int i = 0; i != ensg.size(); i ++ ){
											
											String sym = regulatedSymbols(db, ensg.get(i).toString());
											
											if(sym != null){
												
												CyNo.setAttribute(n.getIdentifier(), "DG_contains_changed", "reg");
												
												uniprot2regulated.put(tmp, "reg");
												noreg = false;
												
												HashSet<String> s = node2reg.get(n.getIdentifier());
												
												if(s == null) s = new HashSet<String>();
												s.add(tmp+"_"+sym);
												node2reg.put(n.getIdentifier(), s);
												
												uniprot2symbols.put(tmp, sym);
												
											}
										}
									} catch (SQLException e) {
										e.printStackTrace();
									}
								
								// Accessions with no regulated gene, and those whose query threw,
								// are cached as "uc" so later nodes skip the database.
								if(!uniprot2regulated.containsKey(tmp)) uniprot2regulated.put(tmp, "uc");
								
							}
						}	
					}
					
					// A node is "reg" as soon as any of its accessions is, and "uc" only when none
					// is.
					if(noreg)CyNo.setAttribute(n.getIdentifier(), "DG_contains_changed", "uc");
				}
			}
			
			// Applies the fill-colour mapping over DG_contains_changed to the network just marked.
			applyPathwayColoring();
			
		}
		
	}
	
	/**
	 * The gene's symbols, each followed by ";" (the gene id when it has none), when the current
	 * AltAnalyze table has regulated probesets of the gene; null otherwise.
	 */
	static String regulatedSymbols(Database db, String ensg) throws SQLException{
		
		// The table queried is the database table behind the AltAnalyze table shown now; any count
		// other than the string "0" counts as regulated.
		ArrayList count = db.query("SELECT COUNT(*) FROM DOMAINGRAPH." + AltAnalyzeStartTable.jtable2db.get(AltAnalyzeStartTable.getCurrentTable()) + " WHERE REGULATED = 1 AND ENSG = '" + ensg +"'");
		
		if(count.get(0).equals("0")) return null;
		
		ArrayList symbol = db.query("SELECT DISTINCT SYMBOL FROM DOMAINGRAPH.BIOMARTGENE WHERE ENSG = '" + ensg + "' AND SYMBOL IS NOT NULL");
		
		String sym = "";
		
		// For symbols A and B this yields "A;B;".
		for(int x = 0; x != symbol.size(); x ++){
			sym = sym + symbol.get(x) + ";";
		}
		
		if(sym.equals(""))sym = ensg;
		
		return sym;
	}
	
	/**
	 * Colours the nodes of the current pathway network by DG_contains_changed ("reg" or "uc") and
	 * keeps the style as a copy named after the network.
	 */
	static void applyPathwayColoring(){
		
		// Works on whatever style is active; that style's node fill-colour calculator is replaced
		// by the one from ColorCalculator.
		VisualStyle style = Cytoscape.getVisualMappingManager().getVisualStyle();
		NodeAppearanceCalculator nac = style.getNodeAppearanceCalculator();
		
		nac.setCalculator( ColorCalculator() );
		style.setNodeAppearanceCalculator(nac);
		
		Cytoscape.getVisualMappingManager().setVisualStyle( style );
		
		// Appearances are applied once for the current network and once for the current view's
		// network; when the view shows the current network, both passes act on the same graph.
		Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
		Cytoscape.getVisualMappingManager().applyEdgeAppearances(
				Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
		
		Cytoscape.getVisualMappingManager().applyNodeAppearances(
				Cytoscape.getCurrentNetworkView().getNetwork(), Cytoscape.getCurrentNetworkView());
		Cytoscape.getVisualMappingManager().applyEdgeAppearances(
				Cytoscape.getCurrentNetworkView().getNetwork(), Cytoscape.getCurrentNetworkView());
		
		VisualStyle clone = null;
		
		try {
			clone = (VisualStyle) style.clone();
		} catch (CloneNotSupportedException exc) {
			CyLogger.getLogger().warn("Clone not supported exception!");
		}
		
		// The copy's name joins the style name and the network id: style S and network N give
		// "S_N". The copy is then registered in the catalog and made active in place of the
		// original.
		String newName = style.getName() + "_" + Cytoscape.getCurrentNetwork().getIdentifier();
		
		clone.setName(newName);
		
		Cytoscape.getVisualMappingManager().getCalculatorCatalog().addVisualStyle(clone);
		Cytoscape.getVisualMappingManager().setVisualStyle(clone);
		
		Cytoscape.getCurrentNetworkView().redrawGraph(false, true);
		Cytoscape.getCurrentNetworkView().updateView();
		
	}
	
	/**
	 * Returns the shared fill-colour calculator named "reactome_aa_coloring", building it on first
	 * use. The name test is a substring match on the catalog list's text, and an existing
	 * calculator is reused as is, keeping the attribute binding set when it was made. A new one
	 * maps "reg" to yellow-green (199,255,0) and "uc" to white; other values take the yellow
	 * default given to the mapping.
	 */
	private static BasicCalculator ColorCalculator(){
		
		DiscreteMapping colMapping = new DiscreteMapping(Color.yellow, (byte) 1);
		
		if(Cytoscape.getVisualMappingManager().getCalculatorCatalog().getCalculators(VisualPropertyType.NODE_FILL_COLOR).toString().contains("reactome_aa_coloring")){
			
			return (BasicCalculator) Cytoscape.getVisualMappingManager().getCalculatorCatalog()
				.getCalculator(VisualPropertyType.NODE_FILL_COLOR, "reactome_aa_coloring");
		}
		
		colMapping.setControllingAttributeName("DG_contains_changed", Cytoscape.getCurrentNetwork(), false);
		colMapping.putMapValue("reg", new Color(199,255,0));
		colMapping.putMapValue("uc", Color.WHITE);

		return new BasicCalculator("reactome_aa_coloring",
				colMapping, VisualPropertyType.NODE_FILL_COLOR);
	}
	
	/**
	 * Shown while the pointer is over one of the clickable columns 1, 5 and 6; see mouseMoved.
	 */
	private static final Cursor hand = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

	/**
	 * Set for the length of mouseClicked; work handed to background threads may still run after it
	 * is reset.
	 */
	private static final Cursor sanduhr = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	
	/**
	 * Static, so the inner listener and regulatedSymbols share it; each new TableMouseListener
	 * replaces it with a fresh Database.
	 */
	static Database db;
	
	/**
	 * Widgets of the pathway dialog. initFrame creates a new set for each dialog, and
	 * getSelectedPathways reads Liste and frame.
	 */
	private JButton cancel;
	private JLabel main;
	private JButton ok;
	private JList Liste;
	private JScrollPane scroll;
	private JDialog frame;	
	
	/**
	 * Maps a pathway name to its link, rebuilt on each click in column 5 or 6. Names with no link
	 * row in the database are absent, which the Reactome branch reports as a bad link.
	 */
	HashMap<String, String> pathway2link;
	
	/**
	 * Created per click in column 1 and shared by the worker thread, createGeneNetwork and the
	 * info panel drawing.
	 */
	Progress progress;
	
	/**
	 * Construction fails if the Database cannot be created, so no listener exists without a
	 * connection object.
	 */
	public TableMouseListener() throws Exception{
		db = new Database("x");
	}

	/**
	 * The event source must be the JTable this listener is registered on. The view row and column
	 * go straight to the table model, so the meaning of columns 0, 1, 5 and 6 assumes the model's
	 * column order is shown unchanged.
	 */
	public void mouseClicked(MouseEvent m) {
		
		JTable table = (JTable)m.getComponent();
		
		// Set the cursor
		table.setCursor(sanduhr);
		
		// Get the row and the column
		int row = table.rowAtPoint(m.getPoint());
		int column = table.columnAtPoint(m.getPoint());
		
		// If it is the GeneSymbol column..
		if(column == 1){
			
			// Created here but opened on the event thread later, while the network is built on a
			// new thread below.
			progress = new Progress("Creating Graphics...");
			
			SwingUtilities.invokeLater(new Runnable() {
		        public void run() {
		            
		        	progress.openProgress();
		            progress.changeLabel("Creating Graphics...");
		            
		        }
		    });
			
			// Column 1 holds the gene name and column 0 the probeset number; a non-numeric
			// probeset throws NumberFormatException here, before any thread starts.
			final String gene = table.getModel().getValueAt(row, column).toString();
			final int probeset = Integer.parseInt(table.getModel().getValueAt(row, 0).toString());
			
			
			// Any exception while building closes the progress dialog and reports the failure in a
			// message box.
			Thread t = new Thread(){
				public void run(){
					try {
						
						createGeneNetwork(gene, probeset);
						
						progress.closeProgress();
						
					} catch (Exception e) {
						e.printStackTrace();
						
						progress.closeProgress();
						
						JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Something went wrong- network view cannot be displayed", "Information", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			};
			t.start();
			
		
		} // reactome
		else if(column == 5){
			
			// A cell starting with "---" marks a gene without pathways.
			if(table.getModel().getValueAt(row, column).toString().startsWith("---")){
				JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "No reactome pathway available for this gene!" , "Information", JOptionPane.INFORMATION_MESSAGE);
			}else{
				
				// Reactome links are looked up only when the current table's species is Homo
				// sapiens.
				if(AltAnalyzeStartTable.jtable2species.get(AltAnalyzeStartTable.getCurrentTable()).equals("Homo sapiens")){
				
					pathway2link = new HashMap<String, String>();
					
					// Names are separated by ";" with any surrounding spaces: " A ; B;C " gives A,
					// B and C.
					String[] pathways = table.getModel().getValueAt(row, column).toString().trim().split("\\s*;\\s*");
					
					try {
						// Records the row's gene id in geneid from the first ENSG row for its
						// probeset.
						ArrayList tmpgene = db.query("SELECT ENSG FROM DOMAINGRAPH." + AltAnalyzeStartTable.jtable2db.get(AltAnalyzeStartTable.getCurrentTable()) + " WHERE PROBESET = " + table.getModel().getValueAt(row, 0).toString());
						geneid = tmpgene.get(0).toString();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					
					for(int i = 0; i != pathways.length; i ++){
						
						try {
							
							// Each apostrophe becomes a LIKE wildcard, so "Alzheimer's disease" is
							// matched as "Alzheimer%s disease" and needs no quote escaping in the
							// SQL text. The species filter is a constant here.
							ArrayList link = db.query("SELECT LINK FROM DOMAINGRAPH.UNIPROT2REACTOME WHERE PATHWAY LIKE '" + pathways[i].toString().replaceAll("'", "%") + "' AND SPECIES = 7");
							
							// Only the first link found is kept; a name without any row gets no
							// entry.
							if(link.size() != 0) pathway2link.put(pathways[i].toString(), link.get(0).toString());
						
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					
					// All split names are listed, including those without a link.
					initFrame(pathways, "reactome");
				}else{					
					JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Reactome pathways can be loaded for human only!" , "Information", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}// Wikipathways
		else if(column == 6){
			
			// Same flow as column 5, but without the human-only restriction.
			if(!table.getModel().getValueAt(row, column).toString().startsWith("---")){
				
				pathway2link = new HashMap<String, String>();

				String[] pathways = table.getModel().getValueAt(row, column).toString().trim().split("\\s*;\\s*");
				
				try {
					ArrayList tmpgene = db.query("SELECT ENSG FROM DOMAINGRAPH." + AltAnalyzeStartTable.jtable2db.get(AltAnalyzeStartTable.getCurrentTable()) + " WHERE PROBESET = " + table.getModel().getValueAt(row, 0).toString());
					geneid = tmpgene.get(0).toString();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				
				for(int i = 0; i != pathways.length; i ++){
					
					try {
						
						// The species number of the current table, from Species2Number, selects
						// the WikiPathways links; apostrophes are again turned into wildcards.
						ArrayList link = db.queryLimit("SELECT LINK FROM DOMAINGRAPH.ENSWIKIPATHWAYS WHERE PATHWAY LIKE '" + pathways[i].toString().replaceAll("'", "%") + "' AND SPECIES = " + Species2Number.getNumberFromSpecies(AltAnalyzeStartTable.jtable2species.get(AltAnalyzeStartTable.getCurrentTable())));
						
						if(link.size() != 0) pathway2link.put(pathways[i].toString(), link.get(0).toString());
						
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				
				initFrame(pathways, "wiki");
				
			}else{
				JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "No Wikipathway available for this gene!" , "Information", JOptionPane.INFORMATION_MESSAGE);
			}
			
			
		}
		
		// Reset cursor and leave
		table.setCursor(null);	
	}
	
	/**
	 * Builds a fresh dialog listing the pathway names, with Submit wired to getSelectedPathways
	 * for the given source. A dialog still open from an earlier click is disposed first; when
	 * frame is null, the NullPointerException is swallowed by the try.
	 */
	private void initFrame(Object[] list, String source){
		
		try {
			frame.dispose();
			frame = null;
		} catch (Exception e2) {}
		
		
		// Non-modal, so the desktop stays usable. Closing the window disposes it but leaves frame
		// set, which the dispose above copes with.
		frame = new JDialog(Cytoscape.getDesktop(), "Available Pathways", false);
		frame.setLocation(200 ,200);
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		frame.setResizable(true);
		
		main 		= new	JLabel();
		cancel 		= new	JButton();
		ok     		= new	JButton();
		scroll 		= new	JScrollPane();
		// The list shows the names exactly as split from the cell, matching the keys of
		// pathway2link.
		Liste 		= new   JList(list);
		

		
		main.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b> Choose pathway(s) to be displayed!</p></b></html>");
		
		cancel.setText("Cancel");

		//Cancel button listener
		
		cancel.addActionListener(new ActionListener(){
			
			// Cancel disposes the dialog and clears frame; pathway2link keeps its entries.
			public void actionPerformed(ActionEvent e){
				frame.dispose();
				frame = null;
			}
		});
		
		ok.setText("Submit");
		
		//OK button listener
		
		ok.addActionListener(new getSelectedPathways(source));

		scroll.setViewportView(Liste);
		// Single selection keeps getSelectedPathways to one pathway per Submit.
		Liste.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// Horizontally, the label sits between fixed gaps of 57 and 52, a 240 gap pushes the
		// buttons right, and the list spans the width (preferred 366). Vertically, the label, the
		// list (preferred 141) and the button row are stacked.
		GroupLayout layout = new GroupLayout(frame.getContentPane());
		frame.getContentPane().setLayout(layout);
		
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup().add(57, 57, 57)
						.add(main, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(52, 52, 52))
				.add(GroupLayout.TRAILING, layout.createSequentialGroup()
						.add(240, 240, 240)
						.add(ok, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.RELATED).add(cancel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addContainerGap())
				.add(layout.createSequentialGroup().addContainerGap().add(scroll, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE)
						.addContainerGap())
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup().addContainerGap().add(main).addPreferredGap(LayoutStyle.UNRELATED)
						.add(scroll, GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE).addPreferredGap(LayoutStyle.UNRELATED)
						.add(layout.createParallelGroup(GroupLayout.LEADING, false)
								.add(ok).add(cancel)).addContainerGap())
		);
		
		// Packing sizes the dialog to the layout's preferred sizes before it is shown.
		frame.pack();
		frame.setVisible(true);
		
	}
	
	/**
	 * Builds a new network for one table row: a gene node, one node per protein and one node per
	 * Pfam domain occurrence of each protein, linked gene to protein ("gp") and protein to domain
	 * ("pd"). Earlier networks of this kind are removed first through networkCheck. The new
	 * network is then laid out, styled and colored, and the info tab and legend are shown.
	 */
	private void createGeneNetwork(String gene, int probeset) throws Exception{

		
		networkCheck();
		
		// CyAttributes
		
		CyAttributes CyNo = Cytoscape.getNodeAttributes();
		
		ArrayList nodes = new ArrayList();
		ArrayList edges = new ArrayList();
		
		// Create Gene Node and set CyAttributes
		
		ArrayList tmpgene = db.query("SELECT ENSG FROM DOMAINGRAPH." + AltAnalyzeStartTable.jtable2db.get(AltAnalyzeStartTable.getCurrentTable()) + " WHERE PROBESET = " + probeset);		

		// The gene node is keyed by the ENSG of the row's probeset, the first row the current
		// table returns for it.
		String ensg = tmpgene.get(0).toString(); 
		
		CyNode g = Cytoscape.getCyNode(ensg, true);	
			
		// Set gene attributes
		
		String gene_n = "";
		
		// A table gene starting with "ENS" is an id, not a symbol, so the node is named by ENSG
		// and gene_n stays empty.
		if(!gene.startsWith("ENS")){
			gene_n = gene;
			CyNo.setAttribute(g.getIdentifier(), "DG_NodeName", gene_n);
			CyNo.setAttribute(g.getIdentifier(), "DG_GeneName", gene_n);
		}else{
			CyNo.setAttribute(g.getIdentifier(), "DG_NodeName", ensg);
			CyNo.setAttribute(g.getIdentifier(), "DG_GeneName", "not available");
		}
		
		
		// Every node built here gets DG_Type; colorNetwork and colorGenes compare it without a
		// null check.
		CyNo.setAttribute(g.getIdentifier(), "DG_Type", "gene");
		CyNo.setAttribute(g.getIdentifier(), "DG_Ratio", new Double(111));
		CyNo.setAttribute(g.getIdentifier(), "DG_Name", ensg);
		nodes.add(g);
		
						
		// Get Proteins for the Gene
		
		ArrayList proteins = new ArrayList();
		
		// Rows come back flattened as ENSP and length pairs, longest first: [P1, 500, P2, 300]
		// gives two proteins, read at even indexes by the loop below.
		proteins = db.query("SELECT DISTINCT a.ENSP, c.LENGTH FROM domaingraph.BIOMART a, DOMAINGRAPH.ENSTRANSLATION b, DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION c " +
								
								"WHERE a.ENSG = '" + ensg + "' AND a.ENSP = b.STABLEID AND b.TRANSLATIONID = c.TRANSLATIONID " +
										"AND a.SPECIES = b.SPECIES AND b.SPECIES = c.SPECIES ORDER BY c.LENGTH DESC");
		
		// Create Protein Nodes and set CyAttributes

		
		for(int i = 0; i != proteins.size()/2; i ++){
			
			progress.setValue(10);
			

			// Set gene attribute
			
			if(CyNo.getStringAttribute(g.getIdentifier(), "DG_Protein") == null){
				CyNo.setAttribute(g.getIdentifier(), "DG_Protein", proteins.get(i*2).toString());
			}else{
				if(!CyNo.getStringAttribute(g.getIdentifier(), "DG_Protein").contains(proteins.get(i*2).toString())){
					CyNo.setAttribute(g.getIdentifier(), "DG_Protein", CyNo.getStringAttribute(g.getIdentifier(), "DG_Protein") + " " + proteins.get(i*2).toString());
				}
			}
			
			// Set protein attribute
			
			CyNode p = Cytoscape.getCyNode(proteins.get(i*2).toString(), true);
			
			CyNo.setAttribute(p.getIdentifier(), "DG_Type", "protein");
			CyNo.setAttribute(p.getIdentifier(), "DG_Ratio", new Double(5));
			CyNo.setAttribute(p.getIdentifier(), "DG_Name", proteins.get(i*2).toString());
			CyNo.setAttribute(p.getIdentifier(), "DG_NodeName", proteins.get(i*2).toString());
			nodes.add(p);

			// Create an edge between Gene and Protein
			
			CyEdge gp = Cytoscape.getCyEdge(g, p, "interaction", "gp", true, true);
			edges.add(gp);

			// Get domains for the protein
			
			ArrayList domains = new ArrayList();
			
			domains = db.query("SELECT DISTINCT PFAMACC FROM domaingraph.BIOMART WHERE ENSG = '" + ensg + "' AND ENSP = '" + p + "' AND PFAMACC IS NOT NULL");
			
			// Create Domain Nodes and set CyAttributes
			
			for(int k = 0; k != domains.size(); k ++){
				
				String dom = (String)domains.get(k);
				
				// Start and end come back flattened per occurrence, so the loop steps by two.
				ArrayList occurrences = db.query("SELECT a.DOMAINSTARTPROTEIN,a.DOMAINENDPROTEIN FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN a, " +
												 "DOMAINGRAPH.ENSTRANSLATION b where a.PFAMACC='" + dom + "' and a.TRANSLATIONID=b.TRANSLATIONID AND b.STABLEID = '" + proteins.get(i*2) +"'" +
												 " AND b.SPECIES = a.SPECIES");
				
				
				for(int l = 0; l != occurrences.size(); l += 2){
					
					// Occurrence k, counting from 1, is named accession_protein#k: l = 0 gives #1
					// and l = 2 gives #2. colorNetwork walks these suffixes from #1 until a node
					// is missing, so the numbering must stay gapless.
					CyNode d = Cytoscape.getCyNode(dom + "_" + proteins.get(i*2) + "#" + ((l+2)/2), true);
					
					CyNo.setAttribute(d.getIdentifier(), "DG_Protein", proteins.get(i*2).toString());
					CyNo.setAttribute(d.getIdentifier(), "DG_Type", "domain");
					CyNo.setAttribute(d.getIdentifier(), "DG_Ratio", new Double(2));
					CyNo.setAttribute(d.getIdentifier(), "DG_Name", dom);
					CyNo.setAttribute(d.getIdentifier(), "DG_Domainstart", Integer.parseInt((String)occurrences.get(l)));
					CyNo.setAttribute(d.getIdentifier(), "DG_Domainend", Integer.parseInt((String)occurrences.get(l+1)));
					
					// Get name of pfam accession
					
					ArrayList pfname = new ArrayList();
					
					// The Pfam name becomes the label when the description table has one;
					// otherwise the accession is used.
					pfname = db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = '" + dom +"'");
					
					if(pfname.size() > 0){
						CyNo.setAttribute(d.getIdentifier(), "DG_PfamName", (String)pfname.get(0));
						CyNo.setAttribute(d.getIdentifier(), "DG_NodeName", (String)pfname.get(0));
					}else{
						CyNo.setAttribute(d.getIdentifier(), "DG_PfamName", dom);
						CyNo.setAttribute(d.getIdentifier(), "DG_NodeName", dom);
					}
					
					nodes.add(d);
					
					// Create an edge between Domain and Protein

					CyEdge pd = Cytoscape.getCyEdge(p, d, "interaction", "pd", true, true);
					edges.add(pd);
				
				}
				
			}
			
		}
		
		/*
		 * Create the Network
		 */
		
		final CyNetwork net = Cytoscape.createNetwork(gene, false);
		
		CyAttributes CyNet = Cytoscape.getNetworkAttributes();
		
		// This flag is what networkCheck looks for to destroy the network on the next gene click.
		CyNet.setAttribute(net.getIdentifier(), "DG_AltAnalyzeImport", new Boolean(true));
		CyNet.setAttribute(net.getIdentifier(), "DG_UniEns", "BioMart");
		
		// Adds all nodes to the network..
		for(int i = 0; i != nodes.size(); i ++){
			CyNode n = (CyNode)nodes.get(i);
			net.addNode(n);
		}
		
		// Adds all edges to the network..
		
		for(int i = 0; i != edges.size(); i ++){
			CyEdge e = (CyEdge) edges.get(i);
			net.addEdge(e);
		}
		
		// Create the NetworkView 
		
		final CyNetworkView view = Cytoscape.createNetworkView(net);
		

		//Prepare viewing details in Cytoscape
		
		Cytoscape.getCurrentNetworkView().getComponent().addMouseMotionListener(new InfoMenuPPI(false));
		
		// Registers this listener for the node context menus of the new view.
		Cytoscape.getCurrentNetworkView().addNodeContextMenuListener(this);
		
		FListener.register();
		
		showGraphics(gene_n, g);
		
		// Change Layout
		
		CyLayoutAlgorithm l = CyLayouts.getLayout("kamada-kawai");
		l.doLayout(Cytoscape.getCurrentNetworkView());
		
		CreateView.changeStructureToTableView();
		
		CreateView.visStyle(net);
		
		// Marks regulated proteins, their genes and overlapping domains before the view is
		// updated.
		colorNetwork(net);
		
		view.updateView();
		
		/*
		 * Create Legend
		 */		
		
		createLegend();
		
		
		
	}
	
	
	/**
	 * For each protein node, finds the probesets on its transcript. For each probeset the current
	 * table flags as regulated, it sets DG_Ratio to 170 on the protein, its adjacent gene nodes
	 * and the domain nodes the probeset overlaps. Proteins with no probesets go to
	 * AffySubmit.ColorNoInfo instead.
	 */
	private void colorNetwork(CyNetwork net){
		
		Iterator it = net.nodesIterator();
		ArrayList all_probesets = new ArrayList();
		
		// Attributes needed
		int enst_id = 0;
		int ensp_id = 0;
		int species = 0;
		int domain_start = 0;
		
		String domainname = "";
		
		while(it.hasNext()){
			
			CyNode n = (CyNode)it.next();
			
			// Every node built by createGeneNetwork has DG_Type, so the string test needs no null
			// check there.
			if(Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), "DG_Type").equals("protein")){
				
				try {
					
					species = Species2Number.getNumberFromSpecies(AltAnalyzeStartTable.jtable2species.get(AltAnalyzeStartTable.getCurrentTable()));
					// Only the first transcript and translation pair returned for the protein is
					// used.
					ArrayList tmp = db.query("SELECT a.TRANSCRIPTID, a.TRANSLATIONID FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION a, " +
							"DOMAINGRAPH.ENSTRANSLATION b WHERE a.TRANSLATIONID = b.TRANSLATIONID " +
							"AND b.STABLEID = '" + n.getIdentifier() + "'" +
							" AND b.SPECIES = " + species);
					enst_id = new Integer(tmp.get(0).toString());
					ensp_id = new Integer(tmp.get(1).toString());
					
					// Probesets come back flattened as id, start and end triples.
					all_probesets = db.query("SELECT PROBESETID, PROBESETSTART, PROBESETEND FROM DOMAINGRAPH.ENSEXONPROBESET WHERE TRANSCRIPTID = " +
															enst_id + " AND SPECIES = " + species);
					
					// The continue also skips the view refresh at the end of this loop pass.
					if(all_probesets.size() == 0){
						AffySubmit.ColorNoInfo(n);
						continue;
					}
					
				} catch (Exception e) {e.printStackTrace(); continue;}
				
				for(int i = 0; i != all_probesets.size()/3; i ++){
					
					int probeset = new Integer((String)all_probesets.get(i*3));
					
					ArrayList probetmp = new ArrayList();
					
					try {
						probetmp = db.query("SELECT * FROM DOMAINGRAPH." + AltAnalyzeStartTable.jtable2db.get(AltAnalyzeStartTable.getCurrentTable()) + " WHERE PROBESET = " + probeset
								+ " AND " + "REGULATED = 1");
					} catch (SQLException e) {
						e.printStackTrace();
					}
						
					// An empty result means this probeset is not regulated in the current table.
					if(probetmp.size() != 0){
						
					
									
							// Set attribute on protein 
							Cytoscape.getNodeAttributes().setAttribute(n.getIdentifier(), "DG_Ratio", new Double(170));
							
							
							// Colorize the connected gene
							
							colorGenes(n);
							
							// ArrayList to check matching domains
							ArrayList match_domain = new ArrayList();
								
							// Put all matching domains (start and end) in this list 
								
							try {
									
								// A domain matches when it covers the probeset start or starts
								// inside (start, end]. For a probeset 100–150, a domain 80–120
								// matches by the first test, 130–200 by the second, and 160–220
								// not at all.
								match_domain = db.query("SELECT PFAMACC, DOMAINSTARTPROTEIN, DOMAINENDPROTEIN " +
												"FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN WHERE " +
												"(TRANSLATIONID = " + ensp_id + ") AND " + "(SPECIES = " + species + ") AND " +
												"((DOMAINSTART <= " + new Integer((String)all_probesets.get(i*3+1)) + " AND DOMAINEND >= " + new Integer((String)all_probesets.get(i*3+1)) + ") " +
												"OR " +
												"(DOMAINSTART > " + new Integer((String)all_probesets.get(i*3+1)) + " AND DOMAINSTART <= " + new Integer((String)all_probesets.get(i*3+2)) + "))");
									
									// Find the domain node with the matching start position
									
									for(int d = 0; d != match_domain.size()/3; d++){
										
										// Domain rows are name, protein start and protein end
										// triples; the protein start picks out the right
										// occurrence node.
										domainname = (String)match_domain.get(d*3);
										domain_start = Integer.parseInt((String)match_domain.get(d*3+1));
																						
										int a = 1;
										
										// Tries name_protein#1, #2 and so on until a node has the
										// same DG_Domainstart or no such node exists, following
										// the gapless numbering from createGeneNetwork.
										while(true){
										
											CyNode domainNode = null;
											
											domainNode = Cytoscape.getCyNode(domainname + "_" + n.getIdentifier() + "#" + a);
											
											if(domainNode != null){
											
												if(Cytoscape.getNodeAttributes().getIntegerAttribute(domainNode.getIdentifier(), "DG_Domainstart") == domain_start){
													
													Cytoscape.getNodeAttributes().setAttribute(domainNode.getIdentifier(), "DG_Ratio", new Double(170));
											 	    
													break;
												}
											}else break;
											
											a++;
											
										}
										
									}
									
								} catch (Exception e) {e.printStackTrace();}
										
						}
				}
				
			}
			
		
			// This refresh sits inside the node loop, so it runs once for every node that reaches
			// the end of a pass, protein or not.
			Cytoscape.getCurrentNetworkView().applyVizmapper(Cytoscape.getVisualMappingManager().getNetworkView().getVisualStyle());
			Cytoscape.getVisualMappingManager().applyNodeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
			Cytoscape.getVisualMappingManager().applyEdgeAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
			Cytoscape.getVisualMappingManager().applyGlobalAppearances(Cytoscape.getCurrentNetwork(), Cytoscape.getCurrentNetworkView());
			Cytoscape.getCurrentNetworkView().redrawGraph(false, true);
			Cytoscape.getCurrentNetworkView().updateView();
			
				
		}
	}
	
	
	// Colorize genes connected to the protein regulated
	
	private void colorGenes(CyNode n){
		
		// The three true flags ask for undirected, incoming and outgoing edges, so every edge at n
		// is visited.
		int[] adjacentEdges = Cytoscape.getCurrentNetworkView().getNetwork().getAdjacentEdgeIndicesArray(n.getRootGraphIndex(), true, true, true);
		
		for(int i = 0; i != adjacentEdges.length; i ++){
			
			CyEdge ed = (CyEdge)Cytoscape.getRootGraph().getEdge(adjacentEdges[i]);
			
			
			if(ed.getSource().equals(n)){
				if(Cytoscape.getNodeAttributes().getStringAttribute(ed.getTarget().getIdentifier(), "DG_Type").equals("gene")){
					Cytoscape.getNodeAttributes().setAttribute(ed.getTarget().getIdentifier(), "DG_Ratio", new Double(170));
				}
			}
			else{
				if(Cytoscape.getNodeAttributes().getStringAttribute(ed.getSource().getIdentifier(), "DG_Type").equals("gene")){
					Cytoscape.getNodeAttributes().setAttribute(ed.getSource().getIdentifier(), "DG_Ratio", new Double(170));
				}
			}
			
		}
		
	}
	
	// GUI Components 
	
	private void showGraphics(String gene_n, CyNode g){
		
		// Adds a "Structure" tab to the south panel and draws gene_n and its node into the shared
		// info panel, passing progress on.
		final CytoPanel cyPane = Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH);
		cyPane.add("Structure", null, ImportAltAnalyzeInfoPanel.instance(), "Information on " + gene_n);
		ImportAltAnalyzeInfoPanel.getPanel().draw(gene_n, g, progress);
		// Selecting the tab moves the focus, which Swing does on the event thread only.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int tabIndex = cyPane.indexOfComponent("Structure");
				cyPane.setSelectedIndex(tabIndex);
			}
		});

	}
	
	/**
	 * Checks if there exist DG-AltAnalyze networks in Cytoscape right now
	 */
	
	private void networkCheck(){
		
		Set nets = Cytoscape.getNetworkSet();
		CyNetwork net = null;
		Iterator setIt = nets.iterator();
		
		while (setIt.hasNext()) {
			net = (CyNetwork) setIt.next();
			
			// Networks never marked return null here, so the null test comes before unboxing.
			if(Cytoscape.getNetworkAttributes().getBooleanAttribute(net.getIdentifier(), "DG_AltAnalyzeImport")!= null){
				
				if(Cytoscape.getNetworkAttributes().getBooleanAttribute(net.getIdentifier(), "DG_AltAnalyzeImport")){
					
					// The view is destroyed before the network. The west legend tab is then
					// removed and the first west tab selected, and any error doing so is ignored.
					Cytoscape.destroyNetworkView(net);
					
					Cytoscape.destroyNetwork(net);
					
					try {
						Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).remove(Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).indexOfComponent("Legend"));
						Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).setSelectedIndex(0);
					} catch (Exception e) {}
					
				}
			}
		}	
	}
	
	/**
	 * Replaces any Legend tab on the west panel with a fresh one from Legend.instance(5, 5) and
	 * selects it; failures in either step are ignored.
	 */
	private void createLegend(){
		
		// Remove Legend Tab if exists
		
		try {
			Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).remove(Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).indexOfComponent("Legend"));
			Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST).setSelectedIndex(0);
		} catch (Exception e) {}
		
		// Set Legend to WEST
		
		try {
					
			CytoPanel cyPane = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
			cyPane.add("Legend", null,  Legend.instance(5, 5), "Legend");
			int tabIndex = cyPane.indexOfComponent("Legend");
			cyPane.setSelectedIndex(tabIndex);
			
		} catch (Exception e1) {}
		
	}
	
	/**
	 * Only clicks and motion are handled; the other mouse events do nothing.
	 */
	public void mouseEntered(MouseEvent m) { }
	
	public void mouseExited(MouseEvent m) { }
	
	public void mousePressed(MouseEvent m) { }
	
	public void mouseReleased(MouseEvent m) { }
	
	public void mouseDragged(MouseEvent m) { }
	
	public void mouseMoved(MouseEvent m) {
		
		// Get the table the mouse moves over
		JTable table =(JTable)m.getComponent();
		
		//get the column under mouse position
		int column = table.columnAtPoint(m.getPoint());
		
		// change the cursor when the gene symbol column (1) or pathway columns 5 & 6 are affected
		if(column == 1 || column == 5 || column == 6) table.setCursor(hand);
		else table.setCursor(null);
		
	} // acts as soon as the pointer is moved (on the top/ above the JTable)
	
	
	
	/**
	 * Adds a DomainGraph Options submenu chosen by node id prefix. Human, mouse or rat Ensembl
	 * protein ids get a peptide link, gene ids a gene link, and ids starting with "PF" a Pfam
	 * link; each also gets Detailed Information. Any other node gets no menu.
	 */
	public void addNodeContextMenuItems(NodeView nv, JPopupMenu menu) {
		JMenu dg = new JMenu("DomainGraph Options");
		JMenuItem addInfo = new JMenuItem("Detailed Information");
		
		if(nv.getNode().getIdentifier().startsWith("ENSP") || nv.getNode().getIdentifier().startsWith("ENSMUSP") || nv.getNode().getIdentifier().startsWith("ENSRNOP")){
			JMenuItem ensg = new JMenuItem("Ensembl peptide description");
			
			ensg.addActionListener(new ensgLink("ensp", nv));
			addInfo.addActionListener(new Info(nv.getNode()));
			
			dg.add(ensg);
			dg.add(addInfo);
			
			menu.add(dg);
			
		}else if(nv.getNode().getIdentifier().startsWith("ENSG") || nv.getNode().getIdentifier().startsWith("ENSMUSG") || nv.getNode().getIdentifier().startsWith("ENSRNOG")){
			JMenuItem ensg = new JMenuItem("Ensembl gene description");
			
			ensg.addActionListener(new ensgLink("ensg", nv));
			addInfo.addActionListener(new Info(nv.getNode()));
			
			dg.add(ensg);
			dg.add(addInfo);
			
			menu.add(dg);
			
		}else if(nv.getNode().getIdentifier().startsWith("PF")){
			JMenuItem pfam = new JMenuItem("Pfam description");
			
			pfam.addActionListener(new pfamLink(nv));
			addInfo.addActionListener(new Info(nv.getNode()));
			
			dg.add(pfam);
			dg.add(addInfo);
			
			menu.add(dg);
		
		}
		
	}

	/**
	 * Opens the Pfam family page for a domain node. The accession is the id up to the first "_",
	 * so "PF00001_P1#1" gives "PF00001"; domain ids built by createGeneNetwork always contain that
	 * "_".
	 */
	private class pfamLink implements ActionListener{
		
		NodeView nv;
		
		public pfamLink(NodeView nv){
			this.nv = nv;
		}

		public void actionPerformed(ActionEvent e) {
			
			try {
				BrowserLauncher.openURL("http://pfam.sanger.ac.uk/family?acc=" + nv.getNode().getIdentifier().substring(0, nv.getNode().getIdentifier().indexOf("_")), "mozilla");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Links out to the Ensembl page of a protein ("ensp") or gene ("ensg") node; the node ids of
	 * these networks are the bare Ensembl ids. The species comes from the id prefix.
	 */
	private class ensgLink implements ActionListener{
		
		String ens;
		NodeView nv;
		
		public ensgLink(String ens, NodeView nv){
			this.ens = ens;
			this.nv = nv;
		}
		
		public void actionPerformed(ActionEvent e) {
			
			String name = nv.getNode().getIdentifier();
			try {
				// Each else branch picks rat, which matches the menu because items are only
				// offered for the human, mouse and rat prefixes.
				if (ens.equals("ensp")){
					if (name.startsWith("ENSP")) BrowserLauncher.openURL("http://www.ensembl.org/Homo_sapiens/protview?db=core;peptide="+name, "mozilla");
					else if (name.startsWith("ENSMUSP")) BrowserLauncher.openURL("http://www.ensembl.org/Mus_musculus/protview?db=core;peptide="+name, "mozilla");
					else BrowserLauncher.openURL("http://www.ensembl.org/Rattus_norvegicus/protview?db=core;peptide="+name, "mozilla");
				} else if (ens.equals("ensg")){
					if (name.startsWith("ENSG")) BrowserLauncher.openURL("http://www.ensembl.org/Homo_sapiens/geneview?gene="+name, "mozilla");
					else if (name.startsWith("ENSMUSG")) BrowserLauncher.openURL("http://www.ensembl.org/Mus_musculus/geneview?gene="+name, "mozilla");
					else BrowserLauncher.openURL("http://www.ensembl.org/Rattus_norvegicus/geneview?gene="+name, "mozilla");
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	}
}
