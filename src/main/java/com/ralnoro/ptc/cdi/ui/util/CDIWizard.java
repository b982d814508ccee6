package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WizardTabInfo;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * This class is the java wrapper for the CDI wizard.
 * Having this wrapper class insolates us from needing to know the 
 * design of the SAS wizard.
 * 
 * To create a new wizard,  create one or more pages (creating them as a 
 * CDIWizardPage).   Then add those pages to a CDIWizard via a call to 
 * addWizardPage.
 * 
 */
public abstract class CDIWizard extends WAWizardDialog 
{

  /**
   * Was it canceled?
   */
  private boolean canceled=true;

  /**
   * Create a CDI wizard with the specified caption (Frame Version)
   * 
   * @param ownerFrame -- the Frame of the owning screen
   * @param caption -- the caption of the dialog
   */
  protected CDIWizard(Frame ownerFrame, String caption) 
  {
    super(ownerFrame, caption, true);
  }

  /**
   * Create a CDI wizard with the specified caption (JDialog Version)
   * @param ownerFrame -- the JDialog of the owning screen
   * @param caption -- the caption of the dialog
   */
  protected CDIWizard(JDialog ownerFrame, String caption) 
  {
    super(ownerFrame, caption, true);
  }
  
  /**
   * Add a wizard page to the wizard -- this lets the page add its
   * components, then registers it as a tab.
   * @param label -- label of the page
   * @param id -- an id for the page, should be unique across all pages
   *              in this wizard
   * @param page -- The CDIWizard page for this tab.   Its GUI controls
   *               are created here through addComponents().
   */
  protected void addWizardPage(String label, String id, CDIWizardPage page ) 
  {
    // The page builds its controls before it is registered, so the tab is complete when addTab
    // sees it.
    page.addComponents();
    WizardTabInfo pair = this.addTab(label, id, page);
    page.setWizardTabInfo(pair);
  }
  
  /**
   * Called when we are moving from one page to the next.   Allow the current
   * page to validate its values before leaving it.
   */
  protected void onNext() 
  {
     String tabID=getWizardModel().getCurrent().getTabName();
     // If the current page refuses to be left, the wizard stays put and no navigation happens.
     boolean canLeave=onLeavingPage(tabID);
     if( canLeave )
     {
       super.onNext();
       // Buttons are refreshed after the move, so they reflect the validity of the page just
       // arrived at.
       updateNavigationButtons();
       onArrivingAtPage();
      }
  }
  
  /**
   * Called when we are moving to the previous page.
   */
  protected void onBack() 
  {
      // Going back skips the leave check, so a page with invalid data can always be left
      // backwards.
      super.onBack();
      onArrivingAtPage();
  }  
  
  /**
   * Called when we are finished -- 
   */
  protected boolean onFinish() 
  {
    boolean retVal = false;
    String tabID=getWizardModel().getCurrent().getTabName();
    boolean canLeave=onLeavingPage(tabID);
    if( canLeave )
    {
      // Cleared before super.onFinish so the flag is already correct when the dialog closes.
      canceled = false;
      super.onFinish();
      retVal = true;
    }
    return( retVal );
  }
  
  /**
   * Called when a page is showing -- give the current page the opportunity
   * to populate itself.
   */
  protected void onArrivingAtPage()
  {
    ((CDIWizardPage)getWizardModel().getCurrent().getTab()).pageShown();
   
    // Focus moves to Finish only when finishing is allowed.
    if (( m_btnFinish != null)&&(m_btnFinish.isEnabled())) //nothing to do if button is disabled
      m_btnFinish.requestFocus();

  }

  /**
   * Called when we are moving from one page to the next.   Allow all the pages
   * to validate the values
   */
  protected boolean onLeavingPage( String tabID )
  {
    // This default always allows leaving; subclasses override it to block navigation.
    return true;
  }

  /**
   * Update the navigation buttons
   */
  public void updateNavigationButtons()
  {
    // Hooked to text changes through CDIWizardPage, so it runs on each edit of a watched field.
    this.m_btnBack.setEnabled(this.m_WizardModel.hasPrev());
    this.m_btnNext.setEnabled(this.m_WizardModel.hasNext());
    this.m_btnFinish.setEnabled(this.m_WizardModel.canBeFinish());
  }
  
  /**
   * Was the wizard canceled?
   * @return -- true if it was, false if it wasn't
   */
  public boolean isCanceled() 
  {
    return canceled;
  }
  
  /**
   * Disable the help button
   */
  protected void updateButtonsPanel(){
	  super.updateButtonsPanel();
	  this.m_btnHelp.setEnabled(false);
  }
}
