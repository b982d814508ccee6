/* Stand-in for the host program's WsAppServer, a session on the application server (not the real
 * host). Submitted program code is kept in the session's log (and the server's log) and not run, apart from its table work (WsAppServerTables).
 * SQL statements and table reads run for real on one embedded H2 database shared by all sessions:
 * each libref is a schema there (WORK is always assigned), and the sample tables listed in
 * appserver/tables.txt on the class path are loaded from their CSV files when the server starts. */
package com.ralnoro.workspace;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.rio.MVAResultSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;

public class WsAppServer {

	private static final String URL = "jdbc:h2:mem:wsappserver;DB_CLOSE_DELAY=-1";
	private static final String SAMPLE_TABLES = "/appserver/tables.txt";

	private static Connection connection;
	private static final StringBuilder SERVER_LOG = new StringBuilder();
	private static final List<String> SUBMITTED_CODE = new ArrayList<String>();

	private boolean open;
	private boolean codeSessionOpen;
	private boolean disposed;
	private final Map<String, String> librefs = new HashMap<String, String>();
	private final StringBuffer log = new StringBuffer();

	public static WsAppServer createDefaultAppServer() {
		return new WsAppServer();
	}

	public static WsAppServer createDefaultAppServer(boolean prompt) {
		return new WsAppServer();
	}

	/** The code that all sessions have submitted, oldest first. */
	public static synchronized List<String> getSubmittedCode() {
		return Collections.unmodifiableList(new ArrayList<String>(SUBMITTED_CODE));
	}

	/** The log of all sessions. */
	public static synchronized String getServerLog() {
		return SERVER_LOG.toString();
	}

	public void open() {
		checkNotDisposed();
		database();
		open = true;
		librefs.put("WORK", "");
		write("NOTE: Session opened.");
	}

	public boolean isOpen() {
		return open;
	}

	public void close() {
		closeSASCodeSession();
		open = false;
		librefs.clear();
	}

	public void dispose() {
		close();
		disposed = true;
	}

	public void openSASCodeSession() {
		checkOpen();
		codeSessionOpen = true;
	}

	public boolean isSASCodeSessionOpen() {
		return codeSessionOpen;
	}

	public void closeSASCodeSession() {
		codeSessionOpen = false;
	}

	/** Keeps the code in the log; nothing here runs it. */
	public void submitSASCode(String code) {
		checkOpen();
		if (!codeSessionOpen) {
			throw new WsAppServerCodeException("No code session is open.");
		}
		synchronized (WsAppServer.class) {
			SUBMITTED_CODE.add(code);
		}
		write(code);
		for (String line : WsAppServerTables.run(database(), code)) {
			write(line);
		}
		write("NOTE: Apart from its table work, the code above was kept in the log and not run.");
	}

	public StringBuffer getLogBuffer() {
		return log;
	}

	public String getLog() {
		return log.toString();
	}

	public String getOperatingSystem() throws GenericError {
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("win") ? "WIN" : "UNIX";
	}

	public boolean isLibrefAssigned(String libref) {
		return libref != null && librefs.containsKey(libref.trim().toUpperCase(Locale.ROOT));
	}

	/** Assigns the libref to the path: its tables live in the H2 schema of the same name. */
	public void assignLibref(String libref, String engine, String path, String options) {
		checkOpen();
		String name = libref == null ? "" : libref.trim().toUpperCase(Locale.ROOT);
		if (!name.matches("[A-Z_][A-Z0-9_]{0,7}")) {
			throw new WsAppServerLibraryException("Libref " + libref + " is not a valid name.");
		}
		try (Statement st = database().createStatement()) {
			st.execute("CREATE SCHEMA IF NOT EXISTS " + name);
		} catch (SQLException e) {
			throw new WsAppServerLibraryException(e.getMessage(), e);
		}
		librefs.put(name, path == null ? "" : path);
		write("NOTE: Libref " + name + " was assigned (" + engine + "): " + path);
	}

	/** Assigns the library's libref (opening the session first if need be). */
	public void assignLibref(SASLibrary library) throws RemoteException, MdException {
		if (!open) {
			open();
		}
		assignLibref(library.getLibref(), library.getEngine(), null, null);
	}

	public void clearLibref(String libref) {
		checkOpen();
		String name = libref == null ? "" : libref.trim().toUpperCase(Locale.ROOT);
		if (librefs.remove(name) == null) {
			throw new WsAppServerLibraryException("Libref " + libref + " is not assigned.");
		}
		write("NOTE: Libref " + name + " was deassigned.");
	}

