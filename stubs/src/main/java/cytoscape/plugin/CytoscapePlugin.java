// Stands in for Cytoscape 2.x's cytoscape.plugin.CytoscapePlugin: the base class of a plug-in's
// start class, which CyMain constructs by its no-argument constructor.
package cytoscape.plugin;

public abstract class CytoscapePlugin {
	public CytoscapePlugin() {
	}
}
