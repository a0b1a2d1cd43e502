/*
 * Holds six shared legend panels, each showing one image loaded from the icon folder on the class
 * path when the class is first initialised. The static instance methods pick one of them, put a
 * fresh lowered bevel border on it and return that same object on every call, so all callers share
 * the panel and its border.
 */
package evdaTo;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/** This Class Instance represents a  legend.<br>
*/
public class Legend extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;
	/**
	 * Each is a distinct panel built once, and since Swing lets a component sit in only one
	 * container at a time, adding a returned legend somewhere new takes it out of its old place.
	 */
	private static Legend leg = new Legend();
    private static Legend leg2 = new Legend(1);
    private static Legend leg3 = new Legend("a");
    private static Legend leg4 = new Legend("gene");
    private static Legend leg5 = new Legend("gene_aa");
    private static Legend leg6 = new Legend("gene_normal");
    ImageIcon icon;
    JLabel licon;
    int height;
    int width;

   /**
    * Only the pairs (3,4), (5,5) and (6,6) pick the gene legends leg4, leg5 and leg6; any other
    * pair, such as (4,3), falls through to leg.
    */
   public static Legend instance(int height, int width) {
        if(height == 3 && width == 4){
            Border loweredbevel = BorderFactory.createLoweredBevelBorder();
            leg4.setBorder(loweredbevel);
            return leg4;
        }
        if(height == 5 && width == 5){
            Border loweredbevel = BorderFactory.createLoweredBevelBorder();
            leg5.setBorder(loweredbevel);
            return leg5;
        }if(height == 6 && width == 6){
            Border loweredbevel = BorderFactory.createLoweredBevelBorder();
            leg6.setBorder(loweredbevel);
            return leg6;
        }
        Border loweredbevel = BorderFactory.createLoweredBevelBorder();
        leg.setBorder(loweredbevel);
        return leg;
    }

    public static Legend instance() {
        Border loweredbevel = BorderFactory.createLoweredBevelBorder();
        leg2.setBorder(loweredbevel);
        return leg2;
    }

    /**
     * The argument is not read; every call returns leg3, the panel built from the string "a".
     */
    public static Legend instance(String x) {
        Border loweredbevel = BorderFactory.createLoweredBevelBorder();
        leg3.setBorder(loweredbevel);
        return leg3;
    }

    /** private constructor*/
    private Legend() {
        icon = createImageIcon(getClass().getClassLoader().getResource("icon/legend_cyto.jpg"));
        licon = new JLabel(icon);
        add(licon, BorderLayout.WEST);
    }
/** constructor for the spliced legend*/
    public Legend(int i) {
        icon = createImageIcon(getClass().getClassLoader().getResource("icon/legend_spliced_cyto.jpg"));
        licon = new JLabel(icon);
        add(licon, BorderLayout.WEST);
    }
/** constructor choosing the legend picture by name*/
public Legend(String string) {
    // Only these three exact strings pick gene images; any other string, "a" included, gives the
    // legend_altanalyze_cyto image.
    if (string.equals("gene")) {
    icon = createImageIcon(getClass().getClassLoader().getResource("icon/legend_gene.jpg"));
        licon = new JLabel(icon);
        add(licon, BorderLayout.WEST);
    } else if (string.equals("gene_aa")) {
        icon = createImageIcon(getClass().getClassLoader().getResource("icon/legend_gene_altanalyze.jpg"));
            licon = new JLabel(icon);
            add(licon, BorderLayout.WEST);
        }else if (string.equals("gene_normal")) {
            icon = createImageIcon(getClass().getClassLoader().getResource("icon/legend_gene_cyto.jpg"));
                licon = new JLabel(icon);
                add(licon, BorderLayout.WEST);
    }else {
        icon = createImageIcon(getClass().getClassLoader().getResource("icon/legend_altanalyze_cyto.jpg"));
        licon = new JLabel(icon);
        add(licon, BorderLayout.WEST);
    }
}
    /**creates the legend picture*/
    protected static ImageIcon createImageIcon(URL file) {
        // The empty icon is returned, with a message on standard error, only when the toolkit
        // returns no image.
        ImageIcon icon = new ImageIcon();
        Image i = Toolkit.getDefaultToolkit().getImage(file);
        if (i != null) {
            icon = new ImageIcon(i);
        } else {
            System.err.println("Unable to open file: " + file);
        }
        return icon;
    }
}
