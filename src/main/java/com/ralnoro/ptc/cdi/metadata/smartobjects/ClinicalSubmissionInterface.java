/*
 * Extends a clinical component with the studies that contribute to it; studies are read as a list
 * and linked or unlinked one at a time.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A submission (server type ClinicalComponent.Submission) and the studies contributing to it.
 */
public interface ClinicalSubmissionInterface extends ClinicalComponentInterface {

	/**
	 * Each call may fail with a ServiceException or RemoteException, like the other component
	 * methods.
	 */
	List<ClinicalStudyInterface> getContributingStudies() throws ServiceException, RemoteException;

	void addContributingStudy(ClinicalStudyInterface study) throws ServiceException, RemoteException;

	void removeContributingStudy(ClinicalStudyInterface study) throws ServiceException, RemoteException;
}
