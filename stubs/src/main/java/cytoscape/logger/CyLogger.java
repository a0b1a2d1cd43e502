// Stands in for Cytoscape 2.x's cytoscape.logger.CyLogger: warnings go to standard error.
package cytoscape.logger;

public class CyLogger {
	private static final CyLogger logger = new CyLogger();

	public static CyLogger getLogger() {
		return logger;
	}

	public void warn(String message) {
		System.err.println("WARN: " + message);
	}
}
