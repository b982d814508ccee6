/*
 * Fills the table model behind the domain panel with every row of work.ref_domains, read once in
 * the constructor. Each cell is stored as a Boolean, Integer, Date or trimmed String chosen by its
 * JDBC column type. getRowCount and getValueAt read the stored rows directly, and a failed query
 * shows a dialog and keeps whatever rows were read.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImporterUtil;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainTemplateAdapter;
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
 * Serves as the model of the domain table panel
 * <p>
 * Construction of this object queries the domain data from work.ref_domains
 */
public class DomainTemplateModel extends DomainTemplateAdapter {

	private WsAppServer appServer = null;
	/**
	 * Each element is a List of cell values in select-list order, hence the cast in getValueAt.
	 */
	private List<Object> rowData;
	private String type;
	private String version;

	
	public DomainTemplateModel(WsAppServer appServer, String selectedType, String selectedVersion) {
		Workspace.getWorkspace().getDefaultLogger().debug("Initializing DomainTemplateModel");
		
		this.appServer = appServer;
		this.type = selectedType;
		this.version = selectedVersion;
		queryForData();
	}

	@Override
	public int getRowCount() {		
		return rowData.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return ((List) rowData.get(rowIndex)).get(columnIndex);
	}

	private void queryForData() {
		Workspace.getWorkspace().getDefaultLogger().debug("Querying for data");
		ResultSet data = null;
		// The list is created before the query so getRowCount stays usable after a failure; if the
		// query runs again, the old rows are cleared rather than appended to.
		if (rowData == null){
			rowData = new ArrayList<Object>();
		}
		else{
			rowData.clear();
		}		

		try {
			// Name is computed as the trimmed table, a spaced dash and the label, so table "ABC  "
			// with label "Sample" gives "ABC - Sample".
			String st = "select table, trim(table)||\" - \"||label as Name,label,class,purpose,xmlpath,xmltitle,structure,keys from work.ref_domains;";
			Workspace.getWorkspace().getDefaultLogger().debug("Submitting statement: " + st);
			
			data = appServer.submitSQLStatement(st);
			while (data.next()) {
				List<Object> row = new ArrayList<Object>();
				// The row width comes from the inherited COLUMNS array rather than the nine-item
				// select list; JDBC indexes are one-based, hence x + 1.
				for (int x = 0; x < COLUMNS.length; x++) {
					int type = data.getMetaData().getColumnType(x + 1);
					switch (type) {
					case Types.BOOLEAN:
						row.add(data.getBoolean(x + 1));
						break;
					case Types.INTEGER:
						row.add(data.getInt(x + 1));
						break;
					case Types.DATE:
						row.add(data.getDate(x + 1));
						break;
					default:
						row.add(data.getString(x + 1).trim());
					}
				}
				rowData.add(row);
			}
		} catch (WsAppServerFailException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
		} catch (SQLException e) {
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
		}
		finally {
			// Always make sure the result set is closed
			try {
				if (data != null){
					data.close();
				}
			} catch (SQLException e) {
				Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
				MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
			}
		}
	}	
}
