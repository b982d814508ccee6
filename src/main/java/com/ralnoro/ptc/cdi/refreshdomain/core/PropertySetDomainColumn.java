/*
 * Builds the property set of one domain column. Each clinical property of the column is stored
 * under its own key, and five general entries under fixed keys are added after them. The
 * ContributesToKey property gets a wrapper that also updates the table's primary keys when it is
 * set.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnInterface;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertySetDomainColumn extends PropertySetBase {
    public final static String NAME = "NAME";
    public final static String DATATYPE = "DATATYPE";
    public final static String LENGTH = "LENGTH";
    public final static String LABEL = "LABEL";
    public final static String NULLABLE = "NULLABLE";

    /**
     * Uses the domain's first column as a template. With no columns, init receives null and stores
     * only the five general entries.
     */
    public PropertySetDomainColumn(ClinicalDomainInterface domain) throws RemoteException, ServiceException {
        List columns = domain.getColumns();
        ClinicalDomainColumnInterface clinicalColumn = null;
        if (!columns.isEmpty()) {
            // Elements of the raw list are cast, so the first must be a ColumnInterface.
            ColumnInterface col = (ColumnInterface) columns.get(0);
            clinicalColumn = new ClinicalDomainColumnImpl(col);
        }
        init(clinicalColumn);
    }

    public PropertySetDomainColumn(ClinicalDomainColumnInterface clinicalColumn) throws RemoteException, ServiceException {
        init(clinicalColumn);
    }

    protected void init(ClinicalDomainColumnInterface clinicalColumn) throws RemoteException, ServiceException {
        // A null column skips the clinical properties but still reaches the general entries below.
        if (clinicalColumn != null) {
            Map<String, ClinicalPropertyInterface> smortMap = clinicalColumn.getClinicalProperties();
            Set<String> keySet = smortMap.keySet();
            for (String s : keySet) {
                ClinicalPropertyInterface prop = smortMap.get(s);
                // Matched exactly; this wrapper also needs the column so that setting the value
                // can change the table's key list.
                if ("ContributesToKey".equals(s)) {
                    getPropertyMap().put(s, PropertyWrapper.createPropertyWrapperColumnContributesToKey(prop, clinicalColumn));                	
                } else {
                    getPropertyMap().put(s, PropertyWrapper.createPropertyWrapper(prop));
                }
            }
        }


        // These puts run after the loop, so a clinical property with one of these keys is replaced
        // by the general wrapper. They also run when the column is null, and that null is passed
        // into each wrapper.
        getPropertyMap().put(NAME, PropertyWrapper.createPropertyWrapperColumn(NAME, clinicalColumn));
        getPropertyMap().put(DATATYPE, PropertyWrapper.createPropertyWrapperColumn(DATATYPE, clinicalColumn));
        getPropertyMap().put(LENGTH, PropertyWrapper.createPropertyWrapperColumn(LENGTH, clinicalColumn));
        getPropertyMap().put(LABEL, PropertyWrapper.createPropertyWrapperColumn(LABEL, clinicalColumn));
        getPropertyMap().put(NULLABLE, PropertyWrapper.createPropertyWrapperColumn(NULLABLE, clinicalColumn));
    }
}
