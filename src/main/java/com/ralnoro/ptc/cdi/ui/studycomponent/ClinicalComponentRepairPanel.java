/*
 * Lets the user rename a clinical component taken from the wizard's shared data, then re-links the
 * component's domains to it. moveDataToView reads the component and the repairable domain list
 * from the wizard, fills the name field and shows the domain names read-only. validateData checks
 * the edited name, and moveDataToStore copies it back onto the component. run then gives the
 * component a fresh random identifier, renames its parent folder to match, stamps that identifier
 * on every listed domain and saves with one update call, while getFinishString summarises the
 * pending change for the finish page.
 */
package com.ralnoro.ptc.cdi.ui.studycomponent;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalComponentUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ClinicalComponentRepairPanel extends ClinicalRepairPanel
{
    /**
     * Source of the component and domain list, under the keys COMPONENT and REPAIRABLEOBJECTLIST.
     */
    private WAWizardDialog wizard;
    /**
     * Domains to re-link, set by moveDataToView; it stays null until then, and each loop over it
     * is skipped on null.
     */
    private List objectList = null;
    private JScrollPane jScrollPane;
    private JList jList;
    private JLabel nameLabel;
    private JTextField m_txtName;
    private JLabel domainLabel;
    /**
     * Set only in moveDataToView, so moveDataToStore and run rely on the view having been filled
     * first.
     */
    private ClinicalComponentInterface clinComponent;
    
    private static WAdminResource Bundle = WAdminResource.getBundle(ClinicalComponentRepairPanel.class);

    public ClinicalComponentRepairPanel(WAWizardDialog wizard) {
		super();		
		 
		this.wizard = wizard;
		 
		initialize();
		layoutWidgets();
	}

    protected void initialize() {

        nameLabel = new JLabel("New Name:");
        domainLabel = new JLabel("Domains:");
        
        m_txtName = new JTextField();
        // Hooks the name field, the only editable control here, into the inherited change
        // listening.
        listenForDataChangesTo(m_txtName);
        
        jScrollPane = new JScrollPane();
        jList = new JList();
        // The domain list is display-only: it shows what run will re-link, not a choice.
        jList.setEnabled(false);
        
        jScrollPane.setViewportView(jList);

    }

    protected void layoutWidgets() 
    {

        setLayout(new GridBagLayout());

        add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        add(m_txtName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        
        add(domainLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        
        // The list starts at column 1, row 1, spans two columns and two rows and fills its cell
        // both ways; with zero weights it keeps its preferred size.
        add(jScrollPane, new GridBagConstraints(1, 1, 2, 2, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
    }

    public void moveDataToView() 
    {
        try 
        {
        	// Re-read on every call, so a component or list swapped in the wizard data is picked
        	// up the next time the page is shown.
        	clinComponent = (ClinicalComponentInterface)wizard.getWizardData("COMPONENT");
        	objectList  = (List)wizard.getWizardData("REPAIRABLEOBJECTLIST");

            m_txtName.setText(clinComponent.getName());
            
            // With no repairable list the domain view is left as it was.
            if(objectList != null)
            {
                List displayList = new ArrayList(objectList.size());

                for (int index = 0; index < objectList.size(); index++)
                {
                	ClinicalDomainInterface bmi = 
                		(ClinicalDomainInterface)objectList.get(index);
                    displayList.add(bmi.getName());
                }
                 
                // setListData with an array replaces the whole list model, so repeat calls do not
                // append.
                jList.setListData(displayList.toArray());
            }            
        } 
        catch (RemoteException e) 
        {
            // A remote failure is reported but not rethrown, so the fields may be only partly
            // filled.
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }

    public void moveDataToStore() throws RemoteException 
    {
    	// Stores the text as typed, while validateData checked the trimmed form; for example '
    	// Study1 ' is checked as 'Study1' but stored with its spaces.
    	clinComponent.setName(m_txtName.getText());
    }

    
    public void run()
    {
    	try
    	{
            // A new random UUID is made on each run, so running twice gives the component and its
            // domains a different identifier each time.
            String identifier = UUID.randomUUID().toString();
            clinComponent.setComponentIdentifier(identifier);

            FolderInterface parentFolder = clinComponent.getParent();
            // The folder takes the component's current name, which moveDataToStore has already set
            // from the field.
            parentFolder.setName(clinComponent.getName());

            if(objectList != null)
            {
                for (int index = 0; index < objectList.size(); index++)
                {
                	ClinicalDomainInterface bmi = (ClinicalDomainInterface)objectList.get(index);
                    // Every listed domain gets the same new identifier as the component.
                    bmi.setClinicalComponentIdentifier(identifier);
                }
            }

            // A remote or service failure here is shown to the user and not rethrown.
            clinComponent.update();
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
        } catch (ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);
        }
    }
    
    public boolean validateData() 
    {
        try 
        {
            // Checks run in order (empty, then name syntax, then uniqueness); the first one to
            // fail moves focus to the field and returns false.
            final String newString = m_txtName.getText().trim();

            if (newString.length() == 0) 
            {
            	String titleString = Bundle.getString("ClinicalComponentRepairPanel.nameError.txt");
            	String warningString = Bundle.getString("ClinicalComponentRepairPanel.nameRequiredError.txt");
            	MessageUtil.displayMessage(warningString, titleString, JOptionPane.ERROR_MESSAGE);
            	m_txtName.requestFocus();
                return false;
            }
            else if (!WsMetadataNameUtil.isNameValid(newString)) 
            {            	
                // When isNameValid fails, no message is shown from here; only the focus moves.
                m_txtName.requestFocus();
                return false;
            }
            
            // Uniqueness is checked even when the name is unchanged from the one loaded.
            if(!ClinicalComponentUtil.isComponentNameUnique(newString))
            {            	
            	String titleString = Bundle.getString("ClinicalComponentRepairPanel.nameError.txt");
            	String warningString = Bundle.getString("ClinicalComponentRepairPanel.duplicateNameError.txt");
            	MessageUtil.displayMessage(warningString, titleString, JOptionPane.ERROR_MESSAGE);
            	m_txtName.requestFocus();
            	return false;
            }

            return true;
        } 
        catch (RemoteException e) 
        {
            // A remote or service failure during the checks is reported, and the page is still
            // allowed to proceed by returning true.
            MessageUtil.displayRemoteExceptionMessage(e);
            return true;
        } 
        catch (ServiceException e) 
        {
            MessageUtil.displayServiceExceptionMessage(e);
            return true;
        }
    }
    
    
    /**
     * @return The summary information (in html/text) for the finish tab.
     */
    public String getFinishString() {

        StringBuilder sb = new StringBuilder();

        try 
        {
            // Each summary entry ends with the platform line separator.
            sb.append("Type: Study/Submission" + System.getProperty("line.separator"));

            sb.append("Name: " + m_txtName.getText() + System.getProperty("line.separator"));

            // The folder name shown is the field text, matching run, which renames the parent
            // folder to the component's name.
            sb.append("Folder Name: " + m_txtName.getText() + System.getProperty("line.separator"));
            
            
            StringBuilder objectBuffer = new StringBuilder();
            
            if(objectList != null)
            {
	            for (int i = 0; i < objectList.size(); i++)
	            {          
	                objectBuffer.append(((ClinicalDomainInterface)objectList.get(i)).getName());	            	
	
	                // A ';' goes only between names, so domains A and B give 'A;B', which the
	                // replace below turns into 'A, B'.
	                if (i + 1 < objectList.size())
	                	objectBuffer.append(';');
	            }
	            
	            // The replace also turns any ';' inside a domain name into ', '; with a null list
	            // no Tables line is written.
	            sb.append("Tables to update: " + objectBuffer.toString().trim().replace(";", ", ") + System.getProperty("line.separator"));
            }
        } 
        catch (RemoteException e) 
        {
            MessageUtil.displayRemoteExceptionMessage(e);
        }

        return sb.toString();
     }
}
