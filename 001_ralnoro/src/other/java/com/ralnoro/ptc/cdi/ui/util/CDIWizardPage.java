/*
 * Base for pages of a CDIWizard. Like the simple page base, it keeps its owner wizard, but it also
 * holds a WizardTabInfo through which the page reports whether the wizard may finish.
 * setWizardTabInfo must be called before setCanFinish or getCanFinish, because both read through
 * the stored info and throw a NullPointerException while it is unset.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.WizardTabInfo;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class CDIWizardPage extends WsDescriptionWizardTab  {
	private WizardTabInfo wizardTabInfo;
	private CDIWizard ownerWizard;

	protected CDIWizardPage(CDIWizard ownerWizard) {
		this.ownerWizard = ownerWizard;
	}
	
    public void setWizardTabInfo( WizardTabInfo info) {
    	wizardTabInfo = info;
    }
    
    public WizardTabInfo getWizardTabInfo() {
    	return wizardTabInfo;
    }
    
    /**
     * Forwards the finish flag to the stored tab info. The page keeps no copy of its own, so
     * getCanFinish reads back whatever the info holds.
     */
    public void setCanFinish( boolean b) {
    	getWizardTabInfo().setCanFinish( b);
    }
    
    protected final boolean getCanFinish() {
    	return getWizardTabInfo().canFinish();
    }

	public boolean isPageValid() { return true; }

	protected CDIWizard getOwnerWizard() {
		return ownerWizard;
	}

	public void pageShown() {
	}
	
	public abstract void addComponents();

    /**
     * Each insert, removal or attribute change in an attached document calls the owner wizard's
     * updateNavigationButtons. Navigation enablement therefore follows the page's text fields as
     * they change, without a page polling them.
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
