/*
 * Wraps the ContributesToKey property of one column so that setting it also edits the primary key
 * list of the column's table. The new value is written to the property first. Then the table's
 * current keys are read, the column is looked up among them by identifier, and the key list is
 * rewritten by name only when the requested state differs from the current one.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class PropertyWrapperColumnContributesToKey extends PropertyWrapperClinical {

    private ClinicalDomainColumnInterface clinicalColumn;

	public PropertyWrapperColumnContributesToKey(ClinicalPropertyInterface prop, ClinicalDomainColumnInterface clinicalColumn) {
		super(prop);
		this.clinicalColumn = clinicalColumn;
	}
	
	
	 public void setValue(String propvalue) throws ServiceException, RemoteException {
		super.setValue(propvalue);
		// The property is written before the key list is edited, so the property holds the new
		// value even if the key update then fails.
		doContributesToKey(propvalue);
	 }
	
	// Adds this column to, or removes it from, the domain's primary keys
    protected void doContributesToKey(String propvalue) throws RemoteException, ServiceException {
        // Builds a domain view from the column's table, which must be a PhysicalTableInterface for
        // the cast to succeed.
        ClinicalDomainInterface domainObject = new ClinicalDomainImpl((PhysicalTableInterface) clinicalColumn.getTable());
        List<OMRColumn> existingKeys = domainObject.getDomainKeys();
        // Boolean.parseBoolean is true only for "true" in any letter case. Null, empty or any
        // other text counts as not a key, which removes the column if it is already a key.
        boolean isKeyRequested = Boolean.parseBoolean(propvalue);

        boolean isColumnAlreadyAKey = false;
        OMRColumn existingKeyFound = null;
        
        // A null key list is treated as empty, so adding the first key takes the same path as
        // adding to an existing list.
        if (existingKeys == null) {
            existingKeys = new ArrayList<OMRColumn>();
        }
        for (OMRColumn k : existingKeys) {
            // Columns are matched by identifier, but the list written back below uses names.
            if (k.getIdentifier().equals(clinicalColumn.getIdentifier())) {
                isColumnAlreadyAKey = true;
                existingKeyFound = k;
                break;
            }
        }

        if (isColumnAlreadyAKey) { // column is already in primary key list. Should we remove it?
            // Example: keys A, B, C with this column as B and the value "false" leave A, C. The
            // value "true" keeps the keys unchanged, with no write and no flush.
            if (!isKeyRequested) {
                existingKeys.remove(existingKeyFound);
                List<String> existingKeysStringList = new ArrayList<String>(existingKeys.size());
                for (OMRColumn oc : existingKeys) {
                    existingKeysStringList.add(oc.getName());
                }
                // The whole remaining list is written by name, then the repository's server is
                // flushed. Neither step happens when the state already matches.
                domainObject.setDomainPrimaryKeys(existingKeysStringList);
                domainObject.getRepository().getServer().flush();
            }
        } else {
            // second possibility: existingKeys is null and i am adding my first one. or list exists and column is not in list.
            if (isKeyRequested) {
                List<String> existingKeysStringList = new ArrayList<String>(existingKeys.size());
                for (OMRColumn oc : existingKeys) {
                    existingKeysStringList.add(oc.getName());
                }
                // Appended last, so with keys A, C and this column B set to "true", the new list
                // is A, C, B.
                existingKeysStringList.add(clinicalColumn.getName());
                domainObject.setDomainPrimaryKeys(existingKeysStringList);
                domainObject.getRepository().getServer().flush();

            }
        }
    }
	
}
