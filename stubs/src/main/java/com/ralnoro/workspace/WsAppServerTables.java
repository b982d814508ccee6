/* Stand-in part of the host program's application server (not the real host): the table work of a
 * submitted program runs on the stand-in's H2 database. Macro variables that the program sets with
 * %LET are resolved. A DATA step that only declares columns (ATTRIB ... LENGTH=) creates the empty
 * table, one whose SET names a table copies it; its (LABEL='...') is kept as the table's comment.
 * PROC COPY copies the tables it selects to its OUTLIB; the statements of a PROC SQL block (INSERT with one
 * or more VALUES rows, DELETE, CREATE, DROP, UPDATE) run as SQL; PROC METALIB records the table it
 * selects, with its columns and label as description, in the workspace's metadata server stand-in (in the given folder and
 * library). Anything
 * else in the program is only kept in the log; a statement that fails is reported in the log. */
package com.ralnoro.workspace;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.services.information.metadata.OMRFolder;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.OMRSASLibrary;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WsAppServerTables {

	private static final Pattern DATA = Pattern.compile("(?is)data\\s+(\\w+)\\.(\\w+)\\s*(?:\\(\\s*label\\s*=\\s*'((?:[^']|'')*)'\\s*\\))?.*");
	private static final Pattern SET = Pattern.compile("(?is)set\\s+(\\w+\\.\\w+)");
	private static final Pattern LET = Pattern.compile("(?is)%let\\s+(\\w+)\\s*=(.*)");
	private static final Pattern MACRO_VAR = Pattern.compile("&(\\w+)\\.?");
	private static final Pattern COPY = Pattern.compile("(?is)proc\\s+copy\\s+in\\s*=\\s*(\\w+)\\s+outlib\\s*=\\s*(\\w+)");
	private static final Pattern COPY_SELECT = Pattern.compile("(?is)select\\s+(.*)");
	private static final Pattern ATTRIB = Pattern.compile("(?is)attrib\\s+(\\w+)\\s+length\\s*=\\s*(\\$?)(\\d+).*");
	private static final Pattern OMR = Pattern.compile("(?is).*libid\\s*=\\s*\"([^\"]*)\".*");
	private static final Pattern FOLDER = Pattern.compile("(?is)folderid\\s*=\\s*\"([^\"]*)\".*");
	private static final Pattern SELECT = Pattern.compile("(?is)select\\s*\\(\\s*\"([^\"]*)\"\\s*\\).*");

	/** Runs the table work of the program; returns the log lines. */
	static List<String> run(Connection db, String code) {
		List<String> log = new ArrayList<String>();
		Map<String, String> macroVars = new HashMap<String, String>();
		String dataTable = null;
		String label = null;
		String source = null;
		String copyIn = null;
		String copyOut = null;
		List<String> selected = new ArrayList<String>();
		List<String> columns = new ArrayList<String>();
		boolean inSql = false;
		boolean inMetalib = false;
		String libId = null;
		String folderId = null;
		String metalibTable = null;
		for (String raw : split(code)) {
			String st = resolve(raw, macroVars).trim();
			String lower = st.toLowerCase(Locale.ROOT);
			Matcher m;
			if ((m = LET.matcher(st)).matches()) {
				macroVars.put(m.group(1).toUpperCase(Locale.ROOT), m.group(2).trim());
			} else if (copyIn != null) {
				if ((m = COPY_SELECT.matcher(st)).matches()) {
					selected.addAll(Arrays.asList(m.group(1).trim().split("\\s+")));
				} else if (lower.equals("run")) {
					for (String table : selected) {
						execute(db, "DROP TABLE IF EXISTS " + copyOut + "." + table, log);
						execute(db, "CREATE TABLE " + copyOut + "." + table + " AS SELECT * FROM " + copyIn + "." + table, log);
					}
					copyIn = null;
				}
			} else if (inSql) {
				if (lower.equals("quit")) {
					inSql = false;
				} else if (st.length() > 0) {
					execute(db, toH2(WsAppServer.toH2(st)), log);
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
					register(db, libId, folderId, metalibTable, log);
				}
			} else if (lower.startsWith("proc sql")) {
				inSql = true;
			} else if ((m = COPY.matcher(st)).matches()) {
				copyIn = m.group(1);
				copyOut = m.group(2);
				selected.clear();
			} else if (lower.startsWith("proc metalib")) {
				inMetalib = true;
				libId = folderId = metalibTable = null;
			} else if (lower.startsWith("data ") && (m = DATA.matcher(st)).matches()) {
				dataTable = m.group(1) + "." + m.group(2);
				label = m.group(3) == null ? null : m.group(3).replace("''", "'");
				source = null;
				columns.clear();
			} else if (dataTable != null && (m = SET.matcher(st)).matches()) {
				source = m.group(1);
			} else if (dataTable != null && (m = ATTRIB.matcher(st)).matches()) {
				columns.add("\"" + m.group(1) + "\" "
						+ (m.group(2).length() > 0 ? "VARCHAR(" + m.group(3) + ")" : "DOUBLE"));
			} else if (dataTable != null && lower.equals("run")) {
				if (source != null || !columns.isEmpty()) {
					execute(db, "DROP TABLE IF EXISTS " + dataTable, log);
					execute(db, "CREATE TABLE " + dataTable + (source != null ? " AS SELECT * FROM " + source
							: " (" + String.join(", ", columns) + ")"), log);
					if (label != null) {
						comment(db, dataTable, label, log);
					}
				}
				dataTable = null;
			}
		}
		return log;
	}

	private static void register(Connection db, String libId, String folderId, String table, List<String> log) {
		if (table == null || libId == null || folderId == null) {
			return;
		}
		try {
			InMemoryInformationService service = (InMemoryInformationService) Workspace.getWorkspace().getInformationService();
			OMRSASLibrary library = (OMRSASLibrary) service.lookup(libId.substring(libId.lastIndexOf('/') + 1));
			OMRFolder folder = (OMRFolder) service.lookup(folderId);
			OMRPhysicalTable pt = null;
			for (Object o : folder.getChildren()) {
				if (o instanceof PhysicalTableInterface && table.equalsIgnoreCase(((PhysicalTableInterface) o).getName())) {
					pt = (OMRPhysicalTable) service.resolve((PhysicalTableInterface) o);
				}
			}
			if (pt == null) {
				pt = (OMRPhysicalTable) service.resolve(folder.newChild(table, "PhysicalTable"));
			}
			pt.setTableName(table);
			pt.addAssociation(OMRPhysicalTable.TABLE_PACKAGE, library);
			library.addAssociation(OMRSASLibrary.TABLES, pt);
			for (Object c : pt.getColumns()) {
				pt.removeColumn((ColumnInterface) c);
			}
			String sql = "SELECT C.COLUMN_NAME, C.DATA_TYPE, C.CHARACTER_MAXIMUM_LENGTH, T.REMARKS FROM INFORMATION_SCHEMA.COLUMNS C"
					+ " JOIN INFORMATION_SCHEMA.TABLES T ON T.TABLE_SCHEMA = C.TABLE_SCHEMA AND T.TABLE_NAME = C.TABLE_NAME"
					+ " WHERE C.TABLE_SCHEMA = ? AND UPPER(C.TABLE_NAME) = ? ORDER BY C.ORDINAL_POSITION";
			try (PreparedStatement ps = db.prepareStatement(sql)) {
				ps.setString(1, library.getLibref().toUpperCase(Locale.ROOT));
				ps.setString(2, table.toUpperCase(Locale.ROOT));
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						OMRColumn col = (OMRColumn) service.resolve(pt.newColumn(rs.getString(1)));
						ColumnAttributes ca = col.getColumnAttributes();
						boolean character = rs.getString(2).contains("CHAR");
						ca.setSasColumnName(rs.getString(1));
						ca.setSasColumnType(character ? "C" : "N");
						ca.setSasColumnLength(character ? rs.getInt(3) : 8);
						ca.setColumnLength(ca.getSasColumnLength());
						col.setColumnAttributes(ca);
						if (rs.getString(4) != null) {
							pt.setDescription(rs.getString(4));
						}
					}
				}
			}
			log.add("NOTE: Table " + table + " was registered in metadata.");
		} catch (Exception e) {
			log.add("ERROR: Table " + table + " could not be registered: " + e);
		}
	}

	/* Each &name (or &name.) of a macro variable that the program has set becomes its value. */
	private static String resolve(String text, Map<String, String> macroVars) {
		Matcher m = MACRO_VAR.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String value = macroVars.get(m.group(1).toUpperCase(Locale.ROOT));
			m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(out);
		return out.toString();
	}

	private static void comment(Connection db, String table, String label, List<String> log) {
		try (PreparedStatement ps = db.prepareStatement("COMMENT ON TABLE " + table + " IS ?")) {
			ps.setString(1, label);
			ps.execute();
		} catch (SQLException e) {
			log.add("ERROR: " + e.getMessage());
		}
	}

	private static void execute(Connection db, String sql, List<String> log) {
		try (Statement s = db.createStatement()) {
			s.execute(sql);
			log.add("NOTE: Ran " + sql.split("\n")[0]);
		} catch (SQLException e) {
			log.add("ERROR: " + e.getMessage());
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
