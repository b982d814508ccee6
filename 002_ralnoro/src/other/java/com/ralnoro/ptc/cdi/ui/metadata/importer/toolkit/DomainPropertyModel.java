package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainPropertyModelAdapter;
import com.ralnoro.workspace.WsAppServer;

import java.util.Map;

/**
 * A utility class for the Standards Toolkit. This class supports the extension
 * point in SAS CDI and enables the design tool to display content from the
 * accompanying Standards Toolkit.
 */
public class DomainPropertyModel extends DomainPropertyModelAdapter {
    /**
     * Note that "class" maps to "Classification", not "Class".
     */
    private static final String COL_CLASS = "class";
    private static final String COL_PURPOSE = "purpose";
    private static final String COL_STRUCTURE = "structure";

    public DomainPropertyModel(WsAppServer appServer, Map<String, PropertySpecificationInterface> properties) {
        super(appServer, properties);
        // Passes true where DomainColumnPropertyModel passes false.
        queryForPropertyData(true);
    }

    @Override
    protected String mapColumnNameToPropertyName(String columnName) {
        // Unmatched column names are returned as they are.
        String key = columnName;
        if (COL_CLASS.equals(columnName)) {
            key = "Classification";
        } else if (COL_PURPOSE.equals(columnName)) {
            key = "Purpose";
        } else if (COL_STRUCTURE.equals(columnName)) {
            key = "Structure";
        }
        return key;
    }
}
