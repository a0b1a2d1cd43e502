/*
 * Draws, in a Swing panel shown inside a scroll pane, the Pfam domain architecture of a protein
 * above the exon structure of its transcript; for a gene node it draws one such block per isoform.
 * The data comes from DOMAINGRAPH database rows. draw works out transcript and translation ids
 * from the node's name and fills the domain, exon, mapping and translation lists, partly through
 * getDomains. paint then lays these out scaled to the panel width and records each drawn box with
 * its feature list in t. The mouse handlers test t and closeRec from the last paint to show
 * tooltips, open Pfam or Ensembl pages, close the Structure tab, and build a popup for SVG export
 * and recolouring. One static instance and one static palette are shared, and draw must run before
 * paint has anything to show.
 */
package evdaTo;

import cytoscape.CyEdge;
import cytoscape.CyNode;
import cytoscape.Cytoscape;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.svg.SVGGraphics2D;
import org.jdesktop.layout.GroupLayout;

/**
 * Panel containing all necessary information to draw 
 * domain structures of a transcript.
 */
public class OriInfoPanel extends JPanel implements MouseMotionListener, MouseListener{

	private static final long serialVersionUID = 1L;
	/**
	 * The name passed to the last draw call; drawnNode rebuilds the node identifier from it, and
	 * the UniProt header line prints it.
	 */
	String name;
	/**
	 * The open AWT popup, or null after a click; mouseClicked disables and drops it before
	 * handling any click, and Save disables it when chosen.
	 */
	PopupMenu pop = new PopupMenu();
	/**
	 * Opened anew by each draw and stays null until the first draw, which paintProbesets checks
	 * before touching probesets.
	 */
	Database db;
	/**
	 * Hit-test table rebuilt by each paint, mapping every drawn domain, exon or probeset box to
	 * its feature list. The first element of that list decides how mouseMoved and mouseClicked
	 * treat the box: a PF accession, an Ensembl exon stable id, or a probeset id.
	 */
	Hashtable<Rectangle, ArrayList> t = new Hashtable<Rectangle, ArrayList>();
	/**
	 * Set once inScroll has installed the viewport and listeners; removeMyListeners clears it so
	 * the next inScroll installs them again.
	 */
	private boolean reg = false;
	/**
	 * Domain palette shared by every instance; setColors refills it, and the colour dialog's OK
	 * replaces single entries in place.
	 */
	private static ArrayList<Color> col = new ArrayList<Color>();
	/**
	 * Panel size recorded by the last paint that got past the message cases.
	 */
	int png_height = 0;
	int png_width = 0;
	JColorChooser ch = new JColorChooser();
	/**
	 * Exon fill colour, used for every exon box; the exon colour dialog replaces it through
	 * setEColor.
	 */
	Color ecol = new Color(217,255,236);
	Color cgscol = new Color(255,255,0);
	Color cgecol = new Color(255,0,0);
	Color cgacol = new Color(255,120,255);
	/**
	 * OK and Cancel of the colour dialog; frame is the dialog itself and both buttons set it to
	 * null after disposing it.
	 */
	JButton b1,b2;
	JDialog frame;
	/**
	 * Submenu of the popup, rebuilt each time a popup is built, holding one recolour item per
	 * domain family.
	 */
	Menu dcol;
	/**
	 * Set by draw when a lookup finds nothing; paint checks them in this order and draws only the
	 * first set flag's message.
	 */
	private boolean noDomain = false;
	private boolean noProtein = false;
	private boolean noTranslation = false;
	/**
	 * Species id read with the last looked-up transcript or translation; every Ensembl query
	 * filters on it.
	 */
	int species;
	/**
	 * Scroll pane handed out by instance(); inScroll makes the panel its view only on the first
	 * call after reg is cleared.
	 */
	static JScrollPane scroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
	/**
	 * Prefix matched case-insensitively against the os.name property.
	 */
	static final String MAC_OS_ID = "mac";
	
	/**
	 * Returns a static object of the panel to avoid duplicated drawings
	 * when creating mutiple panels on top of each other.
	 */
	public static OriInfoPanel getPanel(){
		return oriinfoPanel;
	}
	
	/**
	 * Returns a JScrollPane containing the panel which draws all neccessary graphics.
	 */
	public static JScrollPane instance(){
		// Goes through inScroll, so the palette reset and listener setup happen only on the first
		// call or after removeMyListeners.
		return oriinfoPanel.inScroll(scroll);
	}

	/**
	 * Shows this shared panel in the given scroll pane. The subclasses keep their own shared panel
	 * and scroll pane.
	 */
	JScrollPane inScroll(JScrollPane scroll){
		
		// The border is set on every call, even when the listeners are already in place.
		Border loweredbevel = BorderFactory.createLoweredBevelBorder();
		setBorder(loweredbevel);
		
		// The reg guard stops repeated calls from adding the panel as its own listener a second
		// time, which would run every mouse handler twice per event. It also stops them from
		// resetting palette colours the user has chosen.
		if(reg==false){
			setColors();
			scroll.setViewportView(this);
			addMouseListener(this);
			addMouseMotionListener(this);
			reg = true;}
		
		return scroll;
	}
	
	/**
	 * The single shared panel.
	 */
	private static OriInfoPanel oriinfoPanel = new OriInfoPanel();

	/**
	 * Places tooltips from the text and left fields that mouseMoved sets.
	 */
	public Point getToolTipLocation(MouseEvent e) {
		// Swing calls this to place the tooltip. The offset depends on the kind of box mouseMoved
		// last hit, kept in text, and on left. Domain tips are lifted 96 px, exon tips 48 px and
		// any other tip 144 px. When the cursor is in the right half, the tip also moves 100 px
		// left.
		if(e == null){
			return null;
		}
		// Domain boxes carry their accession first, and accessions begin with PF.
		if (text.startsWith("PF") && left) {
			return new Point(e.getX(), e.getY() - 96);
		} else if (text.startsWith("PF") && !left) {
			return new Point(e.getX() - 100, e.getY() - 96);
		} else if (text.startsWith("ENS") && left) {
			return new Point(e.getX(), e.getY() - 48);
		} else if (text.startsWith("ENS") && !left) {
			return new Point(e.getX() - 100, e.getY() - 48);
		} else if ((text.length() > 0) && left) {
			return new Point(e.getX(), e.getY() - 144);
		} else if ((text.length()>0) && !left) {
			return new Point(e.getX() - 100, e.getY() - 144);
		} else
			return null;
	}
	/**
	 * First feature entry of the box under the cursor at the last mouseMoved, or empty when no box
	 * was hit.
	 */
	public String text;
	public String pfnamett;
	public String enamett;
	/**
	 * Values copied out of the hovered feature list by mouseMoved to build its tooltip text.
	 */
	private int dom_lengthtt;
	private int dom_starttt;
	private int dom_endtt;
	private int ex_lengthtt;
	private int exonstart_tt;
	private int exonend_tt;
	private int pr_lengthtt;
	private int prstart_tt;
	private int prend_tt;
	/**
	 * Internal database ids of the transcript and translation being drawn; draw sets them and
	 * getDomains reads them.
	 */
	private int enst_id;
	private int ensp_id;
	/**
	 * Translated range and transcript length, the units paint scales against; in gene mode paint
	 * overwrites them for each isoform block.
	 */
	private int translation_start;
	private int translation_end;
	private int transcript_length;

	/**
	 * Checks if user uses a MacOS X
	 */
	private boolean isMacPlatform() {
		// regionMatches with ignoreCase true compares only the first three characters, so any
		// os.name starting with Mac in any case matches.
		String os = System.getProperty("os.name");

		return os.regionMatches(true, 0, MAC_OS_ID, 0, MAC_OS_ID.length());
	}

	/**
	 * Defines default domain colors
	 */
	private static void setColors() {
		
		// Clearing first means each call restores exactly the eleven defaults and discards colours
		// chosen in the dialog.
		col.clear();
		col.add(new Color(45,197,255));
		col.add(new Color(255,80,80));
		col.add(new Color(119,205,124));
		col.add(new Color(200,210,68));
		col.add(new Color(139,191,210));
		col.add(new Color(210,144,139));
		col.add(new Color(24,190,33));
		col.add(new Color(173,176,219));
		col.add(new Color(182,147,147));
		col.add(new Color(159,212,133));
		col.add(new Color(249,255,218));
	}

