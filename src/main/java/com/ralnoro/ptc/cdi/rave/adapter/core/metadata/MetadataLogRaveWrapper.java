/*
 * Redirects the property-set lookup and creation of MetadataRaveWrapper to a set named CDIRaveLog.
 * Every inherited property helper in a subclass then reads and writes that set instead of CDIRave.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.metadata;

import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;

import java.rmi.RemoteException;

public abstract class MetadataLogRaveWrapper extends MetadataRaveWrapper {
	
	private static final String RAVELOG_PROPSET_NAME = "CDIRaveLog";

	protected MetadataLogRaveWrapper(MetadataInterface wrappedMetadata) {
		super(wrappedMetadata);
	}
	
	@Override
	protected PropertySetInterface createRavePropertySet()
			throws ServiceException, RemoteException {
		PropertySetInterface propSet =
				CDIMetadataUtils.createPropertySet(RAVELOG_PROPSET_NAME, getWrappedMetadata().getRepository());
		// The new set is attached to the wrapped object before it is returned, so the next
		// getRavePropertySet call can find it by name.
		getWrappedMetadata().addPropertySet(propSet);
		return propSet;
	}
	
	@Override
	protected PropertySetInterface getRavePropertySet()
			throws ServiceException, RemoteException {
		return CDIMetadataUtils.getPropertySet(getWrappedMetadata(), RAVELOG_PROPSET_NAME);
	}
}
