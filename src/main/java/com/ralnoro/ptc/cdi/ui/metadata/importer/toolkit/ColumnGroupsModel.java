package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImporterUtil;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupMetadataAdapter;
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
 * Column groups are the class_domains tables that have a "table" entry in work.lookup, and they
 * are read once, at construction.
 */
public class ColumnGroupsModel extends ColumnGroupMetadataAdapter {

	/**
	 * The AppServer for which the templates are loaded from.
	 */
	private WsAppServer appServer = null;

	private List<Object> rowData;
	private String type;
	private String version;

	/**
	 * Constructor for a ColumnGroupsModel object. This object loads its rows
	 * from the work.class_domains and work.lookup datasets.
	 * 
	 * @param appServer
	 *            The AppServer for which the templates are loaded from.
	 * @param selectedType
	 * @param selectedVersion
	 */
	public ColumnGroupsModel(WsAppServer appServer, String selectedType, String selectedVersion) {
		super();
		this.appServer = appServer;

		this.type = selectedType;
		this.version = selectedVersion;

		// On any query failure the model stays empty.
		queryForData();
	}

	@Override
	public int getRowCount() {
		return this.rowData.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return ((List)this.rowData.get(rowIndex)).get(columnIndex);
	}

	/**
	 * Method used to query the work.class_domains and work.lookup datasets
	 * for the column groups of the Clinical Data Model, ordered by the
	 * lookup order.
	 */
	private void queryForData() {
		Workspace.getDefaultLogger().debug("Querying for data");
		ResultSet data = null;

		if (this.rowData == null) {
			this.rowData = new ArrayList<Object>();
		} else {
			this.rowData.clear();
		}

		try {
			// get the table names, labels and order from the class_domains and lookup tables
			String st = "select class.table, class.label,look.order from work.class_domains as class, work.lookup as look " + "where class.table = look.value " + "and look.column=\"table\" " + "order by look.order;";

			Workspace.getDefaultLogger().debug("Submitting statement: " + st);
			data = this.appServer.submitSQLStatement(st);

			while (data.next()) {
				List<Object> row = new ArrayList<Object>();
				for (int x = 0; x < this.columns.length; x++) {
					// Result types decide the cell class, so Order is an Integer only if the
					// server reports it as INTEGER. Otherwise it falls through to a trimmed
					// string.
					int type = data.getMetaData().getColumnType(x + 1);
					switch (type) {
					case Types.VARCHAR:
					case Types.CHAR:
						row.add(data.getString(x + 1).trim());
						break;
					case Types.INTEGER:
						row.add(Integer.valueOf(data.getInt(x + 1)));
						break;
					case Types.DATE:
						row.add(data.getDate(x + 1));
						break;
					case Types.BOOLEAN:
						row.add(Boolean.valueOf(data.getBoolean(x + 1)));
						break;
					default:
						row.add(data.getString(x + 1).trim());
					}

				}
				this.rowData.add(row);
			}
		} catch (WsAppServerFailException e) {
			// Rows read before an exception are kept, so a failure can leave a partial list.
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			Workspace.getDefaultLogger().debug(e.getMessage());
		} catch (SQLException e) {
			Workspace.getDefaultLogger().debug(e.getMessage());
			MetadataImporterUtil.showLogAccessErrorDialog(this.appServer, e);
		} finally {
			try {
				if (data != null) {
					data.close();
				}
			} catch (SQLException e) {
				Workspace.getDefaultLogger().debug(e.getMessage());
				MetadataImporterUtil.showLogAccessErrorDialog(this.appServer, e);
			}
		}
	}
}
