/*
 * Wraps a ClinicalComponentRepairPanel as a wizard tab and forwards each data exchange and
 * validation call to it. The constructor builds the panel before initialize and layoutWidgets,
 * because layoutWidgets adds that panel to the tab. doDataExchange(false) fills the panel from the
 * wizard and doDataExchange(true) writes it back. Both return true, so a failure only surfaces as
 * a thrown MdException or RemoteException.
 */
package com.ralnoro.ptc.cdi.ui.studycomponent;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

public class ClinicalComponentTab extends WsDescriptionWizardTab {

    protected WAPanel m_appPanel;  // the primary content panel.
	private WAWizardDialog wizard;
    
    /**
     * Constructs the tab around a clinical component repair panel.
     */
    public ClinicalComponentTab(WAWizardDialog wizard) {
        this.wizard = wizard;
    	m_appPanel = new ClinicalComponentRepairPanel(wizard);
        initialize();
        layoutWidgets();
    }

    public boolean doDataExchange(boolean store) throws MdException, RemoteException {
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
        // The layout is set here, before layoutWidgets adds the panel at the north edge, where it
        // keeps its preferred height rather than stretching.
        setLayout(new BorderLayout(0, 0));
    }

    /** 
     * Layout the primary widgets of this panel.
     */
    @Override
    protected void layoutWidgets() {
        add(m_appPanel, BorderLayout.NORTH);
    }

    @Override
    public void moveDataToView() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
        m_appPanel.moveDataToView();
    }

    @Override
    public void moveDataToStore() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
        m_appPanel.moveDataToStore();
    }

    @Override
    public boolean validateData() {
        return m_appPanel.validateData();
    }

}
