/*
 * Stores four static thresholds for Affymetrix data integration and offers a non-modal dialog to
 * edit them. Each action event builds a new dialog, whose fields start at fixed defaults rather
 * than the stored values. Ok parses all four fields and stores them only if every one parses;
 * otherwise it resets the fields and keeps the dialog open. Cancel disposes the dialog. Reset
 * restores only the field text, and Help shows a short message. Other code reads the values
 * through the static getters, so one set of values is shared by the whole program.
 */
package evdaTo;

import cytoscape.Cytoscape;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class AffyOptions implements ActionListener {

	/**
	 * These start at the defaults shown in the text fields, so callers that read them before Ok is
	 * ever pressed get the same values.
	 */
	private static double exon_expr = 50.0;
	/**
	 * Percentage of expressed exons at or above which a domain counts as expressed.
	 */
	private static double domain_expr = 75.0;
	/**
	 * Percentage of expressed probesets at or above which a gene counts as expressed.
	 */
	private static double gen_expr = 50.0;
	/**
	 * P-value threshold for the presence/absence call, read through getThresExpr.
	 */
	private static double thres = 0.05;
	/**
	 * Points to the newest dialog only. It is set to null after Ok or Cancel, but not when the
	 * window is closed from its frame.
	 */
	JDialog optionsframe;

	/**
	 * jButton1 is Ok, jButton2 Cancel, jButton3 Help and jButton4 Reset.
	 */
	private JButton jButton1;
	private JButton jButton2;
	private JButton jButton3;
	private JButton jButton4;

	/**
	 * Fields 1 to 4 edit, in order, the exon, domain and gene percentages and the p-value
	 * threshold.
	 */
	private JFormattedTextField jFormattedTextField1;
	private JFormattedTextField jFormattedTextField2;
	private JFormattedTextField jFormattedTextField3;
	private JFormattedTextField jFormattedTextField4;

	/**
	 * jLabel1 is the title; jLabel2 to jLabel5 describe fields 1 to 4 in order.
	 */
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;

	private JSeparator jSeparator1;	
	
	/**
	 * Every event builds a new dialog and leaves any earlier one on screen as it is.
	 */
	public void actionPerformed(ActionEvent e) { //starts up options frame
        initOptions();
	}

	    public void initOptions() {//initialize the gui container

			// A non-modal dialog owned by the Cytoscape desktop, so the main window stays usable
			// while it is open.
			optionsframe = new JDialog(Cytoscape.getDesktop(), "Options", false);
	        optionsframe.setLocation(200,200);

			// Closing from the frame disposes the window without storing anything.
			optionsframe.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			optionsframe.setResizable(true);

			jLabel1 = new JLabel();
			jLabel2 = new JLabel();
			jLabel3 = new JLabel();
			jLabel4 = new JLabel();
			jLabel5 = new JLabel();
			jFormattedTextField1 = new JFormattedTextField();
			jFormattedTextField2 = new JFormattedTextField();
			jFormattedTextField3 = new JFormattedTextField();
			jFormattedTextField4 = new JFormattedTextField();
			jSeparator1 = new JSeparator();
			jButton1 = new JButton();
			jButton2 = new JButton();
			jButton3 = new JButton();
			jButton4 = new JButton();

			jLabel1.setText("<html><p style = 'font-family:Verdana; font-size:11px; color:#0039E6;'><b> Options</p></b></html>");

			jLabel2.setText("Exon expressed if percentage of expressed probesets >=");

			jLabel3.setText("Domain expressed if percentage of expressed exons >=");

			jLabel4.setText("Gene expressed if percentage of expressed probesets >=");

			jLabel5.setText("P-value threshold (presence/absence call):");

			// The fields always open with the defaults, not the stored values. After an Ok with,
			// say, 60.0, reopening shows 50.0 again, and a second Ok would store 50.0.
			jFormattedTextField1.setText("50.0");
			jFormattedTextField2.setText("75.0");
			jFormattedTextField3.setText("50.0");
			jFormattedTextField4.setText("0.05");

			jButton1.setText("Ok");
			jButton1.addActionListener(new Submit());

			jButton2.setText("Cancel");
			jButton2.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		        	optionsframe.dispose();
		        	// Clearing the reference after dispose matches what Ok does on success.
		        	optionsframe = null;
		        }
		    });

			jButton3.setText("Help");
			jButton3.addActionListener(new ActionListener() {
			        public void actionPerformed(ActionEvent e) {
			        JOptionPane
							.showMessageDialog(
									Cytoscape.getDesktop(),
									"Set values (doubles) for the Affymetrix data integration.",
									"Help",
									JOptionPane.INFORMATION_MESSAGE);
			        }
			    });


			jButton4.setText("Reset");
			jButton4.addActionListener(new ActionListener() {
			        public void actionPerformed(ActionEvent e) {
			        	// Only the text changes here. Stored values stay as they were until Ok
			        	// parses the fields.
			        	jFormattedTextField1.setText("50.0");
			        	jFormattedTextField2.setText("75.0");
			        	jFormattedTextField3.setText("50.0");
			        	jFormattedTextField4.setText("0.05");
			        }
			    });

			// GroupLayout and LayoutStyle come from the org.jdesktop swing-layout library rather
			// than javax.swing.
			GroupLayout layout = new GroupLayout(optionsframe.getContentPane());
			optionsframe.getContentPane().setLayout(layout);
			layout.setHorizontalGroup(
			    layout.createParallelGroup(GroupLayout.LEADING)
			    .add(layout.createSequentialGroup()
			        .add(layout.createParallelGroup(GroupLayout.LEADING)
			            .add(layout.createSequentialGroup()
			                .add(146, 146, 146)
			                .add(jLabel1))
			            .add(layout.createSequentialGroup()
			                .addContainerGap()
			                .add(layout.createParallelGroup(GroupLayout.LEADING)
			                    .add(jLabel2)
			                    .add(jLabel3))
			                .add(49, 49, 49)
			                .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
			                    .add(jFormattedTextField2, 0, 0, Short.MAX_VALUE)
			                    .add(jFormattedTextField1, 1, 87, Short.MAX_VALUE)
			                    .add(jFormattedTextField3, 1, 87, Short.MAX_VALUE)
			                    .add(jFormattedTextField4, 1, 87, Short.MAX_VALUE)))
			            .add(layout.createSequentialGroup()
			                .addContainerGap()
			                .add(jLabel4))
			            .add(layout.createSequentialGroup()
			                .addContainerGap()
			                .add(jLabel5)))
			        .addContainerGap())
			    .add(jSeparator1, 2, 436, Short.MAX_VALUE)
			    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
			        .addContainerGap(225, Short.MAX_VALUE)
			        .add(jButton1)
			        .addPreferredGap(LayoutStyle.RELATED)
			        .add(jButton2)
			        .addPreferredGap(LayoutStyle.RELATED)
			        .add(jButton4)
			        .addPreferredGap(LayoutStyle.RELATED)
			        .add(jButton3)
			        .addContainerGap())
			);
			// Fields 1 and 2 align with their labels on the text baseline, while fields 3 and 4
			// align on their bottom edges.
			layout.setVerticalGroup(
			    layout.createParallelGroup(GroupLayout.LEADING)
			    .add(layout.createSequentialGroup()
			        .addContainerGap()
		            .add(jLabel1)
			        .add(30, 30, 30)
			        .add(layout.createParallelGroup(GroupLayout.BASELINE)
			            .add(jLabel2)
			            .add(jFormattedTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			        .add(23, 23, 23)
			        .add(layout.createParallelGroup(GroupLayout.BASELINE)
			            .add(jLabel3)
			            .add(jFormattedTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			        .add(23, 23, 23)
			        .add(layout.createParallelGroup(GroupLayout.TRAILING)
			            .add(jLabel4)
			            .add(jFormattedTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			        .add(24, 24, 24)
			        .add(layout.createParallelGroup(GroupLayout.TRAILING)
			            .add(jLabel5)
			            .add(jFormattedTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			        .add(14, 14, 14)
			        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			        .addPreferredGap(LayoutStyle.RELATED)
			        .add(layout.createParallelGroup(GroupLayout.BASELINE)
			            .add(jButton3)
			            .add(jButton4)
			            .add(jButton2)
			            .add(jButton1))
			        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			);
		    // Packing before showing sizes the dialog to the layout's preferred size.
		    optionsframe.pack();

		    optionsframe.setVisible(true);

	    } //end initOptions method

	    //------------------------------------

    public static void setExonExpr(double value){exon_expr = value;}
    /**
     * No setter checks ranges, so any double is accepted, including negatives or a parsed "NaN".
     */
    public static double getExonExpr(){return exon_expr;}
    public static void setDomainExpr(double value){domain_expr = value;}
    public static double getDomainExpr(){return domain_expr;}
    public static void setGenExpr(double value){gen_expr = value;}
    public static double getGenExpr(){return gen_expr;}
    public static void setThres(double value){thres = value;}
    /**
     * Returns the p-value threshold despite the Expr suffix in its name.
     */
    public static double getThresExpr(){return thres;}


	    //Handler for the Ok button
	    private class Submit implements ActionListener {
	        public void actionPerformed(ActionEvent e) {
	        		// All four texts are read before any parsing starts.
	        		String t = jFormattedTextField1.getText();
	        		String t2 = jFormattedTextField2.getText();
	        		String t3 = jFormattedTextField3.getText();
	        		String t4 = jFormattedTextField4.getText();
                    try{
                        // All four fields are parsed before any setter runs, so one bad field
                        // leaves every stored value unchanged. For example, "abc" in field 2
                        // throws here, and field 1 is not stored either.
                        Double tt = Double.parseDouble(t);
                        Double tt2 = Double.parseDouble(t2);
                        Double tt3 = Double.parseDouble(t3);
                        Double tt4 = Double.parseDouble(t4);

                        setExonExpr(tt);
                        setDomainExpr(tt2);
                        setGenExpr(tt3);
                        setThres(tt4);
                    } catch (NumberFormatException f) {
                        // On any parse failure all four fields, valid ones included, go back to
                        // the defaults, and the stored values stay as they were.
                        JOptionPane
                                .showMessageDialog(
                                        Cytoscape.getDesktop(),
                                        "The input values are not valid!",
                                        "Error",
                                        JOptionPane.ERROR_MESSAGE);
                        //reset
                        jFormattedTextField1.setText("50.0");
                        jFormattedTextField2.setText("75.0");
                        jFormattedTextField3.setText("50.0");
                        jFormattedTextField4.setText("0.05");
                        return;
                    }

		            // The dialog closes after Ok only when parsing succeeded; otherwise it stays
		            // open with the reset fields for another try.
		            optionsframe.dispose();
		            optionsframe = null;
	        }
	    }
}
