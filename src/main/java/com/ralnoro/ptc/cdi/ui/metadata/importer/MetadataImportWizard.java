/*
 * Runs a multi-page wizard that imports clinical metadata from a plugin-supplied source into the
 * metadata server, either as a data standard with domain templates, column templates, optional
 * column groups and an optional validation library, or as controlled terminology datasets. The
 * constructor seeds the shared wizard data with the object store, the plugin map and the
 * foundation repository id, then builds the pages and a transition table that moves between them
 * by named events. onFinish reads keys such as SOURCE, TYPE and VERSION back from the wizard data
 * and hands one of two Runnables to a single static progress UI. Both Runnables finish by
 * generating a PROC METALIB program and submitting it to an application server, which registers
 * the created tables under a metadata folder. The static addColumns method turns column template
 * rows into domain columns and fills in their clinical properties.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.PropertySpecification;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupMetadataAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainColumnTemplateAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainTemplateAdapter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.mgmt.visuals.Library;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Wizard dialog whose pages and finishing Runnables share state through the wizard data map and
 * the server interface held in si.
 */
public class MetadataImportWizard extends WAWizardDialog {


    /**
     * Ends every statement line of the generated PROC METALIB programs.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    /**
     * These three values are applied to the shared progress UI only when getOpRequestUI first
     * creates it: the delay before its cancel dialog appears, and the preferred width and height
     * of its message area.
     */
    private static final int PROGRESS_CANCEL_DELAY = 500;
    private static final int PROGRESS_WIDTH = 480;
    private static final int PROGRESS_HEIGHT = 20;
    /**
     * Captured when the wizard is constructed; getPlugins asks it for the plugin loader.
     */
    protected Workspace workspace = Workspace.getWorkspace();
    /**
     * Plugins keyed by their getName value and stored in the wizard data as PLUGINS; this stays
     * null when the loader returns no plugins.
     */
    protected Map<String, ClinicalMetadataImportInterface> pluginMap = null;
    protected List sourceList = null;
    protected WATransitionWizardModel model;


    protected Library m_library = null;
    protected ServerConnection connection;
    /**
     * Authentication server from the user context. The constructor casts it to OMIServer to read
     * the object store, and the Runnables use it for the foundation repository and for
     * factoryProcess conversions.
     */
    private ServerInterface si;
    protected SASLibrary library = null;

    /**
     * Starts true and is set false by getPlugins only when the loader returns an empty or null
     * list.
     */
    protected boolean hasPlugins = true;

    // used for progress indication during read/write ops
    public static OpRequestUI Op = null;


    // where all resource bundle info is kept

    private static WAdminResource Bundle = WAdminResource.getBundle(MetadataImportWizard.class);

