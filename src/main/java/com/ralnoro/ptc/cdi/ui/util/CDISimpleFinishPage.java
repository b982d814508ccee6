package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.visuals.WizardFinishTab;

/**
 * 
 * A class that implements the concept of a simple finish page.
 * Very little functionality. Mainly, this is extracted out so the Finish page will also
 * implement ICDISimpleWizardPage.
 *
 */
public class CDISimpleFinishPage extends WizardFinishTab implements ICDISimpleWizardPage {


	/**
	 * Takes only a description; the page holds no wizard reference, so it never updates navigation
	 * buttons itself.
	 */
	public CDISimpleFinishPage(String strDescription)
	{
		// The description text is handed unchanged to WizardFinishTab.
		super(strDescription);
	}

	/**
	 * Method that is called to determine if a wizard page’s data is complete enough to continue.
	 * If the page returns false, the subclass of the com.ralnoro.workspace.WAWizardDialog will disable
	 * the right arrow (next) button (if not at the end of the wizard), and disable the Finish button (if at the end of the wizard).
	 */
	public boolean isPageValid()
	{
		//Finish assumes validity
		return true;
	}

	/**
	 * Method that is called so the page can initialize itself when when it becomes active (i.e. shows up in the wizard)
	 */
	public void pageShown() {}

}
