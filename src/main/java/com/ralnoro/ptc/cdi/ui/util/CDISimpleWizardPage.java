package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.WsDescriptionWizardTab;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 
 * <p>A class implementing the simple Wizard Page (extends WsDescriptionWizardTab)</p>
 * <p>Note that this is an abstract class; users are expected to extend it to define their own pages.
 * For such, they should implement:</p> 
 * <ul>
 * <li>The {@link CDISimpleWizardPage#isPageValid isPageValid} method (to determine when the user may move on.</li>
 * <li>The {@link CDISimpleWizardPage#pageShown pageShown} method (to initialize the Wizard Page)</li>
 * <li>The {@link CDISimpleWizardPage#addComponents addComponents} method (to add the components one might normally do in the constructor)</li>
 * </ul>
 * <p>
 * An implementing class should call the {@link CDISimpleWizardPage#getDocumentUpdateListener getDocumentUpdateListener} 
 * method with each use text/password field  
 * </p>
 *
 */

abstract public class CDISimpleWizardPage extends WsDescriptionWizardTab implements ICDISimpleWizardPage {

	/**
	 * Held so document listeners can ask the owning wizard to refresh its buttons.
	 */
	private CDISimpleWizard ownerWizard;
	
	/**
	 * The only constructor must be passed the owningWizard parent so it can access it
	 * and call methods that reside within it. 
	 * 
	 * @param ownerWizard - the parent wizard of which it is a page. 
	 */
	protected CDISimpleWizardPage( CDISimpleWizard ownerWizard )
	{
		super();

		// Stored as given; a null owner makes any listener from getDocumentUpdateListener throw on
		// the first text change.
		this.ownerWizard = ownerWizard;
	}
	
	/**
	 * Method that is called to determine if a wizard page’s data is complete enough to continue.
	 * If the page returns false, the subclass of the com.ralnoro.workspace.WAWizardDialog will disable
	 * the right arrow (next) button (if not at the end of the wizard), and disable the Finish button (if at the end of the wizard).
	 */
	@Override
	public boolean isPageValid()
	{
		// Default lets the user always continue; subclasses override this to block Next or Finish
		// until input is complete.
		return true;
	}
	
	/**
	 * Method that is used to return the owning Wizard
	 * @return the owning wizard
	 */
	protected CDISimpleWizard getOwnerWizard() {
		return ownerWizard;
	}

	/**
	 * Method that is called so the page can initialize itself when when it becomes active (i.e. shows up in the wizard)
	 */
	public void pageShown() {}

	/**
	 * A method that should be overridden to add all of the components you wish to show on the page
	 * <p>Some people may want to add them in the constructor, but they won't be shown until the panes are shown</p>
	 * <p>Methods in the WA Wizard likes to do this here.</p>
	 * 
	 */
	public abstract void addComponents() ;


	/**
	 * A method that is used to generically listen to the user's text field entries.
	 * This handles the enabling or disabling of the Next or Finish button.
	 * 
	 * @return a listener that updates the owning wizard's navigation buttons
	 */
	protected DocumentListener getDocumentUpdateListener()
	{
		// A new listener on each call; attach it to every text or password field whose content
		// affects isPageValid.
		return new DocumentListener() {
		    public void changedUpdate(DocumentEvent e) {
		        // Every kind of document change triggers the same refresh, so inserts and deletes
		        // both recheck validity.
		        go();
		    }
		    public void insertUpdate(DocumentEvent e) {
		        go();
		    }
		    public void removeUpdate(DocumentEvent e) {
		        go();
		    }

		    public void go()
		    {
		    	// Rechecks all three navigation buttons against the current page's isPageValid.
		    	getOwnerWizard().updateNavigationButtons();
		    }
		};
	}


	
}
