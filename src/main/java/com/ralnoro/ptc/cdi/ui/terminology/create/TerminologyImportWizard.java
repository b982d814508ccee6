/*
 * A wizard collects a data standard, version, dataset name, target folder and library, then
 * imports controlled terminology. The constructor connects to the server and stores the object
 * store in the wizard data. It creates the toolkit import source and connects it under a progress
 * dialog, building the pages only if that works. Pages report the user's choices back through the
 * setters, and TRANSITIONS links them in a fixed forward order. On finish, the source builds the
 * terminology datasets. Generated SAS code then registers the dataset in the chosen folder, and a
 * new table gets a description and a property set recording the standard name and version. One
 * static progress dialog is shared by the connection step, the import, and the source's own
 * progress reporting.
 */
package com.ralnoro.ptc.cdi.ui.terminology.create;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImporterUtil;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.StandardVersionAndRevision;
import com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit.ToolkitImportPlugin;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleFinishPage;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleTransitionWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A wizard that guides users to fill in the data required to create the tables 
 * in a terminology library
 */
public class TerminologyImportWizard extends CDISimpleWizard {

    public static final String ATTRIBUTE_DESCRIPTION = "Desc";

    /**
     * Used only when the shared dialog is first created. The constructor later sets its delay to 0
     * for the connect step when the source uses an external data source, and because the dialog is
     * static that setting stays for later uses.
     */
    private static final int PROGRESS_CANCEL_DELAY = 500;
    private static final int PROGRESS_WIDTH = 480;
    private static final int PROGRESS_HEIGHT = 20;
    private static final String LINE_SEP = System.getProperty("line.separator"); //$NON-NLS-1$

    /**
     * Strings are resolved relative to this class once, at class initialization, so every title
     * below is fixed for the life of the class.
     */
    private static WAdminResource Bundle = WAdminResource.getBundle(TerminologyImportWizard.class);
    private static final String TITLE =
        Bundle.getString("TerminologyImportWizard.title.text");
    private static final String VERSION_TITLE =
        Bundle.getString("TerminologyImportWizard.version.title.text"); //$NON-NLS-1$
    private static final String TERMINOLOGY_LIB_TITLE =
        Bundle.getString("TerminologyImportWizard.library.title.text"); //$NON-NLS-1$
    private static final String DATASETS_FOLDER_TITLE =
        Bundle.getString("TerminologyImportWizard.datasetsfolder.title.text"); //$NON-NLS-1$
    private static final String DATASET_FOLDER_PAGE_DESCRIPTION =
        Bundle.getString("TerminologyDatasetsFolderPage.desc.txt"); 
    private static final String SUMMARY_TITLE =
        Bundle.getString("TerminologyImportWizard.summary.title.text"); //$NON-NLS-1$
    private static final String DATASET_NAME_TITLE =
        Bundle.getString("TerminologyImportWizard.datasetname.title.text"); //$NON-NLS-1$
    private static final String NAME_PAGE_DESCRIPTION =
        Bundle.getString("TerminologyNamePage.desc.txt");
    private static final String VERSION_PAGE_DESCRIPTION =
        Bundle.getString("TerminologyVersionPage.description.text");
    private static final String LIBRARY_PAGE_DESCRIPTION =
        Bundle.getString("TerminologyLibraryPropertyPage.desc.txt"); //$NON-NLS-1$
    private static final String STANDARD_PAGE_TITLE= 
        Bundle.getString("TerminologyImportWizard.standardPage.title.text");//$NON-NLS-1$
    private static final String STANDARD_PAGE_DESCRIPTION= 
        Bundle.getString("TerminologyImportWizard.standardPage.desc.text");//$NON-NLS-1$
    private static final String PAGE_STANDARD = "STANDARD"; //$NON-NLS-1$
    private static final String PAGE_VERSION = "VERSION"; //$NON-NLS-1$
    private static final String PAGE_LIBRARY = "LIBRARY"; //$NON-NLS-1$
    private static final String PAGE_DATASETFOLDER = "DATASETFOLDER"; //$NON-NLS-1$
    private static final String PAGE_SUMMARY = "SUMMARY"; //$NON-NLS-1$
    private static final String PAGE_NAME = "NAME"; //$NON-NLS-1$
    /**
     * Each row is from-page, event, to-page, giving STANDARD, VERSION, NAME, DATASETFOLDER,
     * LIBRARY, SUMMARY. The page IDs must match those passed to addTab.
     */
    private static final String[][] TRANSITIONS = new String[][] {
        { PAGE_STANDARD, "NEXT", PAGE_VERSION },
        { PAGE_VERSION, "NEXT", PAGE_NAME },
        { PAGE_NAME, "NEXT", PAGE_DATASETFOLDER },
        { PAGE_DATASETFOLDER, "NEXT", PAGE_LIBRARY },
        { PAGE_LIBRARY, "NEXT", PAGE_SUMMARY } };

