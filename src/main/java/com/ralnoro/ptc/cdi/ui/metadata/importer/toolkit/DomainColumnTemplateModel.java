/*
 * Fills the table model for the domain column panel with every row of work.ref_columns, read once
 * in the constructor into a list of row lists. Each cell is stored as a Boolean, Integer, Date or
 * trimmed String chosen by its JDBC column type. getRowCount and getValueAt read those stored rows
 * directly, and a failed query shows a dialog and keeps whatever rows were read.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImporterUtil;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainColumnTemplateAdapter;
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
 * The model class of the domain table column panel
 *
 */
public class DomainColumnTemplateModel extends DomainColumnTemplateAdapter {

	private WsAppServer appServer = null;
	/**
	 * Each element is a List of cell values in select-list order, hence the cast in getValueAt.
	 */
	private List<Object> rowData;
	private String type;
	private String version;


	/**
	 * Constructor.  Convert server result data into internal data structures
	 * to be consumed by the gui.
	 */
	public DomainColumnTemplateModel(WsAppServer appServer, String selectedType, String selectedVersion) {
		Workspace.getWorkspace().getDefaultLogger().debug("Initializing DomainColumnTemplateModel");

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
		// Out-of-range indexes surface as the inner or outer list's IndexOutOfBoundsException.
		return ((List) rowData.get(rowIndex)).get(columnIndex);
	}


	private void queryForData() {
		Workspace.getWorkspace().getDefaultLogger().debug("Querying for data");
		ResultSet data = null;
		if (rowData == null) {
			// The list exists before the query starts, so getRowCount does not fail after an error
			// and reports the rows read so far.
			rowData = new ArrayList<Object>();
		} else {
			rowData.clear();
		}

		try {
			String st = "select table,column,label,order,type,length,core,origin,role,term,algorithm," +
					"qualifiers,xmldatatype,xmlcodelist,displayformat from work.ref_columns;";
			Workspace.getWorkspace().getDefaultLogger().debug("Submitting statement: " + st);

			data = appServer.submitSQLStatement(st);
			while (data.next()) {
				List<Object> row = new ArrayList<Object>();
				// The row width comes from the inherited columns array, not from the
				// fifteen-column select list; JDBC indexes are one-based, hence x + 1.
				for (int x = 0; x < columns.length; x++) {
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
			// SQL errors, including ones partway through the rows, go to the log access dialog
			// instead of a plain message.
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
