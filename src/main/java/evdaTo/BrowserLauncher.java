package evdaTo;

import cytoscape.util.OpenBrowser;

import java.io.IOException;

/**
 * Opens web pages. The browser is Cytoscape's choice; the name given here is not used.
 */
public class BrowserLauncher {

	public static void openURL(String url, String browser) throws IOException {
		OpenBrowser.openURL(url);
	}
}
