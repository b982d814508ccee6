package com.ralnoro.ptc.cdi.ui.studycomponent;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Provides a tab listing the descriptions of the objects held in the wizard's data.
 * 
 */
public class RegisterResultsTab extends WsDescriptionWizardTab {
    protected WAWizardDialog wizard;
    /** The primary content panel. */
    protected WAPanel m_appPanel;
    /**
     * GridBag row and column span that the scroll pane occupies in StartPanel.
     */
    private static final int GRIDY = 2;

	private static final int GRIDWIDTH = 2;
	
	private static WAdminResource BUNDLE = WAdminResource.getBundle(RegisterResultsTab.class);
	
    /**
     * Constructs the tab for the given wizard.
     */
    public RegisterResultsTab(WAWizardDialog wizard) {
        // The description comes from the resource bundle, so the text can be changed there without
        // touching this code.
        super(BUNDLE.getString("StartWizardTab.Message.txt"));
        this.wizard = wizard;
        // StartPanel is an inner class and reads the wizard field, so wizard must be assigned
        // before the panel loads any data.
        m_appPanel = new StartPanel();
        initialize();
        layoutWidgets();
    }

    /**
     * Exhcanges data between this tab and the wizard's model.
     */
    public boolean doDataExchange(boolean store) throws MdException, RemoteException {
        // This tab only displays data. A store request does nothing and still returns true.
        if (store == false) {
            moveDataToView();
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

    /**
     * The panel is already added in initialize, so this only defers to the superclass layout.
     */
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
    public void moveDataToView() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
        m_appPanel.moveDataToView();
    }

    /**
     * The list is read-only, so there is never anything invalid to report.
     */
    public boolean validateData() {
        return true;
    }
    
    /**
     * Provides a panel listing the descriptions of the objects in the wizard data.
     */
    private class StartPanel extends WAPanel {
	    
		private List objectList = null;
		private JScrollPane jScrollPane;
		private JList jList;
	    
		/**
	     * Constructs this panel 
	     */
	    public StartPanel() {
	        initialize();
	        layoutWidgets();
	    }

	    /** Initialize objects used during this panel's life time */
	    protected void initialize() {
	    	jScrollPane = new javax.swing.JScrollPane();
	    	jList = new javax.swing.JList();
	    	jScrollPane.setViewportView(jList);
	    }

	    /** Layout the primary widgets of this panel.*/
	    protected void layoutWidgets() {
	    	this.setLayout(new GridBagLayout());
	    	GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    	gridBagConstraints.fill = GridBagConstraints.BOTH;
	    	gridBagConstraints.gridy = GRIDY;
	    	gridBagConstraints.weightx = 1.0D;
	    	gridBagConstraints.weighty = 1.0D;
	    	gridBagConstraints.gridwidth = GRIDWIDTH;
	    	gridBagConstraints.gridx = 0;
	    	this.add(jScrollPane, gridBagConstraints);
	    	
	    }
	    
	    /** Move data from the wizard model to the view. */
	    public void moveDataToView() {
	    	// The wizard data under "OBJECTLIST" must be a non-null List of
	    	// BrowseMetadataInterface. A null value throws NullPointerException, and an element of
	    	// any other type throws ClassCastException.
	    	objectList = (List) wizard.getWizardData("OBJECTLIST");
	    	List displayList = new ArrayList(objectList.size());
	        for (int i = 0; i < objectList.size(); ++i) {
	            BrowseMetadataInterface bmi = (BrowseMetadataInterface) objectList.get(i);
	            displayList.add(bmi.getDescription());
	        }
	        // The list rows follow the order of OBJECTLIST. Each call replaces the previous
	        // contents.
	        jList.setListData(displayList.toArray());
	    }

	    /**
	     * Check data in this panel for completeness.
	     */
	    public boolean validateData() {
	    	return super.validateData();
	    }

	}
}
