package com.ralnoro.ptc.cdi.util;

import com.ralnoro.ptc.cdi.api.util.SASDataTypes;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * <code>SASCodeBuilder</code> is an aid for building SAS Code.
 * <br><br>
 * Methods take parameters by String object, or encode parameters into a List of String objects.
 *   
 *
 */
public class SASCodeBuilder
{
    /**Maximum line length of the generated SAS code. */
    public static final int MAXIMUM_LINE_LENGTH = 255;
    
    private StringBuilder code = new StringBuilder();
    private WsAppServer server;
    private String log;

    public SASCodeBuilder()
    {
        // The no-argument form always creates the default application server. Use the boolean
        // constructor to build code without a server.
        this(true);
    }

    public SASCodeBuilder(boolean createServer)
    {
        if(createServer)
            createServer();
    }

    public void createServer()
    {
        server = WsAppServer.createDefaultAppServer();
    }


    /**
     * Add any arbitrary SAS code to the StringBuilder 
     * @param s
     */
    public void addCode(String s)
    {
        // Each addCode call ends its text with a newline, so consecutive calls produce separate
        // lines.
        code.append(s);
        newline();
    }

    /**
     * Adds a %let statement to the StringBuilder.
     * @param variableName
     * @param variableValue
     */
    public void addLetStatement(String variableName, String variableValue)
    {
        code.append("%let ");
        code.append(variableName);
        code.append('=');
        code.append(variableValue);
        semicolon();
        newline();
    }

    /**
     * Add a call to a macro.
     */
    public void addMacroCall(String macroName)
    {
        addMacroCall(macroName, new ArrayList<String>(0));
    }

    /**
     * Add a call to a macro with a String array of parameters.
     * @param macroName
     * @param parameters
     */
    public void addMacroCall(String macroName, String[] parameters)
    {
        addMacroCall(macroName, Arrays.asList(parameters));
    }

    /**
     * Adds a call to a macro with a List of parameters.
     * @param macroName
     * @param parameters
     */
    public void addMacroCall(String macroName, List<String> parameters)
    {
        // getMacroCall already ends the call with ");" and a newline, so no semicolon or newline
        // is added here.
        code.append(getMacroCall(macroName, parameters));
    }

    /**
     * Get a String representation of a macro call.
     * @param macroName
     * @param parameters
     * @return String form of a macro call.
     */
    public static StringBuilder getMacroCall(String macroName, List<String> parameters)
    {
        StringBuilder macrocode = new StringBuilder();

        // Null parameters are skipped. For example, name "m" with parameters "a", "b" gives "%m(a,
        // b);" followed by a newline.
        macrocode.append('%').append(macroName);

        macrocode.append('(');

        Iterator<String> i = parameters.iterator();
        String param;
        boolean first = true;

        while (i.hasNext())
        {
            param =  i.next();
            if(param != null)
            {
                if (!first)
                    macrocode.append(", ");
                first = false;
                // The check uses the total length of the builder, not of the current line. Once
                // the call passes 255 characters, a newline is inserted before every later
                // parameter.
                int anticipatedLength = macrocode.length() + param.length();
                if(anticipatedLength > MAXIMUM_LINE_LENGTH)
                    macrocode.append("\n");
                macrocode.append(param); 
            }
        }
        macrocode.append(')');
        macrocode.append(';');
        macrocode.append("\n");
        return macrocode;
    } 

    /**
     * Add proc sql code to delete all rows from a table.
     * @param libname
     * @param datasetName
     */
    public void addSQLDeleteAllRows(String libname, String datasetName)
    {
        addProcStatement("SQL", new String[]{"NOPRINT"});
        code.append("DELETE FROM ");
        code.append(libname).append('.').append(datasetName);
        semicolon();
        newline();
    }

    /**
     * Add a SAS proc statement.
     * @param procName
     */
    public void addProcStatement(String procName)
    {
        addProcStatement(procName, new ArrayList<String>(0));
    }

