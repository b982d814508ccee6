/*
 * Wizard model that allows moving forward or finishing only when the inherited rules allow it and
 * the current page reports itself valid.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.WATransitionWizardModel;

public class CDISimpleTransitionWizardModel extends WATransitionWizardModel 
{

	@Override
	public boolean hasNext() 
	{
		if( !super.hasNext())
			return false;
		
		// Each tab in this model must implement ICDISimpleWizardPage, or this cast throws
		// ClassCastException.
		return ((ICDISimpleWizardPage)this.getCurrent().getTab()).isPageValid() ;
	}

	@Override
	public boolean canBeFinish() 
	{
		if( !super.canBeFinish())
			return false;
		
		return ((ICDISimpleWizardPage)this.getCurrent().getTab()).isPageValid() ;		
	}

	
	
	
	
}
