// Stands in for Cytoscape 2.x's cytoscape.CytoscapeInit: only the configuration folder, which is
// the folder named by the system property cytoscape.config.dir, else ~/.cytoscape/2.7 (created
// when missing).
package cytoscape;

import java.io.File;

public class CytoscapeInit {
	public static File getConfigVersionDirectory() {
		String dir = System.getProperty("cytoscape.config.dir");
		File f = dir != null ? new File(dir)
				: new File(new File(System.getProperty("user.home"), ".cytoscape"), "2.7");
		f.mkdirs();
		return f;
	}
}
