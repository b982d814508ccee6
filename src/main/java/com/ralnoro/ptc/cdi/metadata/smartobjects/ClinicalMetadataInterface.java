package com.ralnoro.ptc.cdi.metadata.smartobjects;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.TextStoreInterface;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * A metadata server object seen as clinical metadata: besides its own attributes it carries
 * clinical properties (the property set named {@link #CLINICAL_PROPERTIES_ROLE}, one property
 * per key) and an optional quick note (a text store).
 */
public interface ClinicalMetadataInterface extends MetadataInterface {

	/** Name of the property set that holds an object's clinical properties. */
	String CLINICAL_PROPERTIES_ROLE = "ClinicalProperties";

	/** Name of the property set (and role of the text store) that holds an object's quick note. */
	String QUICK_NOTE_ROLE = "QuickNote";

	/**
	 * The clinical property with this key, created from the object's property model when it is
	 * not stored yet; null when the key is neither stored nor in the model.
	 */
	ClinicalPropertyInterface getClinicalProperty(String key) throws ServiceException, RemoteException;

	/** All clinical properties of the object by key (stored ones and those of its model). */
	Map<String, ClinicalPropertyInterface> getClinicalProperties() throws ServiceException, RemoteException;

	/** The domain tables this object holds or implements (none for most objects). */
	List<ClinicalDomainInterface> getAllImplementedDomains() throws ServiceException, RemoteException;

	/**
	 * The text store kept under QUICK_NOTE_ROLE.
	 */
	TextStoreInterface getQuickNote() throws ServiceException, RemoteException;

	/**
	 * Stores the text as the object's quick note.
	 */
	void addQuickNote(String text) throws ServiceException, RemoteException;

	/**
	 * Takes the quick note off the object.
	 */
	void removeQuickNote() throws ServiceException, RemoteException;
}
