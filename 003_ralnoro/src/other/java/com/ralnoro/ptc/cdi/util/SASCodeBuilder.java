/*
 * Assembles SAS program text in one StringBuilder, from %let statements, macro calls, PROC steps,
 * SQL INSERT/DELETE and run/quit lines, and can submit that text to a WsAppServer. The static
 * helpers getMacroCall and getSqlValuesClause build fragments and insert line breaks near a
 * 255-character limit. submit opens the server and a code session, calls the verifyCode hook, then
 * sends the accumulated text. Its finally block captures the server log, closes the server if it
 * is open and disposes it, whether or not submission threw.
 */
package com.ralnoro.ptc.cdi.util;

import com.ralnoro.ptc.cdi.metadata.util.SASDataTypes;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SASCodeBuilder {

    /**
     * Length limit that the wrapping checks in getMacroCall and getSqlValuesClause test against.
     */
    public static final int MAXIMUM_LINE_LENGTH = 255;

    /**
     * Accumulates all program text; every add method appends here and clearCode empties it.
     */
    private StringBuilder code;
    /**
     * Stays null when built with false and createServer is never called, in which case submit
     * sends nothing.
     */
    private WsAppServer server;
    /**
     * Filled only by submit's finally block; null until a submit runs with a server.
     */
    private String log;

    public SASCodeBuilder() {
        this(true);
    }

    /**
     * Passing false skips creating the default app server, so the builder only assembles text
     * until createServer is called.
     */
    public SASCodeBuilder(boolean createServer) {
        code = new StringBuilder();
        if (createServer) {
            createServer();
        }
    }

    public void createServer() {
        this.server = WsAppServer.createDefaultAppServer();
    }

    public void addCode(String s) {
        code.append(s);
        newline();
    }

    /**
     * For example, ("x", "5") appends "%let x=5;\n"; the value goes in verbatim, without quoting.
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

    /**
     * No newline is added here because getMacroCall already ends its text with one.
     */
    public void addMacroCall(String macroName, List<String> parameters) {
        code.append(getMacroCall(macroName, parameters));
    }

    /**
     * Null parameters are skipped along with their separator, so ("m", ["a", null, "b"]) yields
     * "%m(a, b);\n".
     */
    public static StringBuilder getMacroCall(String macroName, List<String> parameters) {
        StringBuilder macrocode = new StringBuilder();
        macrocode.append('%').append(macroName);
        macrocode.append('(');
        Iterator<String> i = parameters.iterator();
        boolean first = true;
        while (i.hasNext()) {
            String param = i.next();
            if (param != null) {
                if (!first) {
                    macrocode.append(", ");
                }
                first = false;
                // length of macro call so far plus the next parameter
                int anticipatedLength = macrocode.length() + param.length();
                // This tests the whole call's length, not the current line's, so once past 255
                // characters every later parameter is preceded by a newline.
                if (anticipatedLength > MAXIMUM_LINE_LENGTH) {
                    macrocode.append('\n');
                }
                macrocode.append(param);
            }
        }
        macrocode.append(')');
        macrocode.append(';');
        macrocode.append('\n');
        return macrocode;
    }

    /**
     * Opens PROC SQL NOPRINT and emits the DELETE; the step is left open, and addQuitStatement
     * emits its quit.
     */
    public void addSQLDeleteAllRows(String libname, String datasetName) {
        addProcStatement("SQL", new String[] {"NOPRINT"});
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
     * Null or empty options give just "PROC name;\n".
     */
    public void addProcStatement(String procName, List<String> options) {
        code.append("PROC ").append(procName);
        if (options != null && options.size() > 0) {
            Iterator<String> i = options.iterator();
            while (i.hasNext()) {
                String option = i.next();
                code.append(' ').append(option);
            }
        }
        semicolon();
        newline();
    }
    
    /**
     * One VALUES clause per row, each on its own line, with a semicolon only after the last row,
     * so all rows form one INSERT statement; an empty list leaves INSERT with no VALUES and no
     * semicolon.
     */
    public void addSQLInsert(String libname, String datasetName, List<List<String>> values, SASDataTypes[] dataTypes) {
        addProcStatement("SQL", new String[] {"NOPRINT"});
        code.append("INSERT INTO ");
        code.append(libname).append('.').append(datasetName);
        newline();
        
        Iterator<List<String>> i = values.iterator();
        while (i.hasNext()) {
            List<String> valueRow = i.next();
            code.append(getSqlValuesClause(valueRow, dataTypes));
            if (!i.hasNext()) {
                semicolon();
            }
            newline();
        }
    }
    
    public static StringBuilder getSqlValuesClause(List<String> values, SASDataTypes[] dataTypes) {
        // Each value needs exactly one type at the same position.
        if (values.size() != dataTypes.length) {
            throw new IllegalArgumentException("Code error: value list size different from datatype spec length.");
        }

        StringBuilder sb = new StringBuilder();
        String fIndent = "        ";
        sb.append("VALUES (");
        
        String curValue;
        Iterator<String> i = values.iterator();
        int index = 0;
        int lastLineBreakPosition = 0;
        while (i.hasNext()) {
            curValue = i.next();
            
            // Catches null, empty and blank values alike.
            if (StringUtils.isEmpty(curValue) || (curValue.trim().length() == 0)) {
                // CHARACTER becomes an empty string and NUMERIC becomes the SAS missing value ".";
                // other types are left unchanged.
                switch (dataTypes[index]) {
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
            
            // For example, "a" as CHARACTER becomes "\"%nrbquote(a)\"", while blank becomes
            // "\"\"".
            if (SASDataTypes.CHARACTER.equals(dataTypes[index])) {
                // empty character values are quoted without %nrbquote
                if (curValue.trim().length() != 0) {
                    curValue = "%nrbquote(" + curValue + ')';
                }
                curValue = StringUtils.surroundWithQuotes(curValue);
            }
            
            if (i.hasNext()) {
                curValue += ", ";
            } else {
                curValue += " )";
            }
            
            // once we add our new string to the StringBuilder, its length will increase
            int anticipatedLength = (sb.length() + curValue.length() + 1);
            int lengthOfCurrentLine = anticipatedLength - lastLineBreakPosition;
            // The count starts at the last inserted break; when the line would pass 255, a newline
            // and the 8-space indent go in, and the position is taken after the indent.
            if (lengthOfCurrentLine > MAXIMUM_LINE_LENGTH) {
                sb.append('\n');
                sb.append(fIndent);
                lastLineBreakPosition = sb.length();
            }
            
            sb.append(curValue);
            index++;
        }
        
        return sb;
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
     * Returns the live builder, so the caller's edits change what submit sends.
     */
    public StringBuilder getCode() {
        return code;
    }

    /**
     * Empty hook run after the code session opens and before submission, for subclasses to
     * override.
     */
    protected void verifyCode() {
    }

    public void submit() throws WsAppServerFailException, WsAppServerCodeException {
        try {
            if(server != null) {
                server.open();
                server.openSASCodeSession();
                verifyCode();
                server.submitSASCode(code.toString());
            }
        } finally {
            if(server != null) {
                // The log is captured even when open or submit threw.
                this.log = server.getLogBuffer().toString();
                // Close runs only if the server is still open, since open may have failed; dispose
                // runs in every case.
                if (server.isOpen()){
                    server.close();
                }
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
     * Empties only the text; the server and the last log are kept.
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
