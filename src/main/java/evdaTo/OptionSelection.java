/*
 * Sets which of three menu items can be used each time their menu opens, going by attributes of
 * the current network view. The checks run in order and the first that applies wins, and any
 * exception disables all three items.
 */
package evdaTo;

import cytoscape.Cytoscape;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class OptionSelection implements MenuListener{

    JMenuItem settings;
    JMenuItem view;
    JMenuItem affy;
    boolean empty = true;

    public OptionSelection(JMenuItem settings, JMenuItem view, JMenuItem affy) {
        this.view = view;
        this.settings = settings;
        this.affy = affy;
    }

    public void menuCanceled(MenuEvent arg0) {}

    public void menuDeselected(MenuEvent arg0) {}

    public void menuSelected(MenuEvent arg0) {
        try{
            if(Cytoscape.getNetworkAttributes().getBooleanAttribute(
                Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_DomainGraph")==null){
                this.affy.setEnabled(false);
                this.settings.setEnabled(false);
                this.view.setEnabled(false);
            }else if(!Cytoscape.getNetworkAttributes().getBooleanAttribute(
                Cytoscape.getCurrentNetworkView().getIdentifier(), "DG_DomainGraph")){
                this.affy.setEnabled(false);
                this.settings.setEnabled(false);
                this.view.setEnabled(false);
            }else if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.
                getCurrentNetworkView().getIdentifier(),"DG_AffyIntegration")){
                this.affy.setEnabled(true);
                this.settings.setEnabled(true);
                if(Cytoscape.getNetworkAttributes().getBooleanAttribute(Cytoscape.
                    getCurrentNetworkView().getNetwork().getIdentifier(),
                    "DG_GeneNetwork")){
                    this.view.setEnabled(true);
                }else{
                    this.view.setEnabled(false);
                }
            }else if(!Cytoscape.getNetworkAttributes().getStringAttribute(Cytoscape.getCurrentNetworkView()
                .getIdentifier(), "DG_NetType").equals("created")){
                //the DG_DomainGraph flag is true, but DG_NetType is not "created"
                this.affy.setEnabled(false);
                this.settings.setEnabled(true);
                this.view.setEnabled(false);
            }else{
                // Reached only for a DomainGraph network without affy integration whose DG_NetType
                // is "created"; a missing DG_NetType throws in the test above and disables
                // everything.
                this.affy.setEnabled(true);
                this.settings.setEnabled(true);
                this.view.setEnabled(true);
            }
        }catch(Exception k){
            this.affy.setEnabled(false);
            this.view.setEnabled(false);
            this.settings.setEnabled(false);
        }
    }
}
