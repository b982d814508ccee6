/*
 * Marks a physical table as a Rave codelist table and records a clinical view version. Both are
 * kept as properties in the CDIRaveLog set inherited from MetadataLogRaveWrapper.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.rmi.RemoteException;

public class CodelistTableRaveWrapper extends MetadataLogRaveWrapper {
	
	private static final String RAVE_PROPNAME_ISCODELIST = "IsRaveCodelistSet";
	private static final String RAVE_PROPNAME_CLINICAL_VIEW_VERSION = "ClinicalViewVersion";

	public CodelistTableRaveWrapper(PhysicalTableInterface mdTable) {
		super(mdTable);
	}
	
	public PhysicalTableInterface getTable() {
		return (PhysicalTableInterface)getWrappedMetadata();
	}
	
	/**
	 * Behaves the same as isPersisted: true when the CDIRaveLog set exists and is not empty. A
	 * property written there by any other wrapper that uses that set also counts.
	 */
	public boolean isConnectedToRave() throws ServiceException, RemoteException {
		return isPersisted();
	}

	@Override
	public void delete() throws ServiceException, RemoteException {
		//delete the properties
		deleteRaveProperty(RAVE_PROPNAME_ISCODELIST);
		deleteRaveProperty(RAVE_PROPNAME_CLINICAL_VIEW_VERSION);
	}

	@Override
	public boolean isPersisted() throws ServiceException, RemoteException {
		if (getRavePropertySet() == null) return false;
		if (isRavePropertySetEmpty()) return false;
		return true;
	}

	
	public boolean isRaveCodelistTable() throws ServiceException, RemoteException {
		// A missing property yields null, which Boolean.parseBoolean turns into false. Any text
		// other than true, ignoring case, also gives false.
		return Boolean.parseBoolean(getRavePropertyValue(RAVE_PROPNAME_ISCODELIST));
	}
	
	public void setRaveCodelistTable(boolean isCodelist) throws ServiceException, RemoteException {
		setRavePropertyValue(RAVE_PROPNAME_ISCODELIST, ""+isCodelist);
	}
	
	public void setRaveClinicalViewVersion(String version) throws ServiceException, RemoteException {
		// A null version is ignored, so any stored version stays unchanged.
		if (version != null)
			setRavePropertyValue(RAVE_PROPNAME_CLINICAL_VIEW_VERSION, version);
	}
	
	public String getRaveClinicalViewVersion() throws ServiceException, RemoteException {
		return getRavePropertyValue(RAVE_PROPNAME_CLINICAL_VIEW_VERSION);
	}
	

}
