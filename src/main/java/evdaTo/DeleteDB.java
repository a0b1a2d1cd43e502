/*
 * Removes DomainGraph data from a local database, driven by three action commands: the whole
 * DomainGraph store, selected species, or the user's own Exon Chip store. The two whole-store
 * removals ask for confirmation, shut the database down and delete the matching folder on disk
 * with deleteDir. Species removal first reads which species are installed. It then opens a dialog
 * with one check box per species, where only installed species are enabled, and on Remove starts a
 * worker thread. That thread drops indices, deletes the species' rows table by table, rebuilds the
 * indices and, when no species remain, deletes the store's folder and its properties file, posting
 * progress to a Progress window through SwingUtilities.invokeLater. The action handler, the dialog
 * and the thread share several fields: the Database, the installed and selected species lists, and
 * the progress window.
 */
package evdaTo;

import cytoscape.Cytoscape;
import cytoscape.CytoscapeInit;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;

/**
 * One instance serves as listener for all three removal actions. Each actionPerformed call opens a
 * fresh Database, so the fields below hold state from the most recent action.
 */
public class DeleteDB implements ActionListener{
	/**
	 * The check box fields are created anew in each openDialog call. Their texts are the species
	 * names used as keys in sp and in the SQL WHERE clauses.
	 */
	private JCheckBox arabidopsis;
    private JButton cancel;
    private JCheckBox celegans;
    private JCheckBox drerio;
    private JCheckBox drosophila;
    private JCheckBox ecoli;
    private JCheckBox gallus;
    private JCheckBox human;
    private JSeparator jSeparator1;
    private JLabel label;
    private JCheckBox mouse;
    private JButton ok;
    private JCheckBox pfalciparum;
    private JCheckBox rat;
    private JCheckBox spombe;
    private JCheckBox yeast;
    /**
     * The Remove Species dialog; set to null after Cancel or Remove disposes it.
     */
    JDialog frame;
    /**
     * Names of the species ticked when Remove is pressed, copied from the check box texts.
     */
    ArrayList<String> species = new ArrayList();
    /**
     * Created on every actionPerformed call; the worker thread keeps using the one from the call
     * that opened the dialog unless another action replaces it first.
     */
    Database db;
    /**
     * Distinct installed species names read in the species branch; openDialog enables one box per
     * entry, and an empty list leaves every box disabled.
     */
    ArrayList installed = new ArrayList();
    /**
     * Maps each species name to its check box; filled by mapSpecies.
     */
    HashMap<String, JCheckBox> sp = new HashMap();
	/**
	 * Created in the species branch before the dialog opens; the Remove handler opens it, and the
	 * worker thread updates and closes it.
	 */
	Progress p;
	
