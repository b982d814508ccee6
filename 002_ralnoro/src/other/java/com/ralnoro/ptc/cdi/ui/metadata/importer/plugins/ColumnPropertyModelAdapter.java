/*
 * Table adapter for column properties that reads lookup values from the rows of work.lookup whose
 * table is reference_columns; subclasses still map column names to properties.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.workspace.WsAppServer;

import java.util.Map;

public abstract class ColumnPropertyModelAdapter extends AbstractPropertyAdapter
{
    /**
     * Selects column first and value second, the layout queryForPropertyData reads.
     */
    private static final String QUERY="select column,value from work.lookup where table=\"reference_columns\"";
    
    protected ColumnPropertyModelAdapter(WsAppServer appServer,Map<String,PropertySpecificationInterface> properties)
    {
        super(appServer,properties);
    }

    @Override
    protected String getQuery() 
    {
        return QUERY;
    }


}
