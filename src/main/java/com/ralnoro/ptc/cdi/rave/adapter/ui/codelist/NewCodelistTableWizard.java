/*
 * Creates a new codelist table through a three-page wizard. The basics page collects the table
 * name and description, the library page picks the target SAS library, and the listing page shows
 * the supplied Rave codelists. onLeavingPage sends each page exit to a page-specific check. For
 * the basics page that is a name clash check against the folder holding the clinical study; for
 * the library page it checks the selection, path, Create permission and existing tables. onFinish
 * reruns the current page's check, then, inside a progress operation, creates the table and fills
 * it from the same codelist list. Errors from the checks and from creation are caught here and
 * logged, and most are also shown in a message dialog.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.codelist;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.rave.adapter.core.codelisttable.CodelistTableFiller;
import com.ralnoro.ptc.cdi.rave.adapter.core.codelisttable.NewCodelistTableCreator;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.LibraryChooserWizardPage;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizard;
import com.ralnoro.ptc.rave.api.objects.odm.CodeList;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.awt.Cursor;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class NewCodelistTableWizard extends CDIWizard
{

    /**
     * Resource bundle that supplies the wizard title, the page titles and the progress texts,
     * looked up by key.
     */
    private static WAdminResource BUNDLE = WAdminResource.getBundle(NewCodelistTableWizard.class);

    /**
     * Settings for the progress operation built in onFinish: the delay before its cancel dialog,
     * and the preferred size of its message area.
     */
    private static final int PROGRESS_CANCEL_DELAY = 500;
    private static final int PROGRESS_WIDTH = 240;
    private static final int PROGRESS_HEIGHT = 20;

    /**
     * Applied as both the preferred size and the actual size in the constructor, so the wizard
     * opens at 520 by 380.
     */
    private static final int WIZARD_WIDTH = 520;
    private static final int WIZARD_HEIGHT = 380;

    // tab id constants
    private static final String TAB_ID_TABLES = "tab0";
    /**
     * Each id is registered with its page in the constructor, and onLeavingPage compares against
     * these ids to pick a check. Changing an id here changes which validation runs for that page.
     */
    private static final String TAB_ID_LIBRARIES = "tab1";
    private static final String TAB_ID_CODELISTS = "tab2";

    // wizard pages
    private NewCodelistTableBasicsWizardPage tab0;
    private LibraryChooserWizardPage tab1;
    private CodelistListingWizardPage tab2;

    /**
     * Parent of the clinical study. It is the scope of the basics-page name check, the place where
     * the new table is created, and the starting point for finding the containing study in
     * onFinish.
     */
    private FolderInterface targetFolder;
    protected SASLibrary library;
    /**
     * Passed both to the listing page and to CodelistTableFiller in onFinish, so the table is
     * filled from the same list the user was shown.
     */
    private List<CodeList> raveCodeLists;

    /**
     * Constructor.
     */
    public NewCodelistTableWizard(JDialog ownerDialog,
            ClinicalStudyRaveWrapper raveClinComp, List<CodeList> raveCodeLists) throws ServiceException, RemoteException
    {
        super(ownerDialog, BUNDLE.getString("NewCodelistTableWizard.title.txt"));
        this.raveCodeLists = raveCodeLists;

        setPreferredSize(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT));
        setSize(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT));

        AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
        setWizardModel(wizModel);

        // The wizard creates its table beside the study, in the study's parent folder, not inside
        // the study itself.
        targetFolder = raveClinComp.getClinicalStudy().getParent();

        // basics page
        tab0 = new NewCodelistTableBasicsWizardPage(this);
        addWizardPage(BUNDLE.getString("NewCodelistTableWizard.pagetitle.basics.txt"), TAB_ID_TABLES, tab0);
        // The basics page is the only page flagged as unable to finish. From the library and
        // codelist pages the wizard may finish, and onFinish then rechecks only the page that is
        // current.
        tab0.setCanFinish(false);

        // physical library page
        tab1 = new LibraryChooserWizardPage(this);
        addWizardPage(BUNDLE.getString("NewCodelistTableWizard.pagetitle.librarychooser.txt"), TAB_ID_LIBRARIES, tab1);
        tab1.setCanFinish(true);
        
        // codelists selection page
        tab2 = new CodelistListingWizardPage(this, raveCodeLists);
        addWizardPage(BUNDLE.getString("NewCodelistTableWizard.pagetitle.codelists.txt"), TAB_ID_CODELISTS, tab2);
        tab2.setCanFinish(true);
    }

    /**
     * Applies the basics page data first, so that getTableName returns what the user typed. It
     * then walks the target folder's children and rejects the name if any metadata child already
     * has it. Children that are not MetadataInterface are skipped. Returning false keeps the user
     * on the page. Service and remote errors propagate to onLeavingPage, which turns them into
     * false.
     */
    protected boolean onLeavingBasicsPage() throws ServiceException, RemoteException
    {
        // save data from this panel
        tab0.applyData();

        // make sure the name is unique in the target folder
        List folderContents = targetFolder.getChildren();
        Iterator i = folderContents.iterator();
        while (i.hasNext())
        {
            Object o = i.next();
            if (o instanceof MetadataInterface)
            {
                MetadataInterface mi = (MetadataInterface) o;
                // The comparison ignores case, so "Codes" clashes with an existing "CODES".
                if (mi.getName().equalsIgnoreCase(tab0.getTableName()))
                {
                    JOptionPane.showMessageDialog(this,
                        "An object with the supplied name already exists in the study root folder.",
                        "Cannot Create Codelist Table",
                        JOptionPane.WARNING_MESSAGE);

                    // Puts focus on the field that needs changing before the page refuses to be
                    // left.
                    tab0.highlightNameField();
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Runs its checks in order and stops at the first failure with a message and a false result.
     * The checks are: a library is selected, the library panel is validated, the library has a
     * path, the user may create objects in it, and no physical table in it already has the chosen
     * name. The name comes from the basics page, so the basics page must have been applied first.
     */
    protected boolean onLeavingLibraryPage() throws RemoteException, MdException, ServiceException
    {
        // make sure a library has been selected
        SASLibrary library = tab1.getSelectedLibrary();
        // The null check has to come first because every later step dereferences the selected
        // library.
        if (library == null)
        {
            // Display message
            JOptionPane.showMessageDialog(this, "No Library has been selected.", null, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        tab1.validateLibraryPanel();
        // make sure the library has a path
        List pathList = library.getUsingPackages();
        // An empty list of using packages is taken to mean that the library has no path, so the
        // table could not be stored.
        if (pathList.isEmpty())
        {
            // Display message

            MessageUtil.displayMessage(BUNDLE.getString("ImportTablesLibrary.pathError.txt"), JOptionPane.ERROR_MESSAGE);

            return false;
        }

        // Fetches the library's service-side interface from the authorization server. The key is
        // the library id and its metadata type joined by a slash, and the result is cast to
        // SASLibraryInterface so that isAuthorized can be asked.
        SASLibraryInterface lib = (SASLibraryInterface) Workspace.getWorkspace().getUserContext().getAuthServer().fetch(library.getId() + '/' + library.getCMetadataType());

        // make sure the user can create objects in the library.
        if (!(lib.isAuthorized("Create")))
        {
            MessageUtil.displayMessage(BUNDLE.getString("ImportTablesLibrary.permissionError.txt"),
                    BUNDLE.getString("ImportTablesLibrary.permissionError.title.txt"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // make sure table doesn't already exist
        List existingTables = tab1.getSelectedLibrary().getTables();
        Iterator i = existingTables.iterator();
        while (i.hasNext())
        {
            Object o = i.next();
            if (o instanceof PhysicalTable)
            {
                PhysicalTable mdTable = (PhysicalTable) o;
                // Case is ignored here as in the folder check. Unlike the basics page, a clash
                // here does not highlight the name field.
                if (mdTable.getName().equalsIgnoreCase(tab0.getTableName()))
                {
                    JOptionPane.showMessageDialog(this,
                        "An object with the supplied name already exists in the selected library.",
                        "Cannot Create Codelist Table",
                        JOptionPane.WARNING_MESSAGE);
                                      
                    return false;
                }
            }
        }
        
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onLeavingPage(String tabID)
    {
        // Shows a wait cursor while the remote checks run. The inner finally restores the old
        // cursor on every exit, including the returns inside the try. Pages other than the two
        // checked ones can always be left.
        if (TAB_ID_TABLES.equals(tabID))
        {
            Cursor oldCursor = getCursor();
            try
            {
                try
                {
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    if (onLeavingBasicsPage())
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
                catch (ServiceException e)
                {
                    // On the basics page, service and remote errors are only logged. The method
                    // then returns false, so the user stays on the page without seeing a dialog.
                    Workspace.getDefaultLogger().error(e);
                }
                catch (RemoteException e)
                {
                    Workspace.getDefaultLogger().error(e);
                }
                return false;
            }
            finally
            {
                setCursor(oldCursor);
            }
        }
        else if (TAB_ID_LIBRARIES.equals(tabID))
        {
            Cursor oldCursor = getCursor();
            try
            {
                try
                {
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    if (onLeavingLibraryPage())
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
                catch (RemoteException e)
                {
                    // Unlike the basics page, each failure type here is also shown to the user in
                    // a dialog matching that type.
                    Workspace.getDefaultLogger().error(e);
                    MessageUtil.displayRemoteExceptionMessage(e);
                }
                catch (MdException e)
                {
                    Workspace.getDefaultLogger().error(e);
                    MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
                }
                catch (ServiceException e)
                {
                    Workspace.getDefaultLogger().error(e);
                    MessageUtil.displayServiceExceptionMessage(e);
                }
                return false;
            }
            finally
            {
                setCursor(oldCursor);
            }
        }
        else
        {
            // no edits and can always leave this tab
            return true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onFinish()
    {
        // Finish can be pressed while the library or codelist page is current, without leaving it
        // through onLeavingPage. The current page's check is therefore run here. For the codelist
        // page this check always passes.
        String tabID = getWizardModel().getCurrent().getTabName();
        boolean canLeave = onLeavingPage(tabID);
        if (canLeave)
        {
            try
            {
                // execute the work
                OpRequestUI op = new OpRequestUI();
                op.setTitle(BUNDLE.getString("NewCodelistTable.finish.progress.title.txt"));
                op.setDelayBeforeProgressCancelDialog(PROGRESS_CANCEL_DELAY);
                op.setMessagePreferredSize(new Dimension(PROGRESS_WIDTH, PROGRESS_HEIGHT));
                op.setMessage(BUNDLE.getString("NewCodelistTable.finish.progress.message.txt"));
                // Captured in a final local so that the anonymous Runnable can use the library
                // chosen on the library page.
                final SASLibrary selectedLibrary = tab1.getSelectedLibrary();
                op.execute(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {       
                                // The study wrapper is rebuilt from the study that contains the
                                // target folder, and it is passed to the table creator.
                                ClinicalStudyRaveWrapper study = new ClinicalStudyRaveWrapper(CDIMetadataUtils.getContainingClinicalStudy(targetFolder));
                                // The table is created before it is filled. The filler receives
                                // only the library and the table name, so it works on the table
                                // that rt.run has just made.
                                NewCodelistTableCreator rt = new NewCodelistTableCreator(targetFolder, tab0.getTableName(), tab0.getTableDescription(), selectedLibrary, study);
                                rt.run();
                                
                                CodelistTableFiller tableFiller = new CodelistTableFiller(raveCodeLists);
                                tableFiller.fillTable(selectedLibrary, tab0.getTableName());
                            }
                            catch (WsAppServerCodeException e)
                            {
                                // This exception type is logged but not shown to the user, unlike
                                // the other failures below.
                                Workspace.getDefaultLogger().error(e);
                            }
                            catch (RemoteException e)
                            {
                                Workspace.getDefaultLogger().error(e);
                                MessageUtil.displayRemoteExceptionMessage(e);                                                       
                            }
                            catch (MdException e)
                            {
                                Workspace.getDefaultLogger().error(e);
                                MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
                            }
                            catch (WsAppServerLibraryException e)
                            {
                                Workspace.getDefaultLogger().error(e);
                                MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
                            }
                            catch (WsAppServerFailException e)
                            {
                                Workspace.getDefaultLogger().error(e);
                                MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
                            }
                            catch (ServiceException e)
                            {
                                Workspace.getDefaultLogger().error(e);
                                MessageUtil.displayServiceExceptionMessage(e);                                                      
                            }
                        }
                    });
            }
            finally
            {
                // Runs in a finally block, so the base finish step happens even if setting up or
                // running the progress operation throws.
                super.onFinish();
            }
        }
        // Returns the validation result and not the outcome of creation. False keeps the wizard
        // open on the current page.
        return canLeave;
    }
    
}
