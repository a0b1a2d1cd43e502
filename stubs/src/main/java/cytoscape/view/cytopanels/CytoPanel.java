// Stands in for Cytoscape 2.x's cytoscape.view.cytopanels.CytoPanel: a side panel of titled tabs.
// Adding a component already present moves it; indexOfComponent(title) gives the first tab with
// that title, or -1.
package cytoscape.view.cytopanels;

import java.awt.Component;
import javax.swing.Icon;

public interface CytoPanel {
	Component add(String title, Component component);
	void add(String title, Icon icon, Component component, String tooltip);
	int indexOfComponent(String title);
	Component getComponentAt(int index);
	Component getSelectedComponent();
	void remove(Component component);
	void remove(int index);
	void setSelectedIndex(int index);
	int getCytoPanelComponentCount();
	void setState(CytoPanelState state);
}
