package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImporterUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * A utility class for the Standards Toolkit. This class supports the extension
 * point in SAS CDI and enables the design tool to display content from the
 * accompanying Standards Toolkit.
 */
public abstract class ToolkitMetadataAccess {
	private WsAppServer appServer;
	/**
	 * Stays null until queryForData runs, so getRowCount throws a NullPointerException if it is
	 * called first.
	 */
	private ArrayList<ArrayList<Object>> rowData;

	/**
	 * The constructor stores the application server
	 * 
	 * @param appServer
	 *            is used to run the queries
	 */
	protected ToolkitMetadataAccess(WsAppServer appServer) {
		this.appServer = appServer;
	}

	public int getRowCount() {
		return rowData.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return rowData.get(rowIndex).get(columnIndex);
	}

	protected abstract String getQuery();

	public abstract int getColumnCount();

	@SuppressWarnings("boxing")
	protected void queryForData() {
		ResultSet data = null;

		// The rows are cleared before every query, so after a failed query the model stays empty
		// rather than keeping stale rows.
		if (rowData == null) {
			rowData = new ArrayList<ArrayList<Object>>();
		} else {
			rowData.clear();
		}

		try {
			String query = getQuery();
			data = appServer.submitSQLStatement(query);

			while (data.next()) {
				// The number of columns read comes from the subclass, not from the result set; the
				// query must return at least that many columns.
				int ncol = this.getColumnCount();
				ArrayList<Object> row = new ArrayList<Object>(ncol);
				for (int c = 0; c < ncol; c++) {
					// JDBC columns are numbered from 1, which is why c + 1 is used.
					int type = data.getMetaData().getColumnType(c + 1);
					switch (type) {
					case Types.INTEGER:
						row.add(data.getInt(c + 1));
						break;
					case Types.BOOLEAN:
						row.add(data.getBoolean(c + 1));
						break;
					case Types.DATE:
						row.add(data.getDate(c + 1));
						break;

					default:
						// Other types are read as trimmed strings; a SQL NULL is stored as null.
						String text = data.getString(c + 1);
						row.add(text == null ? null : text.trim());
						break;
					}
				}
				rowData.add(row);
			}
		} catch (WsAppServerFailException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
		} catch (SQLException e) {
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
		} finally {
			// The result set is closed on every path; an error while closing is reported the same
			// way as a query error.
			try {
				if (data != null) {
					data.close();
				}
			} catch (SQLException e) {
				Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
				MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
			}
		}
	}
}