    /**
     * Seeding the wizard data comes before createWizardPages. If the server calls throw, the error
     * is shown and construction continues, so the pages are still built, but without the keys that
     * were not yet stored.
     */
    public MetadataImportWizard(JFrame frmOwner, String title) {
        super(frmOwner, title);

        // The factory's server interface is cast to MetaDataServerInterfaceBase only to reach its
        // ServerConnection, which in turn supplies the user context.
        connection = ((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory.getServerInterface())
                .getServerConnection();

        // Get the OMI interface and register it with the wizard.
        try {
            // Any ServiceException or RemoteException raised from here to the repository lookup
            // skips the rest of the try block, so later keys such as FOUNDATIONREPOSITORYID are
            // then absent.
            si = connection.getUserContext().getAuthServer();
            // get the object store from the OMI interface
            replaceWizardData("OBJECTSTORE", ((OMIServer) si).getObjectStore());
            // retrieve all of the plugins into a map
            getPlugins();
            // Stored after getPlugins has run because that call fills pluginMap; the value is null
            // when no plugins were found.
            m_wizardData.put("PLUGINS", pluginMap);
            // The base of the foundation repository is what the pages receive; the Runnables call
            // getFoundationRepository on si again when they need the repository itself.
            String repos = si.getFoundationRepository().getBase();
            m_wizardData.put("FOUNDATIONREPOSITORYID", repos);

        } catch (ServiceException e) {
            // Errors are only displayed here, and the constructor still goes on to create the
            // progress UI and the pages.
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        // Creates the shared static progress UI, titled Connect, the first time any wizard
        // instance needs it; later calls return the same object.
        getOpRequestUI();
        // Runs after the wizard data is seeded, so pages built here can already read PLUGINS and
        // OBJECTSTORE.
        createWizardPages();

        // add an empty DATASTANDARD
        addWizardData("DATASTANDARD", null);
    }

    protected void initializeData() {

    }

    /**
     * Create the phases for this wizard.
     */
    protected void createWizardPages() {

        // A fresh transition model is installed before any tab is added. Each key passed to addTab
        // below, such as SOURCE or TERMFOLDER, is a state name that the transition table at the
        // end refers to.
        WATransitionWizardModel model = new WATransitionWizardModel();
        setWizardModel(model);

        addTab(Bundle.getString("MetadataImportWizard.source.title.text"), "SOURCE",
                new SourceWizardPage(this, sourceList), false);
        addTab(Bundle.getString("MetadataImportWizard.type.title.text"), "TYPE",
                new TypeWizardPage(this), false);
        addTab(Bundle.getString("MetadataImportWizard.version.title.text"), "VERSION",
                new VersionWizardPage(this), false);
        addTab(Bundle.getString("MetadataImportWizard.general.title.text"), "GENERAL",
                new GeneralPropertiesWizardTab(this), false);
        addTab(Bundle.getString("MetadataImportWizard.domainproperties.title.text"), "DOMAINPROP",
                new DomainPropertyModelWizardPage(this), false);
        addTab(Bundle.getString("MetadataImportWizard.domaincolumnproperties.title.text"),
                "DOMAINCOLPROP", new ColumnPropertyModelWizardPage(this), false);
        addTab(Bundle.getString("MetadataImportWizard.modelgroups.title.text"), "MODELGRP",
                new ColumnGroupWizardPage(this), true);
        addTab(Bundle.getString("MetadataImportWizard.modelcolumns.title.text"), "MODELCOLGRP",
                new ColumnGroupColumnWizardPage(this), true);
        addTab(Bundle.getString("MetadataImportWizard.domain.title.text"), "DOMAIN",
                new DomainWizardTab(this), true);
        addTab(Bundle.getString("MetadataImportWizard.column.title.text"), "DOMAINCOL",
                new DomainColumnWizardPage(this), true);
        addTab(Bundle.getString("MetadataImportWizard.summary.title.text"), "SUMMARY",
                new WizardFinishTab(), true);
        // These three tab titles are literal strings rather than resource-bundle lookups.
        addTab("Validation Library", "AssignLibrary", new ValidationLibraryPropertyTab(this),
                false);
        addTab("Terminology Library", "TERM", new TerminologyLibraryPropertyTab(this), false);
        addTab("Terminology Datasets Folder", "TERMFOLDER",
                new TerminologyGroupSelectionTab(this), false);
        //terminology folder import
        // Add simple transition to wizard model
        String[][] transitions = {{"SOURCE", "NEXT", "TYPE"}, {"TYPE", "NEXT", "VERSION"},
                {"VERSION", "NEXT", "GENERAL"}, {"VERSION", "NEXT-TERM", "TERM"},
                {"GENERAL", "NEXT", "DOMAINPROP"}, {"DOMAINPROP", "NEXT", "DOMAINCOLPROP"},
                {"DOMAINCOLPROP", "NEXT", "AssignLibrary"}, {"AssignLibrary", "NEXT", "MODELGRP"},
                {"AssignLibrary", "SKIPMODEL", "DOMAIN"}, {"MODELGRP", "NEXT", "MODELCOLGRP"},
                {"MODELCOLGRP", "NEXT", "DOMAIN"}, {"DOMAIN", "NEXT", "DOMAINCOL"},
                {"DOMAINCOL", "NEXT", "SUMMARY"}, {"VERSION", "TERMINOLOGY", "TERM"},
                {"DOMAINCOLPROP", "SKIPALL", "DOMAIN"},
                {"DOMAINCOLPROP", "SKIPVALIDATION", "MODELGRP"},
                {"DOMAINCOLPROP", "SKIPMODEL", "DOMAIN"}, {"TERM", "NEXT", "TERMFOLDER"},
                {"TERMFOLDER", "NEXT", "SUMMARY"}, {"TERM", "SKIPFOLDER", "SUMMARY"}};
        // Each triple is from-state, event, to-state. For example, VERSION with NEXT leads to
        // GENERAL and the data-standard path, while NEXT-TERM or TERMINOLOGY lead to TERM.
        // DOMAINCOLPROP can go on to AssignLibrary, skip validation to MODELGRP, or skip to DOMAIN
        // with SKIPALL or SKIPMODEL. Both paths end at SUMMARY, and TERM can jump straight there
        // with SKIPFOLDER.
        model.addTransitions(transitions);
    }

    /**
     * Starts the import only when the superclass accepts the finish. The SOURCE value is the
     * plugin object itself, not its name, and the plugin's isDataStandard answer for the chosen
     * type and version decides between the two import Runnables.
     */
    @Override
    protected boolean onFinish() {
        // When the superclass rejects the finish, no import starts and false is returned.
        if (super.onFinish()) {
            // A ClassCastException would follow if SOURCE held anything other than a
            // ClinicalMetadataImportInterface.
            ClinicalMetadataImportInterface plugin = (ClinicalMetadataImportInterface) getWizardData(
                    "SOURCE");
            String type = (String) getWizardData("TYPE");
            String version = (String) getWizardData("VERSION");
            // The same progress UI that the constructor created with the title Connect is retitled
            // for the import.
            OpRequestUI op = getOpRequestUI();
            op.setTitle("Import");
            // True leads to building a data standard with WriteMetadata; false leads to copying
            // terminology datasets with CopyTerminology.
            if (plugin.isDataStandard(type, version)) {
                op.setMessage("Importing Metadata into Clinical DI");
                // Inner-class instances are bound to this wizard so they can read its wizard data
                // and its si field.
                MetadataImportWizard.WriteMetadata wm = this.
                        new WriteMetadata(plugin);
                // onFinish returns true once the Runnable has been handed to the progress UI;
                // failures inside the Runnable are reported by its own message dialogs, not
                // through this return value.
                op.execute(wm);
            } else {
                op.setMessage("Copying terminology into Clinical DI");
                MetadataImportWizard.CopyTerminology ct = this.
                        new CopyTerminology(plugin);
                op.execute(ct);
            }
            return true;
        }
        return false;
    }

    /**
     * Looks plugins up by the fully qualified name of the import interface and indexes them by
     * getName.
     */
    private void getPlugins() {
        // search the plug-ins implementing ClinicalMetadataImportInterface
        PluginLoader pluginLoader = workspace.getPluginLoader();
        List plugins =
                pluginLoader.getPlugins(
                        "com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface");
        Workspace.getDefaultLogger().debug("getPlugins found " + plugins.size() + " plugins");
        if (plugins != null && plugins.size() > 0) {
            // The map is sized to the number of plugins the loader returned.
            pluginMap = new HashMap(plugins.size());
            Iterator it = plugins.iterator();
            while (it.hasNext()) {
                ClinicalMetadataImportInterface object = (ClinicalMetadataImportInterface) it.next();
                Workspace.getDefaultLogger().
                        debug("ClinicalMetadataImportInterface plugin = " + object.getName());
                // Two plugins reporting the same name share one key, so the one iterated later
                // replaces the earlier one.
                pluginMap.put(object.getName(), object);
            }
        } else {
            // An empty result leaves pluginMap null, and hasPlugins then reports false.
            hasPlugins = false;
        }
    }

    /**
     * Reports whether getPlugins found any import plugin when the wizard was constructed.
     */
    public boolean hasPlugins() {
        return hasPlugins;
    }


    /**
     * Lazily creates the static progress UI that all wizard instances share. The title, cancel
     * delay and message size are set only on creation, so callers such as onFinish override the
     * title afterwards.
     */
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
     * Before the dialog closes, clears the pending changes on the user's authentication server. A
     * failure there is shown to the user, but the cancel still proceeds through the superclass.
     */
    @Override
    protected boolean onCancel() {
        try {
            Workspace.getWorkspace().getUserContext().getAuthServer().clearPendingChanges(true);
        } catch (ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
        }

        return super.onCancel();
    }

    /**
     * Builds the data standard chosen in the wizard. The constructor, run from onFinish, reads
     * TYPE, VERSION, REVISION, DATASTANDARD and LIBRARY from the wizard data; run then creates the
     * folders, templates, column groups and the validation registration in that order.
     */
    private class WriteMetadata implements Runnable {

        private ClinicalMetadataImportInterface plugin;
        private String type;
        private String version;
        private String productRevision;
        private ClinicalDataStandardInterface dataStandard;

        private FolderInterface standardFolder;
        private ClinicalObjectFactory factory;
        /**
         * Built lazily by the first addDomainColumns call. It maps each domain or column group
         * name to a list of rows, and each row is the full list of that template row's cell
         * values.
         */
        private Map columnTemplateMap = null;
        /**
         * Validation library chosen in the wizard; when it is null, no validation folder or
         * datasets are created.
         */
        private SASLibrary library;

        public WriteMetadata(ClinicalMetadataImportInterface plugin) {
            this.plugin = plugin;
            this.type = (String) getWizardData("TYPE");
            this.version = (String) getWizardData("VERSION");
            this.productRevision = (String) getWizardData("REVISION");
            this.dataStandard = (ClinicalDataStandardInterface) getWizardData("DATASTANDARD");
            this.library = (SASLibrary) getWizardData("LIBRARY");
            factory = ClinicalObjectFactory.getInstance();
        }

        /**
         * The steps follow a fixed order: folders, standard type, property models, domain
         * templates, plugin initialization, column groups, validation setup, update of the
         * standard, and finally the metalib registration. The data-standard object is added to its
         * folder before any templates are attached.
         */
        public void run() {
            try {
                // Creates a content folder named by the standard identifier under the data
                // standards folder, with Templates and ColumnGroups subfolders beneath it.
                standardFolder = ClinicalApplicationUtils.getDataStandardsFolder();

                String identifier = dataStandard.getStandardIdentifier();
                FolderInterface contentFolder = standardFolder.makeSubfolder(identifier);
                FolderInterface templateFolder = contentFolder.makeSubfolder("Templates");
                FolderInterface columnGroupFolder = contentFolder.makeSubfolder("ColumnGroups");

                // The stored standard type is the plugin's base type for the chosen type and
                // version, not the raw TYPE value.
                dataStandard.setStandardType(plugin.getBaseType(type, version));
                contentFolder.addItem(dataStandard);
                PropertySpecification[] domainSpecs = (PropertySpecification[]) getWizardData(
                        "DOMAINPROPERTYMODEL");
                PropertySpecification[] columnSpecs = (PropertySpecification[]) getWizardData(
                        "COLUMNPROPERTYMODEL");
                // The property models are set before any domain or column is created below. The
                // later lookups by property name, such as DomainIdentifier or Core, call setValue
                // on what getClinicalProperties returns, so a name missing from that map fails
                // there with a NullPointerException.
                dataStandard.setPropertyModel("ClinicalDomain", domainSpecs);
                dataStandard.setPropertyModel("ClinicalDomainColumn", columnSpecs);

                // get the templates and add them
                addDomainTemplates(dataStandard, templateFolder);
                // identify the ClinicalDataStandard object to be worked with.
                plugin.setDataStandardName(dataStandard.getName());
                // The domain templates were already added above. When initialization fails, the
                // run stops here with an error dialog and never reaches update or dispose below.
                if (!plugin.initializeData(type, version)) {
                    MessageUtil.displayMessage("Data could not be initialized", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // are there model column groups
                if (plugin.usesColumnGroups(type, version)) {
                    // Column groups are added only when the plugin reports that this type and
                    // version use them.
                    addColumnGroups(dataStandard, columnGroupFolder);
                }

                FolderInterface validationFolder = null;
                boolean canRegisterValidationDatasets = false;
                // Validation setup needs both a standard that supports validation and a library
                // chosen in the wizard.
                if (dataStandard.supportsValidation() && library != null) {
                    // ValidationLibrary metadata folder under standard folder
                    validationFolder = contentFolder.makeSubfolder("ToolkitValidation");
                    // factoryProcess converts the remote SASLibrary into the SASLibraryInterface
                    // form that the standard stores.
                    dataStandard.setValidationLibrary(
                            (SASLibraryInterface) si.factoryProcess(library));
                    // The validation datasets are written into the directory of the library's
                    // first using package, so a library without one throws
                    // IndexOutOfBoundsException here, which none of the catch clauses below
                    // handle.
                    Directory x = (Directory) library.getUsingPackages().get(0);
                    if (plugin.createValidationDatasets(library.getLibref(), x.getDirectoryName())) {
                        canRegisterValidationDatasets = true;
                    }
                }

                // Persists the standard after all templates, groups and the validation library
                // have been attached, and before its tables are registered.
                dataStandard.update();

                // Registration runs only when the plugin reported that it created the validation
                // datasets.
                if (canRegisterValidationDatasets) {
                    StringBuilder code = new StringBuilder();
                    // register the validation library tables into the validation folder
                    String repid = library.getFQID();
                    // The FQID is split at its first dot. For example, "R1.L2" gives libid "L2"
                    // and librepid "R1". With no dot, indexOf returns -1, so libid becomes the
                    // whole FQID and the next substring throws StringIndexOutOfBoundsException.
                    String libid = repid.substring(repid.indexOf('.') + 1);
                    String librepid = repid.substring(0, repid.indexOf('.'));
                    String folderid = validationFolder.getIdentifier();
                    // The program allows any variable names, points PROC METALIB at the library
                    // and the validation folder, asks for a summary report, uses a DELETE update
                    // rule, and limits the run to the merged_validation table.
                    code.append("options VALIDVARNAME=ANY;" + LINE_SEP);
                    code.append("proc metalib;" + LINE_SEP);
                    code.append("omr (libid=\"" + libid + "\"" + LINE_SEP);
                    code.append("repid=\"" + librepid + "\");" + LINE_SEP);
                    code.append("folderid=\"" + folderid + "\";" + LINE_SEP);
                    code.append("report(type=summary);" + LINE_SEP);
                    code.append("update_rule = (DELETE);" + LINE_SEP);
                    code.append("select (\"merged_validation\");" + LINE_SEP);
                    code.append("run;" + LINE_SEP);
                    // The server is opened, a code session is started and the program is
                    // submitted; the finally clause closes the server whether submission succeeds
                    // or fails.
                    WsAppServer appServer = WsAppServer.createDefaultAppServer();
                    try {
                        appServer.open();
                        appServer.openSASCodeSession();
                        appServer.submitSASCode(code.toString());
                    } catch (WsAppServerFailException e) {
                        // A failure to reach or use the server is shown as an error message. A
                        // code error instead brings up MetadataImporterUtil's log-access dialog
                        // for the same server.
                        MessageUtil.displayMessage(e.getLocalizedMessage(),
                                JOptionPane.ERROR_MESSAGE);
                        Workspace.getWorkspace();
                        Workspace.getDefaultLogger().debug(e.getMessage());
                    } catch (WsAppServerCodeException e) {
                        Workspace.getWorkspace();
                        Workspace.getDefaultLogger().debug(e.getMessage());
                        MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
                    } finally {
                        appServer.close();
                    }
                }
                // Reached only when no exception escaped the steps above.
                plugin.dispose();
            } catch (ServiceException e) {
                // Server, remote and metadata failures end the run with a message, and dispose is
                // then skipped.
                MessageUtil.displayServiceExceptionMessage(e);
            } catch (RemoteException e) {
                MessageUtil.displayRemoteExceptionMessage(e);
            } catch (MdException e) {
                MessageUtil.displayMessage(e.getLocalizedMessage());
            }
        }

        /**
         * Creates one domain template per row of the plugin's domain template table. Column 1
         * supplies the name, column 8 the primary keys, and the columns whose names match
         * DomainTemplateAdapter.COLUMNS entries 0 and 2 to 7 supply the identifier, description
         * and clinical properties.
         */
        private void addDomainTemplates(ClinicalDataStandardInterface standard,
                                        FolderInterface templateFolder) {
            // get all the domain template metadata from the plugin
            DomainTemplateAdapter dta = plugin.getDomainTemplateData(type, version);
            // The template table is used as returned by the plugin, before run calls
            // initializeData.
            int colCount = dta.getColumnCount();
            int rowCount = dta.getRowCount();
            try {
                // add each domain template to the standard
                for (int row = 0; row < rowCount; row++) {
                    // Slashes in the name become spaces. For example, "AE/SAE" becomes "AE SAE";
                    // the identifier and table name come from the DomainIdentifier column instead.
                    String domainName = dta.getValueAt(row, 1).toString();
                    domainName = domainName.replaceAll("/", " ");
                    // Each domain is created in the foundation repository, registered as a
                    // template of the standard and placed in the Templates folder before its
                    // properties are filled in.
                    ClinicalDomainInterface domain = dataStandard
                            .newDomain(null, domainName, si.getFoundationRepository());
                    dataStandard.addDomainTemplate(domain);
                    templateFolder.addItem(domain);
                    // Property values set through this map belong to the newly created domain.
                    Map propertyMap = domain.getClinicalProperties();

                    for (int col = 0; col < colCount; col++) {
                        Object object = dta.getValueAt(row, col);
                        String colName = dta.getColumnName(col);
                        // The DomainIdentifier value also becomes the physical table name. Its
                        // table attributes are fixed as an uncompressed DATA member that is
                        // neither a DBMS view nor encrypted, and its SAS table name matches the
                        // table name.
                        if (colName.equals(DomainTemplateAdapter.COLUMNS[0])) {
                            //DomainIdentifier
                            ((ClinicalPropertyInterface) propertyMap
                                    .get("DomainIdentifier")).setValue((String) object);
                            domain.setTableName((String) object);
                            PhysicalTableAttributes pta = domain.getPhysicalTableAttributes();
                            pta.setCompressed(false);
                            pta.setMemberType("DATA");
                            pta.setDBMSView(false);
                            pta.setEncrypted(false);
                            pta.setSasTableName(domain.getTableName());
                            domain.setPhysicalTableAttributes(pta);
                        } else if (colName.equals(DomainTemplateAdapter.COLUMNS[2])) {
                            // description
                            domain.setDescription((String) object);
                        } else if (colName.equals(DomainTemplateAdapter.COLUMNS[3])) {
                            //DomainClassification
                            ((ClinicalPropertyInterface) propertyMap
                                    .get("DomainClassification")).setValue((String) object);
                        } else if (colName.equals(DomainTemplateAdapter.COLUMNS[4])) {
                            //DomainPurpose
                            ((ClinicalPropertyInterface) propertyMap.get("DomainPurpose"))
                                    .setValue((String) object);
                        } else if (colName.equals(DomainTemplateAdapter.COLUMNS[5])) {
                            //DomainArchiveFilename
                            ((ClinicalPropertyInterface) propertyMap
                                    .get("DomainArchiveFilename")).setValue((String) object);
                        } else if (colName.equals(DomainTemplateAdapter.COLUMNS[6])) {
                            //DomainArchiveTitle
                            ((ClinicalPropertyInterface) propertyMap.get("DomainArchiveTitle"))
                                    .setValue((String) object);
                        } else if (colName.equals(DomainTemplateAdapter.COLUMNS[7])) {
                            //DomainStructure
                            ((ClinicalPropertyInterface) propertyMap.get("DomainStructure"))
                                    .setValue((String) object);
                        }
                    }
                    // Column 8 holds the key column names as one string. getObjectList splits it
                    // into the list used to mark key columns, while the raw string is stored
                    // unchanged as the domain's primary keys.
                    String keys = dta.getValueAt(row, 8).toString();
                    List keyList = ClinicalApplicationUtils.getObjectList(keys);

                    // add in the domain columns
                    addDomainColumns(domain, ((ClinicalPropertyInterface) propertyMap
                                    .get("DomainIdentifier")).getValue(),
                            keyList, false);
                    // Set after the columns exist, so the key string refers to columns already
                    // added to the domain.
                    domain.setDomainPrimaryKeys(keys);

                }

            } catch (ServiceException e) {
                // An exception is shown and ends the loop, so rows after the failing one get no
                // template.
                MessageUtil.displayServiceExceptionMessage(e);
            } catch (RemoteException e) {
                MessageUtil.displayRemoteExceptionMessage(e);
            }
        }
        /**
         * Groups template rows by the value in column 0 and keeps each full row. For example, rows
         * (AE, AESEQ, …), (AE, AETERM, …) and (DM, USUBJID, …) produce AE → two rows and DM → one
         * row, in table order. A later call for another adapter appends to the lists of names
         * already present.
         */
        private void loadMapWithColumns(DomainColumnTemplateAdapter dcta){
            int colCount = dcta.getColumnCount();
            int rowCount = dcta.getRowCount();
            List values = null;
            //load up a map keyed by the domain name
            // save the columns describing the domain
            for (int row = 0; row < rowCount; row++) {
                String domainName = dcta.getValueAt(row, 0).toString();
                // The first row for a name creates its list; the rows after it reuse that list.
                if (!columnTemplateMap.containsKey(domainName)) {
                    values = new ArrayList();
                    columnTemplateMap.put(domainName, values);
                    Workspace.getWorkspace();
                    Workspace.getDefaultLogger().debug("mapping: " + domainName);
                } else {
                    values = (List) columnTemplateMap.get(domainName);
                }

                // Each row keeps every cell, including the name in column 0, which is why
                // addColumns reads the column name at index 1.
                List rowValues = new ArrayList();
                values.add(rowValues);
                for (int col = 0; col < colCount; col++) {
                    Object object = dcta.getValueAt(row, col);
                    rowValues.add(object);
                }
            }

        }
        /**
         * Looks up the template rows for one domain or column group and passes them to addColumns.
         * The lookup key is the DomainIdentifier value for domains and the unmodified group name
         * for column groups.
         */
        private void addDomainColumns(PhysicalTableInterface domain, String domainIdentifier,
                                      List keyList, boolean isColumnGroup) {

            // this metadata is requested only once from the plugin, retrieved into a map for later use
            if (columnTemplateMap == null) {
                columnTemplateMap = new HashMap();
                DomainColumnTemplateAdapter dcta =  null;
                // The plugin's domain column rows and, when the plugin returns any, its column
                // group columns share one map. This load happens once per WriteMetadata run.
                dcta = plugin.getDomainColumnData(type, version);
                loadMapWithColumns(dcta);
                dcta = plugin.getModelColumnGroupColumns(type,version);
                if(dcta!=null) {
                    loadMapWithColumns(dcta);
                }
            }

            List selectedColumnValues = null;
            // the visible name of a domain is the identifier, usable as the PhysicalTable name
            selectedColumnValues = (List) columnTemplateMap.get(domainIdentifier);
            // Unknown keys give a null list, which addColumns logs and skips.
            addColumns(dataStandard, domain, selectedColumnValues, domainIdentifier, keyList, isColumnGroup);

        }

        /**
         * Creates one PhysicalTable per column group row, marks it conditional or not from the
         * sort order in column 2, registers it with the standard and the ColumnGroups folder, then
         * adds its columns.
         */
        private void addColumnGroups(ClinicalDataStandardInterface standard,
                                     FolderInterface columnGroupFolder) {
            ColumnGroupMetadataAdapter dta = plugin.getModelColumnGroups(type, version);
            // A plugin that supplies no column group table leaves the standard without groups.
            if (dta == null) {
                return;
            }
            int rowCount = dta.getRowCount();
            try {
                int order = 0;
                for (int row = 0; row < rowCount; row++) {
                    String domainName = dta.getValueAt(row, 0).toString();
                    domainName = domainName.replaceAll("/", " ");
                    // Groups are generic PhysicalTable metadata from the object factory, not
                    // domains of the standard.
                    PhysicalTableInterface columnGroup = (PhysicalTableInterface) factory
                            .newMetadata(null, domainName, si.getFoundationRepository(),
                                    "PhysicalTable");
                    columnGroup.setDescription((String) dta.getValueAt(row, 1));
                    // if the sort order remains the same for adjacent entries, set the conditional
                    // to true
                    boolean isConditional = false;
                    // A group is conditional when its order equals the previous row's order or the
                    // next row's order. For example, orders 1, 2, 2, 3 give false, true, true,
                    // false. Because order starts at 0, a first row with order 0 is conditional. A
                    // non-numeric order throws NumberFormatException, which is not caught here.
                    int thisOrder = Integer.parseInt((String) dta.getValueAt(row, 2));
                    if (thisOrder == order) {
                        isConditional = true;
                    } else if (row < dta.getRowCount() - 1) {
                        int nextOrder = Integer.parseInt((String) dta.getValueAt(row + 1, 2));
                        if (thisOrder == nextOrder) {
                            isConditional = true;
                        }
                    }
                    // Remembers this row's order for the comparison on the next row.
                    order = thisOrder;
                    dataStandard.addColumnGroup(columnGroup, isConditional);
                    columnGroupFolder.addItem(columnGroup);
                    // add in the column group columns, keyed by the toolkit's name before its slashes became spaces
                    addDomainColumns(columnGroup, dta.getValueAt(row, 0).toString(), null, true);
                }
            } catch (ServiceException e) {
                MessageUtil.displayServiceExceptionMessage(e);
            } catch (RemoteException e) {
                MessageUtil.displayRemoteExceptionMessage(e);
            }
        }
    }

    /**
     * Adds a column to the domain (or column group) for each of the column template rows, with its
     * clinical properties; the columns named in the key list contribute to the key.
     */
    public static void addColumns(ClinicalDataStandardInterface dataStandard, PhysicalTableInterface domain,
                                  List selectedColumnValues, String domainIdentifier, List keyList,
                                  boolean isColumnGroup) {
            // Rows missing from the template map only produce a debug log, and the table is left
            // without columns.
            if (selectedColumnValues == null) {
                Workspace.getWorkspace();
                Workspace.getDefaultLogger().
                        debug("column mapping: couldnt find key for " + domainIdentifier);

                return;
            }

            // rows are the columns of a domain
            for (int index = 0; index < selectedColumnValues.size(); index++) {
                // Each row has its own try, so a remote or service failure on one column is shown
                // and the remaining columns are still added.
                try {
                    List rowdata = (List) selectedColumnValues.get(index);
                    // The row layout is: 0 domain name, 1 column name, 2 description, 4 type, 5
                    // length, and 6 to 14 the clinical properties; index 3 is not read.
                    String columnName = (String) rowdata.get(1);
                    // newDomainColumn attaches the new column to the given domain or column group.
                    ClinicalDomainColumnInterface column = dataStandard
                            .newDomainColumn(columnName, domain);
                    Map propertyMap = column.getClinicalProperties();
                    ((ClinicalPropertyInterface) propertyMap.get("ContributesToKey"))
                            .setValue(Boolean.valueOf(false));
                    // ContributesToKey is reset to false and then raised only for names in the key
                    // list; column groups pass a null list, so none of their columns contribute.
                    if (keyList != null && keyList.contains(columnName)) {
                        ((ClinicalPropertyInterface) propertyMap.get("ContributesToKey"))
                                .setValue(Boolean.valueOf(true));
                    }
                    // Only the indexes present in the row are visited, so a shorter row leaves the
                    // later properties unset. Index 0 triggers the prefix logic, which uses the
                    // column name rather than the value at index 0.
                    for (int rowIndex = 0; rowIndex < rowdata.size(); rowIndex++) {
                        if (rowIndex == 0) {
                            ((ClinicalPropertyInterface) propertyMap.get("PrefixByIdentifier"))
                                    .setValue(Boolean.valueOf(false));
                            // The identifier test comes first. For example, with identifier AE,
                            // the column AESEQ gets PrefixByIdentifier true and USUBJID gets
                            // false. For a group, a name such as "__SEQ" also gets true and is
                            // renamed to "SEQ".
                            if (columnName.startsWith(domainIdentifier)) {
                                ((ClinicalPropertyInterface) propertyMap
                                        .get("PrefixByIdentifier")).setValue(Boolean.valueOf(true));
                            } else if (isColumnGroup && columnName.startsWith("__")) {
                                ((ClinicalPropertyInterface) propertyMap
                                        .get("PrefixByIdentifier")).setValue(Boolean.valueOf(true));
                                // Drops the two leading underscores from the column's name.
                                column.setName(column.getName().substring(2));
                                // The column and SAS column attributes are rewritten so they match
                                // the stripped name.
                                ColumnAttributes colattr = column.getColumnAttributes();
                                colattr.setColumnName(column.getName());
                                colattr.setSasColumnName(column.getName());
                                column.setColumnAttributes(colattr);
                            }

                        } else if (rowIndex == 2) {
                            column.setDescription((String) rowdata.get(rowIndex));
                        } else if (rowIndex == 4) {
                            column.setColumnType((String) rowdata.get(rowIndex));
                        } else if (rowIndex == 5) {
                            // A non-numeric length throws NumberFormatException, which the two
                            // catch clauses here do not handle.
                            column.setColumnLength(Integer.parseInt((String) rowdata.get(rowIndex)));
                        } else if (rowIndex == 6) {
                            //Core
                            ((ClinicalPropertyInterface) propertyMap.get("Core"))
                                    .setValue((String) rowdata.get(rowIndex));
                        } else if (rowIndex == 7) {
                            //Origin
                            ((ClinicalPropertyInterface) propertyMap.get("Origin"))
                                    .setValue((String) rowdata.get(rowIndex));
                        } else if (rowIndex == 8) {
                            //Role;
                            ((ClinicalPropertyInterface) propertyMap.get("Role"))
                                    .setValue((String) rowdata.get(rowIndex));
                        } else if (rowIndex == 9) {
                            //Term;
                            ((ClinicalPropertyInterface) propertyMap.get("Term"))
                                    .setValue((String) rowdata.get(rowIndex));
                        } else if (rowIndex == 10) {
                            //ComputationalMethod;
                            ((ClinicalPropertyInterface) propertyMap.get("ComputationalMethod"))
                                    .setValue((String) rowdata.get(rowIndex));
                        } else if (rowIndex == 11) {
                            //Qualifiers;
                            ((ClinicalPropertyInterface) propertyMap.get("Qualifiers"))
                                    .setValue((String) rowdata.get(rowIndex));
                        } else if (rowIndex == 12) {
                            //XMLDataType;
                            ((ClinicalPropertyInterface) propertyMap.get("XMLDataType"))
                                    .setValue((String) rowdata.get(rowIndex));
                        } else if (rowIndex == 13) {
                            //XMLCodelist;
                            ((ClinicalPropertyInterface) propertyMap.get("XMLCodelist"))
                                    .setValue((String) rowdata.get(rowIndex));
                        } else if (rowIndex == 14) {
                            //DisplayFormat;
                            ((ClinicalPropertyInterface) propertyMap.get("DisplayFormat"))
                                    .setValue((String) rowdata.get(rowIndex));
                        }
                    }
                } catch (RemoteException e) {
                    // The failing row's column may be left partly filled in, and the loop
                    // continues with the next row.
                    MessageUtil.displayRemoteExceptionMessage(e);
                } catch (ServiceException e) {
                    MessageUtil.displayServiceExceptionMessage(e);
                }

            }
    }
    /**
     * Copies controlled terminology for the chosen type and version into the library chosen in the
     * wizard, registers its terms table under the terminology folder, and can mark that table as
     * toolkit terms.
     */
    private class CopyTerminology implements Runnable {

        private ClinicalMetadataImportInterface plugin;
        private String sourceName;
        private String type;
        private String version;
        private ClinicalObjectFactory factory;
        private SASLibrary library;

        /**
         * Reads TYPE, VERSION and LIBRARY from the wizard data when constructed in onFinish.
         */
        public CopyTerminology(ClinicalMetadataImportInterface plugin) {
            this.plugin = plugin;
            this.sourceName = plugin.getName();
            this.type = (String) getWizardData("TYPE");
            this.version = (String) getWizardData("VERSION");
            this.library = (SASLibrary) getWizardData("LIBRARY");
            factory = ClinicalObjectFactory.getInstance();
        }

        public void run() {
            try {
                // Terminology datasets are written into the directory of the library's first using
                // package, so the library chosen in the wizard must have at least one. Nothing is
                // copied or registered when the plugin cannot initialize (it reports why).
                Directory x = (Directory) library.getUsingPackages().get(0);
                // Both plugin calls must succeed before anything is registered; when
                // initialization fails, the dataset creation is not attempted.
                if (plugin.initializeData(type, version)
                        && plugin.createControlledTerminologyDatasets(library.getLibref(), x.
                        getDirectoryName())) {
                    StringBuffer code = new StringBuffer();
                    String repid = library.getFQID();
                    // Same first-dot split as in WriteMetadata: "R1.L2" gives libid "L2" and
                    // librepid "R1".
                    String libid = repid.substring(repid.indexOf('.') + 1);
                    String librepid = repid.substring(0, repid.indexOf('.'));
                    //Get folder id
                    SimpleObject termFolder = (SimpleObject) getWizardData("TERM_FOLDER");
                    // UPDATE_EXISTING is kept as a string; only "true" in any letter case gives
                    // true, while null or any other text gives false.
                    boolean refreshTable = Boolean.
                            parseBoolean((String) getWizardData("UPDATE_EXISTING"));
                    String folderid = termFolder.getID();
                    // Unlike the validation program, this one sets no update rule and selects only
                    // the terms table.
                    code.append("options VALIDVARNAME=ANY;" + LINE_SEP);
                    code.append("proc metalib;" + LINE_SEP);
                    code.append("omr (libid=\"" + libid + "\"" + LINE_SEP);
                    code.append("repid=\"" + librepid + "\");" + LINE_SEP);
                    code.append("folderid=\"" + folderid + "\";" + LINE_SEP);
                    code.append("report(type=summary);" + LINE_SEP);
                    code.append("select (\"terms\");" + LINE_SEP);
                    code.append("run;" + LINE_SEP);
                    WsAppServer appServer = WsAppServer.createDefaultAppServer();
                    try {
                        appServer.open();
                        appServer.openSASCodeSession();
                        appServer.submitSASCode(code.toString());

                        // mark the registered terms tables of the library as toolkit terms
                        List tableList = library.getTables(true);
                        // Tables are marked only when existing tables are not being refreshed;
                        // with UPDATE_EXISTING true, the loop is skipped.
                        if (!refreshTable) {
                            for (int index = 0; index < tableList.size(); index++) {
                                // Every registered table named terms in any letter case is marked.
                                PhysicalTable table = (PhysicalTable) tableList.get(index);
                                if ("terms".equalsIgnoreCase(table.getName())) {
                                    // factoryProcess turns the remote table into the
                                    // DataTableInterface form that accepts extensions.
                                    DataTableInterface lTable = (DataTableInterface) Workspace
                                            .getWorkspace().getUserContext()
                                            .getAuthServer().factoryProcess(table);
                                    // The extension value is the string "true", and update
                                    // persists it on the table.
                                    lTable.addExtension("CDI_ToolkitTerm", "true",
                                            "Indicates that this table was registered from toolkit and NOT a custom term");
                                    lTable.update();
                                }
                            }
                        }
                    } catch (WsAppServerFailException e) {
                        MessageUtil.displayMessage(e.getLocalizedMessage(),
                                JOptionPane.ERROR_MESSAGE);
                        Workspace.getWorkspace();
                        Workspace.getDefaultLogger().debug(e.getMessage());
                    } catch (WsAppServerCodeException e) {
                        Workspace.getWorkspace();
                        Workspace.getDefaultLogger().debug(e.getMessage());
                        MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
                    } catch (ServiceException e) {
                        // Service failures while marking tables are shown here, and the finally
                        // clause still closes the server.
                        MessageUtil.displayServiceExceptionMessage(e);
                    } finally {
                        appServer.close();
                    }
                }

                // Reached even when the plugin could not initialize or create the datasets, but
                // not after a remote or metadata exception.
                plugin.dispose();
            } catch (RemoteException e) {
                MessageUtil.displayRemoteExceptionMessage(e);
            } catch (MdException e) {
                MessageUtil.displayMessage(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Help stays disabled because it is switched off after every refresh of the buttons panel by
     * the superclass.
     */
    @Override
    protected void updateButtonsPanel () {
        super.updateButtonsPanel();
        m_btnHelp.setEnabled(false);
    }

}
