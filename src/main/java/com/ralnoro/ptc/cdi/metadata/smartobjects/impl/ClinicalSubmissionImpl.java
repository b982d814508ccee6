/*
 * Presents a metadata server object as a submission whose contributing studies are references
 * under CONTRIBUTING_STUDIES. Reading turns each referenced object into a study view, while adding
 * and removing pass the study straight to the inherited reference helpers.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects.impl;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalSubmissionInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A submission (server type ClinicalComponent.Submission), with references to the studies that
 * contribute to it.
 */
public class ClinicalSubmissionImpl extends ClinicalComponentImpl implements ClinicalSubmissionInterface {

	static final String CONTRIBUTING_STUDIES = "ContributingStudies";

	public ClinicalSubmissionImpl(MetadataInterface submission) {
		super(submission);
	}

	public List<ClinicalStudyInterface> getContributingStudies() throws ServiceException, RemoteException {
		List<ClinicalStudyInterface> studies = new ArrayList<ClinicalStudyInterface>();
		for (MetadataInterface o : getReferences(CONTRIBUTING_STUDIES)) {
			// An object that already is a study view is reused as is; any other referenced object
			// is wrapped in a new ClinicalStudyImpl, so plain server objects still come back as
			// studies.
			studies.add(o instanceof ClinicalStudyInterface ? (ClinicalStudyInterface) o : new ClinicalStudyImpl(o));
		}
		return studies;
	}

	public void addContributingStudy(ClinicalStudyInterface study) throws ServiceException, RemoteException {
		addReference(CONTRIBUTING_STUDIES, study);
	}

	public void removeContributingStudy(ClinicalStudyInterface study) throws ServiceException, RemoteException {
		removeReference(CONTRIBUTING_STUDIES, study);
	}
}