	public boolean doesTableExist(String libref, String table, boolean view) throws SQLException {
		checkOpen();
		String sql = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";
		try (PreparedStatement ps = database().prepareStatement(sql)) {
			ps.setString(1, libref.trim().toUpperCase(Locale.ROOT));
			ps.setString(2, table.trim().toUpperCase(Locale.ROOT));
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getInt(1) > 0;
			}
		} catch (SQLException e) {
			throw new WsAppServerFailException(e.getMessage(), e);
		}
	}

	/** Runs the statement on H2; a query's rows come back as the result set. */
	public MVAResultSet submitSQLStatement(String sql) {
		checkOpen();
		write(sql);
		try {
			Statement st = database().createStatement();
			if (st.execute(toH2(sql))) {
				return MVAResultSet.wrap(st.getResultSet());
			}
			st.close();
			return null;
		} catch (SQLException e) {
			write("ERROR: " + e.getMessage());
			throw new WsAppServerCodeException(e.getMessage(), e);
		}
	}

	/* The few differences of the program's SQL from H2's: "text" is a string, words such as table,
	 * column, order or value can name columns, and a statement may end with a semicolon. */
	private static final Set<String> NAME_WORDS = new HashSet<String>(
			Arrays.asList("table", "column", "value", "class", "key", "keys", "order", "type", "length", "role"));

	static String toH2(String sql) {
		String text = sql.trim();
		while (text.endsWith(";")) {
			text = text.substring(0, text.length() - 1).trim();
		}
		StringBuilder out = new StringBuilder();
		String previous = "";
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\'' || c == '"') {
				int end = i + 1;
				StringBuilder literal = new StringBuilder();
				while (end < text.length()) {
					char d = text.charAt(end);
					if (d == c && end + 1 < text.length() && text.charAt(end + 1) == c) {
						literal.append(c);
						end += 2;
						continue;
					}
					if (d == c) {
						break;
					}
					literal.append(d);
					end++;
				}
				out.append('\'').append(literal.toString().replace("'", "''")).append('\'');
				i = end + 1;
				previous = "";
			} else if (Character.isLetter(c) || c == '_') {
				int end = i;
				while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) {
					end++;
				}
				String word = text.substring(i, end);
				String lower = word.toLowerCase(Locale.ROOT);
				String next = nextWord(text, end);
				boolean name = NAME_WORDS.contains(lower) && !("order".equals(lower) && "by".equals(next))
						&& !("table".equals(lower) && previous.matches("create|drop|alter|truncate"));
				out.append(name ? "\"" + word.toUpperCase(Locale.ROOT) + "\"" : word);
				previous = lower;
				i = end;
			} else {
				out.append(c);
				if (!Character.isWhitespace(c)) {
					previous = "";
				}
				i++;
			}
		}
		return out.toString();
	}

	private static String nextWord(String text, int from) {
		int i = from;
		while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
			i++;
		}
		int end = i;
		while (end < text.length() && Character.isLetter(text.charAt(end))) {
			end++;
		}
		return text.substring(i, end).toLowerCase(Locale.ROOT);
	}

	/** Reads all rows of a table of an assigned libref. */
	public MVAResultSet getTable(String libref, String table, String type, String[] passwords, String options) {
		checkOpen();
		if (!isLibrefAssigned(libref)) {
			throw new WsAppServerLibraryException("Libref " + libref + " is not assigned.");
		}
		try {
			Statement st = database().createStatement();
			return MVAResultSet.wrap(st.executeQuery("SELECT * FROM " + libref.trim() + "." + table.trim()));
		} catch (SQLException e) {
			throw new WsAppServerFailException(e.getMessage(), e);
		}
	}

	/** The server's files are this machine's: a plain file chooser. */
	public String promptForFilename(String title, String initialPath, HashMap fileTypes) throws GenericError {
		return prompt(title, initialPath, JFileChooser.FILES_ONLY);
	}

	public String promptForDirectory(String title, String initialPath, HashMap fileTypes) throws GenericError {
		return prompt(title, initialPath, JFileChooser.DIRECTORIES_ONLY);
	}

	private String prompt(String title, String initialPath, int mode) {
		JFileChooser chooser = new JFileChooser(initialPath == null ? null : new File(initialPath));
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(mode);
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile().getAbsolutePath();
	}

	private void checkNotDisposed() {
		if (disposed) {
			throw new WsAppServerFailException("The server has been disposed.");
		}
	}

	private void checkOpen() {
		checkNotDisposed();
		if (!open) {
			throw new WsAppServerFailException("The server is not open.");
		}
	}

	private void write(String text) {
		log.append(text).append('\n');
		synchronized (WsAppServer.class) {
			SERVER_LOG.append(text).append('\n');
		}
	}

	/** The shared database, started with the sample tables on first use. */
	private static synchronized Connection database() {
		if (connection == null) {
			try {
				connection = DriverManager.getConnection(URL);
				try (Statement st = connection.createStatement()) {
					st.execute("CREATE SCHEMA IF NOT EXISTS WORK");
				}
				loadSampleTables(connection);
			} catch (SQLException | IOException e) {
				throw new WsAppServerFailException("The application server could not start: " + e.getMessage(), e);
			}
		}
		return connection;
	}

	/* Each line of tables.txt: LIBREF TABLE file.csv (a path under appserver/). */
	private static void loadSampleTables(Connection db) throws SQLException, IOException {
		InputStream in = WsAppServer.class.getResourceAsStream(SAMPLE_TABLES);
		if (in == null) {
			return;
		}
		try (BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				Statement st = db.createStatement()) {
			String line;
			while ((line = lines.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				if (parts.length < 3 || parts[0].startsWith("#")
						|| WsAppServer.class.getResource("/appserver/" + parts[2]) == null) {
					continue;
				}
				st.execute("CREATE SCHEMA IF NOT EXISTS " + parts[0]);
				st.execute("CREATE TABLE " + parts[0] + "." + parts[1]
						+ " AS SELECT * FROM CSVREAD('classpath:/appserver/" + parts[2] + "', NULL, 'charset=UTF-8')");
			}
		}
	}

    /** The metadata server the application server reads metadata from (the workspace user's), or null. */
    public com.ralnoro.services.information.ServerInterface getServerContext() {
        com.ralnoro.services.user.UserContextInterface user = Workspace.getWorkspace().getUserContext();
        try {
            return user == null ? null : user.getAuthServer();
        } catch (Exception e) {
            return null;
        }
    }
}
