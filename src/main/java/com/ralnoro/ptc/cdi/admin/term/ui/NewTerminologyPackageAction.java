/*
 * Wraps a new terminology package wizard owned by the workspace. newTerminologyPackage shows it
 * modally, so the call returns only once the dialog closes, after which getReturnValue reads its
 * result.
 */
package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.workspace.Workspace;

public class NewTerminologyPackageAction {

	private NewTerminologyPackageWizard wizard = null;

	/**
	 * Default constructor.
	 */
	public NewTerminologyPackageAction() {
		wizard = new NewTerminologyPackageWizard(Workspace.getWorkspace());
	}

	/**
	 * Bring up the new Terminology Package dialog
	 */
	public void newTerminologyPackage() {
		wizard.setModal(true);
		wizard.setVisible(true);
	}

	public int getReturnValue() {
		return wizard.getReturnValue();
	}
}
