// Stand-in for Cytoscape 2.x's CytoPanel implementation: a JTabbedPane. The plug-in changes it
// from worker threads too, so each call holds the AWT tree lock and does the Swing work at once.
package cytoscape.view.cytopanels;

import java.awt.Component;
import java.awt.Dimension;
import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class TabbedCytoPanel extends JTabbedPane implements CytoPanel {
	public TabbedCytoPanel(Dimension preferredSize) {
		setPreferredSize(preferredSize);
	}

	public Component add(String title, Component component) {
		add(title, null, component, null);
		return component;
	}

	public void add(String title, Icon icon, Component component, String tooltip) {
		synchronized (getTreeLock()) {
			int old = indexOfComponent(component);
			if (old >= 0)
				removeTabAt(old);
			addTab(title, icon, component, tooltip);
		}
	}

	public int indexOfComponent(String title) {
		synchronized (getTreeLock()) {
			return indexOfTab(title);
		}
	}

	public void remove(Component component) {
		synchronized (getTreeLock()) {
			int i = indexOfComponent(component);
			if (i >= 0)
				removeTabAt(i);
			else
				super.remove(component);
		}
	}

	public void remove(int index) {
		synchronized (getTreeLock()) {
			removeTabAt(index);
		}
	}

	public int getCytoPanelComponentCount() {
		return getTabCount();
	}

	public void setState(CytoPanelState state) {
		setVisible(state == CytoPanelState.DOCK);
		if (getParent() != null)
			getParent().revalidate();
	}
}
