/*
 * Runs a four-page wizard that creates a new code list table from selected code lists: a general
 * page, a code list selection page, a table-and-library page and a summary page, linked by a fixed
 * forward transition table. On finish it reads the choices the pages stored as named wizard data
 * (SELECTEDFOLDER, CODELISTS, TABLENAME, TABLEDESCRIPTION, LIBRARY). Inside a progress operation
 * it resolves the folder and library to server metadata objects, creates the empty table and then
 * fills it with the code lists. Each failure is logged and shown as a message rather than
 * rethrown, and the folders tree is refreshed afterwards.
 */
package com.ralnoro.ptc.cdi.ui.codelist.create;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.core.codelisttable.CodelistTableFiller;
import com.ralnoro.ptc.cdi.core.codelisttable.NewCodelistTableCreator;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.odm.objects.base.AbstractCodeList;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleFinishPage;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleTransitionWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.ptc.cdi.ui.util.DIStudioUIUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.awt.Dimension;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Controller class for the import codelists wizard.
 */
public class ImportCodeListWizard extends CDISimpleWizard {
    /**
     * Metadata server interface that getLibrary uses to look up the chosen library by its metadata
     * ID.
     */
    private IMetaDataServerInterface mdi = MetaDataServerInterfaceFactory.getServerInterface();
    
    private WATransitionWizardModel wizModel;
    
    // fields
    private PathUrl initialFolderSelection;

    /**
     * Resource bundle keyed on this class; the table-and-library page loads the same bundle for
     * its texts.
     */
    private static WAdminResource Bundle = (WAdminResource) WAdminResource
    .getBundle(ImportCodeListWizard.class);

    // transition array controls the wizard navigation.
    // each row: current page, transition, next page to go to after clicking "Next". If
    // the user clicks on "Finish" then the next page is irrelevant.
    private static final String[][] WIZ_TRANSITIONS = { {"GENERAL", "NEXT", "CODELISTS" },
        { "CODELISTS", "NEXT", "LIBRARY" },
        { "LIBRARY", "NEXT", "SUMMARY" }, };

    /**
     * The model must be set before createWizardPages runs, because that method registers the
     * transitions on wizModel and would fail on a null model.
     */
    public ImportCodeListWizard (Frame frame, String title, PathUrl initialFolderSelection)
    {
        super(frame, title);
        this.initialFolderSelection = initialFolderSelection;

        this.wizModel = new CDISimpleTransitionWizardModel();
        setWizardModel(wizModel);

        createWizardPages();
    }

    protected void initializeData ()
    {
    }

