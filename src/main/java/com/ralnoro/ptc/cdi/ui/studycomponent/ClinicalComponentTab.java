package com.ralnoro.ptc.cdi.ui.studycomponent;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * Wizard tab hosting the clinical component repair panel
 */
public class ClinicalComponentTab extends WsDescriptionWizardTab 
{

    /**
     * Default constructor
     */
    public ClinicalComponentTab(WAWizardDialog wizard)
    {
    	// The panel reads the wizard's data, so the wizard must be set before the panel is built.
    	this.wizard = wizard;
        m_appPanel = new ClinicalComponentRepairPanel(wizard);
        initialize();
        layoutWidgets();
    }

    /**
     * @see WAWizardTab#doDataExchange(boolean)
     */
    public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException
    {

        // false copies metadata into the view; true copies the view into the store.
        if (!saveToModel)
            moveDataToView();
        else
            moveDataToStore();

        return true;
    }
    
    /**
     * Initialize the custom components of the tab
     */
    protected void initialize()
    {      
        this.setLayout(new BorderLayout(0, 0));
    }
    
    /**
     * Layout all of the widgets.
     */
    protected void layoutWidgets()
    {
        // NORTH keeps the panel at its preferred height at the top of the tab.
        this.add(m_appPanel, BorderLayout.NORTH);
    }
    
    /**
     * Move the persistant metadata data to the display
     */
    public void moveDataToView() throws MdException, RemoteException
    {
        m_appPanel.moveDataToView();
    }
    
    /**
     * Move the display data to the persistant metadata store
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
        m_appPanel.moveDataToStore();
    }
    
    /**
     * @see WAWizardTab#validateData()
     */
    public boolean validateData()
    {
        return m_appPanel.validateData();
    }
    
    
    private WAWizardDialog wizard;

    protected WAPanel m_appPanel;
}