    private ServerConnection connection;
    private ClinicalMetadataImportInterface source;
    private String standard;
    private SASLibrary library;
    private SimpleObject termFolder;
    private String datasetName;
    private String datasetDescription;
    /**
     * When true, the finish step registers the dataset but skips setting the description and
     * attaching the terminology properties.
     */
    private boolean updateExistingTable;
    /**
     * Starts true so a source without an external data source counts as connected without any
     * connect step.
     */
    private boolean connected = true;
    
    private TerminologyStandardPage standardWizardPage;
    private TerminologyVersionPage versionWizardPage;
    private TerminologyLibraryPropertyPage termLibraryPage;
    private TerminologyDatasetsFolderPage datasetFolderPage;
    private TerminologyNamePage namePage;
    private CDISimpleFinishPage finishPage;
    
    /**
     * Stays null if getAuthServer throws in the constructor; the error is shown and construction
     * continues.
     */
    private ServerInterface si;
    
    private SimpleBrowseObject folderSelection;
    private StandardVersionAndRevision standardData;

    /**
     * Constructor
     * @param frmOwner JFrame
     * @param initialFolderSelection the folder initially selected on the folder page
     */
    public TerminologyImportWizard(JFrame frmOwner, SimpleBrowseObject initialFolderSelection) {
        super(frmOwner, TITLE);

        folderSelection =initialFolderSelection;
        // The cast requires the factory to return a MetaDataServerInterfaceBase, whose connection
        // supplies the user context used next.
        connection = ((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory.getServerInterface()).getServerConnection();
        try {
            si = connection.getUserContext().getAuthServer();
            // The auth server is cast to OMIServer to reach its object store, which is published
            // in the wizard data under the key OBJECTSTORE.
            MdObjectStore objectStore = ((OMIServer) si).getObjectStore();
            replaceWizardData("OBJECTSTORE", objectStore);
        } catch (ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        
        // The import source is always the toolkit plugin; later steps call initializeTerminology,
        // createControlledTerminologyDatasets and dispose on it.
        source = new ToolkitImportPlugin();

        if (source.usesExternalDataSource()) {
            ConnectToSource cts = new ConnectToSource(source);
            OpRequestUI op = getOpRequestUI();
            // The delay is changed on the static dialog, so it also applies to the later import
            // and to other wizard instances.
            op.setDelayBeforeProgressCancelDialog(0);
            op.setTitle("Connecting");
            op.setMessage("Connecting to " + source.getName());
            // The connect result is read from cts as soon as execute returns.
            op.execute(cts);
            // A failed connection is told and the wizard gets no pages: its launcher does not show it.
            connected = cts.wasSuccessful();
            if (!connected) {
                MessageUtil.displayMessage("Unable to connect to " + source.getName(), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        createWizardPages();
    }
    /**
     * Create all the pages required to enter data for this wizard.
     */
    void createWizardPages() {
        
        // Page objects are built with this wizard as owner. The folder page receives the initial
        // folder selection, and transitions are added only after every tab is registered under its
        // page ID.
        WATransitionWizardModel model = new CDISimpleTransitionWizardModel();
        setWizardModel(model);

        standardWizardPage = new TerminologyStandardPage(this, STANDARD_PAGE_DESCRIPTION);
        versionWizardPage  = new TerminologyVersionPage(this, VERSION_PAGE_DESCRIPTION);
        termLibraryPage = new TerminologyLibraryPropertyPage(this,LIBRARY_PAGE_DESCRIPTION);
        namePage = new TerminologyNamePage(this,NAME_PAGE_DESCRIPTION);
        datasetFolderPage = new TerminologyDatasetsFolderPage(this, DATASET_FOLDER_PAGE_DESCRIPTION, folderSelection);
        finishPage = new CDISimpleFinishPage(SUMMARY_TITLE);
        addTab(STANDARD_PAGE_TITLE, PAGE_STANDARD, standardWizardPage);
        addTab(VERSION_TITLE, PAGE_VERSION, versionWizardPage);
        addTab(DATASET_NAME_TITLE, PAGE_NAME, namePage);
        addTab(DATASETS_FOLDER_TITLE, PAGE_DATASETFOLDER, datasetFolderPage);
        addTab(TERMINOLOGY_LIB_TITLE, PAGE_LIBRARY, termLibraryPage);
        addTab(SUMMARY_TITLE, PAGE_SUMMARY, finishPage);

        model.addTransitions(TRANSITIONS);
    }

    /**
     * Created lazily and shared by every instance of this wizard. Title, message and delay set by
     * one use remain for the next use.
     */
    public static OpRequestUI Op = null;
    
    public OpRequestUI getOpRequestUI() {
        if (Op == null) {
            Op = new OpRequestUI();
            Op.setTitle("Connect");
            Op.setDelayBeforeProgressCancelDialog(PROGRESS_CANCEL_DELAY);
            Op.setMessagePreferredSize(new Dimension(PROGRESS_WIDTH, PROGRESS_HEIGHT));
        }
        
        return Op;
    }

    /**
     * @inheritDoc
     */
    protected boolean onFinish() {
        // The import runs only if the superclass accepts the finish. True is returned even if the
        // import fails, because CopyTerminology reports its own errors to the user.
        if (super.onFinish()) {

            OpRequestUI op = getOpRequestUI();
            op.setTitle("Import");
            op.setMessage("Copying terminology into Clinical DI");
            CopyTerminology ct = new CopyTerminology();
            op.execute(ct);
            return true;            
        }

        return false;
    }

    /**
     * @inheritDoc
     */
    protected boolean onCancel() {
        try {
            // Pending metadata changes on the auth server are discarded before cancelling. If that
            // fails the error is shown, but the cancel still proceeds with the superclass's
            // result.
            Workspace.getWorkspace().getUserContext().getAuthServer().clearPendingChanges(true);
        } catch (ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);            
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return super.onCancel();
    }


    /**
     * @return false when the external source could not be connected (the wizard then has no pages)
     */
    public boolean isConnected() {
        return connected;
    }

    protected void setStandard(String standard) {
        this.standard = standard;
    }

    protected String getStandard() {
        return standard;
    }

    protected void setStandardData(StandardVersionAndRevision standardData) {
        this.standardData = standardData;
    }
    
    protected StandardVersionAndRevision getStandardData() {
        return standardData;
    }

    protected void setLibrary(SASLibrary lib) {
        library = lib;
    }

    /**
     * When true, CopyTerminology skips the per-table description and property set.
     */
    protected void setUpdateExistingTable( boolean update) {
        updateExistingTable = update;
    }

    protected void setTermFolder(SimpleObject obj) {
        termFolder = obj;
    }

    protected ClinicalMetadataImportInterface getSource() {
        return source;
    }

    protected void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }

    protected String getDatasetName() {
        return datasetName;
    }

    protected void setDatasetDescription(String datasetDescription) {
        this.datasetDescription = datasetDescription;
    }

    String getDatasetDescription() {
        return datasetDescription;
    }
    
    /**
     * Runs under the shared progress dialog and reads the choices the pages stored in the outer
     * wizard. standardData, library and termFolder must all be set before finish.
     */
    private class CopyTerminology implements Runnable {
            
        public void run() {
            
            try {
                String datasetName = getDatasetName();
                String datasetDescription = getDatasetDescription();
                String standard = getStandard();
                // standardData is dereferenced directly, so a page must have set it before finish.
                String version = standardData.getStandardVersion();
                String subtypeStandard = standardData.getStandardSubtype();
                String subtypeStandardVersion = standardData.getStandardSubtypeVersion();


                // The same shared progress dialog is passed to the source so it can report its
                // progress there. Nothing is copied or registered when the source cannot
                // initialize the terminology (it reports why).
                if (source.initializeTerminology(standard, version, subtypeStandard,
                        subtypeStandardVersion, datasetName, Op)
                        && source.createControlledTerminologyDatasets(library, datasetName)) {

                    // Splits the library's fully qualified ID at its first dot, so "A5X.B7" gives
                    // repository "A5X" and library "B7". An ID without a dot makes the second
                    // substring call throw.
                    StringBuilder code = new StringBuilder();
                    String repid = library.getFQID();
                    String libid = repid.substring(repid.indexOf('.') + 1);
                    String librepid = repid.substring(0, repid.indexOf('.'));
                    String folderid = termFolder.getID();
                    // Builds a PROC METALIB step that updates the library's table metadata into
                    // folderid, selecting only datasetName and printing a summary report.
                    // VALIDVARNAME=ANY lets the session accept variable names that are not
                    // standard SAS names.
                    code.append("options VALIDVARNAME=ANY;"); //$NON-NLS-1$
                    code.append(LINE_SEP);
                    code.append("proc metalib;"); //$NON-NLS-1$
                    code.append(LINE_SEP);
                    code.append("omr (libid=\""); //$NON-NLS-1$
                    code.append(libid);
                    code.append("\" repid=\""); //$NON-NLS-1$
                    code.append(librepid);
                    code.append("\");" + LINE_SEP);  //$NON-NLS-1$
                    code.append("folderid=\""); //$NON-NLS-1$
                    code.append(folderid);
                    code.append("\";" + LINE_SEP ); //$NON-NLS-1$
                    code.append("report(type=summary);" + LINE_SEP); //$NON-NLS-1$
                    code.append("select (\""); //$NON-NLS-1$
                    code.append(datasetName);
                    code.append("\");" + LINE_SEP); //$NON-NLS-1$
                    code.append("run;" + LINE_SEP); //$NON-NLS-1$
        
                    // Opening the server, opening a code session and submitting the code must
                    // happen in this order; the finally block closes the server.
                    WsAppServer appServer = WsAppServer.createDefaultAppServer();
                    try {
                        appServer.open();
                        appServer.openSASCodeSession();
                        appServer.submitSASCode(code.toString());
        
                        // The list is refreshed so a table just registered by the submitted code
                        // is included.
                        List<PhysicalTable> tableList = library.getTables(true); // refresh list
                        
                        if (!updateExistingTable) {
                            // New dataset
                            for (PhysicalTable table: tableList) {
                                // Names match without regard to case, and every table in the
                                // library whose name matches gets the description and its own
                                // property set.
                                if (datasetName.equalsIgnoreCase(table.getName())) {
                                    // factoryProcess wraps the metadata table in a
                                    // DataTableInterface, whose setDescription and update calls
                                    // save the description.
                                    DataTableInterface lTable =
                                        (DataTableInterface) Workspace.getWorkspace().getUserContext().getAuthServer().factoryProcess(table);
                                        lTable.setDescription(datasetDescription);
                                        
                                        // The property set and both properties are created in the
                                        // same repository as the table. The standard name and
                                        // version are stored as the properties' default values.
                                        OMIRepositoryInterface omirepository = (OMIRepositoryInterface)lTable.getRepository(); 
                                        
                                        // create the propertyset
                                        PropertySet jomaset = (PropertySet) omirepository.createMetadata("TerminologyProperties", "PropertySet"); //$NON-NLS-1$ //$NON-NLS-2$ 

                                        jomaset.setPropertySetName("terminologyproperties"); //$NON-NLS-1$
                                        jomaset.setSetRole("clinicalproperties"); //$NON-NLS-1$
                                        table.getPropertySets().add(jomaset);
                                        // create the first property
                                        Property jomaprop1 = (Property) omirepository.createMetadata(
                                                "CDI_ToolkitTerm_Standard", "Property"); //$NON-NLS-1$ //$NON-NLS-2$
                                        jomaprop1.setPropertyName("CDI_ToolkitTerm_Standard");  //$NON-NLS-1$
                                        jomaprop1.setPropertyRole("clinicalproperty"); //$NON-NLS-1$
                                        jomaprop1.setDefaultValue(standard);
                                        jomaprop1.setDesc("Data Standard name for the toolkit terminology table"); //$NON-NLS-1$
                                        jomaset.getProperties().add(jomaprop1); // add it to the propertyset's collection
                                        
                                        Property jomaprop2 = (Property) omirepository.createMetadata(
                                                "CDI_ToolkitTerm_Standard_Version", "Property"); //$NON-NLS-1$ //$NON-NLS-2$
                                        jomaprop2.setPropertyName("CDI_ToolkitTerm_Standard_Version");  //$NON-NLS-1$
                                        jomaprop2.setPropertyRole("clinicalproperty"); //$NON-NLS-1$
                                        jomaprop2.setDefaultValue(version);
                                        jomaprop2.setDesc("Data Standard version for the toolkit terminology table"); //$NON-NLS-1$
                                        jomaset.getProperties().add(jomaprop2); // add it to the propertyset's collection
                                        
                                        lTable.update(); // update the metadata
                                }
                            }
                        }
        
                    } catch (WsAppServerFailException e) {
                        // A server failure shows its message, a code failure opens the log access
                        // dialog for this server, and a ServiceException shows the service
                        // message. Each is logged first.
                        ServerConnection.getInstance().getLogger().error(e);
                        MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    } catch (WsAppServerCodeException e) {
                        ServerConnection.getInstance().getLogger().error(e);
                        MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
                    } catch (ServiceException e) {
                        ServerConnection.getInstance().getLogger().error(e);
                        MessageUtil.displayServiceExceptionMessage(e);
                    } finally {
                        // Closing only when the server is open skips the close if open itself
                        // failed.
                        if (appServer != null && appServer.isOpen()) {
                            appServer.close();
                        }
                    }
                }

                // Reached when the import succeeds or when either source step returns false. A
                // RemoteException or MdException thrown earlier in run skips this call.
                source.dispose();
            } catch (RemoteException e) {
                MessageUtil.displayRemoteExceptionMessage(e);
            } catch (MdException e) {
                MessageUtil.displayMessage(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Runs the source's connect call under the progress dialog and keeps the result for the
     * constructor to read.
     */
    private static class ConnectToSource implements Runnable {
        private ClinicalMetadataImportInterface plugin;
        private boolean connected = false;
        
        ConnectToSource(ClinicalMetadataImportInterface selected) {
            plugin = selected;
        }
        
        /**
         * @inheritDoc
         */
        public void run() {
            // The flag stays false until run completes, so wasSuccessful returns false if run
            // never ran.
            connected = plugin.connect();
        }
        
        public boolean wasSuccessful() {
            return connected;
        }
    }

}
