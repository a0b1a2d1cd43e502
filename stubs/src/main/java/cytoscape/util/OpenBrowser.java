// Stands in for Cytoscape 2.x's cytoscape.util.OpenBrowser: no browser is stood in for, so the
// URL is printed to standard output as "OpenBrowser: <url>".
package cytoscape.util;

public class OpenBrowser {
	public static void openURL(String url) {
		System.out.println("OpenBrowser: " + url);
	}
}
