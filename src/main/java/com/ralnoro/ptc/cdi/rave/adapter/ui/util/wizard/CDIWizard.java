package com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard;

import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WizardTabInfo;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * (This is not the official SAS wizard)<br/>
 * The intention here is to remove some repetitive code from our wizard
 * implementations.
 * <p>
 * Basically, each wizard will extend this class
 * so that we can aggregate common code for all wizards.
 */
@SuppressWarnings("serial")
public abstract class CDIWizard extends WAWizardDialog {

    // Whether or not we got canceled;
    private boolean canceled;

    protected CDIWizard(Frame ownerFrame, String title) {
        super(ownerFrame, title, true);
        // canceled starts as true, so closing the dialog any way other than a successful finish
        // reports it as canceled.
        canceled = true;
    }

    protected CDIWizard(JDialog ownerFrame, String title) {
        super(ownerFrame, title, true);
        canceled = true;
    }

    /**
     * Adds the page to the wizard after letting it build its components
     */
    protected void addWizardPage(String label, String id, CDIWizardPage page) {
        page.addComponents();
        WizardTabInfo info = addTab(label, id, page);
        page.setWizardTabInfo(info);
    }

    @Override
    /**
     * Only moves on if the current page allows us to leave it
     */
    protected void onNext() {
        // The current tab name is read before super.onNext moves on, so onLeavingPage receives the
        // page being left.
        String tabID = getWizardModel().getCurrent().getTabName();
        boolean canLeave = onLeavingPage(tabID);

        if (canLeave) {
            super.onNext();
            // The buttons are refreshed after the move so that hasNext and canBeFinish consult the
            // new page's isPageValid.
            updateNavigationButtons();
            onArrivingAtPage();
        }
    }

    @Override
    /**
     * Convenient place to put code to run when we're taking ourselves
     * to a new page
     */
    protected void onBack() {
        // Back skips onLeavingPage and does not refresh the navigation buttons.
        super.onBack();
        onArrivingAtPage();
    }



    @Override
    /**
     * Only finishes if the current page allows us to leave it
     */
    protected boolean onFinish() {
        String tabID = getWizardModel().getCurrent().getTabName();
        //Mechanism for a subclass to execute that allows us to act as a flag
        // for what page we are leaving.
        boolean canLeave = onLeavingPage(tabID);

        if (canLeave) {
            // canceled is cleared before super.onFinish so that the flag is already false when the
            // superclass closes the dialog.
            canceled = false;
            super.onFinish();
        }

        // NOTE:  If we can't leave, we should automatically remain on the page
        // it is our responsibility to indicate ourself to the user
        return canLeave;
    }



    /**
     * Indicates that the page being navigated to has been shown
     */
    protected void onArrivingAtPage() {
        ((CDIWizardPage)getWizardModel().getCurrent().getTab()).pageShown();
    }

    /**
     * Allows the subclass an opportunity to do anything before the next
     * page is displayed
     *
     * @param tabID the tab that is exited
     * @return indicates whether or not the user is allowed to leave
     */
    protected boolean onLeavingPage(String tabID) {
        // The default lets every page be left.
        return true;
    }


    /**
     * Updates the status of all of the buttons on the wizard page
     */
    public void updateNavigationButtons() {
        //Check back
        m_btnBack.setEnabled(m_WizardModel.hasPrev());
        //Check next
        m_btnNext.setEnabled(m_WizardModel.hasNext());
        //Check Finish
        m_btnFinish.setEnabled(m_WizardModel.canBeFinish());
    }


    public boolean isCanceled() {
        return canceled;
    }



    /**
     * Allows changes to the buttons of dialog
     * <p>
     * help button is disabled
     */
    @Override
    protected void updateButtonsPanel() {
        super.updateButtonsPanel();

        m_btnHelp.setEnabled(false);

    }

}