	/**
	 * Draws panel.
	 */
	public void paint(Graphics g) {

		// The hit-test table, probeset tips and family order are rebuilt on every paint, so the
		// mouse handlers between paints see only the boxes now on screen.
		t.clear();
		tips.clear();
		pfams.clear();
		super.paint(g);
		// Message cases: the method returns before the close box is drawn or closeRec is set, and
		// t stays empty.
		if(noDomain){
			g.setFont(new Font("SansSerif", Font.BOLD, 16));
			g.drawString("No domain coordinates available.", 80, 60);
			return;
		}
		if(noProtein){
			g.setFont(new Font("SansSerif", Font.BOLD, 16));
			g.drawString("No transcripts available.", 80, 60);
			return;
		}
		if(noTranslation){
			g.setFont(new Font("SansSerif", Font.BOLD, 16));
			g.drawString("No proteins encoded.", 80, 60);
			return;
		}
		
		Dimension d = this.getSize();
		png_height = d.height;
		png_width = d.width;

		// UniProt mode draws its single line at 40% of the height, for example at 80 px in a 200
		// px panel.
		int uniheight = new Double((d.height / 2.5)).intValue();
		int width = d.width;

		g.setColor(Color.BLACK);

		// Single mode draws one protein and transcript; gene mode stacks one block per isoform in
		// mapping order.
		if (gene == false) {

			// Single mode puts the protein line a third of the way down, with exons 30 px and
			// probesets 55 px below it.
			int height = (d.height / 3);

			// Pixels per unit with a 25 px margin on each side. For example, width 1050 and length
			// 2000 give 0.5 px, so position 400 lands at x = 25 + 200 = 225.
			double px_per_bp = (double) (width - 50)/ (double) transcript_length;
			
			// For an Ensembl protein the line covers only the translated part, both ends
			// inclusive; for example, 100 to 399 at 0.5 px starts at x 75 and is 150 px wide.
			if (ensp == true) {
				// Horizontal line
				g.fillRect(25
						+ new Double(translation_start * px_per_bp).intValue(),
						height, new Double((translation_end -
								translation_start + 1)* px_per_bp).intValue(),
						5);
				g.drawString("Gene name: " +geneName+
						"    Above: domain architecture of " + ensp_name +
						"    Below: exon structure of " + enst_name, 80, 20);
			} else if (uniprot == true) {
				// UniProt mode has no translation bounds, so the line spans the full drawable
				// width.
				g.fillRect(25, uniheight,
						width - 50, 5);
				g.drawString("Gene name: " +geneName+"    Domain architecture of " + name, 80, 20);
			} else {
				// Horizontal line
				g.fillRect(25, height, width - 50, 5);
				g.drawString("Gene name: " +geneName+
						"    Above: domain architecture of " + enst_name +
						"    Below: exon structure of " + enst_name, 80, 20);
			}

			// Draw domains

			for (int i = 0; i != (domains.size() / 3); i++) {
				// A family's colour is the palette entry at its first-appearance index within this
				// paint, counted round the palette. The same accession keeps one colour across all
				// domains and isoforms.
				if(pfams.contains((String) domains.get(i * 3)) == false){
					pfams.add((String) domains.get(i * 3));
				}
				g.setColor(col.get(pfams.indexOf((String) domains.get(i * 3)) % col.size()));
				// Start and end come back from the database as strings and are inclusive, so the
				// length adds one: 10 to 59 is 50 units.
				int dom_start = new Integer((String) domains.get(i * 3 + 1));
				int dom_end = new Integer((String) domains.get(i * 3 + 2));
				int dom_length = dom_end - dom_start + 1;
				int dom_x = new Double(25 + (dom_start * px_per_bp)).intValue();
				Rectangle box;
				// The hover box runs from 10 px above the line to 15 px below it, the same area as
				// the drawn 3D rectangle.
				if (uniprot == true) {
					box = new Rectangle(dom_x, uniheight - 10,
							new Double(dom_length * px_per_bp).intValue(), 25);
				} else
					box = new Rectangle(dom_x, height - 10,
							new Double(dom_length * px_per_bp).intValue(), 25);
				
				int rec_width = new Double((dom_end - dom_start + 1) * px_per_bp).intValue();
				
				if (uniprot == true)
					g.fill3DRect(dom_x, uniheight - 10,
							rec_width, 25, true);
				else
					g.fill3DRect(dom_x, height - 10,
							rec_width, 25, true);
				
				// Looks up the readable family name. If the query fails or returns no row, the
				// accession itself is used as both label and tooltip name.
				ArrayList pfnameRows = new ArrayList();
				try {
					pfnameRows = db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = '" + sqlString(domains.get(i * 3)) + "'");
				} catch (SQLException e) {
					e.printStackTrace();
				}

				g.setColor(Color.BLACK);
				String pfname = "";
				if (pfnameRows.size() > 0)
					pfname = (String) pfnameRows.get(0);
				else
					pfname = (String) domains.get(i * 3);
				FontMetrics fm = g.getFontMetrics(g.getFont());
				int string_width = fm.stringWidth(pfname);

				// The label is drawn only when it fits inside the box, centred horizontally;
				// narrower domains are named only in their tooltip.
				if (string_width < rec_width) {
					int posx = dom_x + new Double((rec_width - string_width) / 2).intValue();
					if (uniprot == true)
						g.drawString(pfname, posx, uniheight + 6);
					else
						g.drawString(pfname, posx, height + 6);
				}
				
				// mouseMoved reads this feature list by position: accession, name, length, start,
				// end, then in Ensembl modes the start and end exon ranks from domainstartend.
				ArrayList<Comparable> pf_feat = new ArrayList<Comparable>();
				
				pf_feat.add((String) domains.get(i * 3));
				pf_feat.add(pfname);
				pf_feat.add(dom_length);
				pf_feat.add(dom_start);
				pf_feat.add(dom_end);
				// UniProt domains have no exon ranks, so their list stops at five entries and
				// mouseMoved builds the amino-acid tooltip without them.
				if(uniprot == false){
					pf_feat.add(Integer.parseInt((String) domainstartend.get(i * 3 + 1)));
					pf_feat.add(Integer.parseInt((String) domainstartend.get(i * 3 + 2)));}
				t.put(box, (ArrayList) pf_feat.clone());
			}
			// Exons and probesets exist only in the Ensembl modes.
			if (uniprot == false) {
				// Exons
				for (int i = 0; i != (exons.size() / 4); i++) {

					// Exon number
					ArrayList stableIdRows = null;
					try {
						// The exon's stable id becomes the first feature entry. Its ENSE, ENSMUSE
						// or ENSRNOE prefix is what makes mouseMoved and mouseClicked treat the
						// box as an exon.
						stableIdRows = db.query("SELECT STABLEID FROM DOMAINGRAPH.ENSEXON WHERE EXONID = "
								+ exons.get(i * 4) + " AND SPECIES ="+species);
					} catch (SQLException e) {
						e.printStackTrace();
					}

					// In single mode the displayed exon number is the 1-based position in the
					// rows, which the exon query sorted by RANK.
					String ename = Integer.toString(i + 1);
					String n = (String) stableIdRows.get(0);

					g.setColor(getEColor());
					
					// exons holds flat rows of exon id, rank, start and end, so entry i*4+2 is the
					// start and i*4+3 the end, both inclusive.
					int length = Integer.parseInt((String) exons.get(i * 4 + 3))
							- Integer.parseInt((String) exons.get(i * 4 + 2)) + 1;
					
					// Exon boxes are 20 px tall and start 30 px below the protein line; the
					// number's baseline is at +44.
					g.fill3DRect(new Double(25.0 +Integer.parseInt((String) exons.get(i * 4 + 2))
									* (px_per_bp)).intValue(), height + 30,
							new Double(length * (px_per_bp)).intValue(), 20, true);

					Rectangle box = new Rectangle(new Double(25.0 +
							Integer.parseInt((String) exons.get(i * 4 + 2)) * (px_per_bp)).
							intValue(), height + 30,
							new Double(length * (px_per_bp)).intValue(), 20);

					int rec_width = new Double((length * (px_per_bp))).intValue();
					
					FontMetrics fm = g.getFontMetrics(g.getFont());
					int string_width = fm.stringWidth(ename);

					g.setColor(Color.BLACK);

					if (string_width < rec_width) {
						g.drawString(ename, new Double(25.0 +Integer.parseInt((String) exons.get(i * 4 + 2)) * px_per_bp).
								intValue() + ((rec_width-string_width)/2), height + 44);
					}
					
					// Exon feature list: stable id, displayed number, length and transcript stable
					// id. mouseClicked puts position 3 into the Ensembl page address.
					ArrayList<Comparable> ex_feat = new ArrayList<Comparable>();
					
					ex_feat.add(n);
					ex_feat.add(ename);
					ex_feat.add(length);
					ex_feat.add(enst_name);
					
					t.put(box, (ArrayList) ex_feat.clone());
				}
				// Probesets go in a 10 px row starting 55 px below the line, under the exon row
				// that ends at +50.
				paintProbesets(g, enst_id, species, px_per_bp, height + 55);
			}
				// mouseMoved sets active and close when the cursor is on the close box. The Close
				// hint is then drawn left of the stored cursor position, offset by about twice the
				// word's width.
				if (active){
					FontMetrics fm = getFontMetrics(getFont());

					g.setColor(Color.GRAY);

					if (close) {
						g.setColor(Color.GRAY);
						g.draw3DRect(posx - fm.stringWidth("Close")*2 + 10, posy + 20, fm
								.stringWidth("Close") + 20, fm.getHeight(), true);

						g.setColor(new Color(255, 255, 220));
						g.fillRect(posx - fm.stringWidth("Close")*2 + 10, posy + 20, fm
								.stringWidth("Close") + 20, fm.getHeight());
						g.setColor(Color.BLACK);
						g.drawString("Close", posx + 20 - fm.stringWidth("Close")*2, posy + 31);
						}
					}
		} else {
			
			// Gene mode: each block is d.height / mapping.size() tall. For example, three isoforms
			// in a 600 px panel give 200 px blocks, and block m's bottom edge is at 200(m+1).
			for(int m = 0; m!= mapping.size();m++){
				
				int fill = 0;
				
				int height = ((d.height)/mapping.size())*(m+1);
				
				int blocksize = (d.height)/mapping.size(); // Heigth of a isoform block
				
				// Block m pairs translation row m with mapping row m. Both were filled in the same
				// isoform order by draw and getDomains, and the pairing depends on that order.
				transcript_length = Integer.parseInt((String) (((ArrayList) translation.get(m)).get(2))); 
				translation_start = Integer.parseInt((String) (((ArrayList) translation.get(m)).get(0)));
				translation_end = Integer.parseInt((String) ((((ArrayList) translation.get(m)).get(1))));
				ensp_name = (String) ((ArrayList) mapping.get(m)).get(3);
				enst_name = (String) ((ArrayList) mapping.get(m)).get(2);
				
				// The header sits 10/12 of a block above the block's bottom: a 200 px block gives
				// fill floor(166.67) = 166, so block 0's header is at y 34.
				double tmp = new Double(blocksize) / 12.0;
				tmp = tmp*10;
				fill = new Double(Math.floor(tmp)).intValue();
				
				// The length factors cancel, leaving (width - 50) / max_transcript_length. All
				// isoforms therefore share one scale, and a shorter isoform draws proportionally
				// shorter instead of filling the width.
				double px_per_bp = (double) (width - 50)/ (double) transcript_length * transcript_length /(double)max_transcript_length;

				if(m==0)
					g.drawString("Gene name: " +geneName+"    Above: domain architecture of " + ensp_name +"    Below: exon structure of " + enst_name, 80, height-fill);
				else
					g.drawString("Above: domain architecture of " + ensp_name +"    Below: exon structure of " + enst_name, 80, height-fill);
				
				// The protein line sits 7/12 of a block above the bottom: for 200 px, fill is
				// floor(116.67) = 116, putting block 0's line at y 84.
				tmp = new Double(blocksize) / 12.0;
				tmp = tmp*7;
				fill = new Double(Math.floor(tmp)).intValue();
				
				// Horizontal line
				g.fillRect(25 + new Double(translation_start*px_per_bp).intValue(),
						   height-fill,
						   new Double((translation_end-translation_start+1)*px_per_bp).intValue(),
						   5);
				
				// Draw domains
				
				ArrayList currentdomains = (ArrayList)gene_domains.get(m);
				
				// Each domain takes five entries in a gene_domains row: accession, start and end
				// as Integers, then the ids of the exons holding the start and the end.
				for(int i=0; i!=currentdomains.size()/5;i++){
					if(pfams.contains((String) currentdomains.get(i*5)) == false){
						pfams.add((String) currentdomains.get(i * 5));
					}
					g.setColor(col.get(pfams.indexOf((String) currentdomains.get(i*5)) % col.size()));
					
					int dom_start = (Integer)currentdomains.get(i*5+1);
					int dom_end = (Integer)currentdomains.get(i*5+2);
					int dom_length = dom_end - dom_start + 1;
					int dom_x = new Double(25 + (dom_start * px_per_bp)).intValue();
					Rectangle box = new Rectangle(dom_x, height - fill -10,
								new Double(dom_length * px_per_bp).intValue(), 25);
					
					int rec_width = new Double((dom_end - dom_start + 1) * px_per_bp).intValue();
					g.fill3DRect(dom_x, height - fill -10, rec_width, 25, true);
					
					ArrayList pfnameRows = new ArrayList();
					try {
						pfnameRows = db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = '" + sqlString(currentdomains.get(i * 5)) + "'");
					} catch (SQLException e) {
						e.printStackTrace();
					}

					g.setColor(Color.BLACK);
					String pfname = "";
					if (pfnameRows.size() > 0)
						pfname = (String) pfnameRows.get(0);
					else
						pfname = (String) currentdomains.get(i*5);
					FontMetrics fm = g.getFontMetrics(g.getFont());
					int string_width = fm.stringWidth(pfname);
					
					if (string_width < rec_width) {
						int posx = dom_x + new Double((rec_width - string_width) / 2).intValue();
						g.drawString(pfname, posx, height - fill +6);
					}
					
					ArrayList<Comparable> pf_feat = new ArrayList<Comparable>();
					pf_feat.add((String) currentdomains.get(i * 5));
					pf_feat.add(pfname);
					pf_feat.add(dom_length);
					pf_feat.add(dom_start);
					pf_feat.add(dom_end);
					// The exon ids become displayed numbers through exon2numbering, matching the
					// numbers on that isoform's exon boxes.
					pf_feat.add(exon2numbering.get((String) currentdomains.get(i*5+3)));
					pf_feat.add(exon2numbering.get((String) currentdomains.get(i*5+4)));
					t.put(box, (ArrayList) pf_feat.clone());
				}
				// Draw exons
				
				ArrayList currentexons = (ArrayList)gene_exon.get(m);		
				for (int i = 0; i != currentexons.size()/4;i++) {
					
					// For exons, fill is 6/12 of the block, so with 200 px blocks block 0's exons
					// start at 200 - 100 + 30 = 130, below the line at 84.
					double bl = new Double(blocksize) / 12.0;
					bl = bl*6;
					fill = new Double(Math.floor(bl)).intValue();
							
					ArrayList stableIdRows = null;
					try {
						stableIdRows = db.query("SELECT STABLEID FROM DOMAINGRAPH.ENSEXON WHERE EXONID = "+ currentexons.get(i * 4) +" AND SPECIES ="+species);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					
					// Gene mode labels exons through exon2numbering rather than by row order, so
					// when several isoforms are drawn the same exon shows the same number in each.
					String ename = new Integer(exon2numbering.get(currentexons.get(i*4).toString())).toString();
					String n = (String)(stableIdRows.get(0));
					
					g.setColor(getEColor());
					
					int length = Integer.parseInt((String) currentexons.get(i*4+3)) - Integer.parseInt((String) currentexons.get(i*4+2)) + 1;
		
					g.fill3DRect(new Double((25 + (Integer.parseInt((String) currentexons.get(i*4+2)) * (px_per_bp)))).intValue(), height-fill+30,
						     new Double(length * px_per_bp).intValue(), 20, true);
					
					Rectangle box = new Rectangle(new Double((25 + (Integer.parseInt((String) currentexons.get(i*4+2)) * (px_per_bp)))).intValue(), height-fill+30,
							new Double(length * px_per_bp).intValue(), 20);

					int rec_width = new Double((length * px_per_bp)).intValue();	
					FontMetrics fm = g.getFontMetrics(g.getFont());
					int string_width = fm.stringWidth(ename);

					g.setColor(Color.BLACK);
	
					if (string_width < rec_width) {
						g.drawString(ename,new Double((25+Integer.parseInt((String) currentexons.get(i*4+2)) * px_per_bp)).intValue() +
								((rec_width-string_width)/2), height-fill+44);
						}
			
					ArrayList<Comparable> ex_feat = new ArrayList<Comparable>();
				
					ex_feat.add(n);
					ex_feat.add(ename);
					ex_feat.add(length);
					ex_feat.add(enst_name);
				
					t.put(box, (ArrayList) ex_feat.clone());
				}
				// This isoform's transcript id and species come from mapping positions 0 and 4;
				// the probeset row sits 55 px below the same 6/12 baseline as the exons.
				paintProbesets(g, (Integer) ((ArrayList) mapping.get(m)).get(0), (Integer) ((ArrayList) mapping.get(m)).get(4),
						px_per_bp, height - new Double(Math.floor(blocksize / 12.0 * 6)).intValue() + 55);
				
				// Separator between isoform blocks
				if(m+1!=mapping.size()) {
					// A 3 px bar 10 px above each block's bottom edge separates it from the next
					// block; the last block has none.
					g.fill3DRect(0, height-10, width, 3, true);	
				}
				
				if (active){
					FontMetrics fm = getFontMetrics(getFont());

					g.setColor(Color.GRAY);

					if (close) {
						g.setColor(Color.GRAY);
						g.draw3DRect(posx - fm.stringWidth("Close")*2 + 10, posy + 20, fm
								.stringWidth("Close") + 20, fm.getHeight(), true);

						g.setColor(new Color(255, 255, 220));
						g.fillRect(posx - fm.stringWidth("Close")*2 + 10, posy + 20, fm
								.stringWidth("Close") + 20, fm.getHeight());
						g.setColor(Color.BLACK);
						g.drawString("Close", posx + 20 - fm.stringWidth("Close")*2, posy + 31);
						}
					}
			}
		}

		g.setColor(Color.BLACK);

		// Close button: a 15 by 14 px box with an x in the top-right corner, drawn only when paint
		// gets past the message cases.
		g.draw3DRect(width - 19, 3, 15, 14, true);
		g.setFont(new Font("SansSerif", Font.BOLD, 15));
		g.drawString("x", width - 15, 15);

		// mouseMoved and mouseClicked test against this box. It is only set when paint reaches the
		// end, not on the early message returns; until then it is empty.
		closeRec = new Rectangle(width - 19, 3, 15, 14);
	}

	/** Per transcript drawn, its probesets as probesets(..) gives them; emptied by draw. */
	final Map<Integer, List<Object[]>> probesets = new ConcurrentHashMap<Integer, List<Object[]>>();
	/** The tooltip of each probeset box of the last paint. */
	private final Map<Rectangle, String> tips = new ConcurrentHashMap<Rectangle, String>();

	/**
	 * The probesets of a transcript to draw under its exons: id, start and end (bp), colour and
	 * tooltip. Subclasses give those of their data; this panel draws none.
	 */
	List<Object[]> probesets(int transcript, int species) {
		// This panel supplies none, so paintProbesets draws nothing and adds no boxes here.
		return new ArrayList<Object[]>();
	}

	/**
	 * Draws the probesets of the transcript as a row of boxes 10 px high at y, under its exon row,
	 * scaled like its exons, and leaves the colour black.
	 */
	void paintProbesets(Graphics g, int transcript, int species, double px_per_bp, int y) {
		// Nothing is drawn yet before the first draw.
		if (db == null) return;
		// Each transcript's list is fetched once and cached until draw clears the map, so repaints
		// do not repeat the lookup.
		if (!probesets.containsKey(transcript)) {
			probesets.put(transcript, probesets(transcript, species));
		}
		for (Object[] ps : probesets.get(transcript)) {
			int start = (Integer) ps[1], end = (Integer) ps[2];
			// Boxes are at least 2 px wide, so short probesets stay visible and can be hovered;
			// for example, 30 units at 0.05 px would be 1 px wide.
			Rectangle box = new Rectangle(new Double(25 + start * px_per_bp).intValue(), y,
					Math.max(2, new Double((end - start + 1) * px_per_bp).intValue()), 10);
			g.setColor((Color) ps[3]);
			g.fill3DRect(box.x, box.y, box.width, box.height, true);
			// A probeset's feature list holds only its id. mouseMoved therefore reaches the
			// tooltip(rec) branch, and mouseClicked ignores the box unless the id has a PF or
			// Ensembl exon prefix.
			ArrayList<Object> feature = new ArrayList<Object>();
			feature.add(ps[0]);
			t.put(box, feature);
			tips.put(box, (String) ps[4]);
		}
		g.setColor(Color.BLACK);
	}

	/** The tooltip of a probeset box; null for other boxes. */
	String tooltip(Rectangle box) {
		// Looks up by Rectangle equality, which compares bounds, so any box with the same bounds
		// as a probeset box finds its tip.
		return tips.get(box);
	}

	/**
	 * Flat accession, start, end triples in the single modes; in gene mode getDomains also reuses
	 * it as scratch for each isoform.
	 */
	private ArrayList domains = new ArrayList();
	private ArrayList exons = new ArrayList();
	/**
	 * For each domain in the single Ensembl modes: its accession, then the rank of the exon
	 * holding its start and of the exon holding the position before its end.
	 */
	private ArrayList domainstartend = new ArrayList();
	/**
	 * Accessions in first-seen order during the current paint; a family's index gives its palette
	 * slot, and DColor looks it up again.
	 */
	private ArrayList pfams = new ArrayList();
	private boolean ensp = false;
	private String enst_name;
	private String ensp_name;
	/**
	 * Empty until the first full paint, so before then hover and click tests against it always
	 * fail.
	 */
	private Rectangle closeRec = new Rectangle();
	private int posx = 0;
	private int posy = 0;
	private boolean active = false;
	private boolean close = false;
	/**
	 * Static, so every instance shares which half of its panel the cursor was last in.
	 */
	private static boolean left = true;
	private ArrayList uniprot_domains = new ArrayList();
	/**
	 * One row per isoform in gene mode: transcript id, translation id, transcript stable id,
	 * protein stable id, species.
	 */
	private ArrayList mapping = new ArrayList();
	private boolean uniprot = false;
	/**
	 * True once at least one protein of a gene node has been resolved; it switches paint,
	 * getDomains and the popup to per-isoform handling.
	 */
	private boolean gene;
	/**
	 * Per isoform, in mapping order, the flat exon rows (id, rank, start, end) that paint draws.
	 */
	ArrayList gene_exon = new ArrayList();
	String geneName;
	/**
	 * Palette colour picked for editing by DColor; the dialog's OK finds its slot again by value.
	 */
	Color colx;
	
	/**
	 * Draws domain and exon structure
	 */
	public void draw(String name, CyNode n) {

		// Resets all per-drawing state first, so lists, flags and cached probesets from the
		// previous node do not leak into this one.
		domains.clear();
		exon2numbering.clear();
		max_transcript_length = 0;
		// Pins the preferred size to the visible area, so a single drawing fills the view without
		// scrolling; gene mode enlarges it below.
		Dimension d = this.getVisibleRect().getSize();
		this.setPreferredSize(d);
		this.revalidate();
		domainstartend.clear();
		uniprot_domains.clear();
		mapping.clear();
		gene_exon.clear();
		probesets.clear();
		translation.clear();
		uniprot = false;
		ensp = false;
		gene = false;
		noDomain = false;
		noProtein = false;
		noTranslation = false;
		this.name = name;
		
		try {
			// If the constructor throws, db keeps its value from the previous draw, or null on the
			// first call.
			db = new Database("a");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Gene name shown in the header line, read from the node's DG_GeneName attribute.
		geneName = Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), "DG_GeneName");

		// Both Ensembl protein id and Ensembl transcript id are missing, but the gene network is loaded.
		if(geneNetwork()
				&& 
				(name.startsWith("ENST") == true ||name.startsWith("ENSMUST")==true || name.startsWith("ENSRNOT")==true ||name.startsWith("ENSP")==true || 
						name.startsWith("ENSMUSP")==true || name.startsWith("ENSRNOP")==true) == false){
						
			// DG_Protein holds space-separated protein stable ids. Each one is resolved to
			// translation id, species, transcript id and transcript stable id, giving one mapping
			// row per isoform.
			String proteins = "";
			proteins = Cytoscape.getNodeAttributes().getStringAttribute(n.getIdentifier(), "DG_Protein");
			if(proteins.startsWith("ENS")){
				String prot[] = proteins.split(" ");
				for(int i=0;i!=prot.length;i++){
					noProtein = false;
					
					try {
						// Query results are read as one flat list of cells, so get(0) and get(1)
						// are the first row's two columns.
						ArrayList l = db.query("SELECT TRANSLATIONID, SPECIES FROM DOMAINGRAPH.ENSTRANSLATION WHERE STABLEID = '" + sqlString(prot[i]) + "'");
						ensp_id = Integer.parseInt((String) l.get(0));
						species = Integer.parseInt((String) l.get(1));
						
						l = db.query("SELECT TRANSCRIPTID FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE TRANSLATIONID = " + ensp_id + " AND SPECIES ="+species);
						enst_id = Integer.parseInt( (String) l.get(0));
						l = db.query("SELECT STABLEID FROM DOMAINGRAPH.ENSTRANSCRIPT WHERE TRANSCRIPTID = " + enst_id + " AND SPECIES ="+species);
						enst_name = (String) l.get(0);
						
						ArrayList tmp = new ArrayList();
						tmp.add(enst_id);
						tmp.add(ensp_id);
						tmp.add(enst_name);
						tmp.add(prot[i]);
						tmp.add(species);
						
						// A mapping row holds transcript id, translation id, transcript stable id,
						// protein stable id and species. getDomains reads positions 0, 1 and 4;
						// paint reads positions 2 and 3.
						mapping.add(tmp.clone());
						// gene turns on with the first protein that resolves; a lookup that throws
						// SQLException skips only that protein.
						gene = true;
	
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				if(prot.length==0)
					noProtein = true;
				// getDomains runs once, after every mapping row exists, because it walks mapping
				// to fill translation, gene_domains, gene_exon and exon2numbering in the same
				// order.
				getDomains();				
			}
			
			// A panel not yet laid out reports zero height; each isoform then gets 193 px.
			if(d.height==0)
				d.height = 193;
			
			// The preferred height is one visible height per isoform, so each of paint's blocks
			// gets about that height and the scroll pane scrolls through them; for example, three
			// isoforms at 193 px need 579 px.
			setPreferredSize(new Dimension(d.width - 1, d.height*(mapping.size())));
			revalidate();
		}	
		
		// Single Ensembl transcript
		if ((name.startsWith("ENST") == true) || (name.startsWith("ENSMUST")==true) || (name.startsWith("ENSRNOT")==true)) {
				
			ensp = false;
			enst_name = name;
			try {
				noTranslation = false;
				// Resolves the transcript's internal id and species, then its translation; a
				// transcript without a translation row is treated as non-coding.
				ArrayList l = db.query("SELECT TRANSCRIPTID, SPECIES FROM DOMAINGRAPH.ENSTRANSCRIPT WHERE STABLEID = '" + sqlString(name) + "'");
				enst_id = Integer.parseInt((String) l.get(0));
				species = Integer.parseInt((String) l.get(1));
				l = db.query("SELECT TRANSLATIONID FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE TRANSCRIPTID = " + enst_id + " AND SPECIES ="+species);
				if(l.size()>0){
					ensp_id = Integer.parseInt((String) l.get(0));
					l = db.query("SELECT STABLEID FROM DOMAINGRAPH.ENSTRANSLATION WHERE TRANSLATIONID = " + ensp_id + " AND SPECIES ="+species);
					ensp_name = (String) l.get(0);
					// The single-mode path of getDomains reads the enst_id, ensp_id and species
					// set just above.
					getDomains();	
				} else{
					// No Ensembl protein, because Ensembl transcript is a non-coding sequence
					noTranslation=true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				noTranslation=true;
			}
		} else {
			
			// A name that is neither a transcript nor a protein id is taken as a UniProt
			// accession, except in a gene network, where the gene block above has already handled
			// the node.
			if ((name.startsWith("ENSP") == false) && (name.startsWith("ENSMUSP")==false) && (name.startsWith("ENSRNOP")==false)) {
				
				if(!geneNetwork()){

				// uniprot
				uniprot = true;
				try {
					// DISTINCT drops repeated accession, start, end rows; the length used for
					// scaling is the LENGTH of the first matching row.
					domains = db.query("SELECT DISTINCT PFAMACC, PFAMSTART, PFAMEND FROM DOMAINGRAPH.SPECIES2PFAMREGION WHERE UNIPROTACC = '" + sqlString(name)
									+ "'");
					ArrayList lengthRows = db.query("SELECT LENGTH FROM DOMAINGRAPH.SPECIES2PFAMREGION WHERE UNIPROTACC = '" + sqlString(name) + "'");
					// With no region rows there is no length to scale by, so noDomain makes paint
					// show only its message.
					if(lengthRows.size()>0){
						transcript_length = Integer.parseInt(db.query("SELECT LENGTH FROM DOMAINGRAPH.SPECIES2PFAMREGION WHERE UNIPROTACC = '" + sqlString(name) + "'").get(0));
						noDomain = false;
					} else{
						noDomain = true;
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				} 

			}
			else {
				// Single Ensembl peptide sequence
				ensp = true;
				ensp_name = name;
				try {
					// Same chain as the gene branch: translation id and species, then transcript
					// id and stable id, so the encoding transcript's exons can be drawn below the
					// domains.
					ArrayList l = db.query("SELECT TRANSLATIONID, SPECIES FROM DOMAINGRAPH.ENSTRANSLATION WHERE STABLEID = '" + sqlString(name)
									+ "'");
					ensp_id = Integer.parseInt((String) l.get(0));
					species = Integer.parseInt((String) l.get(1));
					l = db.query("SELECT TRANSCRIPTID FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE TRANSLATIONID = " + ensp_id + " AND SPECIES ="+species);
					enst_id = Integer.parseInt((String) l.get(0));
					l = db.query("SELECT STABLEID FROM DOMAINGRAPH.ENSTRANSCRIPT WHERE TRANSCRIPTID = " + enst_id + " AND SPECIES ="+species);
					enst_name = (String) l.get(0);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				getDomains();				
			}
		}

		// Both single Ensembl modes then load the transcript's exons in rank order and, for each
		// domain, the ranks of the exons that contain it.
		if ((name.startsWith("ENST") == true) || (name.startsWith("ENSMUST")==true) || (name.startsWith("ENSRNOT")==true) || 
				((ensp == true))) {			
			// Exons		
			try {
				exons = db.query("SELECT EXONID, RANK, EXONSTART, EXONEND FROM DOMAINGRAPH.ENSTRANSCRIPTEXON WHERE TRANSCRIPTID = " + enst_id + " AND SPECIES ="+species+" ORDER BY RANK ASC");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			for(int i = 0;i!=domains.size()/3;i++){
				int domainstart = Integer.parseInt((String)domains.get((i*3)+1));
				// The end looked up is one before the domain end: a domain from 10 to 59 asks
				// which exon holds 58.
				int domainend = (Integer.parseInt((String)domains.get((i*3)+2)))-1;
				ArrayList rankRows = null;
					try {
						// Appends accession, start rank and end rank in domains order, so paint
						// finds a domain's ranks at i*3+1 and i*3+2.
						domainstartend.add(domains.get(i*3));
						rankRows = db.query("SELECT RANK FROM DOMAINGRAPH.ENSTRANSCRIPTEXON WHERE EXONSTART <= "+domainstart+"" +
								"AND EXONEND >= "+domainstart+"AND TRANSCRIPTID = "+enst_id+" AND SPECIES ="+species);
						domainstartend.add(rankRows.get(0));
					
						rankRows = db.query("SELECT RANK FROM DOMAINGRAPH.ENSTRANSCRIPTEXON WHERE EXONSTART <= "+domainend+"" +
									  "AND EXONEND >= "+domainend+"AND TRANSCRIPTID = "+enst_id+" AND SPECIES ="+species);
						domainstartend.add(rankRows.get(0));
					} catch (SQLException e) {
						e.printStackTrace();
					}
			}
		}
	}

	/** The node drawn. Its identifier is the network identifier, "_", then the drawn name. */
	CyNode drawnNode() {
		return Cytoscape.getCyNode((Cytoscape.getCurrentNetworkView()
				.getNetwork().getIdentifier())
				+ "_" + name);
	}

	/** True when the current network is a gene network, whose gene nodes draw their isoforms. */
	boolean geneNetwork() {
		// The network's DG_GeneNetwork attribute decides whether draw and its UniProt branch use
		// gene mode.
		return Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.getCurrentNetworkView().getNetwork().getIdentifier(), "DG_GeneNetwork");
	}

	public void mouseDragged(MouseEvent e) {

	}

	public void mouseMoved(MouseEvent e) {
		
			// The text is cleared first so getToolTipLocation gives no position when no box is
			// under the cursor.
			text = "";
			Iterator it = t.keySet().iterator();
			
			Dimension d = this.getSize();
			int width = d.width;
			
			// The half of the panel the cursor is in decides which way getToolTipLocation moves
			// the tip.
			if(e.getX() > width/2)
				left = false;
			else
				left = true;
			
			// The close box is tested before the feature boxes; hovering it sets the hint flags
			// for paint and skips any tooltip work.
			if(closeRec.contains(e.getX(),e.getY())){
				posx = e.getX();
				posy = e.getY();
				active = true;
				close = true;
				repaint();
				return;
			}
			
			// Clears the hint and repaints; if a box is hit below, active is set again and another
			// repaint follows.
			active = false;
			close = false;
			repaint();
			// Hashtable key order is unspecified, so where boxes overlap, which one is reported
			// does not follow drawing order.
			while (it.hasNext()) {
				Rectangle rec = (Rectangle) it.next();
				if (rec.contains(e.getX(),
						e.getY())) {
					posx = e.getX();
					posy = e.getY();
					active = true;
					text = (String) t.get(rec).get(0);
					// The first feature entry picks the tooltip: PF accessions get a domain tip,
					// Ensembl exon ids an exon tip, and other ids the probeset tip if one is
					// stored.
					if (text.startsWith("PF")) {
						pfnamett = (String) t.get(rec).get(1);
						dom_lengthtt = ((Integer) t.get(rec).get(2)).intValue();
						dom_starttt = ((Integer) t.get(rec).get(3)).intValue();
						dom_endtt = ((Integer) t.get(rec).get(4)).intValue();

						// Ensembl domain lists carry exon numbers at positions 5 and 6; UniProt
						// lists end at position 4, so their tip shows start and end instead.
						if(uniprot == false){
							exonstart_tt = ((Integer) t.get(rec).get(5)).intValue();
							exonend_tt = ((Integer) t.get(rec).get(6)).intValue();
							String tooltip = "<html>" + text
							+ "<br>" + pfnamett + "<br>Length of domain (bp): "
							+ dom_lengthtt + "<br>Domain start in exon no. " + exonstart_tt 
							+"<br>Domain end in exon no. " + exonend_tt;
			
							tooltip = tooltip + "</html>";
							setToolTipText(tooltip);
							getToolTipLocation(e);
							// The dismiss delay is set on the shared ToolTipManager, so it applies
							// to every component, not only this panel.
							ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
						} else if (uniprot == true) {
							pfnamett = (String) t.get(rec).get(1);
							dom_lengthtt = ((Integer) t.get(rec).get(2)).intValue();
							String tooltip = "<html>" + text
							+ "<br>" + pfnamett + "<br>Length of domain (aa): "
							+ dom_lengthtt + "<br>Domain start: " + dom_starttt 
							+"<br>Domain end: " + dom_endtt;
			
							tooltip = tooltip + "</html>";
							setToolTipText(tooltip);
							getToolTipLocation(e);
							ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
						}
					} else if ((text.startsWith("ENSE") == true) || (text.startsWith("ENSMUSE") == true) || (text.startsWith("ENSRNOE") == true)) {
						// Exon tips show the displayed number from position 1 and the length from
						// position 2.
						enamett = (String) t.get(rec).get(1);
						ex_lengthtt = ((Integer) t.get(rec).get(2)).intValue();

						String tooltip = "<html>Exon number: " + enamett
								+ "<br>Length of exon (bp): " + ex_lengthtt;

						tooltip = tooltip + "</html>";
						setToolTipText(tooltip);
						getToolTipLocation(e);
						ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
					} else if (tooltip(rec) != null) {
						setToolTipText(tooltip(rec));
						ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
					}
					
					repaint();
					break;
				} else {
					// Each missed box clears the tip and the hint flag; the loop stops at the
					// first hit, so a hit's tip is set after any earlier misses have cleared it.
					setToolTipText(null);
					active = false;
				}
			}
			if (active == false)
				repaint();
	}

	public void mouseClicked(MouseEvent e) {

		// Any click first disables and drops an open popup, whichever button was used.
		if (pop != null) {
			pop.setEnabled(false);
			pop = null;
		}

		if (SwingUtilities.isLeftMouseButton(e)) {
			Iterator it = t.keySet().iterator();
			active = false;
			close = false;
			// Clicking the close box removes the Structure tab from the south CytoPanel and
			// selects its first tab; the box loop below still runs for the same point.
			if(closeRec.contains(e.getX(),e.getY())){
				Cytoscape.getDesktop()
				.getCytoPanel(SwingConstants.SOUTH)
				.remove(
						Cytoscape.getDesktop()
								.getCytoPanel(
										SwingConstants.SOUTH)
								.indexOfComponent(
										"Structure"));
				
				Cytoscape
				.getDesktop()
				.getCytoPanel(SwingConstants.SOUTH)
				.setSelectedIndex(0);
			}
			while (it.hasNext()) {
				Rectangle rec = (Rectangle) it.next();
				// A left click on a feature box opens a browser page: the Pfam family page for a
				// PF accession, or the Ensembl exon view for the transcript at position 3, with
				// the species path chosen by the exon prefix.
				String name = (String) t.get(rec).get(0);
				if (rec.contains(e.getX(), e.getY())) {
					if (name.startsWith("PF")) {
						try {
							BrowserLauncher
									.openURL(
											"http://pfam.sanger.ac.uk/family?acc="
													+ name, "mozilla");
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					} else if (name.startsWith("ENSE")) {
						try {
							BrowserLauncher.openURL("http://www.ensembl.org/Homo_sapiens/exonview?db=core;transcript="
													+ (String) t.get(rec).get(3),"mozilla");
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					} else if (name.startsWith("ENSMUSE")) {
						try {
							BrowserLauncher.openURL("http://www.ensembl.org/Mus_musculus/exonview?db=core;transcript="
									+ (String) t.get(rec).get(3),"mozilla");
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					} else if (name.startsWith("ENSRNOE")) {
						try {
						BrowserLauncher.openURL("http://www.ensembl.org/Rattus_norvegicus/exonview?db=core;transcript="
								+ (String) t.get(rec).get(3),"mozilla");
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
			return;
		}

		// A right click builds a fresh popup: the node name as header, SVG export, the domain
		// colour submenu and, outside UniProt mode, the exon colour item.
		if (SwingUtilities.isRightMouseButton(e)) {
			CyNode n = drawnNode();

			pop = new PopupMenu();
			pop.add(Cytoscape.getNodeAttributes().getStringAttribute(
					n.getIdentifier(), "DG_NodeName"));
			pop.addSeparator();
			MenuItem menuItem = new MenuItem("Save as svg...");
			menuItem.addActionListener(new Save());
			pop.add(menuItem);

			dcol = new Menu("Change domain colors");
			pop.add(dcol);

			// Outside gene mode the families come from the drawn node's network neighbours whose
			// DG_Name starts with PF. Each is listed once, and its accession becomes the item's
			// action command for DColor.
			if (gene == false) {
				ArrayList<String> l = new ArrayList<String>();
				int[] neighbors = Cytoscape.getCurrentNetworkView().getNetwork()
						.getAdjacentEdgeIndicesArray(n.getRootGraphIndex(),
								true, true, true);
				for (int i = 0; i != neighbors.length; i++) {
					CyEdge ed = (CyEdge) Cytoscape.getRootGraph().getEdge(
							neighbors[i]);
					// Edges are gathered in both directions; whichever end is not the drawn node
					// is the candidate domain node.
					if (ed.getSource().equals(n)) {
						if (Cytoscape.getNodeAttributes().getStringAttribute(
								ed.getTarget().getIdentifier(),
								"DG_Name").startsWith("PF")
									&& l.contains(Cytoscape.getNodeAttributes().
											getStringAttribute(ed.getTarget().getIdentifier(), "DG_Name")) == false) {
							l.add(Cytoscape.getNodeAttributes().getStringAttribute(ed.getTarget().getIdentifier(), "DG_Name"));
							MenuItem it = new MenuItem(
									"Change color of "
											+ Cytoscape
													.getNodeAttributes()
													.getStringAttribute(
															ed
																	.getTarget()
																	.getIdentifier(),
															"DG_NodeName"));
							dcol.add(it);
							it.addActionListener(new DColor());
							it.setActionCommand(Cytoscape.getNodeAttributes()
									.getStringAttribute(ed.getTarget()
											.getIdentifier(), "DG_Name"));
						}
					} else {
						if (Cytoscape.getNodeAttributes().getStringAttribute(
								ed.getSource().getIdentifier(),
								"DG_Name").startsWith("PF")
								&& l.contains(Cytoscape.getNodeAttributes().
										getStringAttribute(ed.getSource().getIdentifier(), "DG_Name")) == false) {
							l.add(Cytoscape.getNodeAttributes().getStringAttribute(ed.getSource().getIdentifier(), "DG_Name"));
							MenuItem it = new MenuItem(
									"Change color of "
											+ Cytoscape
													.getNodeAttributes()
													.getStringAttribute(
															ed
																	.getSource()
																	.getIdentifier(),
															"DG_NodeName"));
							dcol.add(it);
							it.addActionListener(new DColor());
							it.setActionCommand(Cytoscape.getNodeAttributes()
									.getStringAttribute(ed.getSource()
											.getIdentifier(), "DG_Name"));
						}
					}
				}
			} else {
				// In gene mode the families come from gene_domains, each listed once and labelled
				// with its Pfam name when the lookup finds one.
				ArrayList pf = new ArrayList();
				for(int i=0;i!=gene_domains.size();i++){
					ArrayList d = (ArrayList)gene_domains.get(i);
					for(int j =0;j!=(d.size()/5);j++){
						if(pf.contains(d.get(j*5))==false){
							pf.add(d.get(j*5));
							try {
								// If the name lookup throws, that accession gets no menu item,
								// because the exception skips the add.
								ArrayList pfn = db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = '" + sqlString(d.get(j*5)) + "'");		
								MenuItem it = null; 
								if(pfn.size()>0)
									it = new MenuItem("Change color of "+(String) pfn.get(0));
								else
									it = new MenuItem("Change color of "+ (String)d.get(j*5));		
								dcol.add(it);
								it.addActionListener(new DColor());
								it.setActionCommand((String)d.get(j*5));
							} catch (SQLException e1) {
							}
						}
					}
				}
			}
			
			if(uniprot == false){
				menuItem = new MenuItem("Change exon color");
				menuItem.addActionListener(new EColor());
				pop.add(menuItem);
			}

			// An AWT popup must belong to a component before it can be shown, so it is added to
			// the selected south panel component and shown there at the click's coordinates.
			Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH)
					.getSelectedComponent().add(pop);

			pop.show(Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH)
					.getSelectedComponent(), e.getX(), e.getY());
			pop.setEnabled(true);
		}
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {

		// On macOS a control-press opens the same popup that a right click opens in mouseClicked.
		if ((e.isControlDown() && isMacPlatform())) {
			CyNode n = drawnNode();

			pop = new PopupMenu();
			pop.add(Cytoscape.getNodeAttributes().getStringAttribute(
					n.getIdentifier(), "DG_NodeName"));
			pop.addSeparator();
			MenuItem menuItem = new MenuItem("Save as svg...");
			menuItem.addActionListener(new Save());
			pop.add(menuItem);

			dcol = new Menu("Change domain colors");
			pop.add(dcol);

			// Built the same way as the popup in mouseClicked, with the same gene and UniProt
			// cases.
			if (gene == false) {
				ArrayList<String> l = new ArrayList<String>();
				int[] neighbors = Cytoscape.getCurrentNetworkView().getNetwork()
						.getAdjacentEdgeIndicesArray(n.getRootGraphIndex(),
								true, true, true);
				for (int i = 0; i != neighbors.length; i++) {
					CyEdge ed = (CyEdge) Cytoscape.getRootGraph().getEdge(
							neighbors[i]);
					if (ed.getSource().equals(n)) {
						if (Cytoscape.getNodeAttributes().getStringAttribute(
								ed.getTarget().getIdentifier(),
								"DG_Name").startsWith("PF")
								&& l.contains(Cytoscape.getNodeAttributes().
										getStringAttribute(ed.getTarget().getIdentifier(), "DG_Name")) == false) {
							l.add(Cytoscape.getNodeAttributes().getStringAttribute(ed.getTarget().getIdentifier(), "DG_Name"));
							MenuItem it = new MenuItem(
									"Change color of "
											+ Cytoscape
													.getNodeAttributes()
													.getStringAttribute(
															ed
																	.getTarget()
																	.getIdentifier(),
															"DG_NodeName"));
							dcol.add(it);
							it.addActionListener(new DColor());
							it.setActionCommand(Cytoscape.getNodeAttributes()
									.getStringAttribute(ed.getTarget()
											.getIdentifier(), "DG_Name"));
						}
					} else {
						if (Cytoscape.getNodeAttributes().getStringAttribute(
								ed.getSource().getIdentifier(),
								"DG_Name").startsWith("PF")
								&& l.contains(Cytoscape.getNodeAttributes().
										getStringAttribute(ed.getSource().getIdentifier(), "DG_Name")) == false) {
							l.add(Cytoscape.getNodeAttributes().getStringAttribute(ed.getSource().getIdentifier(), "DG_Name"));
							MenuItem it = new MenuItem(
									"Change color of "
											+ Cytoscape
													.getNodeAttributes()
													.getStringAttribute(
															ed
																	.getSource()
																	.getIdentifier(),
															"DG_NodeName"));
							dcol.add(it);
							it.addActionListener(new DColor());
							it.setActionCommand(Cytoscape.getNodeAttributes()
									.getStringAttribute(ed.getSource()
											.getIdentifier(), "DG_Name"));
						}
					}
				}
			} else {
				ArrayList pf = new ArrayList();
				for(int i=0;i!=gene_domains.size();i++){
					ArrayList d = (ArrayList)gene_domains.get(i);
					for(int j =0;j!=(d.size()/5);j++){
						if(pf.contains(d.get(j*5))==false){
							pf.add(d.get(j*5));
							try {
								ArrayList pfn = db.query("SELECT PFAMNAME FROM DOMAINGRAPH.PFAMDESCRIPTION WHERE PFAMACC = '" + sqlString(d.get(j*5)) + "'");		
								MenuItem it = null; 
								if(pfn.size()>0)
									it = new MenuItem("Change color of "+(String) pfn.get(0));
								else
									it = new MenuItem("Change color of "+ (String)d.get(j*5));		
								dcol.add(it);
								it.addActionListener(new DColor());
								it.setActionCommand((String)d.get(j*5));
							} catch (SQLException e1) {
							}
						}
					}
				}
			}
			
			if (uniprot == false) {
				menuItem = new MenuItem("Change exon color");
				menuItem.addActionListener(new EColor());
				pop.add(menuItem);
			}

			Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH)
					.getSelectedComponent().add(pop);

			pop.show(Cytoscape.getDesktop().getCytoPanel(SwingConstants.SOUTH)
					.getSelectedComponent(), e.getX(), e.getY());
			pop.setEnabled(true);
		}

	}

	public void mouseReleased(MouseEvent e) {

	}

	/** Save panel as svg **/

	private class Save implements ActionListener {
		/**
		 * Disables the popup, asks for a file with an AWT save dialog, and renders the panel into
		 * it through FreeHEP's SVG graphics.
		 */
		public void actionPerformed(ActionEvent e) {
			pop.setEnabled(false);
			FileDialog fd = null;
			fd = new FileDialog(Cytoscape.getDesktop(), "Save image...");
			fd.setFile("*.svg");

			fd.setMode(FileDialog.SAVE);
			fd.setAlwaysOnTop(true);
			fd.setVisible(true);

			// Dialog was cancelled
			if (fd.getFile() == null)
				return;

			File out = new File(fd.getDirectory(), fd.getFile());

			try {
				// print goes through this class's paint override, so the SVG holds the same boxes
				// as the screen and t is rebuilt along the way.
				VectorGraphics graphics = new SVGGraphics2D(out,
						OriInfoPanel.this);
				graphics.startExport();
				OriInfoPanel.this.print(graphics);
				graphics.endExport();
			} catch (IOException e1) {  
				e1.printStackTrace();
			}
		}
	}
	
	/** Opens the color chooser for the exon color **/

	private class EColor implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Opens the dialog in exon mode, so OK replaces the exon fill colour.
			initColorChooser("exon");
		}
	}
	
	/** Opens the color chooser for a domain color **/

	private class DColor implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The action command is the accession. Its index in pfams from the last paint, counted
			// round the palette, selects the palette entry, and colx keeps that colour so OK can
			// find the slot again.
			colx = col.get(pfams.indexOf(e.getActionCommand()) % col.size());
			initColorChooser("dcol");
		}
	}

	private void setEColor(Color x) {
		ecol = x;
	}

	private Color getEColor() {
		return ecol;
	}

	/**
	 * Returns the value as the content of an SQL string literal.
	 */
	private static String sqlString(Object value) {
		// Doubles every single quote, so the value stays one literal inside quotes in the query
		// text.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Opens a non-modal dialog with a colour chooser and OK and Cancel. s picks what OK changes:
	 * exon sets the exon colour, dcol replaces the palette entry equal to colx.
	 */
	public void initColorChooser(String s) {
		frame = new JDialog(Cytoscape.getDesktop(), "Set color...", false);
		frame.setLocation(200, 200);
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		frame.setResizable(true);
		if(s.equals("exon")){
			// The exon chooser always starts from the default exon colour, not from the current
			// one.
			ch = new JColorChooser(new Color(217,255,236));
		}
		else if(s.equals("dcol")){
			ch = new JColorChooser(colx);	
		}
		b1 = new JButton();
		b2 = new JButton();
		b1.setText("OK");
		b1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(s.equals("exon"))
					setEColor(ch.getColor());
				else if(s.equals("dcol")){
					// indexOf finds the first palette entry equal to colx, so when two slots hold
					// the same colour the earlier one changes. Because families take slots modulo
					// the palette size, the change recolours every family in that slot; for
					// example, the 1st and 12th family share slot 0.
					int i = col.indexOf(colx);
					col.set(i,ch.getColor());
				}
				frame.dispose();
				frame = null;
				// The repaint applies the new colour at once; Cancel closes the dialog without
				// changing anything.
				repaint();
			}
		});
		b2.setText("Cancel");
		b2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
				frame = null;
			}
		});
		
		// swing-layout GroupLayout: the chooser fills the top, and the two buttons sit
		// right-aligned on one baseline below it.
		GroupLayout layout = new GroupLayout(frame.getContentPane());
		frame.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(ch,org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 429, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap(297, Short.MAX_VALUE).add(b1).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(b2).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(ch,org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(b1).add(b2)).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		
		frame.pack();
		frame.setVisible(true);

	}
	
	/**
	 * Makes sure that there is only a single mouse listener and motion listener to avoid
	 * duplicates.
	 */
	public void removeMyListeners(){
		// Detaches the panel as its own listener and clears reg, so the next inScroll attaches it
		// again and also resets the palette.
		removeMouseListener(this);
		removeMouseMotionListener(this);
		reg = false;
		
	}
	/**
	 * Per isoform, in mapping order, the translation start, end and length row that paint reads
	 * for its block.
	 */
	ArrayList translation = new ArrayList();
	/**
	 * Per isoform, in mapping order, five entries per domain as paint reads them: accession,
	 * start, end, start exon id, end exon id.
	 */
	ArrayList gene_domains = new ArrayList();
	/**
	 * Length of the longest isoform, the shared scale of all gene-mode blocks.
	 */
	int max_transcript_length;
	/**
	 * Exon id, as a string, mapped to the number shown on its box and in domain tooltips.
	 */
	HashMap<String,Integer> exon2numbering = new HashMap<String,Integer>();
	
	/**
	 * Get domain and exon coordinates from the database.
	 */
	public void getDomains(){
		
		// translation and gene_exon are cleared by draw rather than here, so each extra call
		// within one drawing would append another set of rows.
		gene_domains.clear();
		exon2numbering.clear();
		int exon_num=0;
		
		// Gene mode only
		if(gene==true){
			// For each mapping row, reads the translation bounds, the domains with the exons
			// holding their ends, and the exon rows. Each appends one entry to translation,
			// gene_domains and gene_exon, keeping paint's index m aligned across all three.
			for(int i=0;i!=mapping.size();i++){
				ArrayList trans = (ArrayList)mapping.get(i);
				enst_id = (Integer)trans.get(0);
				ensp_id = (Integer)trans.get(1);
				species = (Integer)trans.get(4);
				
				try {
					ArrayList l = db.query("SELECT TRANSLATIONSTART, TRANSLATIONEND, LENGTH FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE TRANSCRIPTID = " + enst_id + " AND TRANSLATIONID = " + ensp_id + " AND SPECIES ="+species);
					translation.add(l.clone());
					// Keeps the longest isoform length for paint's shared scale.
					if(Integer.parseInt(l.get(2).toString())>max_transcript_length)
						max_transcript_length = Integer.parseInt(l.get(2).toString());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				try {
					ArrayList isoformDomains = new ArrayList();
					domains = db.query("SELECT PFAMACC, DOMAINSTART, DOMAINEND FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN WHERE TRANSLATIONID = " + ensp_id + " AND SPECIES ="+species+" ORDER BY DOMAINSTART ASC");

					for(int j=0;j!=domains.size()/3;j++){
						int domainstart = Integer.parseInt((String)domains.get((j*3)+1));
						int domainend = (Integer.parseInt((String)domains.get((j*3)+2)));		
						isoformDomains.add(domains.get(j*3));
						isoformDomains.add(domainstart);
						isoformDomains.add(domainend);
						
						// Looks up the exon whose range contains the domain start, then the one
						// containing the domain end; only the first matching row is kept.
						ArrayList exonIdRows = db.query("SELECT EXONID FROM DOMAINGRAPH.ENSTRANSCRIPTEXON WHERE EXONSTART <= "+domainstart+"" +
						"AND EXONEND >= "+domainstart+"AND TRANSCRIPTID = "+enst_id+" AND SPECIES ="+species);
						isoformDomains.add(exonIdRows.get(0));
						
						exonIdRows = db.query("SELECT EXONID FROM DOMAINGRAPH.ENSTRANSCRIPTEXON WHERE EXONSTART <= "+domainend+"" +
						"AND EXONEND >= "+domainend+"AND TRANSCRIPTID = "+enst_id+" AND SPECIES ="+species);
						isoformDomains.add(exonIdRows.get(0));
					}
					gene_domains.add(isoformDomains.clone());
				} catch(SQLException e){
					e.printStackTrace();
				}

				try {
					exons = db.query("SELECT EXONID, RANK, EXONSTART, EXONEND FROM DOMAINGRAPH.ENSTRANSCRIPTEXON WHERE TRANSCRIPTID = " + enst_id + " AND SPECIES ="+species+" ORDER BY RANK ASC");
					gene_exon.add(exons.clone());
					ArrayList graphics = new ArrayList();
					
					// With several isoforms, exon numbers come from ENSEXON's GRAPHICS column, so
					// an exon shared by isoforms keeps one number. With one isoform they count 1,
					// 2, 3 in rank order. An exon already numbered keeps its first number.
					for(int e=0;e!=exons.size()/4;e++){
						if(mapping.size()>1){
							if(exon2numbering.containsKey(exons.get(e*4).toString())==false){
								graphics = db.query("SELECT GRAPHICS FROM DOMAINGRAPH.ENSEXON WHERE EXONID = "+exons.get(e*4)+" AND SPECIES = "+species);
								exon2numbering.put(exons.get(e*4).toString(), Integer.parseInt(graphics.get(0).toString()));
							}
						}
						else{
							exon_num++;
							if(exon2numbering.containsKey(exons.get(e*4).toString())==false){
								exon2numbering.put(exons.get(e*4).toString(), exon_num);
							}
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		
		// Single Ensembl modes: reads the translated range and transcript length that set paint's
		// line and scale, then the domains sorted by start.
		try {
			ArrayList l = db.query("SELECT TRANSLATIONSTART, TRANSLATIONEND, LENGTH FROM DOMAINGRAPH.ENSTRANSCRIPTTRANSLATION WHERE TRANSCRIPTID = " + enst_id + " AND TRANSLATIONID = " + ensp_id + " AND SPECIES ="+species);

			translation_start = Integer.parseInt((String) l.get(0));
			translation_end = Integer.parseInt((String) l.get(1));
			transcript_length = Integer.parseInt((String) l.get(2));
		} catch (SQLException e) {
			e.printStackTrace();
		}

		try {
			domains = db.query("SELECT PFAMACC, DOMAINSTART, DOMAINEND FROM DOMAINGRAPH.ENSTRANSLATIONDOMAIN WHERE TRANSLATIONID = " + ensp_id + " AND SPECIES ="+species+" ORDER BY DOMAINSTART ASC");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