    /**
     * Add a SAS proc statement with a String array of options.
     * @param procName
     * @param options
     */
    public void addProcStatement(String procName, String options[])
    {
        addProcStatement(procName, Arrays.asList(options));
    }

    /**
     * Add a SAS proc statement with a List of options.
     * @param procName
     * @param options
     */
    public void addProcStatement(String procName, List<String> options) 
    {
        code.append("PROC ").append(procName);
        // A null or empty option list produces just "PROC name;".
        if(options != null && options.size() > 0)
        {
            Iterator<String> i = options.iterator();
            String option;
            while (i.hasNext())
            {
                option = i.next();
                code.append(' ').append(option);
            }
        }
        semicolon();
        newline();
    }

    /**
     * Add SAS proc code for inserting a values row
     * @param libname
     * @param datasetName
     * @param values  Data for build the insert row
     * @param dataTypes Data Types of the table
     */
    public void addSQLInsert(String libname, String datasetName, List<List<String>> values, SASDataTypes[] dataTypes)
    {
        addProcStatement("SQL", new String[]{"NOPRINT"});
        code.append("INSERT INTO ");
        code.append(libname).append('.').append(datasetName);
        newline();

        Iterator<List<String>> i = values.iterator();
        List<String> valueRow;
        while(i.hasNext())
        {
            valueRow = i.next();

            code.append(getSqlValuesClause(valueRow, dataTypes));
            // Each row gets its own VALUES clause on its own line, and only the last row ends with
            // the semicolon. Two rows give "VALUES (...)", a newline, then "VALUES (...);".
            if(!i.hasNext())
                semicolon();
            newline();
        }           
    }

