/*
 * Switches a form between protein-network and gene-network input when one of its controls fires.
 * The action command "ppi" enables the protein list, the domain list and the protein ID types and
 * disables the gene controls; "gene" does the reverse, and any other command changes nothing.
 */
package evdaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public class Network implements ActionListener {

    /**
     * References to the caller's widgets; this listener only changes their selection, items and
     * enabled state.
     */
    JComboBox protList, ddiList, geneList;
    JRadioButton ext, com, ppi, ext_gene, gene;
    JRadioButton uniprot, ensp, enst, ensg, entrez;


    public Network(JComboBox protList, JComboBox ddiList, JComboBox geneList,
            JRadioButton ext, JRadioButton com, JRadioButton ppi, JRadioButton ext_gene,
            JRadioButton gene, JRadioButton uniprot, JRadioButton ensp, JRadioButton enst,
            JRadioButton ensg, JRadioButton entrez) {

        this.protList = protList;
        this.ddiList = ddiList;
        this.geneList = geneList;
        this.ext = ext;
        this.com = com;
        this.ppi = ppi;
        this.ext_gene = ext_gene;
        this.gene = gene;
        this.uniprot = uniprot;
        this.ensp = ensp;
        this.enst = enst;
        this.ensg = ensg;
        this.entrez = entrez;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("ppi")) {
            // Resets the list being disabled to its first item, so that list must not be empty,
            // then takes out the entry named by DomainGraph2.getFileName() when a name is set.
            this.geneList.setSelectedIndex(0);

            if (DomainGraph2.getFileName() != null) {
                this.geneList.removeItem(DomainGraph2.getFileName());
            }

            this.protList.setEnabled(true);
            this.ddiList.setEnabled(true);
            this.geneList.setEnabled(false);
            this.ext.setEnabled(true);
            this.com.setEnabled(true);
            this.ppi.setEnabled(true);
            this.ext_gene.setEnabled(false);
            this.gene.setEnabled(false);
            this.ensg.setEnabled(false);
            this.entrez.setEnabled(false);
            this.uniprot.setEnabled(true);
            this.ensp.setEnabled(true);
            this.enst.setEnabled(true);
        } else if (e.getActionCommand().equals("gene")) {
            //check if element allready in box --> remove
            this.protList.setSelectedIndex(0);

            if (DomainGraph2.getFileName() != null) {
                this.protList.removeItem(DomainGraph2.getFileName());
            }

            // Mirror of the ppi branch: each control enabled there is disabled here, and the other
            // way round.
            this.protList.setEnabled(false);
            this.ddiList.setEnabled(false);
            this.geneList.setEnabled(true);
            this.ext.setEnabled(false);
            this.com.setEnabled(false);
            this.ppi.setEnabled(false);
            this.ext_gene.setEnabled(true);
            this.gene.setEnabled(true);
            this.ensg.setEnabled(true);
            this.entrez.setEnabled(true);
            this.uniprot.setEnabled(false);
            this.ensp.setEnabled(false);
            this.enst.setEnabled(false);
        }
    }
}
