/*
 * Base for pages of a CDISimpleWizard. Each page keeps the wizard it was built with, reports
 * itself valid and does nothing when shown unless a subclass overrides those methods, and must
 * build its own widgets in addComponents.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.WsDescriptionWizardTab;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class CDISimpleWizardPage extends WsDescriptionWizardTab implements ICDISimpleWizardPage {
	private CDISimpleWizard ownerWizard;

	protected CDISimpleWizardPage(CDISimpleWizard ownerWizard) {
		this.ownerWizard = ownerWizard;
	}

	public boolean isPageValid() { return true; }

	protected CDISimpleWizard getOwnerWizard() {
		return ownerWizard;
	}

	public void pageShown() {
		// By default, do nothing.
	}
	
	public abstract void addComponents();

    /**
     * Returns a new listener on every call. Any insert, removal or attribute change in a document
     * it is attached to makes the owner wizard recompute its navigation buttons, so they follow
     * the text as it is typed.
     */
    protected DocumentListener getDocumentUpdateListener() {
        return new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				go();
			}
			public void insertUpdate(DocumentEvent e) {
				go();
			}
			public void removeUpdate(DocumentEvent e) {
				go();
			}
			
			public void go() {
				getOwnerWizard().updateNavigationButtons();
			}
        };
    }

}
