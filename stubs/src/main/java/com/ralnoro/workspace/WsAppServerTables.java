/* Stand-in part of the host program's application server (not the real host): the table work of a
 * submitted program runs on the stand-in's H2 database. A DATA step that only declares columns
 * (ATTRIB ... LENGTH=) creates the empty table; the statements of a PROC SQL block (INSERT with one
 * or more VALUES rows, DELETE, CREATE, DROP, UPDATE) run as SQL; PROC METALIB hands the table it
 * selects to the registered listener, which records it in the metadata server stand-in. Anything
 * else in the program is only kept in the log. */
package com.ralnoro.workspace;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WsAppServerTables {

	/** Told about each table that a PROC METALIB step registers. */
	public interface MetalibListener {
		void tableRegistered(String libraryId, String folderId, String table) throws Exception;
	}

	private static MetalibListener metalibListener;

	public static synchronized void setMetalibListener(MetalibListener listener) {
		metalibListener = listener;
	}

	private static final Pattern DATA = Pattern.compile("(?is)data\\s+(\\w+)\\.(\\w+).*");
	private static final Pattern ATTRIB = Pattern.compile("(?is)attrib\\s+(\\w+)\\s+length\\s*=\\s*(\\$?)(\\d+).*");
	private static final Pattern OMR = Pattern.compile("(?is).*libid\\s*=\\s*\"([^\"]*)\".*");
	private static final Pattern FOLDER = Pattern.compile("(?is)folderid\\s*=\\s*\"([^\"]*)\".*");
	private static final Pattern SELECT = Pattern.compile("(?is)select\\s*\\(\\s*\"([^\"]*)\"\\s*\\).*");

	/** Runs the table work of the program; returns the log lines. */
	static List<String> run(Connection db, String code) throws SQLException {
		List<String> log = new ArrayList<String>();
		String dataTable = null;
		List<String> columns = new ArrayList<String>();
		boolean inSql = false;
		boolean inMetalib = false;
		String libId = null;
		String folderId = null;
		String metalibTable = null;
		for (String raw : split(code)) {
			String st = raw.trim();
			String lower = st.toLowerCase(Locale.ROOT);
			Matcher m;
			if (inSql) {
				if (lower.equals("quit")) {
					inSql = false;
				} else if (st.length() > 0) {
					execute(db, toH2(st), log);
				}
			} else if (inMetalib) {
				if ((m = OMR.matcher(st)).matches()) {
					libId = m.group(1);
				} else if ((m = FOLDER.matcher(st)).matches()) {
					folderId = m.group(1);
				} else if ((m = SELECT.matcher(st)).matches()) {
					metalibTable = m.group(1);
				} else if (lower.equals("run")) {
					inMetalib = false;
					register(libId, folderId, metalibTable, log);
				}
			} else if (lower.startsWith("proc sql")) {
				inSql = true;
			} else if (lower.startsWith("proc metalib")) {
				inMetalib = true;
				libId = folderId = metalibTable = null;
			} else if (lower.startsWith("data ") && (m = DATA.matcher(st)).matches()) {
				dataTable = m.group(1) + "." + m.group(2);
				columns.clear();
			} else if (dataTable != null && (m = ATTRIB.matcher(st)).matches()) {
				columns.add("\"" + m.group(1).toUpperCase(Locale.ROOT) + "\" "
						+ (m.group(2).length() > 0 ? "VARCHAR(" + m.group(3) + ")" : "DOUBLE"));
			} else if (dataTable != null && lower.equals("run")) {
				if (!columns.isEmpty()) {
					execute(db, "DROP TABLE IF EXISTS " + dataTable, log);
					execute(db, "CREATE TABLE " + dataTable + " (" + String.join(", ", columns) + ")", log);
				}
				dataTable = null;
			}
		}
		return log;
	}

	private static void register(String libId, String folderId, String table, List<String> log) {
		MetalibListener listener;
		synchronized (WsAppServerTables.class) {
			listener = metalibListener;
		}
		if (listener == null || table == null) {
			return;
		}
		try {
			listener.tableRegistered(libId, folderId, table);
			log.add("NOTE: Table " + table + " was registered in metadata.");
		} catch (Exception e) {
			log.add("ERROR: Table " + table + " could not be registered: " + e.getMessage());
		}
	}

	private static void execute(Connection db, String sql, List<String> log) throws SQLException {
		try (Statement s = db.createStatement()) {
			s.execute(sql);
			log.add("NOTE: Ran " + sql.split("\n")[0]);
		}
	}

	/* INSERT INTO t VALUES (..) VALUES (..) becomes one insert of several rows; "." (a missing
	 * number) becomes NULL. */
	static String toH2(String sql) {
		String s = sql.trim();
		if (!s.toLowerCase(Locale.ROOT).startsWith("insert")) {
			return s;
		}
		StringBuilder out = new StringBuilder();
		boolean inQuote = false;
		int depth = 0;
		int values = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				inQuote = !inQuote;
			}
			if (!inQuote && depth == 0 && s.regionMatches(true, i, "VALUES", 0, 6)) {
				out.append(values++ == 0 ? "VALUES" : ",");
				i += 5;
				continue;
			}
			if (!inQuote && c == '(') {
				depth++;
			} else if (!inQuote && c == ')') {
				depth--;
			}
			out.append(c);
		}
		return out.toString().replaceAll("(?<=[(,])\\s*\\.\\s*(?=[,)])", " NULL ");
	}

	/* Splits the program at semicolons outside quotes. */
	static List<String> split(String code) {
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		char quote = 0;
		for (int i = 0; i < code.length(); i++) {
			char c = code.charAt(i);
			if (quote == 0 && (c == '\'' || c == '"')) {
				quote = c;
			} else if (c == quote) {
				quote = 0;
			}
			if (c == ';' && quote == 0) {
				parts.add(cur.toString());
				cur.setLength(0);
			} else {
				cur.append(c);
			}
		}
		if (cur.toString().trim().length() > 0) {
			parts.add(cur.toString());
		}
		return parts;
	}
}
