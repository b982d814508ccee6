package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImporterUtil;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupColumnAdapter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Rows come from work.class_columns on the given app server and are read once, at construction.
 */
public class ColumnGroupColumnModel extends
	ColumnGroupColumnAdapter {
	
	/**
	 * The AppServer for which the templates are loaded from.
	 */
	private WsAppServer appServer = null;
	
	private List<Object> rowData;
	private String type;
	private String version;

	/**
	 * Constructor for a ColumnGroupColumnModel object. This object loads its
	 * rows from the work.class_columns dataset.
	 * 
	 * @param appServer The AppServer for which the templates are loaded from.
	 * @param selectedType 
	 * @param selectedVersion
	 */
	public ColumnGroupColumnModel(WsAppServer appServer, String selectedType, String selectedVersion) {
		super();
		Workspace.getWorkspace();
		Workspace.getDefaultLogger().debug("Initializing DomainColumnTemplateModel");
		
		this.appServer = appServer;
		
		this.type = selectedType;
		this.version = selectedVersion;
		
		// If the query fails, the table is left empty rather than the constructor throwing.
		queryForData();
	}
	

	@Override
	public int getRowCount() {
		return rowData.size();
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Each element of rowData is itself a List holding one row's cells.
		return ((List)rowData.get(rowIndex)).get(columnIndex);
	}
	
	
	/**
	 * Method used to query the work.class_columns dataset for the Clinical Data Model
	 * and store one row per column found.
	 */
	private void queryForData() {
		Workspace.getWorkspace();
		Workspace.getDefaultLogger().debug("Querying for data");
		ResultSet data = null;
		if (this.rowData == null) {
			this.rowData = new ArrayList<Object>();
		} else {
			this.rowData.clear();
		}
		
		try {
			// get a list of domain/column names and labels from the class_columns table to create our structure
			StringBuilder sb = new StringBuilder();
			// The select list must have at least as many columns as this.columns, because the loop
			// reads result columns 1 to columns.length by position.
			sb.append("select table,column,label,order,type,length,core,origin,role,term,algorithm,qualifiers,xmldatatype,xmlcodelist,displayformat ");
			sb.append("from work.class_columns;");
			Workspace.getWorkspace();
			Workspace.getDefaultLogger().debug("Submitting statement: " + sb.toString());
			data = appServer.submitSQLStatement(sb.toString());
			
			while (data.next()) {
				List<Object> row = new ArrayList<Object>();
				for (int x = 0; x < this.columns.length; x++) {
					// Each cell is converted according to the SQL type reported for its result
					// column. Character values are trimmed, so a null string there throws a
					// NullPointerException.
					int type = data.getMetaData().getColumnType(x+1);
					switch (type) {
					case Types.VARCHAR:
					case Types.CHAR:
						// column name
						row.add(data.getString(x+1).trim());
						break;
					case Types.INTEGER:
						// column order
						row.add(Integer.valueOf(data.getInt(x+1)));
						break;
					case Types.DATE:
						row.add(data.getDate(x+1));
						break;
					case Types.BOOLEAN:
						row.add(Boolean.valueOf(data.getBoolean(x+1)));
						break;
					default:
						row.add(data.getString(x+1).trim());
					}
					
				}
				this.rowData.add(row);
			}
		} catch (WsAppServerFailException e) {
			// A server failure is shown to the user, and any rows read before it stay in rowData.
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			Workspace.getWorkspace();
			Workspace.getDefaultLogger().debug(e.getMessage());
		} catch (SQLException e) {
			Workspace.getWorkspace();
			Workspace.getDefaultLogger().debug(e.getMessage());
			MetadataImporterUtil.showLogAccessErrorDialog(this.appServer, e);
		} finally {
			// The result set is closed whether or not reading succeeded; a failure during close is
			// reported through the same dialog.
			try {
				if (data != null) {
					data.close();
				}
			} catch (SQLException e) {
				Workspace.getWorkspace();
				Workspace.getDefaultLogger().debug(e.getMessage());
				MetadataImporterUtil.showLogAccessErrorDialog(this.appServer, e);
			}
		}
	}
}
