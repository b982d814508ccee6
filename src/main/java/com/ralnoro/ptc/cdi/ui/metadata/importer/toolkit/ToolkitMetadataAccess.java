/*
 * Holds the result of a single SQL query in memory as a list of rows, for table models built on
 * top of it. A subclass supplies the query through getQuery and the number of result columns to
 * read through getColumnCount. Calling queryForData runs the query on the application server and
 * replaces the cached rows. The row accessors read and write only that cache, and they need
 * queryForData to have run once, because the row list is null before then.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImporterUtil;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public abstract class ToolkitMetadataAccess {

    private WsAppServer appServer;
    /**
     * One inner list per result row, each holding getColumnCount values.
     */
    private ArrayList<ArrayList<Object>> rowData;
    
    protected ToolkitMetadataAccess(WsAppServer appServer) {
        this.appServer = appServer;
    }
    
    public int getRowCount() { return rowData.size(); }
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        return rowData.get(rowIndex).get(columnIndex);
    }
    
    /**
     * Changes only the cached value; nothing is written back to the server.
     */
    public void setValueAt(Object obj, int rowIndex, int columnIndex) {
        rowData.get(rowIndex).set(columnIndex, obj);
    }
    
    protected abstract String getQuery();
    public abstract int getColumnCount();
    
    protected void queryForData() {
    
        MVAResultSet resultSet = null;
        String query;
        // Reuses the list on a refresh, so anyone holding the reference sees the new rows. Old
        // rows are cleared before the query runs, so a failed query leaves the cache empty or
        // holding only the rows read before the error.
        if (rowData == null) {
            rowData = new ArrayList<ArrayList<Object>>();
        }
        else {
            rowData.clear();
        }
        
        try {
            query = getQuery();
            resultSet = (MVAResultSet) appServer.submitSQLStatement(
                query);
            
            while (resultSet.next()) {
                
                // Reads exactly getColumnCount columns from each result row. The query must return
                // at least that many, and any extra columns are ignored.
                int ncol = getColumnCount();
                ArrayList<Object> row = new ArrayList<Object>(ncol);
                
                for (int c = 0; c < ncol; c++) {
                    
                    // Result set columns are 1-based, hence c + 1. The SQL type of each column
                    // picks the Java type stored in the row.
                    int type = resultSet.getMetaData().getColumnType(c + 1);
                    
                    switch (type) {
                        case Types.INTEGER:
                            Integer val = Integer.valueOf(resultSet.getInt(c + 1));
                            row.add(val);
                            break;
                        case Types.DATE:
                            java.sql.Date dval = resultSet.getDate(c + 1);
                            row.add(dval);
                            break;
                        case Types.BOOLEAN:
                            Boolean bval = Boolean.valueOf(resultSet.getBoolean(c + 1));
                            row.add(bval);
                            break;
                        default:
                            // Every other type is read as a trimmed string; a SQL null becomes an
                            // empty string.
                            String sval = resultSet.getString(c + 1);
                            row.add(sval == null ? "" : sval.trim());
                    }
                }
                
                rowData.add(row);
            }
            
        } catch (WsAppServerFailException e) {
            // Server failures are shown to the user and logged. SQL failures, in the next branch,
            // are logged and reported through the log access dialog instead.
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            // Send error to log
            Workspace.getWorkspace();
            Workspace.getDefaultLogger().debug(e.getMessage());
            
        } catch (SQLException e) {
            // Send error to log
            Workspace.getWorkspace();
            Workspace.getDefaultLogger().debug(e.getMessage());
            
            // Display error
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            
        } finally {
            // The result set is closed whether the read succeeded or failed, and a failure to
            // close is reported the same way as a read failure.
            try {
                if (resultSet != null) { 
                    resultSet.close(); 
                }
            }
            catch (SQLException e) {
                // Send error to log
                Workspace.getWorkspace();
                Workspace.getDefaultLogger().debug(e.getMessage());
                
                // Display error
                MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            }
        }
    }
}
