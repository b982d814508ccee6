package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.workspace.OpRequestUI;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Two-page wizard: general information, then terminology sets. Both pages write into the one
 * ControlledTerminology object, which is created in metadata on Finish.
 */
public class NewTerminologyPackageWizard extends CDIWizard
{
    private static final int WIZARD_WIDTH = 640;
    private static final int WIZARD_HEIGHT = 480;

    private static final String TAB_ID_GENERAL = "tab0";
    private static final String TAB_ID_SET_SELECT = "tab1";

    private NewTerminologyPackageGeneralWizardPage tab0;
    private NewTerminologyPackageSetSelectWizardPage tab1;
    private ControlledTerminology newTerminologyPackage;

    public NewTerminologyPackageWizard(JFrame ownerFrame)
    {
        super(ownerFrame, "New Terminology Package");
        setPreferredSize(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT));
        setSize(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT));

        AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
        setWizardModel(wizModel);

        this.newTerminologyPackage = new ControlledTerminology();

        // Add tabs
        tab0 = new NewTerminologyPackageGeneralWizardPage(this, newTerminologyPackage);
        addWizardPage("General Information", TAB_ID_GENERAL, tab0);
        // Finish is only allowed from the set selection page, so the name checks in onLeavingPage
        // always run before anything is created.
        tab0.setCanFinish(false);

        tab1 = new NewTerminologyPackageSetSelectWizardPage(this, newTerminologyPackage);
        addWizardPage("Terminology Sets", TAB_ID_SET_SELECT, tab1);
        tab1.setCanFinish(true);

    }

    /**
     * Copies the page's data into the package and validates it. Returning false keeps the user on
     * the page.
     */
    @Override
    protected boolean onLeavingPage(String tabID)
    {
        if (TAB_ID_GENERAL.equals(tabID))
        {
            // applyData has to run first, because both checks read the trimmed name from the
            // package rather than from the field.
            tab0.applyData();

            String termName = newTerminologyPackage.getName();
            // A name containing '/' or '\' is rejected before the server lookup, so no remote call
            // is made for it.
            if (StringUtils.containsForwardOrBackwardSlash(termName))
            {
                JOptionPane
                        .showMessageDialog(getParent(), "'" + termName
                                + "' is an invalid name because it contains slash characters.",
                                "Invalid Name", JOptionPane.WARNING_MESSAGE);

                tab0.highlightNameField();
                return false;
            }
            else if (MetaDataServerInterfaceFactory.getServerInterface().isTerminologyNameTaken(
                    termName))
            {
                JOptionPane.showMessageDialog(this, "A terminology package named '" + termName
                        + "' already exists." + StringUtils.NEWLINE
                        + "Please choose another name.", "Name In Use", JOptionPane.WARNING_MESSAGE);

                tab0.highlightNameField();
                return false;
            }
        }
        else if (TAB_ID_SET_SELECT.equals(tabID))
        {
            tab1.applyData();
        }

        return true;
    }

    /**
     * Called when the user chooses to proceed past the last page of the wizard
     * (or press the Finish button). Must return true (to allow the operation to
     * proceed) or false (to refuse it). To reject the operation safely, first
     * return the wizard to a state where it could safely be closed; then
     * return false.
     * 
     * Here we just call onLeavingPage() to process leaving the current page
     * (which performs validation), then if that is successful, create the
     * terminology package in metadata.
     */
    @Override
    protected boolean onFinish()
    {
        // Finish skips the usual leave-page handling, so the current page's data is applied and
        // validated here by hand.
        String tabID = this.getWizardModel().getCurrent().getTabName();
        boolean canLeave = this.onLeavingPage(tabID);

        if (canLeave)
        {
            // Run the creation as an operation request.
            OpRequestUI op = new OpRequestUI();
            op.setTitle("Creating Terminology Package ...");
            op.setMessage("Creating the Terminology Package");

            op.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // Create the terminology package in metadata.
                    MetaDataServerInterfaceFactory.getServerInterface().createControlledTerminology(
                            newTerminologyPackage);
                }
            });

            // super.onFinish is reached only after the creation request has been issued; on a
            // failed validation the wizard stays open.
            super.onFinish();
        }

        return canLeave;
    }

    public ControlledTerminology getNewTerminologyPackage()
    {
        return newTerminologyPackage;
    }
}
