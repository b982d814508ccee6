package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.WAWizardDialog;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * 
 * <p>A class as a slight variant of the WAWizardDialog that implements the proposed 
 * "simple wizard" model.</p>
 * <p>
 * To use, you must first have all of your forms extend {@link CDISimpleWizardPage CDISimpleWizardPage}, or
 * if it already has a super class, to implement the {@link ICDISimpleWizardPage ICDISimpleWizardPage} interface of which 
 * it is a member</p>
 * <p>Each of these must then implement the {@link ICDISimpleWizardPage#isPageValid() 
 * isPageValid method} (unless using the {@link CDISimpleWizardPage CDISimpleWizardPage} as the lead class)</p>
 * <p>Finally, methods such as setVisible, onFinish, or wherever they start/finish, they must call {@link #updateNavigationButtons() updateNavigationButtons}
 * </p>
 *  
 *
 */
public abstract class CDISimpleWizard extends WAWizardDialog {

	/**
	 * Both constructors pass true for the modal flag to WAWizardDialog.
	 */
	protected CDISimpleWizard( Frame ownerFrame, String sTitleText) {
		super(ownerFrame, sTitleText, true);
	}	

	protected CDISimpleWizard( JDialog ownerFrame, String sTitleText) {
		super(ownerFrame, sTitleText, true);
	}	

	@Override
	protected void onNext()
	{
		// The base class moves to the next page first, so getCurrent afterwards returns the page
		// just arrived at.
		super.onNext();
		
		// Called after the move, so pageShown runs on the page now showing, not the one left.
		onArrivingAtPage();		
	}
	
	@Override
	protected void onBack()
	{
		// As in onNext, the page change must happen before onArrivingAtPage reads the current tab.
		super.onBack();
		
		onArrivingAtPage();		
	}
	
	/**
	 * <p>This method is called whenever the wizard arrives at a page</p>
	 * <ul>
	 * <li>Call the {@link ICDISimpleWizardPage#pageShown pageShown} method</li>
	 * <li>If the Finish button is enabled, put the focus on it</li>
	 * </ul>
	 */
	protected void onArrivingAtPage()
	{
		((ICDISimpleWizardPage)getWizardModel().getCurrent().getTab()).pageShown() ;
		
		// Request focus on the Finish Button if we're ready to finish.
		if( (this.m_btnFinish != null) && (m_btnFinish.isEnabled()) )
			m_btnFinish.requestFocus() ;
			
	}
	
	/**
	 * Method that sets the enabled state of the navigation buttons from the Wizard Model
	 * 
	 */
	public void updateNavigationButtons()
	{
		// Reads m_WizardModel directly; all three buttons must already exist or this throws
		// NullPointerException.
		m_btnBack.setEnabled(m_WizardModel.hasPrev());
		m_btnNext.setEnabled(m_WizardModel.hasNext());
		// With CDISimpleTransitionWizardModel this reflects the current page's isPageValid, so the
		// state can change as the user types.
		m_btnFinish.setEnabled(m_WizardModel.canBeFinish());
	}
	
	/**
	 * In this extension, we disable the help button
	 */
	@Override
	protected void updateButtonsPanel()
	{
		super.updateButtonsPanel();
		
		// Runs after the base update so the base class cannot re-enable Help.
		m_btnHelp.setEnabled(false);		
	}
	
	
}
