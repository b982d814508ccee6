package com.ralnoro.ptc.cdi.metadata.smartobjects;

import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDataStandardImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalStudyImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalSubmissionImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ControlledTerminologyImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.SmartObjectFactoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;

/**
 * Makes metadata server objects and gives the smart object for the clinical server types: a
 * study, a submission, a data standard or a controlled terminology. The metadata server hands
 * out these smart objects for stored objects of those types (this class is registered with it
 * as a smart object factory).
 */
public class ClinicalObjectFactory implements SmartObjectFactoryInterface {

	private static ClinicalObjectFactory instance;

	public ClinicalObjectFactory() {
	}

	public static synchronized ClinicalObjectFactory getInstance() {
		if (instance == null) {
			instance = new ClinicalObjectFactory();
		}
		return instance;
	}

	/** A new object of the type (a clinical type gives its smart object); id may be null. */
	public MetadataInterface newMetadata(String id, String name, RepositoryInterface repository, String type)
			throws ServiceException, RemoteException {
		return smart(ServerConnection.getInstance().getInformationService().newMetadata(id, name, repository, type));
	}

	/** A new object of the type, put into the folder. */
	public MetadataInterface newMetadataInFolder(FolderInterface folder, RepositoryInterface repository, String type, String name)
			throws ServiceException, RemoteException {
		return smart(ServerConnection.getInstance().getInformationService().newMetadataInFolder(folder, repository, type, name));
	}

	/** The smart object for the object when it is of a clinical type, else the object. */
	public MetadataInterface smart(MetadataInterface object) throws ServiceException, RemoteException {
		if (object == null || object instanceof ClinicalMetadataInterface) {
			return object;
		}
		MetadataInterface smart = wrap(object, object.getMetadataType());
		return smart != null ? smart : object;
	}

	public MetadataInterface getSmartObject(Metadata stored) {
		return wrap(stored, stored.getMetadataType());
	}

	private static MetadataInterface wrap(MetadataInterface object, String type) {
		if (ClinicalApplicationUtils.STUDY_TYPE.equals(type)) {
			return new ClinicalStudyImpl(object);
		} else if (ClinicalApplicationUtils.SUBMISSION_TYPE.equals(type)) {
			return new ClinicalSubmissionImpl(object);
		} else if (ClinicalApplicationUtils.DATA_STANDARD_TYPE.equals(type)) {
			return new ClinicalDataStandardImpl(object);
		} else if (ClinicalApplicationUtils.CONTROLLED_TERMINOLOGY_TYPE.equals(type)) {
			return new ControlledTerminologyImpl(object);
		}
		return null;
	}
}
