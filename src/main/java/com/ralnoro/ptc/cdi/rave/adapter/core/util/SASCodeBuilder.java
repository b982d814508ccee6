/*
 * Accumulates SAS program text in a StringBuilder through append-style helpers for %let
 * statements, macro calls, PROC headers and PROC SQL DELETE and INSERT statements, then submits
 * the whole text to a workspace application server. The static getMacroCall and getSqlValuesClause
 * build fragments that can be used without an instance. submit opens the server, runs the text,
 * records the server log and then closes and disposes the server, so the log is read afterwards
 * through getLog.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.util;

import com.ralnoro.ptc.rave.api.util.SASDataTypes;
import com.ralnoro.ptc.rave.api.util.StringUtils;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SASCodeBuilder {
	
	/**
	 * Line length limit that getMacroCall and getSqlValuesClause use when deciding where to insert
	 * line breaks.
	 */
	public final static int MAXIMUM_LINE_LENGTH = 256;
	
	private StringBuilder code = new StringBuilder();
	private WsAppServer server;
	private String log;
	
	public SASCodeBuilder() { 
		this(true);
	}
	
	/**
	 * With createServer false no server exists until createServer is called; until then submit
	 * does nothing and getLog returns null.
	 */
	public SASCodeBuilder(boolean createServer) {
		if (createServer) {
			createServer();
		}
	}
	
	public void createServer() {
		server = WsAppServer.createDefaultAppServer();
	}
	
	public void addCode(String s) {
		code.append(s);
		newline();
	}

	/**
	 * Writes one line such as %let lib=WORK; for name lib and value WORK, inserting the value as
	 * given.
	 */
	public void addLetStatement(String variableName, String variableValue) {
		code.append("%let ").append(variableName).append('=').append(variableValue);
		semicolon();
		newline();
	}
	
	public void addMacroCall(String macroName) {
		addMacroCall(macroName, new ArrayList<String>(0));
	}
	
	public void addMacroCall(String macroName, String[] parameters) {
		addMacroCall(macroName, Arrays.asList(parameters));
	}
	
	public void addMacroCall(String macroName, List<String> parameters) {
		code.append(getMacroCall(macroName, parameters));
	}
	
	/**
	 * Produces %name(p1, p2); followed by a newline. Null parameters are skipped so no empty
	 * argument or stray comma appears, and no parameters give %name();.
	 */
	public static StringBuilder getMacroCall(String macroName, List<String> parameters) {

		StringBuilder macrocode = new StringBuilder();
		
		macrocode.append('%').append(macroName);
		macrocode.append('(');
		
		Iterator<String> i = parameters.iterator();
		boolean first = true;
		while (i.hasNext()) {

			String param = i.next();
			if (param == null)
				continue;
			if (!first)
				macrocode.append(", ");
			first = false;
			
			// calculate whether we are within the max length limit
			int anticipatedLength = macrocode.length() + param.length();
			// A newline goes in before a parameter when the text built so far plus the parameter
			// exceeds 256; for example 250 characters plus a 10-character parameter gives 260, so
			// the parameter starts a new line.
			if (anticipatedLength > MAXIMUM_LINE_LENGTH) {
				macrocode.append('\n');
			}
			
			macrocode.append(param);
		}
		
		macrocode.append(')');
		macrocode.append(';');
		macrocode.append('\n');
		// ensure line break after macro call.
		
		return macrocode;
	}
	
	/**
	 * Writes PROC SQL NOPRINT; then DELETE FROM lib.ds; and leaves the PROC open; addQuitStatement
	 * writes the closing quit;.
	 */
	public void addSQLDeleteAllRows(String libname, String datasetName) {
		
		addProcStatement("SQL", new String[]{"NOPRINT"});
		code.append("DELETE FROM ");
		code.append(libname).append('.').append(datasetName);
		semicolon();
		newline();
	}
	
	public void addProcStatement(String procName) {
		addProcStatement(procName, new ArrayList<String>(0));
	}
	
	public void addProcStatement(String procName, String[] options) {
		addProcStatement(procName, Arrays.asList(options));
	}
	
	/**
	 * A null or empty options list gives just PROC name; each option follows a single space, as in
	 * PROC SQL NOPRINT;.
	 */
	public void addProcStatement(String procName, List<String> options) {
		code.append("PROC ").append(procName);
		
		// options
		if (options != null && options.size() > 0) {
			for (Iterator<String> i = options.iterator(); i.hasNext();) {
				String option = i.next();
				code.append(' ').append(option);
			}
		}		
		semicolon();
		newline();
	}	
	
	/**
	 * Each row becomes its own VALUES line after INSERT INTO lib.ds, and only the last row gets
	 * the terminating semicolon, so all rows form one INSERT statement.
	 */
	public void addSQLInsert(String libname, String datasetName, List<List<String>> values, SASDataTypes[] dataTypes) {
		addProcStatement("SQL", new String[]{"NOPRINT"});
		
		code.append("INSERT INTO ");
		code.append(libname).append('.').append(datasetName);
		newline();			
		
		// outer collection are rows
		Iterator<List<String>> i = values.iterator();
		while (i.hasNext()) {
			List<String> valueRow = i.next();
			// inner collection are column vals.		
			code.append(getSqlValuesClause(valueRow, dataTypes));
			if (!i.hasNext())
				semicolon();
			newline();
		}
		
	}
	
	/**
	 * Throws IllegalArgumentException when the value count differs from the type count. Blank
	 * values become an empty string for CHARACTER and . for NUMERIC, other types keep them
	 * unchanged, and character values are quoted with embedded quotes doubled. Example: O'Brien
	 * and a blank with types CHARACTER and NUMERIC give VALUES ('O''Brien', . ).
	 */
	public static StringBuilder getSqlValuesClause(List<String> values, SASDataTypes[] dataTypes) {
		if (values.size() != dataTypes.length)
			throw new IllegalArgumentException("Code error: value list size different from datatype spec length.");
		
		// the values clause.
		StringBuilder sb = new StringBuilder();
		
		final String fIndent = "        ";
		
		sb.append("VALUES (");
		
		Iterator<String> i = values.iterator();
		int index = 0; // column index
		int lastLineBreakPosition = 0;
		
		while (i.hasNext()) {
			
			// raw value from CDI
			String curValue = i.next();
			
			// if empty, a defined subst value based on type
			if (StringUtils.isEmpty(curValue) || curValue.trim().length() == 0) {
				switch(dataTypes[index]) {
				case CHARACTER: 
					curValue = "";
					break;
				case NUMERIC: 
					curValue = ".";
					break;
				default: 
					break;
				}
			}
			
			// character values
			if (SASDataTypes.CHARACTER.equals(dataTypes[index])) {
				
				// all char values surrounded by quotes to handle embedded commas.
				curValue = toQuotedLiteral(curValue);
			
			}
			
			// append trailer
			if (i.hasNext()) {
				curValue = curValue + ", ";
			} else {
				curValue = curValue + " )";
			}
			
			// check if line break is needed so as not exceed max line length
			int anticipatedLength = sb.length() + curValue.length(); 
			// Length is measured from the last inserted break, so each line is checked on its own.
			// lastLineBreakPosition is set after the eight-space indent, so the indent does not
			// count toward the next line.
			int lengthOfCurrentLine = anticipatedLength - lastLineBreakPosition;
			if (lengthOfCurrentLine > MAXIMUM_LINE_LENGTH) {
				sb.append(StringUtils.NEWLINE);
				sb.append(fIndent);
				lastLineBreakPosition = sb.length();
			}						
			sb.append(curValue);
			index++;
		}
				
		return sb;
	}

	/**
	 * Wraps a value in single quotes and doubles each embedded single quote, so it's becomes
	 * 'it''s'.
	 */
	private static String toQuotedLiteral(String value) {
		return '\'' + value.replace("'", "''") + '\'';
	}

	public static StringBuilder getSqlValuesClause(String[] values, SASDataTypes[] dataTypes) {
		return getSqlValuesClause(Arrays.asList(values), dataTypes);		
	}
	
	public void addQuitStatement() {
		code.append("quit;");
		newline();
	}
	
	public void addRunStatement() {
		code.append("run;");
		newline();
	}
	
	/**
	 * Returns the live buffer, so edits made through it change what submit sends.
	 */
	public StringBuilder getCode() {
		return code;
	}
	
	/**
	 * Called by submit after the code session opens and before the code is sent; it does nothing
	 * here, and a subclass can override it to check the code.
	 */
	protected void verifyCode() {
		
	}
	
	/**
	 * The finally block runs even when opening or submission throws: it captures the log buffer,
	 * closes the server if still open and disposes it. The server field keeps the disposed object,
	 * so call createServer before submitting again.
	 */
	public void submit() throws WsAppServerFailException, WsAppServerCodeException {
		try {
		if (server != null) {
			server.open();
			server.openSASCodeSession();
			verifyCode();
			server.submitSASCode(code.toString());
		}
	  } finally {
		if (server != null) {
			this.log = server.getLogBuffer().toString();
			
			if (server.isOpen())
				server.close();
			
			server.dispose();
		}
	  }
	}

	public void newline() {
		code.append('\n');
	}
	
	public void semicolon() {
		code.append(';');
	}
	
	/**
	 * Empties the buffer but keeps the server and the last captured log.
	 */
	public void clearCode() {
		code.delete(0, code.length());
	}
	
	public WsAppServer getServer() {
		return server;
	}
	
	public String getLog() {
		
		return log;
	}

}
