/*
 * Presents a set of property specifications as an eight-column Swing table and fills their lookup
 * values from a database query. Rows come from the properties list in order, but every cell is
 * read and written through propertyMap by the row's key, so the list and the map must hold the
 * same keys; the constructor and setProperties build both together. Subclasses supply the SQL text
 * and the mapping from a result's column name to a property key. queryForPropertyData runs that
 * SQL, groups the values by key and hands them to setValueLists, which stores them on matching
 * specs and marks those specs linked.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImporterUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public abstract class AbstractPropertyAdapter
    implements TableModel
{
    // Table column indexes
    private static final int VALUE_INDEX = 2;  // Index of 'value' column
    /**
     * Positions match the order of COLUMNS and COLUMN_CLASS; getValueAt and setValueAt switch on
     * these values.
     */
    private static final int INDEX_ISVISIBLE = 0;
    private static final int INDEX_LABEL = 1;
    private static final int INDEX_REQUIRED = 2;
    private static final int INDEX_UPDATEABLE = 3;
    private static final int INDEX_LINKED = 4;
    private static final int INDEX_LOOKUPVALUES = 5;
    private static final int INDEX_CANCUSTOMIZELOOKUP = 6;
    private static final int INDEX_DEFAULTVALUE = 7;

    // Column definitions
    protected static String[] COLUMNS=new String[] {"Use Property?","Name","Required","Updateable","Uses Lookups","Lookup Values","Lookup Customizable?","DefaultValue"};
    /**
     * Parallel to COLUMNS, one class per column; both arrays have eight entries, so getColumnClass
     * and getColumnName throw ArrayIndexOutOfBoundsException for an index outside 0 to 7.
     */
    protected static Class<?>[] COLUMN_CLASS=new Class[] {Boolean.class,String.class,Boolean.class,Boolean.class,Boolean.class,ArrayList.class,Boolean.class,String.class};
    /**
     * Runs the lookup query in queryForPropertyData and is passed to the error dialog when closing
     * the result fails.
     */
    private WsAppServer appServer;
    /**
     * Keyed by each spec's getKey(); getValueAt, setValueAt and isCellEditable take specs from
     * here, not from the list.
     */
    protected Map<String,PropertySpecificationInterface> propertyMap = null;
    protected List<PropertySpecificationInterface> properties;

    /**
     * SQL run by queryForPropertyData; its result must have a column named column and must carry
     * the value as the second selected column.
     */
    protected abstract String getQuery();

    /**
     * Turns the trimmed text of the result's column field into the property key used for grouping
     * and for matching specs in setValueLists.
     */
    protected abstract String mapColumnNameToPropertyName(String columnName);

    /**
     * Stores the caller's map itself, so later changes to it show through getProperty and the
     * cells, while the row list is a snapshot of its values in the map's iteration order.
     */
    protected AbstractPropertyAdapter(WsAppServer appServer,Map<String,PropertySpecificationInterface> props)
    {
        super();
        this.appServer=appServer;
        this.propertyMap=props;
        this.properties=new ArrayList<PropertySpecificationInterface>(props.values());

    }

    /**
     * For each key, scans the list for a spec with that key and then takes the spec from
     * propertyMap; keys with no match are skipped. A match gets the key's list as its lookup
     * values and is marked linked. The try encloses the whole loop, so a failure on one spec stops
     * the remaining keys while earlier updates stay.
     */
    public void setValueLists(Map<String,List<String>> propertiesMap)
    {
        PropertySpecificationInterface ps=null;
        Set<String> keys=propertiesMap.keySet();
        try
        {
            for (String propertyName : keys)
            {
                ps=null;
                for (PropertySpecificationInterface p : properties)
                {
                    String pkey=p.getKey();
                    if(pkey.equals(propertyName))
                    {
                        ps=this.propertyMap.get(pkey);
                        break;
                    }
                }
                if(ps!=null)
                {
                    ps.setLookupValues(propertiesMap.get(propertyName));
                    ps.setIsLinked(true);
                }
            }
        }
        catch(ServiceException e)
        {
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch(RemoteException e)
        {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }

    /**
     * With includeNoValue false, rows whose value is null or blank are dropped; with true they add
     * null or an empty string to the key's list.
     */
    protected void queryForPropertyData(boolean includeNoValue)
    {
        ResultSet data = null;
        try
        {
            String query=getQuery();
            data = appServer.submitSQLStatement(query);
            Map<String,List<String>> propertiesMap = new HashMap<String,List<String>>();
            List<String> values = null;
            String property="";
            // Rows for one key must arrive consecutively: a new list starts only when the key
            // differs from the last kept row's, and put replaces any earlier list for that key.
            // Rows (A,"x"),(A," "),(A,"y"),(B,"z") give A=[x,y] and B=[z], or A=[x,"",y] when
            // includeNoValue is true.
            while(data.next())
            {
                String columnName=data.getString("column").trim();
                String key=mapColumnNameToPropertyName(columnName);
                // JDBC column indexes start at 1, so 2 is the second selected column, the value in
                // the subclasses' two-column queries.
                String value=data.getString(VALUE_INDEX);
                if(value!=null)
                {
                    value=value.trim();
                }
                if((value==null)||(value.length()==0))
                {
                    if(includeNoValue)
                    {
                       if(!property.equals(key))
                       {
                            values=new ArrayList<String>();
                            propertiesMap.put(key,values);
                       }
                       values.add(value);
                    }
                    else
                    {
                        continue;
                    }
                }
                else
                {
                    if(!property.equals(key))
                    {
                            values=new ArrayList<String>();
                            propertiesMap.put(key,values);
                    }
                    values.add(value);
                }
                // Not reached for skipped blank rows, so the key is recorded only once a value was
                // added.
                property=key;
            }
            // Reached only after the whole result was read; on a query or read error no spec is
            // changed.
            setValueLists(propertiesMap);
        }
        catch(WsAppServerFailException e)
        {
            // Failures are shown to the user and logged but not rethrown, so the caller gets no
            // sign that loading failed.
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            Workspace.getWorkspace();
            Workspace.getDefaultLogger().debug(e.getMessage());
        }
        catch(SQLException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            Workspace.getWorkspace();
            Workspace.getDefaultLogger().debug(e.getMessage());
        }
        finally
        {
            // Runs on success and on failure; a close error is logged and reported through the
            // importer's log access dialog.
            try
            {
                if(data!=null)
                {
                    data.close();
                }
            }
            catch(SQLException e)
            {
                Workspace.getWorkspace();
                Workspace.getDefaultLogger().debug(e.getMessage());
                MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            }
        }
    }

    /**
     * Listeners are not stored, so this class itself sends no table change events.
     */
    public void addTableModelListener(TableModelListener l)
    {
    }

    /**
     * Replaces the rows and rebuilds the map from them. With duplicate keys the later spec wins in
     * the map, so both rows then show and edit that one spec. If getKey fails partway, the list is
     * already replaced while the map holds only the specs before the failure.
     */
    public void setProperties(List<PropertySpecificationInterface> properties)
    {
        this.properties=properties;
        this.propertyMap=new HashMap<String, PropertySpecificationInterface>(properties.size());
        try
        {
            for(PropertySpecificationInterface spec : properties)
            {
                this.propertyMap.put(spec.getKey(),spec);
            }
        }
        catch(ServiceException e)
        {
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch(RemoteException e)
        {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }

    public List<PropertySpecificationInterface> getProperties()
    {
        return(this.properties);
    }

    /**
     * Returns null when no spec has that key.
     */
    public final PropertySpecificationInterface getProperty(String propertyName)
    {
        return(this.propertyMap.get(propertyName));
    }

    public void removeTableModelListener(TableModelListener l)
    {
    }

    public final Class<?> getColumnClass(int columnIndex)
    {
        return(COLUMN_CLASS[columnIndex]);
    }

    public final int getColumnCount()
    {
        return(COLUMNS.length);
    }

    public final String getColumnName(int columnIndex)
    {
        return(COLUMNS[columnIndex]);
    }

    public int getRowCount()
    {
        return(properties.size());
    }

    /**
     * Resolves the row to its spec through the key; an unknown column, or a service or remote
     * failure after its message is shown, yields null.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        try
        {
            String pkey=this.properties.get(rowIndex).getKey();
            PropertySpecificationInterface ps=this.propertyMap.get(pkey);
            switch(columnIndex)
            {
                case INDEX_ISVISIBLE:
                    return(ps.isVisible());
                case INDEX_LABEL:
                    return(ps.getPropertyLabel());
                case INDEX_REQUIRED:
                    return(ps.isRequired());
                case INDEX_UPDATEABLE:
                    return(ps.isUpdateable());
                case INDEX_LINKED:
                    return(ps.isLinked());
                case INDEX_LOOKUPVALUES:
                    return(ps.getLookupValues());
                case INDEX_CANCUSTOMIZELOOKUP:
                    return(ps.canCustomizeLookupValues());
                case INDEX_DEFAULTVALUE:
                    return(ps.getDefaultValue());
            }
        }
        catch(ServiceException e)
        {
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch(RemoteException e)
        {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return(null);
    }

    /**
     * Same answer for every column: a row is editable only when its spec is not marked expert, and
     * read-only when the lookup fails.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        try
        {
            String pkey=this.properties.get(rowIndex).getKey();
            PropertySpecificationInterface ps=this.propertyMap.get(pkey);
            return(!ps.isExpert());
        }
        catch(ServiceException e)
        {
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch(RemoteException e)
        {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return(false);
    }

    /**
     * Boolean columns go through Boolean.parseBoolean on value.toString(), so any text other than
     * "true" in any case sets false, and value must not be null. Edits to the lookup values column
     * are ignored; a column past 7 throws ArrayIndexOutOfBoundsException, which is not caught
     * here.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        try
        {
            String pkey=this.properties.get(rowIndex).getKey();
            PropertySpecificationInterface ps=this.propertyMap.get(pkey);
            switch(columnIndex)
            {
                case INDEX_ISVISIBLE:
                    ps.setIsVisible(Boolean.parseBoolean(value.toString()));
                    break;
                case INDEX_LABEL:
                    ps.setPropertyLabel(value.toString());
                    break;
                case INDEX_REQUIRED:
                    ps.setIsRequired(Boolean.parseBoolean(value.toString()));
                    break;
                case INDEX_UPDATEABLE:
                    ps.setIsUpdateable(Boolean.parseBoolean(value.toString()));
                    break;
                case INDEX_LINKED:
                    ps.setIsLinked(Boolean.parseBoolean(value.toString()));
                    break;
                case INDEX_LOOKUPVALUES:
                    break;
                case INDEX_CANCUSTOMIZELOOKUP:
                    ps.setCanCustomizeLookupValues(Boolean.parseBoolean(value.toString()));
                    break;
                case INDEX_DEFAULTVALUE:
                    ps.setDefaultValue(value.toString());
                    break;
                default:
                    throw new ArrayIndexOutOfBoundsException(columnIndex);
            }
        }
        catch(ServiceException e)
        {
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch(RemoteException e)
        {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }
}
