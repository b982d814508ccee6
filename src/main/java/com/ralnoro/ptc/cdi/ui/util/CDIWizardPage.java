package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.WizardTabInfo;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This must be subclassed to implement a CDI wizard page
 */
public abstract class CDIWizardPage extends WsDescriptionWizardTab
{
  /**
   * Used to manage listeners which tramsmist changes to the wizard when
   * completion status changes
   */
  private WizardTabInfo wizardTabInfo;

  /** Pointer to the owning wizard */
  private CDIWizard ownerWizard;
  
  /**
   * Create a CDI wizard page
   */
  protected CDIWizardPage(CDIWizard ownerWizard) 
  {
    this.ownerWizard = ownerWizard;
  }

  /** 
   * Save off the wizard tab info for calling back to the wizard.
   * (This is called from addWizardPage, don't call this
   *  yourself!)
   * 
   * @param info -- the WA Wizard Tab info
   */
  public void setWizardTabInfo(WizardTabInfo info) 
  {
    this.wizardTabInfo = info;
  }

  /**
   * Get the WA Wizard Tab Info for this page
   * 
   * @return -- the info
   */
  public WizardTabInfo getWizardTabInfo() 
  {
    return wizardTabInfo;
  }

  /**
   * Set the "Can Finish" flag on the wizard panel.   If this is
   * set,   the finish button on the page is not greyed out.
   * 
   * @param b -- the true/false value.  If true, the finish button
   *             is active,  else it is not.
   */
  public void  setCanFinish(boolean b)
  {
    // Throws NullPointerException if called before addWizardPage has stored the tab info.
    getWizardTabInfo().setCanFinish( b );
  }

  /**
   * Get the current state of the Finish button
   * 
   * @return -- Get the "Can Finish" flag on the wizard panel.   If 
   *            this is set to true,  the finish button on the page
   *            is not greyed out.
   */
  protected final boolean getCanFinish()
  {
    return getWizardTabInfo().canFinish();
  }

  /**
   * Is the data on this page valid?    If all required fields (and validators)
   * on the page do not pass validation,   return false,  else return true.
   * By default,  we return true, subclasses can override.
   * 
   * @return boolean, true=valid, false=invalid.
   */
  public boolean isPageValid()
  {
      // AccessibleSimpleWizardModel reads this to decide whether Next and Finish are allowed.
      return(true);
  }  
  /**
   * Add the components to the wizard page.  This is called by addWizardPage.
   * Do not call this direcly!
   */
  public abstract void addComponents();
  
  /**
   * Be notified when the page is shown.  This is useful if we need to populate
   * the page after the wizard page fields (on this page) have been filled in
   * on previous pages.
   */
  public void pageShown()
  {
    // No op
  }

  protected CDIWizard getOwnerWizard()
  {
  	return this.ownerWizard;
  }
  
 
  /**
   * Returns a document listener that updates the state of the owner wizard.
   * @return A document listener that updates the state of the owner wizard.
   */
  protected DocumentListener getDocumentUpdateListener() {
      // Each call returns a new listener, so attach it once per document to avoid repeated
      // refreshes.
      return new DocumentListener()
      {
          public void changedUpdate(DocumentEvent e)
          {
              go();
          }
          public void insertUpdate(DocumentEvent e)
          {
              go();
          }
          public void removeUpdate(DocumentEvent e)
          {
              go();
          }
          // Every change type is treated alike: the buttons are re-evaluated against isPageValid.
          public void go(){
              getOwnerWizard().updateNavigationButtons();
          }
      };
  }
}
