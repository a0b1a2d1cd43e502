// Stands in for Cytoscape 2.x's cytoscape.actions.LoadNetworkTask: loads a SIF or XGMML file at
// once (synchronously) into a new network with a view, which becomes current.
package cytoscape.actions;

import cytoscape.Cytoscape;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public class LoadNetworkTask {
	public static void loadFile(File file, boolean skipMessage) throws IOException {
		try {
			Cytoscape.createNetworkFromURL(file.toURI().toURL(), true);
		} catch (UncheckedIOException e) {
			throw e.getCause();
		}
	}
}
