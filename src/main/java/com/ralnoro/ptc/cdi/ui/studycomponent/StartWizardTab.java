package com.ralnoro.ptc.cdi.ui.studycomponent;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * Tab0
 * user select Clinical Comp or Data Standard
 */

public class StartWizardTab extends WsDescriptionWizardTab
{

    /**
     * Null until setMainPanel runs; every delegating method below dereferences it, so setMainPanel
     * must be called first.
     */
    protected ClinicalRepairPanel m_appPanel;
    private WAWizardDialog wizard;

    private static WAdminResource BUNDLE = WAdminResource
            .getBundle(StartWizardTab.class);

    public StartWizardTab(WAWizardDialog wizard)
    {
        this.wizard = wizard;
    }

    public ClinicalRepairPanel getMainPanel()
    {
        return m_appPanel;
    }

    /**
     * to set Message for top and mainPanel based on input type
     * 
     * @param type
     */
    public void setMainPanel(String type)
    {
        // Any value other than "ClinicalComponent", including an unknown string, selects the data
        // standard panel; a null type throws.
        if (type.equals("ClinicalComponent"))
        {
            setDescription(BUNDLE
                    .getString("StartWizardTab.Component.Message.txt"));
            m_appPanel = new ClinicalComponentRepairPanel(wizard);
        } else
        {
            setDescription(BUNDLE
                    .getString("StartWizardTab.Standard.Message.txt"));
            m_appPanel = new DataStandardRepairPanel(wizard);
        }
        // Calling setMainPanel again adds the new panel while the previous one stays a child of
        // this tab.
        initialize();
        layoutWidgets();
    }

    /**
     * Moves the data to the view or to the store, depending on saveToModel.
     */
    public boolean doDataExchange(boolean saveToModel) throws MdException,
            RemoteException
    {
        // Always returns true; failures surface only as the thrown MdException or RemoteException.
        if (!saveToModel)
        {
            moveDataToView();
        } else
        {
            moveDataToStore();
        }
        return true;
    }

    /**
     * Create the widgets contained within this panel.
     */
    protected void initialize()
    {
        setLayout(new BorderLayout(0, 0));
        add(m_appPanel, BorderLayout.NORTH);
    }

    /**
     * Layout the widgets contained within this panel.
     */
    protected void layoutWidgets()
    {
        super.layoutWidgets();
    }

    /**
     * Gets the data from the metadata object for initializing the UI.
     */
    public void moveDataToView() throws MdException, RemoteException
    {
        m_appPanel.moveDataToView();
    }

    /**
     * Moves the data from the UI to the metadata object that the wizard
     * works on.
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
        m_appPanel.moveDataToStore();
    }

    /**
     * Validation and the finish text come entirely from whichever panel setMainPanel chose.
     */
    public boolean validateData()
    {
        return m_appPanel.validateData();
    }

    public String createFinishString()
    {
        return m_appPanel.getFinishString();
    }

}
