/*
 * Maps the lower-case column names returned by the domain column property query to the mixed-case
 * names of the clinical property specifications. The constructor passes the server and property
 * map to the adapter and then runs the property query at once with a false flag. The query
 * therefore runs before any code outside this class holds the object. mapColumnNameToPropertyName
 * overrides the adapter's hook that renames query columns.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnPropertyModelAdapter;
import com.ralnoro.workspace.WsAppServer;

import java.util.Map;

/**
 * A utility class for the Standards Toolkit. This class supports the extension
 * point in SAS CDI and enables the design tool to display content from the
 * accompanying Standards Toolkit.
 */
public class DomainColumnPropertyModel extends ColumnPropertyModelAdapter {
    /**
     * These are the column names the mapping recognises; each one has exactly one property name in
     * the branches below.
     */
    private static final String COL_CORE = "core";
    private static final String COL_ORIGIN = "origin";
    private static final String COL_ROLE = "role";
    private static final String COL_DISPLAYFORMAT = "displayformat";
    private static final String COL_XMLTYPE = "xmldatatype";
    private static final String COL_QUALIFIERS = "qualifiers";
    private static final String COL_XMLCODELIST = "xmlcodelist";

    public DomainColumnPropertyModel(WsAppServer appServer, Map<String, PropertySpecificationInterface> properties) {
        super(appServer, properties);
        queryForPropertyData(false);
    }

    @Override
    protected String mapColumnNameToPropertyName(String columnName) {
        // The input is returned unchanged when no branch matches. For example, "term" stays
        // "term", "CORE" stays "CORE" because equals is case-sensitive, and null stays null.
        String key = columnName;
        if (COL_CORE.equals(columnName)) {
            key = "Core";
        } else if (COL_ORIGIN.equals(columnName)) {
            key = "Origin";
        } else if (COL_ROLE.equals(columnName)) {
            key = "Role";
        } else if (COL_DISPLAYFORMAT.equals(columnName)) {
            key = "DisplayFormat";
        } else if (COL_XMLTYPE.equals(columnName)) {
            key = "XMLDataType";
        } else if (COL_QUALIFIERS.equals(columnName)) {
            key = "Qualifiers";
        } else if (COL_XMLCODELIST.equals(columnName)) {
            key = "XMLCodelist";
        }
        return key;
    }
}
