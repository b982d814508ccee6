/*
 * Runs a two-page wizard that collects a name and description, then a target library, and creates
 * the log table metadata object from them. Leaving each page runs checks against the metadata
 * server, and a failed check keeps the user on that page. The basics page rejects a name that
 * matches, ignoring case, a metadata child of the study's parent folder. The library page requires
 * a selected library with using packages and "Create" rights, and rejects a name already used by
 * one of its tables. onFinish reruns the current page's checks and only then hands the cached
 * name, description, library and parent folder to NewLogTableCreator.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.logtable;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.rave.adapter.core.logtable.NewLogTableCreator;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.LibraryChooserWizardPage;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizard;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * 
 * Implements a wizard which collects table name, description, and target libs
 * and creates an Rave full log table metadata table object.
 */

public class NewLogTableWizard extends CDIWizard {

    private static WAdminResource BUNDLE = WAdminResource.getBundle(NewLogTableWizard.class);

    private static final int WIZARD_WIDTH = 520;

    private static final int WIZARD_HEIGHT = 380;

    /**
     * Passed to addWizardPage and matched in onLeavingPage to pick which checks run when a page is
     * left.
     */
    private static final String TAB_ID_TABLES = "tab0";

    private static final String TAB_ID_LIBRARIES = "tab1";

    private NewLogTableBasicsWizardPage tab0;

    private LibraryChooserWizardPage tab1;

    /**
     * Parent folder of the clinical study, set once in the constructor; the duplicate-name check
     * searches it and the creator receives it.
     */
    private FolderInterface targetFolder;

    protected SASLibrary library;

