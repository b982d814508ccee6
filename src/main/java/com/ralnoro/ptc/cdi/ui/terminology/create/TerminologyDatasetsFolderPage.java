/*
 * Lets the user pick a folder in an object selector panel, starting from the folder passed to the
 * constructor. The page hands view loading, data exchange, validation and UI enabling to that
 * panel. When the user presses Next, the chosen object is kept and passed to the wizard.
 * createFinishString then fetches that folder from the authentication server and formats its path
 * as a summary line, so it depends on onNext having run first.
 */
package com.ralnoro.ptc.cdi.ui.terminology.create;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * A page for selecting a folder.
 */
public class TerminologyDatasetsFolderPage extends CDISimpleWizardPage {
    private static final String LINE_SEP = System.getProperty("line.separator"); //$NON-NLS-1$

    private static final long serialVersionUID = -1918778186877240752L;

    private ObjectSelectorPanel m_groupPanel;
    /**
     * Set only in onNext, so it stays null until the user has moved past this page;
     * createFinishString reads it without a null check.
     */
    private SimpleObject folder; 
    private TerminologyImportWizard wizard;

   /**
    * Default contructor for this class
    * @param wizard the wizard that the page will be added to.
    * @param descr the descrption for the page.
    * @param selectedFolder the initial selected folder.
    */
    public TerminologyDatasetsFolderPage(TerminologyImportWizard wizard, String descr, SimpleBrowseObject selectedFolder) {
        super(wizard);
        this.wizard = wizard;

        setDescription(descr);

        m_groupPanel = new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), 0);
        m_groupPanel.setSelectedObject(selectedFolder);

        // Change tracking is registered before layout, so edits in the selector mark this page as
        // changed from the start.
        initialize();
        layoutWidgets();
    }

    /**
     * Setup the data change listener.
     */
    protected void initialize() {
        super.listenForDataChangesTo(m_groupPanel);
    }

    public void addComponents() {
    }

    /**
     * Layout the panels in the window.
     */
    protected void layoutWidgets() {
        setLayout(new BorderLayout());
        add(m_groupPanel, BorderLayout.NORTH);
    }

    /**
     * A RemoteException from the panel is shown to the user and swallowed, while an MdException
     * propagates to the caller.
     */
    public void moveDataToView() throws MdException {
        try {
            m_groupPanel.moveDataToView();
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }

    /**
     * Returns true whenever the panel's exchange does not throw, so failures show up as exceptions
     * rather than as false.
     */
    public boolean doDataExchange(boolean bSaveToModel)
            throws MdException, RemoteException {
        m_groupPanel.doDataExchange(bSaveToModel);

        // Only a save to the model clears the changed flag; loading into the view leaves it as it
        // was.
        if (bSaveToModel)
            setDataChanged(false);

        return true;
    }

    public boolean validateData() {
        return m_groupPanel.validateData();
    }

    public void updateWorkspaceUIComponents(boolean bActive) {
        m_groupPanel.updateWorkspaceUIComponents(bActive);
    }

    @Override
    public void onNext() {
        super.onNext();
        // The selection is read after the superclass step and then pushed to the wizard, which
        // uses it as the target folder for the import.
        folder = m_groupPanel.getSelectedObject();
        wizard.setTermFolder(folder);
    }

    public String createFinishString() {
        String result = null;

        try {
            ServerInterface si = Workspace.getWorkspace().getUserContext().getAuthServer();
            // The fetch key is the object's ID, a slash, then its metadata type, e.g. ID "A5" and
            // type "Tree" give "A5/Tree"; the result is cast to FolderInterface.
            String folderSearch = folder.getID() + '/' + folder.getMetadataType();
            FolderInterface fi = (FolderInterface)si.fetch(folderSearch);
            result = "Folder       : " + fi.getPath() + LINE_SEP; //$NON-NLS-1$
        } catch (RemoteException ex) {
            MessageUtil.displayRemoteExceptionMessage(ex);
        } catch (ServiceException ex) {
            MessageUtil.displayServiceExceptionMessage(ex);
        }

        // Null when the fetch failed; the user has already seen the error message.
        return result;
    }

}
