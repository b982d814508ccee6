package com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard;

import com.ralnoro.workspace.WizardTabInfo;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Matched pair for the CDIWizard
 * <p>
 * The WsDescriptionWizardTab class leaves the addComponents method open
 * for implementation by the subclass.
 * <p>
 * The WizardTabInfo is also kept so that it is available internally
 */
@SuppressWarnings("serial")
public abstract class CDIWizardPage extends WsDescriptionWizardTab {

    // The WizardTabInfo that contains the WizardTabComponent that we are
    // bound to.  This can be useful for changing values contained within
    // such as our 'can finish' method.
    private WizardTabInfo wizardTabInfo;

    // Our owning wizard so that we can access our parent to enable buttons on
    // said page.
    private CDIWizard ownerWizard;

    /**
     * The owner wizard is needed by the document listener; passing null makes any text change
     * throw.
     */
    protected CDIWizardPage(CDIWizard ownerWizard) {
        this.ownerWizard = ownerWizard;
    }

    /**
     * Once the page has been added to the wizard, you'll be assigned the
     * WizardTabInfo object so that you can access important information
     * like whether you can finish
     *
     * @param info the WizardTabInfo assigned once the page is put into the wizard
     */
    public void setWizardTabInfo(WizardTabInfo info) {
        // This is set by CDIWizard.addWizardPage after addComponents has run, so setCanFinish and
        // getCanFinish throw if they are called from addComponents or before the page is added.
        this.wizardTabInfo = info;
    }

    /**
     * Allows this object to access the WizardTabInfo that it is attached
     * to
     */
    public WizardTabInfo getWizardTabInfo() {
        return wizardTabInfo;
    }

    /**
     * Allows you to to indicate whether the current object is currently
     * in a state where **it** believes that it can be finished.  This is
     * done by changing a value inside the container to record this.
     * <p>
     * So you can get the values kept in the WizardTabInfo
     * <p>
     * This method eases the coding by being able to say 'setCanFinish(...)'
     * @param canFinish
     */
    public void setCanFinish(boolean canFinish) {
        // Gets us the holder of info important to this location and updates it.
        getWizardTabInfo().setCanFinish(canFinish);
    }

    /**
     * @return whether the WizardTabInfo records that this page can finish
     */
    final protected boolean getCanFinish() {
        return getWizardTabInfo().canFinish();
    }

    /**
     * Our model has been extended so that it can query each CDIWizardPage to
     * ask whether or not they assume themselves to be in a valid state
     *
     * <p>
     * <b>Essentially, potentially you don't have to disable the Finish button</b>
     * in situations where the completion of one page is necessary and sufficient to
     * wrap up the wizard.
     *
     * <p>Override this method to check for your page's validity</p>
     *
     * @return whether this page assumes itself to be in a valid state for finishing
     */
    public boolean isPageValid() {
        // The default makes the page always valid, so only the superclass's own rules restrict
        // Next and Finish.
        return true;
    }

    /**
     * A short-hand for getting our owning wizard so that we can do things like
     * enable the Finish button inside a listener
     */
    protected CDIWizard getOwnerWizard() {
        return ownerWizard;
    }

    /**
     * Hook whenever the page is shown, to allow inheritance
     */
    public void pageShown() {}

    /**
     * This method is automatically called by the wizard when a page is added
     * so it is safe to assume components are populated prior to displaying the
     * page for the first time.
     */
    public abstract void addComponents();

    /**
     * Getter for a document listener to be used for listening for events on
     * text fields.  This keeps the listener code that would otherwise be
     * duplicated for each text field in one place.
     *
     * @return the DocumentListener to be set upon the JTextComponent that
     *         that needs to be monitored
     */
    protected DocumentListener getDocumentUpdateListener() {
        // Each call returns a new listener, and every document edit re-evaluates all of the
        // wizard's navigation buttons.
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
