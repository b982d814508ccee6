/*
 * Loads the value lists for the column property panel from the work.lookup rows whose table is
 * reference_columns, querying once from the constructor. Column names become GUI property keys,
 * and non-blank trimmed values are grouped per key and passed to the inherited setValueLists. A
 * failure shows an error dialog and leaves the lists unset.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImporterUtil;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnPropertyModelAdapter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * The model class of the domain table column property panel
 */
public class DomainColumnPropertyModel extends ColumnPropertyModelAdapter {

	private WsAppServer appServer = null;
	private String type;
	private String version;

	//Index for retrieving result set value contents.
	private static final int EXTRA_RESULT_INDEX = 2;

	/**
	 * Constructor.  Convert server result data into internal data structures
	 * to be consumed by the gui.
	 */
	public DomainColumnPropertyModel(WsAppServer appServer, String selectedType, String selectedVersion) {
		this.appServer = appServer;
		this.type = selectedType;
		this.version = selectedVersion;
		// The query runs inside the constructor, so the server must be usable before construction,
		// and the lists are set before the model is returned.
		queryForData();
	}

	private void queryForData() {
		Workspace.getWorkspace().getDefaultLogger().debug("Querying for data");
		ResultSet data = null;

		try {
			String st = "select column,value from work.lookup where table=\"reference_columns\"";
			Workspace.getWorkspace().getDefaultLogger().debug("Submitting statement: " + st);
			data = appServer.submitSQLStatement(st);
			Map propertiesMap = new HashMap();
			List values = null;
			String property = "";

			while (data.next()) {
				// Map found column names (from SAS) to the property keys used by the GUI
				String columnName = data.getString("column").trim();
				String key = columnName;
				// Known lowercase column names map to capitalised keys; any other name is kept as
				// its own key.
				if (columnName.equals("core"))key = "Core";
				else if (columnName.equals("origin"))key = "Origin";
				else if (columnName.equals("role"))key = "Role";
				else if (columnName.equals("displayformat"))key = "DisplayFormat";
				else if (columnName.equals("xmldatatype"))key = "XMLDataType";
				else if (columnName.equals("qualifiers"))key = "Qualifiers";
				else if (columnName.equals("xmlcodelist"))key = "XMLCodelist";

				// Skip empty values
				if (data.getString(EXTRA_RESULT_INDEX) == null || data.getString(EXTRA_RESULT_INDEX).trim().length() == 0) {
					// Null or blank values are skipped before grouping, so a key whose values are
					// all blank gets no map entry.
					continue;
				}

				// A list is opened only when the key differs from the previous row's, so rows must
				// arrive grouped. Rows core=Y, core=N, origin=CRF give Core=[Y,N] and
				// Origin=[CRF], while a key that recurs later gets a fresh list that replaces the
				// earlier one.
				if (!property.equals(key)) {
					values = new ArrayList();
					propertiesMap.put(key, values);
				}
				values.add(data.getString(EXTRA_RESULT_INDEX).trim());
				Workspace.getWorkspace().getDefaultLogger().debug("column property model: " + data.getString(1) + ", " + data.getString(EXTRA_RESULT_INDEX));
				property = key;
			}
			setValueLists(propertiesMap);

		} catch (WsAppServerFailException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);

			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
		}catch (SQLException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE	);
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
		}
		finally {
			// Always make sure the result set is closed
			try {
					if (data != null){
						// Closing runs whether the read succeeded or failed, and a close error
						// goes to the log access dialog.
						data.close();
					}
			} catch (SQLException e) {
					Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
					MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
			}
		}
	}

}