	/**
	 * Opens a new Database and connection with autocommit on, then branches on the action command.
	 * 'DG' removes the whole DomainGraph store, 'species' opens the species dialog, and any other
	 * command removes the own Exon Chip store. A failure to connect is only printed, so the
	 * branches still run with whatever state db then has.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		/*
		 * Initialize database connection
		 */
		try {
			db = new Database();
			db.getConn();
			// With autocommit on, each update statement takes effect on its own, so deletes done
			// before a later failure stay done.
			db.conn.setAutoCommit(true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (e.getActionCommand().equals("DG")){
			// JOptionPane returns the index of the chosen option, so 0 means Yes. No gives 1 and
			// closing the dialog gives -1, and both leave the store untouched.
			Object[] options = {"Yes", "No", };
			int n = JOptionPane.showOptionDialog(Cytoscape.getDesktop(),
					"Remove complete DomainGraph database?", "Remove Database",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, options[0]);
			if (n == 0){
				// The database is shut down before its files are deleted; any error from the
				// shutdown is ignored and deletion goes ahead.
				try{db.shutdowndg();} catch(Exception e1){}
				// The store's folder is the database directory, the platform separator, then
				// DomainGraphDB followed by DGMenu.version.
				String dir = DGMenu.getDatabaseDir() + File.separator + "DomainGraphDB" + DGMenu.version;
				String[] children = new File(dir).list();
				// children is null when the directory does not exist; then nothing is removed.
				for(int i=0; children != null && i != children.length; i++){
					// Only a child named exactly DOMAINGRAPH is removed; other children of the
					// folder stay. If none matches, the method ends without any message.
					if(children[i].equals("DOMAINGRAPH")){
						deleteDir(new File(dir + File.separator + children[i]));
	    				// The confirmation appears before the properties file is deleted. A failed
	    				// delete of that file is not reported, because File.delete only returns
	    				// false.
	    				JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "DomainGraph database removed.", "Completed",
								JOptionPane.INFORMATION_MESSAGE);
	    				// Removes the DGDatabase properties file for this version from the
	    				// Cytoscape config directory, then returns so the loop looks no further.
	    				new File(CytoscapeInit.getConfigVersionDirectory()+File.separator+"DGDatabase"+DGMenu.version+".props").delete();
	    				return;
					}
				}
			}
		}
		else if (e.getActionCommand().equals("species")){
			try{
				// The Progress window is only created here, not shown; it opens when Remove is
				// pressed in the dialog.
				p =  new Progress("Removing species from database", "remove");
				try{
					// The result of this query is discarded. It only checks that the INSTALLED
					// table can be read before the filtered query runs.
					db.query("SELECT * FROM DOMAINGRAPH.INSTALLED");
					// installed holds distinct species names without the 'all' and 'DB' rows. On
					// an SQLException the error is shown and the dialog does not open.
					installed = db.query("SELECT DISTINCT SPECIES FROM DOMAINGRAPH.INSTALLED WHERE SPECIES != 'all' AND SPECIES != 'DB'");
				} catch (SQLException e1) {
					JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "The DomainGraph database could not be read:\n" + e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
			} catch (Exception e1){}
			openDialog();
		}
		else{
			// Any action command other than 'DG' or 'species' reaches this branch, which targets
			// the USERDATA folder instead of DOMAINGRAPH.
			Object[] options = {"Yes", "No", };
			int n = JOptionPane.showOptionDialog(Cytoscape.getDesktop(),
					"Remove own Exon Chip database?", "Remove Database",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, options[0]);
			
			// As above, only option 0, Yes, proceeds.
			if (n == 0){
				// shutdown database
				try {					
					// A separate Database built with argument 1 is opened and shut down here. This
					// local db hides the field of the same name, which this branch leaves as it
					// is.
					Database db = new Database(1);
					db.getConn();
					db.shutdowndg();
				} catch (Exception e1){}

				String dir = DGMenu.getDatabaseDir() + File.separator + "DomainGraphDB" + DGMenu.version;
				String[] children = new File(dir).list();
				for(int i=0; children != null && i != children.length; i++){
					// Only USERDATA is removed; the DOMAINGRAPH store and the DGDatabase
					// properties file stay in place.
					if(children[i].equals("USERDATA")){
						deleteDir(new File(dir + File.separator + children[i]));
						JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Own Exon Chip database removed.", "Completed",
								JOptionPane.INFORMATION_MESSAGE);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Deletes path and everything under it, depth first. Children are removed before their parent
	 * because File.delete only removes empty directories. Failures on individual children are
	 * ignored, and the return value is just the result of deleting path itself, so false means
	 * path still exists or never existed. Call it with a directory, since listFiles gives the
	 * children only for directories.
	 */
	public static boolean deleteDir(File path){
		if(path.exists()){
			File[] files = path.listFiles();
			for(int i=0; i<files.length; i++){
				if(files[i].isDirectory()){
					// The recursive call empties each subdirectory and then attempts that
					// subdirectory's own delete.
					deleteDir(files[i]);
				}
				else{
					files[i].delete();
				}
			}
		}
		return(path.delete());
	}
	
	/**
	 * Builds and shows the Remove Species dialog, with one check box per supported species plus
	 * Remove and Cancel buttons. Only species in installed are enabled. The Remove handler does
	 * the database work on a background thread.
	 */
	private void openDialog(){
        // The third argument false makes the dialog non-modal, so actionPerformed returns right
        // after the dialog is shown.
        frame = new JDialog(Cytoscape.getDesktop(), "Remove Species", false);
        // The dialog appears at a fixed screen position of 200,200; closing it with the window
        // button disposes it, as Cancel does.
        frame.setLocation(200,200);
        frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        frame.setResizable(true);
        
        // All widgets are new objects on each call. That is why mapSpecies must run after this
        // block: sp has to point at these boxes, not at ones from an earlier dialog.
        label = new JLabel();
        arabidopsis = new JCheckBox();
        celegans = new JCheckBox();
        drosophila = new JCheckBox();
        drerio = new JCheckBox();
        ecoli = new JCheckBox();
        gallus = new JCheckBox();
        human = new JCheckBox();
        mouse = new JCheckBox();
        pfalciparum = new JCheckBox();
        rat = new JCheckBox();
        yeast = new JCheckBox();
        spombe = new JCheckBox();
        jSeparator1 = new JSeparator();
        cancel = new JButton();
        ok = new JButton();
        
        mapSpecies();
        // Every box starts disabled, and the next loop enables just the installed ones. A box is
        // usable only if its exact name came back from the INSTALLED query.
        Iterator it = sp.keySet().iterator();
        while (it.hasNext()){
        	sp.get(it.next()).setEnabled(false);
        }
        for (int i=0; i!= installed.size(); i++){
        	// Each installed name must be one of the twelve keys that mapSpecies puts into sp,
        	// because the box found by the lookup is used directly.
        	sp.get(installed.get(i)).setEnabled(true);	
        }
        
        label.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b>Select species to remove</p></b></html>");

        // The text set here is the species name that the Remove handler copies into species and
        // then uses in SQL, so it must match the names stored in the INSTALLED table.
        arabidopsis.setText("Arabidopsis thaliana");
        arabidopsis.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        arabidopsis.setMargin(new Insets(0, 0, 0, 0));

        celegans.setText("Caenorhabditis elegans");
        celegans.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        celegans.setMargin(new Insets(0, 0, 0, 0));

        drosophila.setText("Drosophila melanogaster");
        drosophila.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        drosophila.setMargin(new Insets(0, 0, 0, 0));

        drerio.setText("Danio rerio");
        drerio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        drerio.setMargin(new Insets(0, 0, 0, 0));

        ecoli.setText("Escherichia coli");
        ecoli.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ecoli.setMargin(new Insets(0, 0, 0, 0));

        gallus.setText("Gallus gallus");
        gallus.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        gallus.setMargin(new Insets(0, 0, 0, 0));

        human.setText("Homo sapiens");
        human.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        human.setMargin(new Insets(0, 0, 0, 0));

        mouse.setText("Mus musculus");
        mouse.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        mouse.setMargin(new Insets(0, 0, 0, 0));

        pfalciparum.setText("Plasmodium falciparum");
        pfalciparum.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        pfalciparum.setMargin(new Insets(0, 0, 0, 0));

        rat.setText("Rattus norvegicus");
        rat.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rat.setMargin(new Insets(0, 0, 0, 0));

        yeast.setText("Saccharomyces cerevisiae");
        yeast.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        yeast.setMargin(new Insets(0, 0, 0, 0));

        spombe.setText("Schizosaccharomyces pombe");
        spombe.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        spombe.setMargin(new Insets(0, 0, 0, 0));

        cancel.setText("Cancel");
        // Cancel only closes the dialog. The Progress window created earlier is never opened, and
        // no database work is done.
        cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                frame.dispose();
                // Dropping the reference means a later openDialog call builds a completely new
                // dialog.
                frame = null;
            }
        });

        ok.setText("Remove");
        ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
            	// The dialog is closed first so that the progress window takes its place. The
            	// check boxes are still read below after dispose, and they keep their selected
            	// state.
            	frame.dispose();
                frame = null;
                
				// This runnable is posted before the worker starts, so it comes ahead of every
				// later invokeLater call in the event queue. The window is therefore open and at
				// zero before any progress update runs.
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						p.openProgress();
						p.setValue(0);
					}
				});
				
