/*
 * Loads the value lists for the domain property panel from the work.lookup rows whose table is
 * reference_tables, once, from the constructor. The class, purpose and structure columns are
 * renamed to GUI keys, and consecutive rows with one key are grouped into lists of trimmed values.
 * The finished map goes to the inherited setValueLists.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImporterUtil;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainPropertyModelAdapter;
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

public class DomainPropertyModel extends DomainPropertyModelAdapter {
	private WsAppServer appServer = null;
	private String type;
	private String version;

	// Index for retrieving result set value contents.
	private static final int INDEX_VALUE_CONTENTS = 2;

	/**
	 * Constructor. Convert server result data into internal data structures
	 * to be consumed by the gui.
	 */
	public DomainPropertyModel(WsAppServer appServer, String selectedType, String selectedVersion) {
		this.appServer = appServer;
		this.type = selectedType;
		this.version = selectedVersion;
		// Querying in the constructor means the server must be usable before construction.
		queryForData();
	}

	private void queryForData() {
		Workspace.getWorkspace().getDefaultLogger().debug("Querying for data");
		ResultSet data = null;

		try {
			String st = "select column,value from work.lookup where table=\"reference_tables\"";
			Workspace.getWorkspace().getDefaultLogger().debug("Submitting statement: " + st);
			data = appServer.submitSQLStatement(st);
			Map propertiesMap = new HashMap();
			List values = null;
			String property = "";
			while (data.next()) {
				// Map found column names (from SAS) to the property keys
				// used by the GUI
				String columnName = data.getString("column").trim();
				String key = columnName;
				// Any other column name is kept unchanged as its key.
				if (columnName.equals("class"))
					key = "DomainClassification";
				else if (columnName.equals("purpose"))
					key = "DomainPurpose";
				else if (columnName.equals("structure"))
					key = "DomainStructure";

				// A new list starts only when the key differs from the previous row's, so class=A,
				// class=B, purpose=P give DomainClassification=[A,B] and DomainPurpose=[P]. Blank
				// values are not skipped and are stored as empty strings.
				if (!property.equals(key)) {
					values = new ArrayList();
					propertiesMap.put(key, values);
				}
				values.add(data.getString(INDEX_VALUE_CONTENTS).trim());
				property = key;
			}
			// This is reached only after all rows were read; on an exception the inherited lists
			// are not set.
			setValueLists(propertiesMap);
		} catch (WsAppServerFailException e) {
			Workspace.getWorkspace().getDefaultLogger().debug("AppServerFail caught: " + e.getMessage());
			MessageUtil.displayMessage(e.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
		} catch (SQLException e) {
			Workspace.getWorkspace().getDefaultLogger().debug("SQL Exception caught: " + e.getMessage());
			// SQL errors go to the log access dialog, while app server failures show their message
			// directly.
			MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);

		} finally {
			// Always make sure the result set is closed
			try {
				if (data != null)
					data.close();
			} catch (SQLException e) {
				Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
				MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
			}
		}
	}
}
