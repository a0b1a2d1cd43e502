/*
 * Stands in for the project's data server, from which the plug-in downloads its database
 * (DB_Input<version>/readDirs.php, index.txt.gz, versions.txt.gz and the data files) and the
 * pathway files the data links to. It serves one folder of plain-text files on this machine.
 */
package dataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Small HTTP server on 127.0.0.1 over one folder:
 * - DB_Input<v>/readDirs.php answers the names of the folders beside it, one a line, highest first;
 * - X.gz, where only the plain file X exists, answers the gzip of X; other files are served as they are;
 * - the token @BASE@ in every text it serves becomes its own base URL;
 * - anything else is 404.
 */
public class DataServer {

	/** The start's port on this machine. */
	static final int PORT = 18711;

	private static HttpServer server;
	private static File root;
	private static String base;

	/** Starts the server over dir on port (0 = any free port) and returns its base URL, ending in "/". */
	public static synchronized String start(File dir, int port) {
		stop();
		try {
			root = dir.getCanonicalFile();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", DataServer::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		return base;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = URI.create(ex.getRequestURI().getRawPath()).getPath();
			File f = new File(root, path).getCanonicalFile();
			byte[] body = null;
			String type = "text/plain; charset=UTF-8";
			if (!f.toPath().startsWith(root.toPath())) {
				// outside the folder: 404
			} else if (f.getName().equals("readDirs.php") && f.getParentFile().isDirectory()) {
				body = text(versions(f.getParentFile()));
			} else if (f.isFile()) {
				body = Files.readAllBytes(f.toPath());
				if (f.getName().endsWith(".gz")) {
					type = "application/gzip";
				} else {
					body = text(new String(body, StandardCharsets.UTF_8));
				}
			} else if (f.getName().endsWith(".gz")) {
				File plain = new File(f.getPath().substring(0, f.getPath().length() - 3));
				if (plain.isFile()) {
					body = gzip(text(new String(Files.readAllBytes(plain.toPath()), StandardCharsets.UTF_8)));
					type = "application/gzip";
				}
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			if (ex.getRequestMethod().equals("HEAD")) {
				ex.sendResponseHeaders(200, -1);
				return;
			}
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} finally {
			ex.close();
		}
	}

	/** The names of the sub-folders of dir, one a line, highest version first. */
	private static String versions(File dir) {
		List<String> names = new ArrayList<String>();
		for (File d : dir.listFiles()) {
			if (d.isDirectory()) {
				names.add(d.getName());
			}
		}
		names.sort(Comparator.comparing(DataServer::versionKey).reversed());
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			sb.append(n).append('\n');
		}
		return sb.toString();
	}

	/** "2.10" sorts above "2.9": each dot-separated number is padded to ten digits. */
	private static String versionKey(String name) {
		StringBuilder sb = new StringBuilder();
		for (String part : name.split("\\.")) {
			sb.append(part.matches("\\d+") ? String.format("%010d", Long.parseLong(part)) : part).append('.');
		}
		return sb.toString();
	}

	private static byte[] text(String s) {
		return s.replace("@BASE@", base).getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		out.write(data);
		out.close();
		return bytes.toByteArray();
	}

	/**
	 * Starts the server over stubs/data on the port named by -Ddataserver.port (default: PORT, so
	 * that the links an install stores stay valid from one start to the next), points the plug-in
	 * at it through the system property domaingraph.url, and starts the stand-in desktop with the
	 * plug-in classes named in args.
	 */
	public static void main(String[] args) throws Exception {
		String url = start(new File("stubs/data"), Integer.getInteger("dataserver.port", PORT));
		System.setProperty("domaingraph.url", url);
		System.out.println("Data server: " + url);
		// exec:java hands the uncaught exceptions of its threads to Maven's log, which -q silences.
		javax.swing.SwingUtilities.invokeAndWait(() -> Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {
			System.err.print("Exception in thread \"" + t.getName() + "\" ");
			e.printStackTrace();
		}));
		cytoscape.CyMain.main(args);
	}
}
