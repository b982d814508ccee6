/*
 * A wizard step that lets the user pick a library through a LibraryConnectPanel limited to "SAS"
 * libraries, and hands that choice to the owning wizard. View loading, data exchange and UI
 * enablement are passed straight to the panel. Validation first requires the chosen library to
 * report at least one using package (its path), then defers to the panel's own check. On Next, the
 * selected library is cached and stored in the wizard's data under the key "LIBRARY" for later
 * steps.
 */
package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.wadmin.visuals.LibraryConnectPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JOptionPane;

public class AddTerminologySetSourceLibraryWizardPage extends CDIWizardPage
{
    private LibraryConnectPanel m_libraryPanel;
    /**
     * Kept as a WAWizardDialog so that onNext can call addWizardData on the same wizard passed to
     * super.
     */
    private WAWizardDialog wizard;
    private SASLibrary m_library = null;
        
    public AddTerminologySetSourceLibraryWizardPage(CDIWizard wizard)
    {
        super(wizard);
        m_libraryPanel = new LibraryConnectPanel("SAS");
        m_libraryPanel.setSelectionCriteria(null, "SAS");
        this.wizard = wizard;
        // The panel must already exist here, because initialize and layoutWidgets both use
        // m_libraryPanel.
        initialize();
        layoutWidgets();
        this.setDescription("Select a library that contains terminology data");
    }
    
    protected void initialize()
    {
        super.listenForDataChangesTo(m_libraryPanel);        
    }
    
    protected void layoutWidgets()
    {
        setLayout(new BorderLayout());             
        add(m_libraryPanel, BorderLayout.NORTH);
    }
    
    public void moveDataToView() throws MdException
    {
        try
        {
            m_libraryPanel.moveDataToView();    
        }
        catch (RemoteException e)
        {
            // Remote failures are reported to the user rather than thrown, while an MdException
            // still reaches the caller.
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }
    
    public boolean doDataExchange(final boolean bSaveToModel) throws MdException, java.rmi.RemoteException
    {
        m_libraryPanel.doDataExchange(bSaveToModel);
            
        if (bSaveToModel)
        {
            // The data-changed flag is cleared only after saving to the model; loading into the
            // view leaves it as it was.
            setDataChanged(false);
        }
        return true;
    }
    
    public boolean validateData()
    {
        try
        {
            List pathList = m_libraryPanel.getLibrary().getUsingPackages();
          
            if (pathList.size() == 0)
            {
                MessageUtil.displayMessage("The selected library does not have a path defined.", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            else
            {
                // TODO fix this. we need a check for at least one table in the library.
                return m_libraryPanel.validateData();
            }
        }
        catch (RemoteException e)
        {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        catch (MdException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        // Reached only when one of the exceptions above was caught, so any failure counts as
        // invalid.
        return false;
    }
    
    public void updateWorkspaceUIComponents(boolean bActive)
    {
        m_libraryPanel.updateWorkspaceUIComponents(bActive);
    }

    @Override
    public void addComponents()
    {
    }
    
    @Override
    public void onNext()
    {
        super.onNext();
        // The panel's selection is read after super.onNext has run, and that value is what the
        // wizard receives.
        m_library = m_libraryPanel.getLibrary();
        wizard.addWizardData("LIBRARY", m_library);
    }
    
    public SASLibrary getLibrary()
    {
        return m_libraryPanel.getLibrary();
    }

}
