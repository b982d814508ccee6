/*
 * Presents a controlled terminology package as a smart object. Its identifier and version are
 * clinical properties read and written through the inherited property helpers, checked against the
 * controlled terminology type's property model. Its tables are references under Tables: reads keep
 * only data tables, while setTables replaces the whole reference list.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects.impl;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A controlled terminology package (server type ControlledTerminology): identifier and version
 * as clinical properties, and its terminology tables associated under Tables.
 */
public class ControlledTerminologyImpl extends ClinicalWrapper implements ControlledTerminologyInterface {

	static final String TERMINOLOGY_IDENTIFIER = "TerminologyIdentifier";
	static final String TERMINOLOGY_VERSION = "TerminologyVersion";
	static final String TABLES = "Tables";

	public ControlledTerminologyImpl(MetadataInterface terminology) {
		super(terminology);
	}

	/**
	 * When this model is non-empty and neither names nor stores a key, getPropertyValue yields
	 * null, and setPropertyValue first stores the property with a null default before writing.
	 */
	protected Map<String, PropertySpecificationInterface> getPropertyModel() throws ServiceException, RemoteException {
		return ClinicalApplicationUtils.getTypePropertyModel(ClinicalApplicationUtils.CONTROLLED_TERMINOLOGY_TYPE);
	}

	public String getTerminologyIdentifier() throws ServiceException, RemoteException {
		return getPropertyValue(TERMINOLOGY_IDENTIFIER);
	}

	public void setTerminologyIdentifier(String identifier) throws ServiceException, RemoteException {
		setPropertyValue(TERMINOLOGY_IDENTIFIER, identifier);
	}

	public String getTerminologyVersion() throws ServiceException, RemoteException {
		return getPropertyValue(TERMINOLOGY_VERSION);
	}

	public void setTerminologyVersion(String version) throws ServiceException, RemoteException {
		setPropertyValue(TERMINOLOGY_VERSION, version);
	}

	public List<DataTableInterface> getTables() throws ServiceException, RemoteException {
		List<DataTableInterface> tables = new ArrayList<DataTableInterface>();
		for (MetadataInterface o : getReferences(TABLES)) {
			// References of any other kind are skipped rather than cast, so the list can be
			// shorter than the stored associations.
			if (o instanceof DataTableInterface) {
				tables.add((DataTableInterface) o);
			}
		}
		return tables;
	}

	public void setTables(List<DataTableInterface> tables) throws ServiceException, RemoteException {
		// Removes every current table reference first, then adds the given ones in order; a null
		// list leaves the package with no tables.
		setReferences(TABLES, tables);
	}
}