    public NewLogTableWizard(JDialog ownerDialog, ClinicalStudyRaveWrapper raveClinComp) throws ServiceException, RemoteException
    {
        super(ownerDialog, BUNDLE.getString("NewLogTableWizard.title.txt"));
        setPreferredSize(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT));
        setSize(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT));

        AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
        setWizardModel(wizModel);

        // Resolved now, so a failure to reach the study's parent surfaces as a constructor
        // exception before any page is shown.
        targetFolder = raveClinComp.getClinicalStudy().getParent();

        //create the views
        tab0 = new NewLogTableBasicsWizardPage(this);
        addWizardPage(BUNDLE.getString("NewLogTableWizard.pagetitle.basics.txt"), TAB_ID_TABLES, tab0);
        // Only the library page is flagged as able to finish; onFinish runs the checks of
        // whichever page is current.
        tab0.setCanFinish(false);

        tab1 = new LibraryChooserWizardPage(this);
        addWizardPage(BUNDLE.getString("NewLogTableWizard.pagetitle.librarychooser.txt"), TAB_ID_LIBRARIES, tab1);
        tab1.setCanFinish(true);

    }

    /**
     * applyData must run first: it caches the trimmed name that getTableName returns below.
     * Children that are not MetadataInterface are skipped. For example, typing "AuditLog" is
     * rejected if the folder holds "auditlog"; the name field is refocused and false keeps the
     * wizard on this page.
     */
    protected boolean onLeavingBasicsPage() throws ServiceException, RemoteException
    {
        tab0.applyData();
        //insure that this object name does not already exist in this space
        List folderContents = targetFolder.getChildren();
        for (Iterator i = folderContents.iterator(); i.hasNext();) {
            Object o = i.next();
            if (o instanceof MetadataInterface) {
                MetadataInterface mi = (MetadataInterface) o;
                if (mi.getName().equalsIgnoreCase(tab0.getTableName())) {
                    JOptionPane.showMessageDialog(this, "An object with the supplied name already exists in the study root folder.", "Cannot Create Log Table",
                            JOptionPane.WARNING_MESSAGE);
                    tab0.highlightNameField();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure: a library must be chosen, it must have
     * using packages, the user must hold "Create" on it, and no table in it may share the name.
     */
    protected boolean onLeavingLibraryPage() throws RemoteException, MdException, ServiceException
    {
        //require that the user selects a library
        SASLibrary library = tab1.getSelectedLibrary(); // the selected library may be null
        if (library == null) {
            JOptionPane.showMessageDialog(this, "No Library has been selected.", null, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        else {
            tab1.validateLibraryPanel();
        }

        // see if the library is associated with a Physical File System
        List pathList = library.getUsingPackages();
        if (pathList.isEmpty()) {
            MessageUtil.displayMessage(BUNDLE.getString("ImportTablesLibrary.pathError.txt"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else {
            // The library is re-fetched through the auth server with its id and metadata type
            // joined by a slash, and that object is asked for the "Create" right.
            SASLibraryInterface lib = (SASLibraryInterface) Workspace.getWorkspace().getUserContext().getAuthServer().fetch(
                    library.getId() + '/' + library.getCMetadataType());
            if (!lib.isAuthorized("Create")) {
                MessageUtil.displayMessage(BUNDLE.getString("ImportTablesLibrary.permissionError.txt"), BUNDLE
                        .getString("ImportTablesLibrary.permissionError.title.txt"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }


        //insure that this object name does not already exist in this space
        List existingTables = tab1.getSelectedLibrary().getTables();
        for (Iterator i = existingTables.iterator(); i.hasNext();) {
            Object o = i.next();
            if (o instanceof PhysicalTable) {
                PhysicalTable mdTable = (PhysicalTable) o;
                // Compared, ignoring case, with the name cached when the basics page was left.
                if (mdTable.getName().equalsIgnoreCase(tab0.getTableName())) {
                    JOptionPane.showMessageDialog(this, "An object with the supplied name already exists in the selected library.", "Cannot Create Log Table",
                            JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }

        return true;

    }

    /**
     * @see com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizard#onLeavingPage(java.lang.String)
     */
    @Override
    protected boolean onLeavingPage(String tabID)
    {
        if (TAB_ID_TABLES.equals(tabID)) {
            // The old cursor is kept so the finally block restores it whether the check passes,
            // fails or throws.
            Cursor oldCursor = getCursor();
            try {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                if (onLeavingBasicsPage()) {
                    return true;
                }
                return false;
            }
            catch (ServiceException e) {
                // Errors here are only logged, not shown; returning false leaves the user on the
                // page.
                Workspace.getDefaultLogger().error(e);
                return false;
            }
            catch (RemoteException e) {
                Workspace.getDefaultLogger().error(e);
                return false;
            }
            finally {
                setCursor(oldCursor);
            }

        }
        else if (TAB_ID_LIBRARIES.equals(tabID)) {
            if (!TAB_ID_LIBRARIES.equals(tabID))
                return true;
            Cursor oldCursor = getCursor();
            try {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                if (onLeavingLibraryPage()) {
                    return true;
                }
                return false;
            }
            catch (RemoteException e) {
                Workspace.getDefaultLogger().error(e);
                // Unlike the basics page, errors here are both logged and shown to the user.
                MessageUtil.displayRemoteExceptionMessage(e);
                return false;
            }
            catch (MdException e) {
                Workspace.getDefaultLogger().error(e);
                MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
                return false;
            }
            catch (ServiceException e) {
                Workspace.getDefaultLogger().error(e);
                MessageUtil.displayServiceExceptionMessage(e);
                return false;
            }
            finally {
                setCursor(oldCursor);
            }
        }
        else {
            // Any other tab ID passes without checks.
            return true;
        }

    }

    @Override
    protected boolean onFinish()
    {
        // Finish reruns the leaving checks for the current page; when they fail, nothing is
        // created and false is returned.
        String tabID = getWizardModel().getCurrent().getTabName();
        boolean canLeave = onLeavingPage(tabID);
        if (canLeave) {
            Cursor oldCursor = getCursor();
            try {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // Name and description come from the values cached by applyData when the basics
                // page was last left, not from the live fields.
                NewLogTableCreator rt = new NewLogTableCreator(targetFolder, tab0.getTableName(), tab0.getTableDescription(), tab1.getSelectedLibrary());
                rt.run();
            }
            finally {
                setCursor(oldCursor);
                // Runs in finally, so the base finish handling follows even if the creator throws
                // an unchecked exception; its return value is ignored and canLeave is returned.
                super.onFinish();
            }
        }
        return canLeave;
    }
}
