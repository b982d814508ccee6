package com.ralnoro.ptc.cdi.ui.studycomponent;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/** 
 * Provides a tab hosting the repair panel for either a clinical component or a data standard.
 * 
 */
public class StartWizardTab extends WsDescriptionWizardTab {
    /** The primary content panel. */
    protected ClinicalRepairPanel m_appPanel;
    private WAWizardDialog wizard;
	
	private static WAdminResource BUNDLE = WAdminResource.getBundle(StartWizardTab.class);

    /**
     * Constructs the tab for the given wizard.
     */
    public StartWizardTab(WAWizardDialog wizard) {
        this.wizard = wizard;
    }

    /**
     * Returns null until setMainPanel has been called.
     */
    public ClinicalRepairPanel getMainPanel() {
    	return m_appPanel;
    }
    
    /**
     * Any type other than "ClinicalComponent", including a misspelled one, selects the data
     * standard panel. A null type throws NullPointerException.
     */
    public void setMainPanel(String type) {    	
        if (type.equals("ClinicalComponent")) {
        	setDescription(BUNDLE.getString("StartWizardTab.Component.Message.txt"));
        	m_appPanel = new ClinicalComponentRepairPanel(wizard);        	
        } else {
        	setDescription(BUNDLE.getString("StartWizardTab.Standard.Message.txt"));
        	m_appPanel = new DataStandardRepairPanel(wizard);
        }

        // Layout is built here and not in the constructor, because the panel to add is only known
        // once the type is given.
        initialize();
        layoutWidgets();
    }

    /**
     * Exhcanges data between this tab and the wizard's model.
     */
    public boolean doDataExchange(boolean store) throws MdException, RemoteException {
        // The tab delegates to the panel in both directions and always returns true.
        if (store == false) {
            moveDataToView();
        }
        else {
            moveDataToStore();
        }
        return true;
    }

    /**
     * Initializes objects used during this panel's lifetime.
     */
    @Override
    protected void initialize() {
        setLayout(new BorderLayout(0, 0));
        // Add the additional widgets.
        add(m_appPanel, BorderLayout.NORTH);
    }

    @Override
    protected void layoutWidgets() {
        super.layoutWidgets();
    }

    /**
     * Moves data from the wizard's model to the view. This is called from doDataExchange when
     * doDataExchange is initiated to move data from the model to the view.
     * 
     * @see #doDataExchange
     */
    @Override
	public void moveDataToView() throws MdException, RemoteException {
        m_appPanel.moveDataToView();
    }

    /**
     * Moves data from the view to the wizard's model. This is called from doDataExchange when
     * doDataExchange is initiated to move data from the view into the model.
     * 
     * @see #doDataExchange
     */
    @Override
	public void moveDataToStore() throws MdException, RemoteException {
        m_appPanel.moveDataToStore();
    }

    @Override
	public boolean validateData() {
    	return m_appPanel.validateData();
    }
    
    /**
     * Requires setMainPanel to have been called first.
     */
    public String createFinishString() {
    	return m_appPanel.getFinishString();
    }
    
}
