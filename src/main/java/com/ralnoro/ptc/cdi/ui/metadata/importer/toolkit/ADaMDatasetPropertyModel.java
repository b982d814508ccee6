/*
 * Maps the lower-case column names of the dataset property source to clinical property names, and
 * passes true to the inherited property query at construction.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainPropertyModelAdapter;
import com.ralnoro.workspace.WsAppServer;

import java.util.Map;

public class ADaMDatasetPropertyModel extends DomainPropertyModelAdapter {

	private static final String COL_CLASS = "class";
	private static final String COL_PURPOSE = "purpose";
	private static final String COL_STRUCTURE = "structure";


	public ADaMDatasetPropertyModel(WsAppServer appServer, Map<String, PropertySpecificationInterface> properties) {
		super(appServer, properties);
		queryForPropertyData(true);
	}

	@Override
	protected String mapColumnNameToPropertyName(String columnName)
	{
		// Only class, purpose and structure are renamed; any other name, such as label, comes back
		// unchanged, and matching is case-sensitive.
		String key =columnName;
		if ( COL_CLASS.equals(columnName)) { 
			key = "Classification";
		} else if ( COL_PURPOSE.equals(columnName) ){
			key = "Purpose";
		} else if ( COL_STRUCTURE.equals(columnName)){
			key = "Structure";
		}
		return key;
	}
}