    protected void createWizardPages ()
    {
        // Each page's key given here (GENERAL, CODELISTS, LIBRARY, SUMMARY) must match the page
        // names used in WIZ_TRANSITIONS.
        addTab(Bundle.getString("ImportCodeListWizard.general.title.text"), "GENERAL", new ImportCodeListGeneralWizardPage(this,
            initialFolderSelection), false);
        addTab(Bundle.getString("ImportCodeListWizard.codeListSelection.title.text"), "CODELISTS",
            new ImportCodeListSelectionWizardPage(this), false);
        addTab(Bundle.getString("ImportCodeListWizard.tableAndLibrarySelection.title.text"), "LIBRARY",
            new ImportCodeListTableAndLibraryWizardPage(this), true);
        addTab("SUMMARY", "SUMMARY", new CDISimpleFinishPage(Bundle.getString("ImportCodeListWizard.summary.title.text")), true);

        // Transitions are added only after every page is registered, so each key they name already
        // has a page.
        wizModel.addTransitions(WIZ_TRANSITIONS);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard#onFinish()
     */
    protected boolean onFinish ()
    {
        // Nothing is created unless the base finish handling succeeds; otherwise the wizard gets
        // false.
        if (super.onFinish()) {
            // table name refers to the name of the new table the user is trying to
            // create
            OpRequestUI op = new OpRequestUI();
            op.setTitle(Bundle.getString("ImportCodeListWizard.newCodelistTable.create.title.txt"));
            op.setDelayBeforeProgressCancelDialog(500);
            op.setMessagePreferredSize(new Dimension(240, 20));
            op.execute(new Runnable () {
                public void run ()
                {
                    // getFolderInterface and getLibrary catch their own errors and return null, so
                    // these values can be null when passed on to the creator and filler.
                    FolderInterface targetFolder = getFolderInterface ((PathUrl) getWizardData ("SELECTEDFOLDER"));
                    List<AbstractCodeList> codeLists = (List<AbstractCodeList>) getWizardData("CODELISTS");
                    String tableName = (String) getWizardData("TABLENAME");
                    String tableDescription = (String) getWizardData("TABLEDESCRIPTION");
                    SASLibrary selectedLibrary = getLibrary ((com.ralnoro.ptc.cdi.metadata.SASLibrary) getWizardData("LIBRARY"));
                    try {
                        // The progress text wraps the upper-cased table name, so a name typed as
                        // "trial" is shown as TRIAL.
                        op.setMessage (Bundle.getString("ImportCodeListWizard.newCodelistTable.creating.txt") + " " + tableName.toUpperCase() + " " + Bundle.getString("ImportCodeListWizard.newCodelistTable.table.txt"));
                        NewCodelistTableCreator rt = new
                        NewCodelistTableCreator (targetFolder, tableName, tableDescription, selectedLibrary);
                        // The table must be created before it is filled, because the filler
                        // addresses it only by library and table name.
                        rt.run();
                        op.setMessage (Bundle.getString("ImportCodeListWizard.newCodelistTable.populating.txt") + " " + tableName.toUpperCase() + " " + Bundle.getString("ImportCodeListWizard.newCodelistTable.table.txt"));
                        CodelistTableFiller tableFiller = new
                        CodelistTableFiller (codeLists);
                        tableFiller.fillTable (selectedLibrary, tableName);
                    } catch (WsAppServerCodeException e1) {
                        Workspace.getDefaultLogger().error(e1);
                        MessageUtil.displayChainedExceptionMessage(e1, e1
                        .getLocalizedMessage(), 2);
                    } catch (RemoteException e) {
                        Workspace.getDefaultLogger().error(e);
                        MessageUtil
                        .displayRemoteExceptionMessage(e);
                    } catch (MdException e) {
                        Workspace.getDefaultLogger().error(e);
                        MessageUtil
                        .displayMetadataExceptionMessage(e, e.getMessage());
                    } catch (WsAppServerLibraryException e) {
                        Workspace.getDefaultLogger().error(e);
                        MessageUtil.displayChainedExceptionMessage(e, e
                        .getLocalizedMessage(), 2);
                    } catch (WsAppServerFailException e) {
                        Workspace.getDefaultLogger().error(e);
                        MessageUtil.displayChainedExceptionMessage(e, e
                        .getLocalizedMessage(), 2);
                    }
                }
            });
            // Returns true whenever the base finish succeeded, whatever happened inside the
            // runnable.
            DIStudioUIUtils.refreshFoldersTree ();
            return true;
        }
        
        return false;
    }

    /**
     * Converts the wizard's library record into the remote SASLibrary by fetching its metadata by
     * ID and casting the repository entity. On a RemoteException or ServiceException it logs,
     * shows a message and returns null.
     */
    private SASLibrary getLibrary (com.ralnoro.ptc.cdi.metadata.SASLibrary library)
    { 
        SASLibrary theLibrary= null;
        
        try{
            SASLibraryInterface lib = (SASLibraryInterface) mdi.getSASMetadataByID (library.getMetadataID());
            CMetadata cmObject = (CMetadata) lib.getRepositoryEntity();
            theLibrary = (SASLibrary) cmObject;
        }        catch (RemoteException e)
        {
            Workspace.getDefaultLogger().error (e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        catch (ServiceException e)
        {
            Workspace.getDefaultLogger().error (e);
            MessageUtil.displayServiceExceptionMessage (e);
        }
        return theLibrary;
    }
    
    /**
     * Resolves the path through the user's auth server, moves to that object's parent folder, and
     * scans the parent's subfolders for one whose name matches the path's name. For a path ending
     * in Study/Codelists, the subfolders of Study are searched for "Codelists". Returns null if
     * nothing matches or if a lookup fails.
     */
    private FolderInterface getFolderInterface (PathUrl folder)
    {
        String folderName = folder.getName();
        FolderInterface theFolder = null;
        try{
            ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
            MetadataInterface obj = server.getObjectByPath (folder);
            FolderInterface parentFolder = obj.getParent();
            List<FolderInterface> subFolders = parentFolder.getSubfolders();
            for (int index = 0; index < subFolders.size(); index++)
            {
                FolderInterface subFolder = subFolders.get (index);
                // Names are compared case-sensitively, and the loop stops at the first match, so
                // among same-named subfolders the earliest in the list wins.
                if (subFolder.getName().equals(folderName))
                {
                    theFolder= subFolder;
                    break;
                }
            }
        }        catch (RemoteException e)
        {
            Workspace.getDefaultLogger().error (e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        catch (ServiceException e)
        {
            Workspace.getDefaultLogger().error (e);
            MessageUtil.displayServiceExceptionMessage (e);
        }
        return theFolder;
    }
    
}
