/*
 * Builds the property set of a domain table during construction. Each clinical property of the
 * domain is wrapped under its own key and a general COLUMNORDER entry is added. A column property
 * set is then built for every column and kept by column name, so a single column's properties can
 * be reached from the table.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertySetDomainTable extends PropertySetBase {
	public static final String COLUMNORDER = "COLUMNORDER";

	private Map<String, PropertySetDomainColumn> columnNameToPropsetMap;

	public PropertySetDomainTable(ClinicalDomainInterface domain) throws RemoteException, ServiceException {
		Map<String, ClinicalPropertyInterface> smortMap = domain.getClinicalProperties();
		Set<String> keySet = smortMap.keySet();
		for (String s : keySet) {
			ClinicalPropertyInterface prop = smortMap.get(s);
			getPropertyMap().put(s, PropertyWrapper.createPropertyWrapper(prop));
		}
		// Put after the loop, so it replaces any clinical property stored under the same key.
		// DomainBooleanProperty checks for this key.
		getPropertyMap().put(COLUMNORDER, PropertyWrapper.createPropertyWrapperTable(COLUMNORDER));

        initColumns(domain.getColumns());
	}
	
    protected void initColumns(List columns) throws RemoteException, ServiceException {
        // Creates a new map on each call, so calling this again discards the earlier column sets.
        this.columnNameToPropsetMap = new HashMap<String, PropertySetDomainColumn>();
        for (Iterator iter = columns.iterator(); iter.hasNext();) {
            // Each element of the raw list is cast, so every entry must be a ColumnInterface.
            ColumnInterface c = (ColumnInterface) iter.next();
            ClinicalDomainColumnInterface clinicalColumn = new ClinicalDomainColumnImpl(c);
            initColumn(clinicalColumn);
        }
    }
    
    protected void initColumn(ClinicalDomainColumnInterface clinicalColumn) throws RemoteException, ServiceException {
        PropertySetDomainColumn columnSet = new PropertySetDomainColumn(clinicalColumn);
        // Columns are keyed by name, so when two columns share a name only the later one's set is
        // kept.
        columnNameToPropsetMap.put(clinicalColumn.getName(), columnSet);                
    }

    public PropertySetDomainColumn getFirstColumnPropertiesSet() {
        // Copies the values of a HashMap, whose order is not defined, so this set is not tied to
        // column position. With no columns, get(0) throws IndexOutOfBoundsException.
        return new ArrayList<PropertySetDomainColumn>(columnNameToPropsetMap.values()).get(0);
    }

    public PropertySetDomainColumn getColumnPropertySet(String name) {
        // Returns null for a name that is not a column of this domain.
        return columnNameToPropsetMap.get(name);
    }
}
