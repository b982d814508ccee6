package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.visuals.WizardFinishTab;

/**
 * Base class to handle some assumptions for our finish wizard pages.
 */
public class CDISimpleFinishPage extends WizardFinishTab implements ICDISimpleWizardPage {
	public CDISimpleFinishPage( String strDescription) {
		super(strDescription);
	}
	/**
	 * Always reports valid, so the finish page never blocks finishing unless a subclass overrides
	 * this.
	 */
	public boolean isPageValid() { return true; }

	public void pageShown() {
		// By default, do nothing here.
	}
}
