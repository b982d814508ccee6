package com.ralnoro.ptc.cdi.ui.studycomponent;

import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.Frame;

public class RegisterStudyContentWizard extends WAWizardDialog
{
    /** Resource bundle for this wizard */
    private static WAdminResource Bundle =
        WAdminResource.getBundle(RegisterStudyContentWizard.class);

    /** Constructor that takes (only) the invoking application instance */
    public RegisterStudyContentWizard(Frame frmOwner)
    {
        // The fixed title is used when no title is passed in.
        super(frmOwner, "Repair Component Copy");
        createWizardPages();
    }

    /** Constructor that takes the invoking application instance and a title
     * string */
    public RegisterStudyContentWizard(Frame frmOwner, String title)
    {
        super(frmOwner, title);
        createWizardPages();
    }

    /** This method is used by the constructor to create the series of wizard
     * pages */
    protected void createWizardPages()
    {
        wizardTab = new StartWizardTab(this);
        summaryTab = new WizardFinishTab();
        summaryTab.setDescription(Bundle.getString("RegisterStudyContentWizard.summary.Message.txt"));
        // The source tab comes first and the summary tab second; "SOURCE" and "SUMMARY" are the
        // keys these tabs are known by.
        addTab(Bundle.getString("RegisterStudyContentWizard.StartWizardTab.title.txt"), "SOURCE", wizardTab, false);
        addTab(Bundle.getString("RegisterStudyContentWizard.summary.title.text"), "SUMMARY", summaryTab, true);
    }
    
    /**
     * The type decides which repair panel the start tab shows; call this before the wizard is
     * shown.
     */
    public void setComponentPanel(String componentType)
    {
    	((StartWizardTab)wizardTab).setMainPanel(componentType);
    }

    /** Runs the main panel's repair operation when the wizard finishes */
    protected boolean onFinish()
    {
        // The parent's onFinish result is ignored, and true is always returned.
        super.onFinish();
        
        OpRequestUI op = new OpRequestUI();
        // The main panel is a Runnable; OpRequestUI runs its repair.
        op.execute(((StartWizardTab)wizardTab).getMainPanel());
        
        return true;
    }

    private WsDescriptionWizardTab wizardTab = null;
    private WsDescriptionWizardTab summaryTab = null;
}
