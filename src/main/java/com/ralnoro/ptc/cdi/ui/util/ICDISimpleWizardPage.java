package com.ralnoro.ptc.cdi.ui.util;

/**
 * A page of a CDISimpleWizard: the wizard model asks it whether its data lets the user go on,
 * and the wizard tells it when it is shown.
 */
public interface ICDISimpleWizardPage {

	/**
	 * Whether the page's data is complete enough to go on (Next / Finish enabled).
	 */
	public boolean isPageValid();

	/**
	 * Called each time the page becomes the current page of the wizard.
	 */
	public void pageShown();
}
