/* Stand-in for the host program's ETL model IPersistableObject: a model object that is loaded from
 * and saved to the metadata server through an OMRAdapter (not the real host). */
package com.ralnoro.etl.models;

import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

public interface IPersistableObject extends IObject {
	void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException;

	void saveToOMR(OMRAdapter omr) throws MdException, RemoteException;

	void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException;

	/** True for an object whose id the model made for it and that the server does not hold yet. */
	boolean isNew();

	boolean isChanged();

	void setChanged(boolean changed);

	void delete();
}
