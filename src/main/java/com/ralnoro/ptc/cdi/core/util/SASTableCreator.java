package com.ralnoro.ptc.cdi.core.util;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * Creates tables from their specifications ({@link com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableCreator}):
 * subclasses apply the metadata of each table made from a {@link SASTableCreationSpec}.
 */
public abstract class SASTableCreator extends com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableCreator {

	protected SASTableCreator(SASTableCreationSpec tableCreationSpec) {
		super(tableCreationSpec);
	}

	protected void applyMetadata(com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableCreationSpec tableSpec)
			throws ServiceException, RemoteException {
		applyMetadata((SASTableCreationSpec) tableSpec);
	}

	protected abstract void applyMetadata(SASTableCreationSpec tableSpec) throws ServiceException, RemoteException;
}
