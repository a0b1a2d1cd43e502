/*
 * Shows a modal, fixed-size dialog whose only content is an image, and turns one strip of that
 * image into a clickable link. The constructor builds the content and packs the dialog to the
 * image's size. The dialog registers itself as the mouse and motion listener on the image label.
 * Moving over the strip switches to a hand cursor, and clicking inside it opens a web page in the
 * system browser.
 */
package evdaTo;

import cytoscape.util.OpenBrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Information dialog.
 */
public class AboutDialog extends JDialog implements MouseMotionListener, MouseListener{
	
	private static final long serialVersionUID = 7976825262362844385L;
		
	public AboutDialog(Frame aOwner){
		super(aOwner, "About DomainGraph", true);
		
		initControls();
		setResizable(false);
	}
	
	public void mouseClicked(MouseEvent e) {
		// The listener sits on the label, so these coordinates are relative to the image and not
		// to the dialog's frame.
		if (URL_AREA.contains(e.getX(), e.getY())) {
			OpenBrowser.openURL("http://project-home.example/");
		}		
	}
	public void mouseDragged(MouseEvent e) {

	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {		
	}
	public void mouseMoved(MouseEvent e) {
		if (URL_AREA.contains(e.getX(), e.getY())) {
			setCursor(onURLCursor);
		} else {
			// A null cursor makes the dialog use its parent's cursor again once the pointer leaves
			// the strip.
			setCursor(null);
		}		
	}
	public void mousePressed(MouseEvent e) {	
	}
	public void mouseReleased(MouseEvent e) {		
	}
	
	private static final Cursor onURLCursor = 
		Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	/**
	 * Covers x 197 to 577 and y 270 to 290 in image pixels, so a point such as (300, 280) counts
	 * as a hit.
	 */
	private static final Rectangle URL_AREA = new Rectangle(197, 270, 380, 20);
	
	private void initControls(){
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setBackground(Color.WHITE);		
		
		// The image is loaded from the class path root through the class loader.
		ImageIcon icon = createImageIcon(getClass().getClassLoader().getResource(
				"icon/dg_about.jpg"));
		JLabel labContents = new JLabel(icon);		
		
		contentPane.add(labContents, BorderLayout.CENTER);							
		labContents.addMouseListener(this);
		labContents.addMouseMotionListener(this);
		setContentPane(contentPane);
		// Packing after setting the content pane makes the window fit the image.
		pack();
	}
	/**
	 * Returns an ImageIcon for the given file, or an empty icon if no image could be obtained.
	 */
	protected static ImageIcon createImageIcon(URL file) {
	    // The plain icon is what callers receive when the toolkit returns no image.
	    ImageIcon icon = new ImageIcon();
	    Image image = Toolkit.getDefaultToolkit().getImage(file);
	    if (image != null)
            icon = new ImageIcon(image);
        else 
    	    System.err.println("Unable to open file: " + file);
	    return icon;
	}
}
