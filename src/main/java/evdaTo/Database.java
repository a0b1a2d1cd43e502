package evdaTo;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Connection to one of the plug-in's two HSQLDB file databases under
 * getDatabaseDir()/DomainGraphDB<version>/: DOMAINGRAPH, the installed data, or USERDATA, the own
 * Exon Chip database. Each instance owns its own connection. A lost or closed connection is opened
 * again on the next statement, so long-lived instances survive a SHUTDOWN by another instance.
 */
public class Database {

	public Connection conn;
	private boolean domaingraph;

	/** Selects DOMAINGRAPH; getConn() connects. */
	public Database() {
		domaingraph = true;
	}

	/** Selects USERDATA, the own Exon Chip database; 1 is the only value used. */
	public Database(int which) throws Exception {
		domaingraph = false;
	}

	/** Selects DOMAINGRAPH and connects at once. The tag only names the caller. */
	public Database(String tag) throws Exception {
		this();
		getConn();
	}

	/**
	 * Opens the connection if there is none or it is closed. The folder is read from DGMenu on every
	 * connect, so a changed database path takes effect at the next connect. DOMAINGRAPH gets its
	 * schema and the INSTALLED table if they do not exist yet.
	 */
	public Connection getConn() throws SQLException {
		if (conn != null && !conn.isClosed()) {
			return conn;
		}
		String name = domaingraph ? "DOMAINGRAPH" : "USERDATA";
		String url = "jdbc:hsqldb:file:" + DGMenu.getDatabaseDir() + File.separator + "DomainGraphDB"
				+ DGMenu.version + File.separator + name + File.separator + name.toLowerCase();
		Properties props = new Properties();
		props.setProperty("user", "SA");
		props.setProperty("password", "");
		conn = new org.hsqldb.jdbc.JDBCDriver().connect(url, props);
		if (domaingraph) {
			execute("CREATE SCHEMA DOMAINGRAPH AUTHORIZATION DBA");
			execute("CREATE CACHED TABLE DOMAINGRAPH.INSTALLED (SPECIES VARCHAR(64), DATASET VARCHAR(64), VERSION VARCHAR(256), ENTRIES INTEGER)");
		}
		return conn;
	}

	/** Runs DDL that may already have been run; "already exists" errors are ignored. */
	private void execute(String sql) {
		try {
			Statement st = conn.createStatement();
			try {
				st.execute(sql);
			} finally {
				st.close();
			}
		} catch (SQLException e) {
		}
	}

	/**
	 * Runs a SELECT; the result is one flat list of the String values, row after row. Values given
	 * stand for the statement's parameters (?), in order.
	 */
	public ArrayList<String> query(String sql, Object... values) throws SQLException {
		return select(sql, 0, values);
	}

	/** Like query, but returns the first row only. */
	public ArrayList<String> queryLimit(String sql) throws SQLException {
		return select(sql, 1);
	}

	private ArrayList<String> select(String sql, int maxRows, Object... values) throws SQLException {
		try {
			return read(sql, maxRows, values);
		} catch (SQLException e) {
			if (!lost(e)) {
				throw e;
			}
			conn = null;
			return read(sql, maxRows, values);
		}
	}

	private ArrayList<String> read(String sql, int maxRows, Object[] values) throws SQLException {
		ArrayList<String> result = new ArrayList<String>();
		Statement st = statement(sql, values);
		try {
			st.setMaxRows(maxRows);
			ResultSet rs = values.length == 0 ? st.executeQuery(sql) : ((PreparedStatement) st).executeQuery();
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				for (int i = 1; i <= columns; i++) {
					result.add(rs.getString(i));
				}
			}
		} finally {
			st.close();
		}
		return result;
	}

	/** Runs DML or DDL; values as for query. */
	public int update(String sql, Object... values) throws SQLException {
		try {
			return executeUpdate(sql, values);
		} catch (SQLException e) {
			if (!lost(e)) {
				throw e;
			}
			conn = null;
			return executeUpdate(sql, values);
		}
	}

	private int executeUpdate(String sql, Object[] values) throws SQLException {
		Statement st = statement(sql, values);
		try {
			return values.length == 0 ? st.executeUpdate(sql) : ((PreparedStatement) st).executeUpdate();
		} finally {
			st.close();
		}
	}

	/** A plain statement for SQL without parameters, else the prepared statement with the values set. */
	private Statement statement(String sql, Object[] values) throws SQLException {
		if (values.length == 0) {
			return getConn().createStatement();
		}
		PreparedStatement st = getConn().prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			st.setObject(i + 1, values[i]);
		}
		return st;
	}

	/** A connection exception (SQLState class 08): the database was shut down or the connection closed. */
	private static boolean lost(SQLException e) {
		return e.getSQLState() != null && e.getSQLState().startsWith("08");
	}

	/**
	 * Shuts this instance's database down, which releases its files so that its folder can be
	 * deleted. Every other connection to it fails until it connects again.
	 */
	public void shutdowndg() throws SQLException {
		if (conn == null) {
			return;
		}
		try {
			Statement st = conn.createStatement();
			st.execute("SHUTDOWN");
		} catch (SQLException e) {
			if (!lost(e)) {
				throw e;
			}
		} finally {
			try {
				conn.close();
			} catch (SQLException e) {
			}
			conn = null;
		}
	}

	/** Closes this instance's connection only; used to cancel the creation of a domain graph. */
	public void shutdown2() throws SQLException {
		if (conn != null) {
			Connection c = conn;
			conn = null;
			c.close();
		}
	}
}
