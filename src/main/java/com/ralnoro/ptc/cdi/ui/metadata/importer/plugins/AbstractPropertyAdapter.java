/*
 * Presents an array of PropertySpecification objects as an editable Swing table, with one row per
 * specification and eight fixed columns for its flags, label, lookup values and default value.
 * setProperties must run before any other table call. It stores the array and builds a map from
 * each spec's key to the spec, and each cell read or write finds its spec through that map. Reads
 * and writes turn the column index into the matching getter or setter, and setValueLists attaches
 * lookup lists to specs by key. Listener registration does nothing, so attached views are not told
 * about edits.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.PropertySpecification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public abstract class AbstractPropertyAdapter implements TableModel {
    
    /**
     * Column positions. getValueAt and setValueAt switch on these numbers, so each one must match
     * its entry's place in columns and columnClass.
     */
    private static final int INDEX_ISVISIBLE = 0;
    private static final int INDEX_LABEL = 1;
    private static final int INDEX_REQUIRED = 2;
    private static final int INDEX_UPDATEABLE = 3;
    private static final int INDEX_LINKED = 4;
    private static final int INDEX_LOOKUPVALUES = 5;
    private static final int INDEX_CANCUSTOMIZELOOKUP = 6;
    private static final int INDEX_DEFAULTVALUE = 7;
    
    
    /**
     * A HashMap object for providing quick access to models metadata
     * properties.
     */
    protected Map propertyMap = null;
    
    /**
     * The table column names
     */
    protected String[] columns = {"Use Property?", "Name", "Required", "Updateable", "Uses Lookups", "Lookup Values", "Lookup Customizable?", "DefaultValue"};
    
    /**
     * Runs parallel to columns, so entry i is the class reported for column i. A JTable draws the
     * Boolean columns as check boxes.
     */
    protected Class[] columnClass = {Boolean.class, String.class, Boolean.class, Boolean.class, Boolean.class, ArrayList.class, Boolean.class, String.class};
    
    /**
     * Row order is array order. Null until setProperties runs, so the row-count and cell methods
     * throw before then.
     */
    protected PropertySpecification[] properties;
    
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
     */
    public void addTableModelListener(TableModelListener l) {
        // No implementation
    }
    
    /**
     * A null array throws at properties.length. With duplicate keys the later spec wins in the
     * map, so if rows 0 and 1 share a key, both rows show and edit row 1's spec.
     */
    public void setProperties(PropertySpecification[] properties)
    {
        this.properties = properties;
        propertyMap = new HashMap();
        for(int x = 0; x < properties.length; x++)
        {
            PropertySpecification spec = properties[x];
            propertyMap.put(spec.getKey(), spec);
        }
    }
    
    public PropertySpecification[] getProperties()
    {
        return this.properties;
    }
    
    /**
     * Returns null for an unknown key, and throws if setProperties has not run yet.
     */
    public PropertySpecification getProperty(String propertyName)
    {
        return (PropertySpecification) propertyMap.get(propertyName);
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class<?> getColumnClass(int columnIndex) {
        return columnClass[columnIndex];
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return columns.length;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex) {
        return columns[columnIndex];
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return properties.length;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object returnObject = null;
        
        // The spec comes through the map rather than straight from the array, which matters only
        // when keys repeat.
        returnObject = propertyMap.get(properties[rowIndex].getKey());
        
        // Any column index outside 0 to 7 falls through and returns null.
        switch(columnIndex) {
        case INDEX_ISVISIBLE:
            return ((PropertySpecification)returnObject).isVisible();
        case INDEX_LABEL:
            return ((PropertySpecification)returnObject).getPropertyLabel();
        case INDEX_REQUIRED:
            return ((PropertySpecification)returnObject).isRequired();
        case INDEX_UPDATEABLE:
            return ((PropertySpecification)returnObject).isUpdateable();
        case INDEX_LINKED:
            return ((PropertySpecification)returnObject).isLinked();
        case INDEX_LOOKUPVALUES:
            return ((PropertySpecification)returnObject).getLookupValues();
        case INDEX_CANCUSTOMIZELOOKUP:
            return ((PropertySpecification)returnObject).canCustomizeLookupValues();
        case INDEX_DEFAULTVALUE:
            return ((PropertySpecification)returnObject).getDefaultValue();
        }
        
        return null;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        PropertySpecification returnObject = null;
        returnObject = (PropertySpecification)propertyMap.get(properties[rowIndex].getKey());
        // Expert specs are read-only in every column, and all others are editable everywhere. That
        // includes column 5, whose edits setValueAt drops.
        if (returnObject.isExpert()) {
            return false;
        }
        return true;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
     */
    public void removeTableModelListener(TableModelListener l) {
        // No implementation
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        PropertySpecification returnObject = null;
        returnObject = (PropertySpecification) propertyMap.get(properties[rowIndex].getKey());
        
        // Boolean columns parse value.toString(), so Boolean.TRUE or "TRUE" gives true and
        // anything else gives false. A null value throws. Column 5 and out-of-range columns have
        // no case and change nothing.
        switch(columnIndex) {
        case INDEX_ISVISIBLE:
            returnObject.setIsVisible(Boolean.parseBoolean(value.toString()));
            break;
        case INDEX_LABEL:
            returnObject.setPropertyLabel(value.toString());
            break;
        case INDEX_REQUIRED:
            returnObject.setIsRequired(Boolean.parseBoolean(value.toString()));
            break;
        case INDEX_UPDATEABLE:
            returnObject.setIsUpdateable(Boolean.parseBoolean(value.toString()));
            break;
        case INDEX_LINKED:
            returnObject.setIsLinked(Boolean.parseBoolean(value.toString()));
            break;
        case INDEX_CANCUSTOMIZELOOKUP:
            returnObject.setCanCustomizeLookupValues(Boolean.parseBoolean(value.toString()));
            break;
        case INDEX_DEFAULTVALUE:
            returnObject.setDefaultValue(value.toString());
            break;
        }
    }
    
    /**
     * Takes a map of Lists of Strings, keyed by property name, and sets the
     * lookup value Lists of the properties.
     *
     * @param propertiesMap the Map of properties to update.
     */
    public void setValueLists(Map propertiesMap) {
        // Keys must be Strings and values Lists, or the casts throw. Each key is found by a linear
        // scan of the array, then resolved through propertyMap. For example, a map of {"k" ->
        // list} with no spec keyed "k" leaves every spec unchanged.
        Set keys = propertiesMap.keySet();
        Iterator it = keys.iterator();
        PropertySpecification cp = null;
        while (it.hasNext()) {
            // Reset for each key, so a key with no match cannot reuse the previous key's spec.
            cp = null;
            String propertyName = (String)it.next();
            for(int x = 0; x < properties.length; x++)
            {
                if(properties[x].getKey().equals(propertyName))
                {
                    cp = (PropertySpecification) propertyMap.get(properties[x].getKey());
                    // Stops at the first matching key. With duplicate keys, the map lookup still
                    // returns the later spec.
                    break;
                }
            }

            if (cp != null) {
                cp.setLookupValues((List)propertiesMap.get(propertyName));
                // A matched spec is also marked linked, so column 4 reads true after this.
                cp.setIsLinked(true);
            }
        }
    }

}
