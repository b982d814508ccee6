/*
 * Shows a wizard page listing the descriptions of the objects the wizard holds under OBJECTLIST.
 * The tab puts a private StartPanel at the top of a BorderLayout and, when data flows to the view,
 * has it rebuild its list from the wizard. Data flowing back to the model does nothing, and
 * validation always passes.
 */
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

public class RegisterResultsTab extends WsDescriptionWizardTab
{
    public RegisterResultsTab(WAWizardDialog wizard)
    {
        // The tab's description text comes from this class's resource bundle.
        super(BUNDLE.getString("StartWizardTab.Message.txt"));
        this.wizard = wizard;
        // StartPanel is an inner class, so it reaches the wizard through this tab's field, which
        // is assigned just above.
        m_appPanel = new StartPanel();

        initialize();
        layoutWidgets();
    }
    
    /**
     * @see WAWizardTab#doDataExchange(boolean)
     */
    public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException
    {
        // Saving to the model has no work here; either direction returns true.
        if (!saveToModel)
          moveDataToView();

        return true;
    }
    
    /**
     * Initialize the custom components of the tab
     */
    protected void initialize()
    {      
        this.setLayout(new BorderLayout(0, 0));
        // The panel is added in initialize, so layoutWidgets only defers to the base tab.
        this.add(m_appPanel, BorderLayout.NORTH);
    }
    
    /**
     * Layout all of the widgets.
     */
    protected void layoutWidgets()
    {
        super.layoutWidgets();
    }
    
    /**
     * Move the persistent metadata data to the display
     */
    public void moveDataToView() throws MdException, RemoteException
    {
        m_appPanel.moveDataToView();
    }
    
    /**
     * @see WAWizardTab#validateData()
     */
    public boolean validateData()
    {
        // Nothing on this page can be invalid.
        return true;
    }
    
    private class StartPanel extends WAPanel
    {
        private List objectList = null;
        private JScrollPane jScrollPane;
        private JList jList;
        
        public StartPanel()
        {
            super();    
            
            initialize();
            layoutWidgets();
        }
        
        protected void initialize()
        {
            jScrollPane = new JScrollPane();
            jList = new JList();
                    
            jScrollPane.setViewportView(jList);
        }
        
        protected void layoutWidgets()
        {
            this.setLayout(new GridBagLayout());
            
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.fill = GridBagConstraints.BOTH;
            // The list sits in row GRIDY and spans GRIDWIDTH columns with full weight both ways,
            // so it grows with the panel.
            gridBagConstraints1.gridy = GRIDY;
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.weighty = 1.0;
            gridBagConstraints1.gridwidth = GRIDWIDTH;
            gridBagConstraints1.gridx = 0;
            this.add(jScrollPane, gridBagConstraints1);  
        }
        
        public void moveDataToView() 
        {              
            // Read on each call; the list must be present, since its size is taken without a null
            // check.
            objectList = (List)wizard.getWizardData("OBJECTLIST");
            
            List displayList = new ArrayList(objectList.size());
            
            for (int index = 0; index < objectList.size(); index ++)
            {
                BrowseMetadataInterface bmi = (BrowseMetadataInterface)objectList.get(index);
                    // Each entry shows the object's description rather than its name.
                    displayList.add(bmi.getDescription());
            }
           
            // Replaces the list contents in full on each call.
            jList.setListData(displayList.toArray());
        }
        
        public boolean validateData()
        {
            return super.validateData();
        }

    }
    

    
    private static final int GRIDY = 2;

    private static final int GRIDWIDTH = 2;
    
    protected WAWizardDialog wizard;
    
    protected WAPanel m_appPanel;
    
    private static WAdminResource BUNDLE = WAdminResource.getBundle(RegisterResultsTab.class);

}
