/*
 * Base class for the connect and disconnect actions. It holds the study wrapper passed at
 * construction, which subclasses read through getStudy when the action fires.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.studyconnect;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;

import java.awt.event.ActionListener;

public abstract class StudyConnectionAction implements ActionListener {
	private ClinicalStudyRaveWrapper study;

	protected StudyConnectionAction(ClinicalStudyRaveWrapper raveClinComp) {
		this.study = raveClinComp;
	}

	public ClinicalStudyRaveWrapper getStudy() {
		return study;
	}

}
