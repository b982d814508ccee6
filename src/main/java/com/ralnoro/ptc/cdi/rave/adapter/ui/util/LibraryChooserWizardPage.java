package com.ralnoro.ptc.cdi.rave.adapter.ui.util;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizard;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizardPage;
import com.ralnoro.wadmin.visuals.LibraryConnectPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.BoxLayout;

/**
 * This class is a wizard page that allows a user to select a library.
 */
public class LibraryChooserWizardPage extends CDIWizardPage {
    private static WAdminResource BUNDLE = WAdminResource
            .getBundle(LibraryChooserWizardPage.class);
    /**
     * The panel is built before the constructor body runs, so initialize() can register for its
     * changes straight away.
     */
    private LibraryConnectPanel m_libraryPanel = new LibraryConnectPanel("SAS");
    private SASLibrary m_library;

    /**
     * Creates a new LibraryChooserWizardPage.
     * 
     * @param wizard
     *            the wizard this page is being added to
     */
    public LibraryChooserWizardPage(CDIWizard wizard) {
        super(wizard);
        // Selection is limited to "SAS" criteria with a null first argument; the panel defines
        // what the null means.
        m_libraryPanel.setSelectionCriteria(null, "SAS");
        initialize();
        // The page is registered as a listener before it is laid out and given its description.
        layoutWidgets();
        setDescription(BUNDLE.getString("LibraryChooserWizardPage.description.txt"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        addLibrarySelection();
    }

    /**
     * Registers this page to listen for data changes in the library panel.
     */
    protected void initialize() {
        super.listenForDataChangesTo(m_libraryPanel);
    }

    /**
     * Exchanges data between the library panel and its model.
     * 
     * @param bSaveToModel
     *            true to save the panel's data to the model
     * @return true
     */
    public boolean doDataExchange(boolean bSaveToModel) throws MdException,
            RemoteException {
        m_libraryPanel.doDataExchange(bSaveToModel);
        if (bSaveToModel) {
            // The changed flag is cleared only after a save to the model, not after loading into
            // the panel.
            setDataChanged(false);
        }
        return true;
    }

    /**
     * Adds a panel for selecting the Library. The library chosen will be stored
     * in the view model.
     */
    protected void addLibrarySelection() {
        // This replaces the vertical BoxLayout set in addComponents, so the library panel ends up
        // in a BorderLayout pinned to the top.
        setLayout(new BorderLayout());
        add(m_libraryPanel, BorderLayout.NORTH);
    }

    /**
     * Returns true.
     * 
     * @return true
     */
    @Override
    public boolean isPageValid() {
        return true;
    }

    /**
     * Returns true.
     * 
     * @return true
     */
    public boolean validateData() {
        return true;
    }

    /**
     * Moves the library panel's data to the view, reporting remote errors.
     */
    public void moveDataToView() throws MdException {
        try {
            m_libraryPanel.moveDataToView();
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }

    /**
     * Gets the library that the user selected.
     * 
     * @return the selected library.
     */
    public SASLibrary getSelectedLibrary() {
        // This reads the panel again on every call and caches the result in m_library, so the
        // value always reflects the current panel selection.
        m_library = m_libraryPanel.getLibrary();
        return m_library;
    }

    /**
     * Validates the LibraryConnectPanel
     * 
     * @return true if the library panel returns true for
     *         LibraryConnectPanel.validateData
     */
    public boolean validateLibraryPanel() {
        return m_libraryPanel.validateData();
    }
}
