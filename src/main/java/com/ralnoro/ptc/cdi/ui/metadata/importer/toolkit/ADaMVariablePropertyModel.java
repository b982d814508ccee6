/*
 * Maps the lower-case column names of the variable property source to clinical property names, and
 * runs the inherited property query with false at construction.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnPropertyModelAdapter;
import com.ralnoro.workspace.WsAppServer;

import java.util.Map;

public class ADaMVariablePropertyModel extends ColumnPropertyModelAdapter {
	private static final String COL_CORE = "core";
	private static final String COL_ROLE = "role";
	private static final String COL_DISPLAYFORMAT = "displayformat";
	private static final String COL_XMLTYPE = "xmldatatype";
	private static final String COL_QUALIFIERS = "qualifiers";
	private static final String COL_XMLCODELIST = "xmlcodelist";

	public ADaMVariablePropertyModel(WsAppServer appServer, Map<String, PropertySpecificationInterface> properties) {
		super(appServer, properties);
		queryForPropertyData(false);
	}

	@Override
	protected String mapColumnNameToPropertyName(String columnName) {
		// Six names are renamed, e.g. xmldatatype to XMLDataType. Any other name, such as term,
		// comes back unchanged, and matching is exact, so CORE is returned as is.
		String key =columnName;
		if ( COL_CORE.equals(columnName)) { 
			key = "Core";
		} else if ( COL_ROLE.equals(columnName) ){
			key = "Role";
		} else if ( COL_DISPLAYFORMAT.equals(columnName)) {
			key = "DisplayFormat";
		} else if ( COL_XMLTYPE.equals(columnName) ){
			key = "XMLDataType";
		} else if ( COL_QUALIFIERS.equals(columnName)) {
			key = "Qualifiers";
		} else if ( COL_XMLCODELIST.equals(columnName) ){
			key = "XMLCodelist";
		}
		return key;
	}
}