				//add selected species to list
                species.clear();
                // Boxes are read in dialog order, so species and the final message list them in
                // that order. A disabled box cannot be ticked by the user, so only installed
                // species get added.
                if (arabidopsis.isSelected()){
                    species.add(arabidopsis.getText());
                }
                if (celegans.isSelected()){
                    species.add(celegans.getText());
                }	
                if (drosophila.isSelected()){
                    species.add(drosophila.getText());
                }
                if (drerio.isSelected()){
                    species.add(drerio.getText());
                }	
                if (ecoli.isSelected()){
                    species.add(ecoli.getText());
                }	
                if (gallus.isSelected()){
                    species.add(gallus.getText());
                }	
                if (human.isSelected()){
                    species.add(human.getText());
                }
                if (mouse.isSelected()){
                    species.add(mouse.getText());
                }
                if (pfalciparum.isSelected()){
                    species.add(pfalciparum.getText());
                }
                if (rat.isSelected()){
                    species.add(rat.getText());
                }
                if (yeast.isSelected()){
                    species.add(yeast.getText());
                }
                if (spombe.isSelected()){
                    species.add(spombe.getText());
                }	

                // The removal runs on a background thread so the event thread stays free, and this
                // thread touches the progress window only through invokeLater. The fields below
                // live for one removal run.
                Thread t = new Thread(){
                	
                    // Collects each processed species name plus a newline for the final message.
                    String specs = ""; 
                    // Holds the last query result, read as a flat list of pairs: entry count, then
                    // dataset name.
                    ArrayList entries = new ArrayList();
                    // Sum of the entry counts of all selected species and datasets; every progress
                    // share is divided by it.
                    int num_entries = 0;
                    // Percent shown so far. It is read and written only inside invokeLater
                    // runnables, which run one after another in posting order.
                    int removed = 0;
                    // Maps species name plus '_' plus dataset name to that dataset's entry count
                    // as text, for example Mus musculus_Ensembl.
                    HashMap<String, String> delete_entries = new HashMap<String, String>();
                    private int index_count;
                    boolean allIndices=false;
                    
    				@Override
    				public void run() {
    					// index_count must equal the number of CREATE INDEX steps in
    					// createIndices() that will advance the counter. 40 covers index5 to
    					// index44. 8 covers index5 to index12, which are the only indices dropped
    					// when allIndices is false.
    					if(species.contains("Homo sapiens")||species.contains("Mus musculus")||species.contains("Rattus norvegicus")){
    						index_count = 40;
    						allIndices = true;
    					}
                    	else{
    						index_count = 8;
    						allIndices = false;
    					}
                    	//collect the entry counts per species and dataset for the progress display
                    	for (int i=0; i!=species.size(); i++){
        					// A failed query is ignored, so that species adds nothing to the
        					// totals and has no entries in delete_entries.
        					try{
        						// The species name goes straight into the WHERE clause as a quoted
        						// literal. INSTALLED is keyed by name, unlike the data tables
        						// below, which use a number from Species2Number.
        						entries = db.query("SELECT ENTRIES, DATASET FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = '" + species.get(i) + "'");
        						// Worked example: if the query returns 5000, UniProt, 20000,
        						// Ensembl for Mus musculus, size is 4 and two rows are read.
        						// num_entries grows by 25000, and the map gets Mus
        						// musculus_UniProt mapped to 5000 and Mus musculus_Ensembl to
        						// 20000.
        						for (int j=0; j!=entries.size()/2; j++){
        							num_entries += new Integer((String) entries.get(2*j)).intValue();
        							delete_entries.put(species.get(i) + "_" + entries.get( 2*j +1 ), (String) entries.get(2*j));
        						}
        					} catch (SQLException e1) {}
                    	}

                    	// Indices are dropped before the bulk deletes and rebuilt afterwards by
                    	// createIndices(). When allIndices is false only index5 to index12 are dropped,
                    	// so only those eight CREATE statements can succeed. The others fail on
                    	// the index that still exists and skip their counter step, which is why
                    	// the bar then ends at 8 / 8 * 100 = 100.
                    	dropIndices(allIndices);

                    	// One pass per selected species. Cancelling stops the loop only here, at
                    	// the start of a species. The break skips the remaining species, but the
                    	// indices are still rebuilt and the remaining-species check below still
                    	// runs.
                    	for (int i=0; i!=species.size(); i++){
                        	if(Progress.getInter()){
                        		SwingUtilities.invokeLater(new Runnable(){
                        			public void run(){
                        				p.changeLabel("Cancelling... (will take a bit to keep database consistent)...");
                        			}
                        		});
                        		break;
                        	}
                    		// A final copy of the name lets the progress runnables use it after
                    		// the loop variable has moved on.
                    		final String s = species.get(i);

                        	// The name is added before any delete runs, so a species whose deletes
                        	// fail part way is still listed in the final message.
                        	specs += species.get(i) + "\n";
                        	try{
                        		//delete species from installed table
                        		db.update("DELETE FROM DOMAINGRAPH.INSTALLED WHERE SPECIES = '" + species.get(i) + "'");
								// Inside a species the cancel flag only changes the label, and the
								// following deletes still run. A species that has been started is
								// therefore cleared from every table before the loop stops.
								if(Progress.getInter()){
									SwingUtilities.invokeLater(new Runnable(){
										public void run(){
											p.changeLabel("Cancelling... (will take a bit to keep databasCancelling... (will take a bit to keep database consistent)");
										}
									});
								}
                        		// Data tables hold the species as a number from
                        		// Species2Number.getNumberFromSpecies, so this value is not
                        		// quoted.
                        		db.update("DELETE FROM DOMAINGRAPH.SPECIES2DESCRIPTION WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)) );
                        		if(Progress.getInter()){
                        			SwingUtilities.invokeLater(new Runnable(){
                        				public void run(){
                        					p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
                        				}
                        			});
                        		}
                        		else{
                                	// Each progress runnable adds its share to removed and then
                                	// shows the new total, so the bar never falls back during the
                                	// species loop.
                                	SwingUtilities.invokeLater(new Runnable(){
                                		public void run(){
                                			// Each of the four UniProt-based tables adds a quarter
                                			// of the species' UniProt share. Example: with 5000
                                			// UniProt entries and num_entries 25000, 5000/4 = 1250
                                			// and 1250/25000*100 = 5, so removed rises by 5 per
                                			// step and by 20 after all four. Each step is cut to
                                			// an int before it is added, so fractions are lost.
                                			int d = removed+
                                					new Double(
                                							new Double(
                                									new Double(
                                											delete_entries.get(s + "_" + "UniProt")
                                											).doubleValue()/4
                                									).doubleValue()/new Double(num_entries).doubleValue()*100
                                							).intValue();
                                			removed = d;
                                			p.changeLabel("Removing " + s+ "...");
                                			p.setValue(d);
                                		}
                            		});
                        		}
                    			// SPECIES2GENE, SPECIES2GO and SPECIES2PFAMREGION follow the same
                    			// pattern: delete by species number, then either the cancelling
                    			// label or one quarter of the UniProt share.
                    			db.update("DELETE FROM DOMAINGRAPH.SPECIES2GENE WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)));
                        		if(Progress.getInter()){
                        			SwingUtilities.invokeLater(new Runnable(){
                        				public void run(){
                        					p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
                        				}
                        			});
                        		}
                        		else{
                                    SwingUtilities.invokeLater(new Runnable(){
                                		public void run(){
                                			int d = removed+
                                					new Double(
                                							new Double(
                                									new Double(
                                											delete_entries.get(s + "_" + "UniProt")
                                											).doubleValue()/4
                                									).doubleValue()/new Double(num_entries).doubleValue()*100
                                							).intValue();
                                			removed = d;
                                			p.changeLabel("Removing " + s+ "...");
                                			p.setValue(d);
                                		}
                            		});
                        		}
                    			db.update("DELETE FROM DOMAINGRAPH.SPECIES2GO WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)));
                        		if(Progress.getInter()){
                        			SwingUtilities.invokeLater(new Runnable(){
                        				public void run(){
                        					p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
                        				}
                        			});
                        		}
                        		else{
                                	SwingUtilities.invokeLater(new Runnable(){
                                		public void run(){
                                			int d = removed+
                                					new Double(
                                							new Double(
                                									new Double(
                                											delete_entries.get(s + "_" + "UniProt")
                                											).doubleValue()/4
                                									).doubleValue()/new Double(num_entries).doubleValue()*100
                                							).intValue();
                                			removed = d;
                                			p.changeLabel("Removing " + s+ "...");
                                			p.setValue(d);
                                		}
                            		});
                        		}
                    			db.update("DELETE FROM DOMAINGRAPH.SPECIES2PFAMREGION WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)));
                        		if(Progress.getInter()){
                        			SwingUtilities.invokeLater(new Runnable(){
                        				public void run(){
                        					p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
                        				}
                        			});
                        		}
                        		else{
                                	SwingUtilities.invokeLater(new Runnable(){
                                		public void run(){
                                			// This is the last of the four quarter steps. After
                                			// it, removed has gained the species' whole UniProt
                                			// share, apart from the cuts to int.
                                			int d = removed+new Double(
                                					new Double(
                                							new Double(
                                									delete_entries.get(s + "_" + "UniProt")
                                									).doubleValue()/4
                                							).doubleValue()/new Double(num_entries).doubleValue()*100
                                					).intValue();
                                			removed = d;
                                			p.changeLabel("Removing " + s+ "...");
                                			p.setValue(d);
                                		}
                            		});
                        		}
                    			// For Homo sapiens the whole HUMAN2OMIM table is dropped rather
                    			// than filtered, so the table no longer exists afterwards and
                    			// CREATE INDEX index13 later fails.
                    			if(species.get(i).equals("Homo sapiens")){
                        			db.update("DROP TABLE DOMAINGRAPH.HUMAN2OMIM");
                    			}
                        		if(Progress.getInter()){
                        			SwingUtilities.invokeLater(new Runnable(){
                        				public void run(){
                        					p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
                        				}
                        			});
                        		}
                    			// The probe set, pathway, Ensembl and BioMart tables are cleared
                    			// only for these three species. They are the same three that make
                    			// run set allIndices and count 40 index steps.
                    			if(species.get(i).equals("Homo sapiens") || species.get(i).equals("Mus musculus") || species.get(i).equals("Rattus norvegicus")){
                        			db.update("DELETE FROM DOMAINGRAPH.SPECIES2PROBESETANNOTATION WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)));
                            		if(Progress.getInter()){
                            			SwingUtilities.invokeLater(new Runnable(){
                            				public void run(){
                            					p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
                            				}
                            			});
                            		}
                            		else{
                                    	SwingUtilities.invokeLater(new Runnable(){
                                    		public void run(){
                                    			// Ensembl-based steps each add one eighth of the
                                    			// species' Ensembl share. Example: 20000 Ensembl
                                    			// entries with num_entries 25000 give 20000/8 = 2500
                                    			// and 2500/25000*100 = 10, so removed rises by 10
                                    			// per such step.
                                    			int d = removed+
                                    					new Double(
                                    							new Double(
                                    									new Double(
                                    											delete_entries.get(s + "_" + "Ensembl")
                                    											).doubleValue()/8
                                    									).doubleValue()/new Double(num_entries).doubleValue()*100
                                    							).intValue();
                                    			removed = d;
                                    			p.changeLabel("Removing " + s+ "...");
                                    			p.setValue(d);
                                    		}
                                		});
                            		}
                            		// As with every delete here, a failing statement throws
                            		// SQLException and skips all remaining tables of this species.
                            		db.update("DELETE FROM DOMAINGRAPH.UNIPROT2REACTOME WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)));
                            		if(Progress.getInter()){
                            			SwingUtilities.invokeLater(new Runnable(){
                            				public void run(){
                            					p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
                            				}
                            			});
                            		}
                            		else{
	                                	SwingUtilities.invokeLater(new Runnable(){
	                                		public void run(){
	                                			int d = removed+
	                                					new Double(
	                                							new Double(
	                                									new Double(
	                                											delete_entries.get(s + "_" + "Ensembl")
	                                											).doubleValue()/8
	                                									).doubleValue()/new Double(num_entries).doubleValue()*100
	                                							).intValue();
	                                			removed = d;
	                                			p.changeLabel("Removing " + s+ "...");
	                                			p.setValue(d);
	                                		}
	                            		});
                            		}
	                    			db.update("DELETE FROM DOMAINGRAPH.ENSWIKIPATHWAYS WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)));
	                        		if(Progress.getInter()){
	                        			SwingUtilities.invokeLater(new Runnable(){
	                        				public void run(){
	                        					p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
	                        				}
	                        			});
	                        		}
	                        		else{
	                                    SwingUtilities.invokeLater(new Runnable(){
	                                		public void run(){
	                                			int d = removed+
	                                					new Double(
	                                							new Double(
	                                									new Double(
	                                											delete_entries.get(s + "_" + "Ensembl")
	                                											).doubleValue()/8
	                                									).doubleValue()/new Double(num_entries).doubleValue()*100
	                                							).intValue();
	                                			removed = d;
	                                			p.changeLabel("Removing " + s+ "...");
	                                			p.setValue(d);
	                                		}
	                            		});
	                        		}

                            		db.update("DELETE FROM DOMAINGRAPH.ENSEXON WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)));
                            		if(Progress.getInter()){
                            			SwingUtilities.invokeLater(new Runnable(){
                            				public void run(){
                            					p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
                            				}
                            			});
                            		}
                            		else{
	                                    SwingUtilities.invokeLater(new Runnable(){
	                                		public void run(){
	                                			int d = removed+
	                                					new Double(
	                                							new Double(
	                                									new Double(
	                                											delete_entries.get(s + "_" + "Ensembl")
	                                											).doubleValue()/8
	                                									).doubleValue()/new Double(num_entries).doubleValue()*100
	                                							).intValue();
	                                			removed = d;
	                                			p.changeLabel("Removing " + s+ "...");
	                                			p.setValue(d);
	                                		}
	                            		});
                            		}

                            		db.update("DELETE FROM DOMAINGRAPH.ENSTRANSCRIPT WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)));
                            		if(Progress.getInter()){
                            			SwingUtilities.invokeLater(new Runnable(){
                            				public void run(){
                            					p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
                            				}
                            			});
                            		}
                            		else{
	                    				SwingUtilities.invokeLater(new Runnable(){
	                                		public void run(){
	                                			int d = removed+
	                                					new Double(
	                                							new Double(
	                                									new Double(
	                                											delete_entries.get(s + "_" + "Ensembl")
	                                											).doubleValue()/8
	                                									).doubleValue()/new Double(num_entries).doubleValue()*100
	                                							).intValue();
	                                			removed = d;
	                                			p.changeLabel("Removing " + s+ "...");
	                                			p.setValue(d);
	                                		}
	                            		});
                            		}
                            		db.update("DELETE FROM DOMAINGRAPH.ENSTRANSLATION WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)));
                            		if(Progress.getInter()){
                            			SwingUtilities.invokeLater(new Runnable(){
                            				public void run(){
                            					p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
                            				}
                            			});
                            		}
                            		else{
	                    				SwingUtilities.invokeLater(new Runnable(){
	                                		public void run(){
	                                			int d = removed+
	                                					new Double(
	                                							new Double(
	                                									new Double(
	                                											delete_entries.get(s + "_" + "Ensembl")
	                                											).doubleValue()/8
	                                									).doubleValue()/new Double(num_entries).doubleValue()*100
	                                							).intValue();
	                                			removed = d;
	                                			p.changeLabel("Removing " + s+ "...");
	                                			p.setValue(d);
	                                		}
	                            		});
                            		}
                            		db.update("DELETE FROM DOMAINGRAPH.ENSTRANSCRIPTEXON WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)));
                            		if(Progress.getInter()){
                            			SwingUtilities.invokeLater(new Runnable(){
                            				public void run(){
                            					p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
                            				}
                            			});
                            		}
                            		else{
	                    				SwingUtilities.invokeLater(new Runnable(){
	                                		public void run(){
	                                			int d = removed+
	                                					new Double(
	                                							new Double(
	                                									new Double(
	                                											delete_entries.get(s + "_" + "Ensembl")
	                                											).doubleValue()/8
	                                									).doubleValue()/new Double(num_entries).doubleValue()*100
	                                							).intValue();
	                                			removed = d;
	                                			p.changeLabel("Removing " + s+ "...");
	                                			p.setValue(d);
	                                		}
	                            		});
                            		}
                            		db.update("DELETE FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)));
                            		if(Progress.getInter()){
                            			SwingUtilities.invokeLater(new Runnable(){
                            				public void run(){
                            					p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
                            				}
                            			});
                            		}
                            		else{
	                    				SwingUtilities.invokeLater(new Runnable(){
	                                		public void run(){
	                                			int d = removed+
	                                					new Double(
	                                							new Double(
	                                									new Double(
	                                											delete_entries.get(s + "_" + "Ensembl")
	                                											).doubleValue()/8
	                                									).doubleValue()/new Double(num_entries).doubleValue()*100
	                                							).intValue();
	                                			removed = d;
	                                			p.changeLabel("Removing " + s+ "...");
	                                			p.setValue(d);
	                                		}
	                            		});
                            		}
                            		db.update("DELETE FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)));
                            		if(Progress.getInter()){
                            			SwingUtilities.invokeLater(new Runnable(){
                            				public void run(){
                            					p.changeLabel("Cancelling... (will take a bit to keep database consistent)");
                            				}
                            			});
                            		}
                            		else{
	                    				SwingUtilities.invokeLater(new Runnable(){
	                                		public void run(){
	                                			int d = removed+
	                                					new Double(
	                                							new Double(
	                                									new Double(
	                                											delete_entries.get(s + "_" + "Ensembl")
	                                											).doubleValue()/8
	                                									).doubleValue()/new Double(num_entries).doubleValue()*100
	                                							).intValue();
	                                			removed = d;
	                                			p.changeLabel("Removing " + s+ "...");
	                                			p.setValue(d);
	                                		}
	                            		});
                            		}
                            		// The cancel label switches to the shorter Cancelling... text
                            		// for the last two progress steps.
                            		db.update("DELETE FROM DOMAINGRAPH.ENSEXONPROBESET WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)));
                            		if(Progress.getInter()){
                            			SwingUtilities.invokeLater(new Runnable(){
                            				public void run(){
                            					p.changeLabel("Cancelling...");
                            				}
                            			});
                            		}
                            		else{
	                    				SwingUtilities.invokeLater(new Runnable(){
	                                		public void run(){
	                                			int d = removed+
	                                					new Double(
	                                							new Double(
	                                									new Double(
	                                											delete_entries.get(s + "_" + "Ensembl")
	                                											).doubleValue()/8
	                                									).doubleValue()/new Double(num_entries).doubleValue()*100
	                                							).intValue();
	                                			removed = d;
	                                			p.changeLabel("Removing " + s+ "...");
	                                			p.setValue(d);
	                                		}
	                            		});
                            		}
                            		db.update("DELETE FROM DOMAINGRAPH.BIOMART WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)));
                            		if(Progress.getInter()){
                            			SwingUtilities.invokeLater(new Runnable(){
                            				public void run(){
                            					p.changeLabel("Cancelling...");
                            				}
                            			});
                            		}
                            		else{
	                    				SwingUtilities.invokeLater(new Runnable(){
	                                		public void run(){
	                                			int d = removed+
	                                					new Double(
	                                							new Double(
	                                									new Double(
	                                											delete_entries.get(s + "_" + "Ensembl")
	                                											).doubleValue()/8
	                                									).doubleValue()/new Double(num_entries).doubleValue()*100
	                                							).intValue();
	                                			removed = d;
	                                			p.changeLabel("Removing " + s+ "...");
	                                			p.setValue(d);
	                                		}
	                            		});
                            		}
                            		// BIOMARTGENE is the last table cleared, and no progress step
                            		// follows it; the bar next moves when the following species
                            		// reaches its first step.
                            		db.update("DELETE FROM DOMAINGRAPH.BIOMARTGENE WHERE SPECIES = " + Species2Number.getNumberFromSpecies(species.get(i)));
                            	}
                            }catch (SQLException e1) {
                    			// The error is printed and the loop goes on with the next species.
                    			// Because autocommit is on, tables already cleared for this
                    			// species stay cleared.
                    			e1.printStackTrace();
                    		}
                        	
                        }	
						// Indices are rebuilt once after all species, including after a cancel, so
						// the tables get back the indices dropped before the loop.
						createIndices();
						
						ArrayList remaining = new ArrayList();
						// If this query fails, nothing is deleted and the summary message still
						// appears.
						try {
							// Lists the species still installed, ignoring the all and DB rows, to
							// decide whether the whole store can go.
							remaining = db.query("SELECT DISTINCT species FROM DOMAINGRAPH.INSTALLED WHERE species != 'all' AND species != 'DB'");
	                    	// The database is shut down before the folder check below, so its
	                    	// files can be removed. An error from the shutdown is ignored.
	                    	try{db.shutdowndg();} catch(Exception e1){}
							// When no species are left, the DOMAINGRAPH folder and the DGDatabase
							// properties file are deleted, as in the DG branch of actionPerformed.
							// Otherwise the store stays.
							if (remaining.size() == 0){
								String dir = DGMenu.getDatabaseDir() + File.separator + "DomainGraphDB" + DGMenu.version;
								String[] children = new File(dir).list();
								for(int i=0; i != children.length; i++){
									if(children[i].equals("DOMAINGRAPH")){
				    					deleteDir(new File(dir + File.separator + children[i]));
				    					new File(CytoscapeInit.getConfigVersionDirectory()+File.separator+"DGDatabase"+DGMenu.version+".props").delete();
				    					break;
									}
								}
							}
						} catch (SQLException e1) {}
						// The window closes and the summary lists every name in specs, also when
						// the run was cancelled.
						p.closeProgress();
						JOptionPane.showMessageDialog(Cytoscape.getDesktop(), specs + "removed from DomainGraph database.", "Completed",
								JOptionPane.INFORMATION_MESSAGE);
	 
					}
                    // setC and getC read and write the counter c of finished index steps. The
                    // runnables read c when they run, so a queued update can show a later count
                    // than the one current when it was posted.
                    private void setC(double x){
                    	c = x;
                    }
                    
                    private double getC(){
                    	return c;
                    }
                    
					// Starts at 0 for each thread, with index_count as its target, so c /
					// index_count * 100 gives the bar percent.
					double c = 0.0;

                    private void createIndices(){
						// Resets the bar to 0 with an index label, unless the run was cancelled,
						// in which case the cancelling label stays.
						SwingUtilities.invokeLater(new Runnable(){
							public void run(){
		                    	if (!Progress.getInter()){
									p.changeLabel("Updating database indices... ");
									p.setValue(0);
		                    	}
							}
						});
						try {
							// Each CREATE has its own try, so one failure never blocks the others,
							// and c advances only after a CREATE succeeds. Example: with
							// index_count 8, the third success sets c to 3 and the bar to 3/8*100
							// = 37.5, shown as 37.
							db.update("CREATE INDEX index5 ON DOMAINGRAPH.SPECIES2DESCRIPTION (UNIPROTACC)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index6 ON DOMAINGRAPH.SPECIES2DESCRIPTION (SPECIES)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index7 ON DOMAINGRAPH.SPECIES2GENE (UNIPROTACC)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index8 ON DOMAINGRAPH.SPECIES2GENE (SPECIES)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index9 ON DOMAINGRAPH.SPECIES2GO (UNIPROTACC)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index10 ON DOMAINGRAPH.SPECIES2GO (SPECIES)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index11 ON DOMAINGRAPH.SPECIES2PFAMREGION (UNIPROTACC)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index12 ON DOMAINGRAPH.SPECIES2PFAMREGION (SPECIES)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							// index13 is on HUMAN2OMIM, which the removal drops for Homo sapiens.
							// In that case this statement fails and c does not advance.
							db.update("CREATE INDEX index13 ON DOMAINGRAPH.HUMAN2OMIM (UNIPROTACC)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							// index14 to index36 are on the Ensembl, probe set and BioMart tables,
							// which are cleared only for Homo sapiens, Mus musculus and Rattus
							// norvegicus.
							db.update("CREATE INDEX index14 ON DOMAINGRAPH.ENSEXON (EXONID)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index15 ON DOMAINGRAPH.ENSEXON (SPECIES)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index16 ON DOMAINGRAPH.ENSTRANSCRIPT (TRANSCRIPTID)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index17 ON DOMAINGRAPH.ENSTRANSCRIPT (SPECIES)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index18 ON DOMAINGRAPH.ENSTRANSLATION (TRANSLATIONID)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index19 ON DOMAINGRAPH.ENSTRANSLATION (SPECIES)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index20 ON DOMAINGRAPH.ENSTRANSCRIPTEXON (TRANSCRIPTID)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index21 ON DOMAINGRAPH.ENSTRANSCRIPTEXON (SPECIES)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index22 ON DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION (TRANSCRIPTID)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index23 ON DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION (TRANSLATIONID)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index24 ON DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION (SPECIES)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index25 ON DOMAINGRAPH.ENSTRANSLATIONDOMAIN (TRANSLATIONID)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index26 ON DOMAINGRAPH.ENSTRANSLATIONDOMAIN (SPECIES)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index27 ON DOMAINGRAPH.ENSEXONPROBESET (TRANSCRIPTID)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index28 ON DOMAINGRAPH.ENSEXONPROBESET (EXONID)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index29 ON DOMAINGRAPH.ENSEXONPROBESET (PROBESETID)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index30 ON DOMAINGRAPH.ENSEXONPROBESET (SPECIES)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							// BIOMART gets four indices here, index31 to index34, on ENST, ENSP,
							// UNIPROTACC and SPECIES.
							db.update("CREATE INDEX index31 ON DOMAINGRAPH.BIOMART (ENST)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index32 ON DOMAINGRAPH.BIOMART (ENSP)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index33 ON DOMAINGRAPH.BIOMART (UNIPROTACC)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index34 ON DOMAINGRAPH.BIOMART (SPECIES)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							// These STABLEID indices are in addition to the TRANSCRIPTID and
							// TRANSLATIONID indices made on the same two tables above.
							db.update("CREATE INDEX index35 ON DOMAINGRAPH.ENSTRANSCRIPT (STABLEID)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
							db.update("CREATE INDEX index36 ON DOMAINGRAPH.ENSTRANSLATION (STABLEID)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    								p.setValue(new Double(getC()/index_count*100).intValue());
    							}
    						});
						} catch (SQLException e1) {}
						try {
                    		// From index37 on, a cancel skips the CREATE itself but c still
                    		// advances, so the bar keeps counting while the label switches to the
                    		// cancelling text. A CREATE that throws still skips the advance.
                    		if(!Progress.getInter())
                    			db.update("CREATE INDEX index37 ON DOMAINGRAPH.BIOMART (ENSG)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    	                    		// The cancel flag is read again when the runnable runs, and by
    	                    		// then it can differ from its value when the step itself ran.
    	                    		if(!Progress.getInter())
    								p.setValue(new Double(getC()/index_count*100).intValue());
    	                    		else
    	                    			p.changeLabel("Cancelling database creation...");
    							}
    						});
						} catch (SQLException e1) {}
						try {
                    		if(!Progress.getInter())
                    			db.update("CREATE INDEX index38 ON DOMAINGRAPH.BIOMARTGENE (ENTREZ)");
    						// index38, index41 and index42 index BIOMARTGENE, the last table
    						// cleared for each species.
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    	                    		if(!Progress.getInter())
    								p.setValue(new Double(getC()/index_count*100).intValue());
    	                    		else
    	                    			p.changeLabel("Cancelling database creation...");
    							}
    						});
						} catch (SQLException e1) {}
						try {
                    		if(!Progress.getInter())
                    			db.update("CREATE INDEX index39 ON DOMAINGRAPH.UNIPROT2REACTOME (UNIPROTACC)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    	                    		if(!Progress.getInter())
    								p.setValue(new Double(getC()/index_count*100).intValue());
    	                    		else
    	                    			p.changeLabel("Cancelling database creation...");
    							}
    						});
						} catch (SQLException e1) {}
						// index40 is on SPECIES2PROBESETANNOTATION, which is cleared only for the
						// three species that get the full index set.
						try {
                    		if(!Progress.getInter())
                    			db.update("CREATE INDEX index40 ON DOMAINGRAPH.SPECIES2PROBESETANNOTATION (PROBESETID)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    	                    		if(!Progress.getInter())
    								p.setValue(new Double(getC()/index_count*100).intValue());
    	                    		else
    	                    			p.changeLabel("Cancelling database creation...");
    							}
    						});
						} catch (SQLException e1) {}
						try {
                    		if(!Progress.getInter())
                    			db.update("CREATE INDEX index41 ON DOMAINGRAPH.BIOMARTGENE (ENSG)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    	                    		if(!Progress.getInter())
    								p.setValue(new Double(getC()/index_count*100).intValue());
    	                    		else
    	                    			p.changeLabel("Cancelling database creation...");
    							}
    						});
						} catch (SQLException e1) {}
						try {
                    		if(!Progress.getInter())
                    			db.update("CREATE INDEX index42 ON DOMAINGRAPH.BIOMARTGENE (SPECIES)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    	                    		if(!Progress.getInter())
    								p.setValue(new Double(getC()/index_count*100).intValue());
    	                    		else
    	                    			p.changeLabel("Cancelling database creation...");
    							}
    						});
						} catch (SQLException e1) {}
						// index43 and index44 index ENSWIKIPATHWAYS. They can only be created if
						// dropIndices ran with allIndices true; otherwise the index is still
						// there, the CREATE throws and c holds.
						try {
                    		if(!Progress.getInter())
                    			db.update("CREATE INDEX index43 ON DOMAINGRAPH.ENSWIKIPATHWAYS (SPECIES)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    	                    		if(!Progress.getInter())
    								p.setValue(new Double(getC()/index_count*100).intValue());
    	                    		else
    	                    			p.changeLabel("Cancelling database creation...");
    							}
    						});
						} catch (SQLException e1) {}
						// This is the last index step. If every step counted, c now equals
						// index_count and the bar shows 100.
						try {
                    		if(!Progress.getInter())
                    			db.update("CREATE INDEX index44 ON DOMAINGRAPH.ENSWIKIPATHWAYS (ENSG)");
    						setC(getC()+1.0);
    						SwingUtilities.invokeLater(new Runnable(){
    							public void run(){
    	                    		if(!Progress.getInter())
    								p.setValue(new Double(getC()/index_count*100).intValue());
    	                    		else
    	                    			p.changeLabel("Cancelling database creation...");
    							}
    						});
						} catch (SQLException e1) {}
					}
					
					// The first eight drops share one try, so the first failing DROP leaves the
					// later ones of that group in place. index13 has its own try, so a failure
					// there does not stop index14 to index44. That extended group is dropped only
					// when allIndices is true.
					private void dropIndices(boolean allIndices){
						try {
							db.update("DROP INDEX DOMAINGRAPH.index5");
							db.update("DROP INDEX DOMAINGRAPH.index6");
							db.update("DROP INDEX DOMAINGRAPH.index7");
							db.update("DROP INDEX DOMAINGRAPH.index8");
							db.update("DROP INDEX DOMAINGRAPH.index9");
							db.update("DROP INDEX DOMAINGRAPH.index10");
							db.update("DROP INDEX DOMAINGRAPH.index11");
							db.update("DROP INDEX DOMAINGRAPH.index12");
						} catch (Exception e1) {}
						if(allIndices){
							try {
								db.update("DROP INDEX DOMAINGRAPH.index13");
							} catch (Exception e1) {}
							try {
								db.update("DROP INDEX DOMAINGRAPH.index14");
								db.update("DROP INDEX DOMAINGRAPH.index15");
								db.update("DROP INDEX DOMAINGRAPH.index16");
								db.update("DROP INDEX DOMAINGRAPH.index17");
								db.update("DROP INDEX DOMAINGRAPH.index18");
								db.update("DROP INDEX DOMAINGRAPH.index19");
								db.update("DROP INDEX DOMAINGRAPH.index20");
								db.update("DROP INDEX DOMAINGRAPH.index21");
								db.update("DROP INDEX DOMAINGRAPH.index22");
								db.update("DROP INDEX DOMAINGRAPH.index23");
								db.update("DROP INDEX DOMAINGRAPH.index24");
								db.update("DROP INDEX DOMAINGRAPH.index25");
								db.update("DROP INDEX DOMAINGRAPH.index26");
								db.update("DROP INDEX DOMAINGRAPH.index27");
								db.update("DROP INDEX DOMAINGRAPH.index28");
								db.update("DROP INDEX DOMAINGRAPH.index29");
								db.update("DROP INDEX DOMAINGRAPH.index30");
								db.update("DROP INDEX DOMAINGRAPH.index31");
								db.update("DROP INDEX DOMAINGRAPH.index32");
								db.update("DROP INDEX DOMAINGRAPH.index33");
								db.update("DROP INDEX DOMAINGRAPH.index34");
								db.update("DROP INDEX DOMAINGRAPH.index35");
								db.update("DROP INDEX DOMAINGRAPH.index36");
								db.update("DROP INDEX DOMAINGRAPH.index37");
								db.update("DROP INDEX DOMAINGRAPH.index38");
								db.update("DROP INDEX DOMAINGRAPH.index39");
								db.update("DROP INDEX DOMAINGRAPH.index40");
								db.update("DROP INDEX DOMAINGRAPH.index41");
								db.update("DROP INDEX DOMAINGRAPH.index42");
								db.update("DROP INDEX DOMAINGRAPH.index43");
								db.update("DROP INDEX DOMAINGRAPH.index44");
							} catch (Exception e1) {}
						}
					}
                };
                // start returns at once, so this handler ends and the removal goes on in the
                // background, with the dialog already gone.
                t.start();
            }
        });

