/*
 * Shows a non-modal progress dialog over the Cytoscape desktop, holding a label, a progress bar
 * and, for one constructor, a Cancel button. Callers build it, call openProgress, push updates
 * through setValue and changeLabel, and finish with closeProgress. Cancelling never stops work
 * directly: every cancel listener sets the static inter flag, which worker code is expected to
 * poll through getInter(). Because inter is static, it is shared by all instances, and each
 * constructor resets it to false, so creating a new dialog clears any earlier cancel request.
 */
package evdaTo;

import cytoscape.Cytoscape;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class Progress {
    /**
     * Set to null by closeProgress, so any use of the dialog after closing must go through a
     * method that checks disposed first, as openProgress does.
     */
    JDialog frame;
    private JProgressBar progBar;
    JLabel t1;
    JButton cancelButton;
    /**
     * Cancel handler for the "DG" source; unlike the other two handlers it leaves the button
     * enabled and also calls shutdown2 on the static db of CreateNodesAndEdges.
     */
    private class CancelCreateDG implements ActionListener{
        public void actionPerformed(ActionEvent e)
        {
            // The flag is raised before the shutdown call, so pollers see the cancel even when
            // shutdown2 throws.
            inter=true;
            try {
            	// A SQLException here is swallowed, so the click still counts as a cancel through
            	// inter.
            	CreateNodesAndEdges.db.shutdown2();
            } catch (SQLException e1) {
            }

        }
    }
    
    /**
     * Becomes true in closeProgress and is never reset, so an instance cannot be shown again once
     * closed.
     */
    private boolean disposed = false;
    Thread th;
    /**
     * Static, so it is one flag for the whole process rather than one per dialog.
     */
    private static boolean inter = false;
    
    public static boolean getInter() { return inter; }
    
    public Progress(String text, String source)
    {	
        // Clears any cancel left over from an earlier dialog so the new task does not stop at
        // once.
        inter = false;
        // The false argument makes the dialog non-modal, so setVisible returns immediately instead
        // of blocking the caller until the dialog closes.
        frame = new JDialog(Cytoscape.getDesktop(), "Progress", false);
        frame.setLocation(200, 200);
        // The window close box does nothing; the dialog disappears only through closeProgress.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.setResizable(true);
        
        t1 = new JLabel();
        cancelButton = new JButton();
        
        progBar = new JProgressBar();
        // source picks the label and the cancel listener: "remove" and "database" use CancelDB,
        // "DG" uses CancelCreateDG, "html" uses CancelHTML. Any other value leaves the label empty
        // and the button with no listener, and text is read only for "html".
        if (source.equals("remove"))
        {
            // The trailing spaces widen the label's preferred size, which pack() then uses to size
            // the dialog.
            t1.setText("Removing...                                            ");
            cancelButton.addActionListener(new CancelDB());
        }
        else if (source.equals("database"))
        {
            cancelButton.addActionListener(new CancelDB());
            t1.setText("Downloading...                                                    ");
        }
        else if (source.equals("DG"))
        {
            t1.setText("Creating domain graph...");
            cancelButton.addActionListener(new CancelCreateDG());
        }
        else if (source.equals("html"))
        {
	       	t1.setText(text);
	       	// Painting the string makes the bar show its percentage, e.g. "40%" after setValue(40)
	       	// with the default range 0 to 100.
	       	progBar.setStringPainted(true);
	       	cancelButton.addActionListener(new CancelHTML());
        }
        // Set after the branch so the button is labelled the same way for every source.
        cancelButton.setText("Cancel");
        
        // The layout uses the swing-layout GroupLayout; the horizontal and vertical groups below
        // must each place every component, or the layout rejects it.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(frame.getContentPane());
        frame.setLayout(layout);
        // Horizontally, the label sits on its own row with a stretchable trailing gap, while the
        // Cancel button and the bar, fixed at 320 pixels, share one right-aligned column.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(t1)
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(cancelButton)
                            .add(progBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,320,org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap()))
                )
        );
        // Vertically, label, bar and button are stacked in that order, with related-style gaps
        // between them.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(t1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(progBar,org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)             
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Sizes the dialog to the preferred sizes given by the layout.
        frame.pack();
    }
    
    /**
     * Builds a dialog with no Cancel button, so a task started with it cannot be cancelled from
     * the dialog.
     */
    public Progress(String text)
    {	
        inter = false;
        frame = new JDialog(Cytoscape.getDesktop(), "Progress", false);
        frame.setLocation(200, 200);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.setResizable(true);
        
        t1 = new JLabel();
        progBar = new JProgressBar();
        // Only this exact string is shown as given; any other text is replaced by the fixed label
        // "Affymetrix data integration".
        if (text.equals("Reading AltAnalyze file..."))
        {
      	  t1.setText(text);
        }
        else
        {
      	  t1.setText("Affymetrix data integration");
        }

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(frame.getContentPane());
        frame.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(t1)
                    .add(progBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,320,org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(18, Short.MAX_VALUE)
            )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(t1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(progBar,org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );
        frame.pack();
    }
    
    /**
     * Builds a dialog with no Cancel button and a bar that animates without a known amount of
     * progress; the label shows text as given.
     */
    public Progress(int mode,String text)
    {	
        inter = false;
        frame = new JDialog(Cytoscape.getDesktop(), "Progress", false);
        frame.setLocation(200, 200);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.setResizable(true);
        
        t1 = new JLabel();
        progBar = new JProgressBar();
        progBar.setIndeterminate(true);
        t1.setText(text);
        
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(frame.getContentPane());
        frame.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(t1)
                    .add(progBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,320,org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(18, Short.MAX_VALUE)
            )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(t1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(progBar,org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );
        frame.pack();
    }
    
    public void openProgress()
    {
    	// Checking disposed makes a call after closeProgress do nothing instead of touching the
    	// null frame.
    	if (!disposed) frame.setVisible(true);
    }
    
    public void setValue(int x)
    {
    	// JProgressBar clamps x to its range, 0 to 100 unless changed, so setValue(150) shows a
    	// full bar.
    	progBar.setValue(x);
    }
    
    public void changeLabel(String t)
    {
    	t1.setText(t);
    	// Repaints the dialog so the new label text appears without waiting for another paint.
    	frame.repaint();
    }
    
    public void changeLabelAffy(String t) {
    	t1.setText(t);
    	frame.repaint();
    }
    
    public void closeProgress()
    {
       	// disposed is set first so that a later openProgress sees the dialog as closed.
       	disposed = true;
        frame.setVisible(false);
        frame.dispose();
    	 frame = null;
    }
    
    /**
     * Cancel handler for the "remove" and "database" sources.
     */
    private class CancelDB implements ActionListener{
    	public void actionPerformed(ActionEvent e)
    	{
    		inter=true;
    		// Disabling the button keeps the user from raising the same cancel twice while the
    		// worker winds down.
    		cancelButton.setEnabled(false);
    	}
    }
    /**
     * Cancel handler for the "html" source; it behaves exactly like CancelDB.
     */
    private class CancelHTML implements ActionListener{
    	public void actionPerformed(ActionEvent e)
    	{
    		inter=true;
    		cancelButton.setEnabled(false);
    	}
    }

}