    public static StringBuilder getSqlValuesClause(List<String> values, SASDataTypes[] dataTypes) 
    {
        StringBuilder sb;
        Iterator<String> i;
        String curValue;
        int index;
        int anticipatedLength;
        int lastLineBreakPosition;

        int lengthOfCurrentLine;
        
        // There must be exactly one data type per value, matched by position.
        if(values.size() != dataTypes.length)
            throw new IllegalArgumentException("Code error: value list size different from datatype spec length.");

        sb = new StringBuilder();
        final String fIndent = "        ";
        sb.append("VALUES (");
        i = values.iterator();
        index = 0;
        lastLineBreakPosition = 0;
        while(i.hasNext())
        {
            curValue = i.next();
            // Null, empty or all-blank values become "" for CHARACTER and "." (SAS missing
            // numeric) for NUMERIC. Other types keep the original value.
            if(StringUtils.isEmpty(curValue) || curValue.trim().length() == 0)
            {
                switch (dataTypes[index])
                {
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
            if(SASDataTypes.CHARACTER.equals(dataTypes[index]))
            {
                //Quote the current value as a literal so its text is not processed as SAS code.
                curValue = quoteLiteral(curValue);
            }
            if(i.hasNext())
                curValue += ", ";
            else
                curValue += " )";

            // Line length is measured from the last inserted break, and continuation lines count
            // their 8-space indent. A value that would push the line past 255 characters starts a
            // new indented line. A single value longer than that still stays on one line.
            anticipatedLength = sb.length() + curValue.length() + 1;
            lengthOfCurrentLine = anticipatedLength - lastLineBreakPosition;
            if(lengthOfCurrentLine > MAXIMUM_LINE_LENGTH)
            {
                sb.append("\n");
                sb.append(fIndent);
                lastLineBreakPosition = sb.length();
            }
            sb.append(curValue);

            index++;
        }
        return sb;
    }

    public static StringBuilder getSqlValuesClause(String[] values, SASDataTypes[] dataTypes)
    {
        return getSqlValuesClause(Arrays.asList(values), dataTypes);
    }

    /**
     * Returns the value as a single-quoted SAS character literal, doubling embedded single quotes.
     */
    private static String quoteLiteral(String s)
    {
        // For example, ab'c becomes 'ab''c'. The argument must not be null.
        return '\'' + s.replace("'", "''") + '\'';
    }

    /**
     * Build String SET clause containing column names followed by values.
     * <br> INSERT INTO dsName SET columnlist
     * <br> (i.e., Column1=Value1, Column2=Value2)
     * @param dsName
     * @param colNames
     * @param values
     * @param dataTypes
     * @return the INSERT ... SET statement
     */
    public static StringBuilder getSqlSetClause(String dsName, String[] colNames, List<String> values, SASDataTypes[] dataTypes)
    {
        StringBuilder sb;
        Iterator<String> i;
        String curValue;
        String curColumn;
        int index;
        List<String> names; 
        int anticipatedLength;
        int lastLineBreakPosition;

        int lengthOfCurrentLine;
        
        names = Arrays.asList(colNames);
        // Column names, values and data types must all have the same length and are matched by
        // position.
        if((values.size() != dataTypes.length) || (names.size() != dataTypes.length) || (names.size() != values.size()))
            throw new IllegalArgumentException("Code error: Column list, value list or datatype list are different sizes.");

        sb = new StringBuilder();
        final String fIndent = "        ";
        sb.append("INSERT INTO "+dsName+" set ");
        i = values.iterator();
        index = 0;
        lastLineBreakPosition = 0;
        while(i.hasNext())
        {
            curValue = i.next();
            curColumn = names.get(index);
            if(StringUtils.isEmpty(curValue) || curValue.trim().length() == 0)
            {
                switch (dataTypes[index])
                {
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
            if(SASDataTypes.CHARACTER.equals(dataTypes[index]))
            {
                //Quote the current value as a literal so its text is not processed as SAS code.
                curValue = curColumn+"="+quoteLiteral(curValue);
            }
            else
            {
                //No need to surround quote since it is a numeric
                curValue = curColumn+"="+curValue;
            }
            if(i.hasNext())
                curValue += ", ";
            else
                curValue += " ;";

            anticipatedLength = sb.length() + curValue.length() + 1;
            lengthOfCurrentLine = anticipatedLength - lastLineBreakPosition;
            if(lengthOfCurrentLine > MAXIMUM_LINE_LENGTH)
            {
                sb.append("\n");
                sb.append(fIndent);
                lastLineBreakPosition = sb.length();
            }
            sb.append(curValue);
            index++;
        }
        return sb;
    } //end getSqlSetClause

    /**
     * After proc stepped have been used, quit needs to be called to close the last proc. 
     */
    public void addQuitStatement()
    {
        code.append("quit;");
        newline();
    }

    /**
     * Add the SAS run statement.
     */
    public void addRunStatement()
    {
        code.append("run;");
        newline();
    }

    public StringBuilder getCode()
    {
        return code;
    }

    protected void verifyCode()
    {
    }

    public void submit() throws WsAppServerFailException, WsAppServerCodeException
    {
        try 
        {
            // With no server, nothing is submitted and no log is recorded.
            if(server != null)
            {
                server.open();
                server.openSASCodeSession();
                verifyCode();

                server.submitSASCode(code.toString());
            }
        }
        finally
        {
            if (this.server != null)
            {
                // The log is captured before closing, and it is captured even when opening or
                // submitting throws. The server is always disposed afterwards.
                this.log = server.getLogBuffer().toString();
                if(server.isOpen())
                    server.close();
                server.dispose();
            }
        }
    }

    public void newline()
    {
        code.append("\n");
    }

    public void semicolon()
    {
        code.append(';');
    }

    public void clearCode()
    {
        // Only the code buffer is emptied. The server and the last log are kept.
        code.delete(0, code.length());
    }

    /**
     * @return the underlying SAS WsAppServer used by this SASCodeBuilder.
     */
    public WsAppServer getServer()
    {
        return server;
    }

    public String getLog()
    {
        return log;
    }
}