        // GroupLayout from the swing-layout library places the widgets. The horizontal group sets
        // columns and the vertical group sets rows, and every component must appear in both.
        GroupLayout layout = new GroupLayout(frame.getContentPane());
        // On a JDialog, setLayout passes the layout on to the content pane, which is the container
        // the layout was built for.
        frame.setLayout(layout);
        // Horizontally, the first six species form the left column, then a 59 pixel gap, then the
        // other six on the right. The label is indented 83 pixels above them, and the separator
        // stretches from 369 pixels. A growing gap of at least 219 pushes the buttons to the
        // right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(arabidopsis)
                            .add(celegans)
                            .add(drosophila)
                            .add(drerio)
                            .add(ecoli)
                            .add(gallus))
                        .add(59, 59, 59)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(spombe)
                            .add(yeast)
                            .add(rat)
                            .add(pfalciparum)
                            .add(mouse)
                            .add(human)))
                    .add(layout.createSequentialGroup()
                        .add(83, 83, 83)
                        .add(label)))
                .addContainerGap())
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 369, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap(219, Short.MAX_VALUE)
                .add(ok)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancel)
                .addContainerGap())
        );

        // Vertically: the label, a 21 pixel gap, then six baseline-aligned rows that each pair a
        // left box with a right box, such as Arabidopsis thaliana with Homo sapiens. Then come a
        // 14 pixel gap, the separator, and the two buttons on one baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(label)
                .add(21, 21, 21)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(arabidopsis)
                    .add(human))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(celegans)
                    .add(mouse))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(drosophila)
                    .add(pfalciparum))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(drerio)
                    .add(rat))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ecoli)
                    .add(yeast))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(gallus)
                    .add(spombe))
                .add(14, 14, 14)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cancel)
                    .add(ok))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the dialog to the layout's preferred sizes before it is shown.
        frame.pack();
        frame.setVisible(true);
	}
	
	/**
	 * The keys must equal both the check box texts and the species names stored in INSTALLED,
	 * because openDialog enables boxes by looking up the query results here. put replaces existing
	 * keys, so each call swaps in the boxes of the current dialog.
	 */
	private void mapSpecies(){
        sp.put("Arabidopsis thaliana",arabidopsis);
        sp.put("Caenorhabditis elegans",celegans);
        sp.put("Drosophila melanogaster",drosophila);
        sp.put("Danio rerio",drerio);
        sp.put("Escherichia coli",ecoli);
        sp.put("Gallus gallus",gallus);
        sp.put("Homo sapiens",human);
        sp.put("Mus musculus",mouse);
        sp.put("Plasmodium falciparum",pfalciparum);
        sp.put("Rattus norvegicus",rat);
        sp.put("Saccharomyces cerevisiae",yeast);
        sp.put("Schizosaccharomyces pombe",spombe);
	}
}
