package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.PropertySpecification;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupColumnAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupMetadataAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainColumnTemplateAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainTemplateAdapter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

/**
 * The MetadataImportWizard prompts the users with a wizard interface to import metadata
 * related to data standards used in the SAS clinical applications.  The wizard allows
 * for the specification of different domains with different settings, different
 * columns with different settings for each domain, and collections of columns that
 * are always presented together as a group.
 * <br><br>
 * The possible domains and columns that can be imported are supplied by the
 * installed import plugins.
 */
public class MetadataImportWizard extends WAWizardDialog 
{
    /**
     * Constants defining CDISC dataset standards SDTM, ADAM and SEND that may be supported.
     */
    static final String ADAM_STANDARD = "CDISC-ADAM";
    /**
     * The internal names here sit at index TOOLKIT_NAME of each STD_NAMES pair and the short names
     * at METADATA_NAME.
     */
    static final String SDTM_STANDARD = "CDISC-SDTM";
    static final String SEND_STANDARD = "CDISC-SEND";

    /**
     * An array mapping internal names of each data standard to the short display version.
     */
    static final String [][] STD_NAMES = {
        {SDTM_STANDARD, "SDTM"}, {ADAM_STANDARD, "ADAM"}, {SEND_STANDARD, "SEND"}};

    /**
     * Indices into the STD_NAMES array.
     */
    static final int TOOLKIT_NAME = 0;
    static final int METADATA_NAME = 1;

    /**
     * Current workspace, a singleton object that is used to locate other 
     * useful java objects.
     */
    protected Workspace workspace = Workspace.getWorkspace();

    // map containing plugins available for use
    protected Map <String, ClinicalMetadataImportInterface> pluginMap = null;
    protected List<String> sourceList = null;

    // model for this wizard
    protected WATransitionWizardModel model;

    // active connection for this wizard
    protected ServerConnection connection; 

    // server interface for metadata operations
    private ServerInterface si;

    /**
     * Set to false by getPlugins when the loader returns no plugins.
     */
    protected boolean hasPlugins = true;
    /**
     * When true, the SOURCE page is left out and the plain TRANSITIONS table is used.
     */
    protected boolean singleSource = false;

    private ClinicalObjectFactory factory;
    private OMRAdapter omr;
    private String baseTitle;
    private boolean connectedToSASAppServer;
    private OMIRepositoryInterface  omiRepos;
    private MdObjectStore objectStore;

    /**
     * Operation request to handle long-running non-gui processes, ie. writing metadata
     */
    public static OpRequestUI Op = null;
    
    // resource bundle
    private static WAdminResource Bundle = WAdminResource.getBundle( MetadataImportWizard.class );
    
    // source/type/version page is standard and always comes first.
    // The source page is only included when there are multiple plugins installed.
    private static String[] SOURCE_TRANSITION = {"SOURCE", "NEXT", "TYPE"};

    // this is the list of all of the inter-page wizard transitions.
    // each transition is a triple like the above, e.g. name of the current page,
    // the action keyword ("NEXT", "SKIPMODEL", "SKIPALL", etc), then name of
    // the next page.
    private static final String[][] TRANSITIONS = {
        {"TYPE", "NEXT", "VERSION"},
        {"VERSION", "NEXT", "GENERAL"},
        {"GENERAL", "NEXT", "DOMAINPROP"},
        {"GENERAL", "NEXT-ADAM", "DATASETPROP"},
        {"DOMAINPROP", "NEXT", "DOMAINCOLPROP"},
        {"DOMAINCOLPROP", "NEXT", "AssignLibrary"},
        {"DOMAINCOLPROP", "SKIPALL", "DOMAIN"},
        {"DOMAINCOLPROP", "SKIPVALIDATION", "MODELGRP"},
        {"DOMAINCOLPROP", "SKIPMODEL", "DOMAIN"},
        {"DATASETPROP", "NEXT", "DATASETVARPROP"},
        {"DATASETVARPROP", "NEXT", "AssignLibrary"},
        {"AssignLibrary", "NEXT", "MODELGRP"},
        {"AssignLibrary", "NEXT-ADAM", "MODELVARGRPS"},
        {"AssignLibrary", "SKIPMODEL", "DOMAIN"},
        {"AssignLibrary", "SKIPMODEL-ADAM", "DATASET"},
        {"MODELGRP", "NEXT", "MODELCOLGRP"},
        {"MODELCOLGRP", "NEXT", "DOMAIN"},
        {"DOMAIN", "NEXT", "DOMAINCOL"},
        {"DOMAINCOL", "NEXT", "SUMMARY"},
        {"MODELVARGRPS", "NEXT", "MODELVARSINGRP"},
        {"MODELVARSINGRP", "NEXT", "DATASET"},
        {"DATASET", "NEXT", "VARIABLE"},
        {"VARIABLE", "NEXT", "SUMMARY"}
    };
    
    // this is the master list joining the above list of transitions with the one
    // for the source wizard page.  This only gets used when multiple plugins
    // get loaded and the wizard really needs a choice of plugins to 
    // process.
    private static String[][] MultiSourceTransitions = null;


    /**
     * Constructor for the MetaDataImportWizard.  Connects to the metadata server,
     * loads the available plugins and then creates the wizard pages.
     * 
     * @param frmOwner The parent of this object
     * @param title Dialog title
     */
    public MetadataImportWizard(JFrame frmOwner, String title) 
    {
        super(frmOwner, title);
        baseTitle = title;
        setResizable(true);
        
        // The metadata connection is opened before anything else so that the object store and
        // repository id can go into the wizard data before the pages are built.
        connection = ((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory.getServerInterface()).getServerConnection();

        try 
        {
            si = connection.getUserContext().getAuthServer();
            omiRepos = (OMIRepositoryInterface) si.getFoundationRepository();
            String reposId = omiRepos.getDefaultRepositoryId();
            objectStore = ((OMIServer) si).getObjectStore();
            replaceWizardData("OBJECTSTORE", objectStore);
            // getPlugins sets singleSource and MultiSourceTransitions, so it has to run before
            // createWizardPages.
            getPlugins(); // may be just one, may be more
            m_wizardData.put("FOUNDATIONREPOSITORYID", reposId);
        }
        catch (ServiceException e) 
        {
            MessageUtil.displayServiceExceptionMessage(e);
        } 
        catch (RemoteException e) 
        {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        
        // This creates the shared progress dialog, so it exists before any page or the finish step
        // uses it.
        getOpRequestUI();

        createWizardPages();

        // insure there is an entry for datastandard so code can count on it
        // being there eventually.
        addWizardData("DATASTANDARD", null);

    }


    /**
     * Initialize the selected source plugin using the type and version
     * that were selected.
     * 
     * @param selectedType
     * @param selectedVersion
     */
    protected void initializeData(String selectedType, String selectedVersion) 
    {
        ClinicalMetadataImportInterface plugin = (ClinicalMetadataImportInterface) getWizardData("SOURCE");
        plugin.initializeData(selectedType, selectedVersion, Op);
    }

    /**
     * Clear out any data that shouldn't be around if the user switches to a different 
     * plugin
     */
    boolean clearSASReferences()
    {
        ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface) getWizardData("SOURCE");
        return source.clearSASReferences();
    }

    ServerInterface getServerInterface()
    {
        return si;
    }
    
    ClinicalObjectFactory getObjectFactory()
    {
        return factory;
    }
    
    OMRAdapter getOMRAdapter()
    {
        return omr;
    }

    void setTitle(String std, String version)
    {
        StringBuilder sb = new StringBuilder(baseTitle);
        
        sb.append(": ");
        sb.append(std);
        
        // A null version leaves only "title: std".
        if (version != null) {
            sb.append(", ");
            sb.append(version);
        }
       super.setTitle(sb.toString());
    }

    /**
     * Initialize all of the panels in the sequence.  This includes both table and column 
     * panels
     */
    @SuppressWarnings("boxing")
    protected void createWizardPages() 
    {
        // create the transition model and add the pages to it
        WATransitionWizardModel model = new WATransitionWizardModel();
        setWizardModel(model);
        
        // if multiple sources are found, install the source page first.
        if (!singleSource)
        {
            addTab(Bundle.getString("MetadataImportWizard.source.title.text"), "SOURCE", new SourceWizardPage(this, sourceList), false);
        }
        
        addTab(Bundle.getString("MetadataImportWizard.type.title.text"), "TYPE", new TypeWizardPage(this ), false);
        addTab(Bundle.getString("MetadataImportWizard.version.title.text"), "VERSION", new VersionWizardPage(this ), false);
        addTab(Bundle.getString("MetadataImportWizard.general.title.text"), "GENERAL", new GeneralPropertiesWizardTab(this), false);
        addTab(Bundle.getString("MetadataImportWizard.domainproperties.title.text"), "DOMAINPROP", new DomainPropertyModelWizardPage(this, Bundle.getString("DomainPropertyModelWizardPage.description.text")), false);
        addTab(Bundle.getString("MetadataImportWizard.domaincolumnproperties.title.text"), "DOMAINCOLPROP", new ColumnPropertyModelWizardPage(this, Bundle.getString("ColumnPropertyModelWizardPage.description.text")), false);
        addTab(Bundle.getString("MetadataImportWizard.datasetproperties.title.text"), "DATASETPROP", new DomainPropertyModelWizardPage( this, Bundle.getString("DomainPropertyModelWizardPage.adamdataset.description.text")), false);
        addTab(Bundle.getString("MetadataImportWizard.datasetvarproperties.title.text"), "DATASETVARPROP", new ColumnPropertyModelWizardPage(this, Bundle.getString("ColumnPropertyModelWizardPage.adamvardescription.text")), false);

        addTab(Bundle.getString("MetadataImportWizard.modelgroups.title.text"), "MODELGRP",new ColumnGroupWizardPage(this, Bundle.getString("ColumnGroupWizardPage.description.text")), true);
        addTab(Bundle.getString("MetadataImportWizard.modelcolumns.title.text"), "MODELCOLGRP",new ColumnGroupColumnWizardPage(this, Bundle.getString("ColumnGroupColumnWizardPage.description.text")), true);
        addTab(Bundle.getString("MetadataImportWizard.domain.title.text"), "DOMAIN",new DomainWizardTab(this, Bundle.getString("DomainWizardTab.description.text")), true);
        addTab(Bundle.getString("MetadataImportWizard.column.title.text"), "DOMAINCOL",new DomainColumnWizardPage(this, Bundle.getString("DomainColumnWizardPage.description.text")), true);

        addTab(Bundle.getString("MetadataImportWizard.modelvargroups.title.text"), "MODELVARGRPS",new ColumnGroupWizardPage(this, Bundle.getString("ColumnGroupWizardPage.vargroups.description.text")), true);
        addTab(Bundle.getString("MetadataImportWizard.modelvariables.title.text"), "MODELVARSINGRP",new ColumnGroupColumnWizardPage(this, Bundle.getString("ColumnGroupColumnWizardPage.variables.description.text")), true);
        addTab(Bundle.getString("MetadataImportWizard.dataset.title.text"), "DATASET",new DomainWizardTab(this, Bundle.getString("DomainWizardTab.dataset.description.text")), true);
        addTab(Bundle.getString("MetadataImportWizard.variable.title.text"), "VARIABLE",new DomainColumnWizardPage(this, Bundle.getString("DomainColumnWizardPage.variable.description.text")), true);

        addTab(Bundle.getString("MetadataImportWizard.summary.title.text"), "SUMMARY", new WizardFinishTab(), true); 

        addTab("Validation Library", "AssignLibrary", new ValidationLibraryPropertyTab(this), false);
        // MultiSourceTransitions is built only in getPlugins' multi-plugin branch, so it is still
        // null here if getPlugins returned early or never ran.
        model.addTransitions(singleSource ? TRANSITIONS : MultiSourceTransitions);
    }

    /**
     * runs the write metadata process.
     */
    
    @Override
    protected boolean onFinish() {
        // The import only runs when the base finish succeeds; types that are not data standards
        // close the wizard without writing anything.
        if (super.onFinish()) {
            // get plugin and run write metadata process
            ClinicalMetadataImportInterface plugin = (ClinicalMetadataImportInterface) getWizardData("SOURCE");
            String type = (String)getWizardData("TYPE");
            OpRequestUI op = getOpRequestUI();
            op.setTitle("Import");

            // actually run the WriteMetadata process.  Only do that if the type is a data standard.
            if (plugin.isDataStandard(type)) {
                op.setMessage("Importing Metadata into Clinical DI");
                WriteMetadata wm = new WriteMetadata(plugin);
                op.execute(wm);
            }

            return true;
        }
        return false;
    }


    /**
     * Use the SAS Foundation plugin classes to look for plugins which can be added to this wizard
     */
    protected void getPlugins()
    {
        PluginLoader pluginLoader = workspace.getPluginLoader();

        List<ClinicalMetadataImportInterface> plugins = pluginLoader.getPlugins("com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface");

        // With no plugins, pluginMap stays null and no PLUGINS entry is added to the wizard data.
        if ((plugins == null) || plugins.size() < 1) {
            hasPlugins = false; // this is the case if no plugins are found

            return;
        }
        
        Workspace.getDefaultLogger().debug("getPlugins found " + plugins.size() + " plugins");

        pluginMap = new HashMap<String, ClinicalMetadataImportInterface>(plugins.size());
        for (ClinicalMetadataImportInterface cmii : plugins) 
        {
            Workspace.getDefaultLogger().debug("ClinicalMetadataImportInterface plugin = " + cmii.getName());
            // Plugins with the same name overwrite each other, so a duplicate name can make two
            // loaded plugins count as one source.
            pluginMap.put(cmii.getName(), cmii);
        }
        
        // stash map by source name in internal wizard data so other objects
        // can initialize themselves in theory, as they may have room to modify
        // the basic source paradigm.
        m_wizardData.put("PLUGINS", pluginMap);

        if (pluginMap.size() == 1) 
        {
            singleSource = true;
            // With exactly one plugin there is no source page, so that plugin is stored as SOURCE
            // right away.
            ClinicalMetadataImportInterface cmii = pluginMap.values().iterator().next();
            addWizardData("SOURCE", cmii);    // so plugin data in wizard data for this wizard

            // if a plugin has an external data source like CSV or some other local / remote reference,
            // test to see if we can connect to the external source.
            if (cmii.usesExternalDataSource())
            {
                ConnectToSource cts = new ConnectToSource(cmii);
                OpRequestUI op = getOpRequestUI();
                // A delay of 0 shows the progress dialog at once; the default delay is
                // PROGRESS_CANCEL_DELAY ms.
                op.setDelayBeforeProgressCancelDialog(0); // show the progress dialog right away for this connectivity test
                op.setTitle("Connecting");
                op.setMessage("Connecting to " + cmii.getName());
                op.execute(cts);
                // connectedToSASAppServer stays false unless a single plugin with an external
                // source connected here.
                connectedToSASAppServer = cts.wasSuccessful();
            }
        }
        else
        {
            // in this case, multiple variants of the source page are available
            // for use - build the global transitions array to add in the
            // source page
            singleSource = false;
            if (MultiSourceTransitions == null)
            {
                // The source transition goes first, and the rest of the array is a shallow copy of
                // TRANSITIONS. It is built once per class and reused by later wizards.
                MultiSourceTransitions = new String[TRANSITIONS.length + 1][3];
                MultiSourceTransitions[0] = SOURCE_TRANSITION;
                System.arraycopy(TRANSITIONS, 0, MultiSourceTransitions, 1, TRANSITIONS.length);
            }
        }        
    }


    /**
     * Get the clinical data standard being modified by this wizard
     */
    ClinicalDataStandardInterface getDataStandard()
    {
        return (ClinicalDataStandardInterface) getWizardData("DATASTANDARD");
    }

    /** Get the standard domain-level property model as defined by the basic
     * clinical programming toolkit.
     * 
     * @return map indicating the property objects defined for the standard
     */
    Map<String, PropertySpecificationInterface> getStandardDomainPropertyModel()
    {
        ClinicalDataStandardInterface ds = getDataStandard();
       
        try {
            return ds.getDomainPropertyModel();
        } catch (ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        
        return null;
    }
    
    /** get the standard domain column model for the data standard being used.
     * 
     * @return map with the standard column properties defined for this standard.
     */
    Map<String, PropertySpecificationInterface> getStandardDomainColumnPropertyModel()
    {
        ClinicalDataStandardInterface ds = getDataStandard();
       
        try {
            return ds.getDomainColumnPropertyModel();
        } catch (ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
        }

        return null;
    }
    
    /** Indicate whether plugins were loaded sucessfully for this wizard
     * 
     * @return true if plugins were loaded sucessfully, false otherwise
     */
    public boolean hasPlugins()
    {
        return hasPlugins;
    }

    /** Access the request operation instance associated with this data.
     * Request process already provides mechanisms for reporting status etc 
     * to the user.
     * 
     * @return request operation instance for use by this process
     */
    public OpRequestUI getOpRequestUI()
    {
        // Op is static, so every wizard instance shares one progress dialog, and later settings
        // like title and delay carry over between uses.
        if (Op == null)
        {
            Op = new OpRequestUI();
            Op.setTitle("Connect");
            Op.setDelayBeforeProgressCancelDialog(PROGRESS_CANCEL_DELAY); 
            Op.setMessagePreferredSize(new Dimension(PROGRESS_WIDTH, PROGRESS_HEIGHT));
        }
        
        return Op;
    }
    
    /** Clean up after cancel.  the super method does the basic stuff, but anything
     * pending has to be removed.
     */
    @SuppressWarnings("boxing")
    @Override
    protected boolean onCancel()
    {
        try 
        {
            // Pending metadata changes are dropped before closing, so nothing staged by the pages
            // is kept after a cancel.
            Workspace.getWorkspace().getUserContext().getAuthServer().clearPendingChanges(true);
        } 
        catch (ServiceException e)
        {
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch (RemoteException e)
        {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return super.onCancel();
    }
    
    private static final int PROGRESS_CANCEL_DELAY = 500; 
    private static final int PROGRESS_WIDTH = 480;
    private static final int PROGRESS_HEIGHT = 20;
    

    /**
     * WriteMetadata does the work of creating the metadata object representations.
     * <p>
     * This is the core 'worker' code in the Wizard.  It creates the data standard folders,
     * stores the property models, creates the domain templates and column groups supplied
     * by the plugin, and registers the validation library and datasets when available.
     */
    @SuppressWarnings("boxing")
    public class WriteMetadata implements Runnable 
    {
        private ClinicalMetadataImportInterface plugin;
        private String type;
        private String version;
        private ClinicalDataStandardInterface dataStandard;
        private FolderInterface standardFolder;
        private Map <String, List<List<Object>>> columnTemplateMap;
        private SASLibrary library;
        private ClinicalObjectFactory factory = null;

        public WriteMetadata(ClinicalMetadataImportInterface plugin)
        {
            this.plugin = plugin;

            type = (String) getWizardData("TYPE");
            version = (String) getWizardData("VERSION");
            dataStandard = (ClinicalDataStandardInterface) getWizardData("DATASTANDARD");
            library = (SASLibrary) getWizardData("LIBRARY");
            columnTemplateMap = new HashMap <String, List<List<Object>>>();
            factory = ClinicalObjectFactory.getInstance();
        }
        
        public OMIRepositoryInterface getOMIRepositoryInterface()
        {
            return omiRepos;
        }

        /**
         * Write Metadata process.
         */
        public void run()
        {
            try
            {
                // do stuff common to all rows:
                // get the data standards folder
                standardFolder = ClinicalApplicationUtils.getDataStandardsFolder();

                // get the standard identifier, create a subfolder for its content.  The folder name
                // is the unique identifier of the ClinicalDataStandard.
                String identifier = dataStandard.getStandardIdentifier();
                FolderInterface contentFolder = (FolderInterface) standardFolder.makeSubfolder(identifier);
                FolderInterface templateFolder = (FolderInterface) contentFolder.makeSubfolder("Templates");
                FolderInterface columnGroupFolder = (FolderInterface) contentFolder.makeSubfolder("ColumnGroups");

                // The content folder is updated after its subfolders are made and before the
                // standard is added to it.
                contentFolder.update();

                contentFolder.addItem(dataStandard); 

                // save off domain properties so they will be available in the UI,
                // save column properties too...

                Object domainWizardData = getWizardData("DOMAINPROPERTYMODEL");
                List <PropertySpecification> domainSpecList = 
                    (List <PropertySpecification>) domainWizardData;
                PropertySpecification[] domainSpecs = domainSpecList.toArray(
                    new PropertySpecification[domainSpecList.size()]);

                Object columnWizardData = getWizardData("COLUMNPROPERTYMODEL");
                List <PropertySpecification> columnSpecList = 
                    (List <PropertySpecification>) columnWizardData;
                PropertySpecification[] columnSpecs = columnSpecList.toArray(
                    new PropertySpecification[columnSpecList.size()]);

                // These casts expect the wizard data to hold a List of PropertySpecification under
                // both keys; a missing entry gives a NullPointerException here.
                dataStandard.setPropertyModel("ClinicalDomain", domainSpecs);
                dataStandard.setPropertyModel("ClinicalDomainColumn", columnSpecs);

                // make the templates for only those tables / domains that are included
                // in this wizard.
                RepositoryInterface repos = si.getFoundationRepository();
               
                DomainTemplateAdapter dta = plugin.getDomainTemplateData(type, version);
                
                dta.addDomainTemplates(
                    plugin,
                    this, 
                    repos,
                    dataStandard,
                    type,
                    version,                    
                    templateFolder);
                
                plugin.setDataStandardName(dataStandard.getName());
                // Domain templates are written before this call; if it fails the method returns,
                // leaving the folders and templates already created but skipping column groups,
                // validation and dispose.
                if (!plugin.initializeData(type, version, Op))
                {
                    MessageUtil.displayMessage("Data could not be initialized", "Error", 0);
                    return;
                }
                
                if (plugin.usesColumnGroups(type, version))
                {
                    addColumnGroups(dataStandard, columnGroupFolder);
                }

                boolean canRegisterValidationDatasets = false;  // this flag means "could register val datasets later if told to"
                FolderInterface validationFolder = null;
                // Validation is set up only when the standard supports it and a library was chosen
                // in the wizard; otherwise validationFolder stays null and
                // canRegisterValidationDatasets stays false.
                if (dataStandard.supportsValidation() && library != null)
                {
                    // create the validation subfolder and assign the validation
                    // library to the standard.
                    validationFolder = contentFolder.makeSubfolder("ToolkitValidation");
                    contentFolder.update();

                    dataStandard.setValidationLibrary((SASLibraryInterface) si.factoryProcess(library));
                    
                    if (plugin.createValidationDatasets(library))
                    {
                        canRegisterValidationDatasets = true;
                    }
                }
               // The standard is updated before the validation dataset metadata is registered,
               // because the later step needs the stored tables.
               dataStandard.update();
                
              // need another update as datasets not stored fully and unable to access tables 
              String tableid = "";
              // The flag is only set inside the block that creates validationFolder, so the folder
              // is not null here.
              if (canRegisterValidationDatasets) 
                  {
                     String libid = library.getFQID();
                     String folderPath = "/" + validationFolder.getPath();
                     plugin.updateValidationDatasetsMetadata(libid, folderPath, tableid);
                  }              
             
                plugin.dispose(); // release the plugin's resources
            } 
            catch (ServiceException e) 
            {
                MessageUtil.displayServiceExceptionMessage(e);
            } 
            catch (RemoteException e) 
            {
                MessageUtil.displayRemoteExceptionMessage(e);
            }
            catch (MdException me) 
            {
                MessageUtil.displayMetadataExceptionMessage(me, "MdException during metadata import");
            }               
        }
       
        /**
         * Load the column values into memory in a map of [tablename row column-values], no
         *  deduping.  This map is checked when the per-domain elements are being created to 
         * build up the right structure.
         * 
         * @param dcta adapter holding the domain column rows
         */
        public void loadMapWithColumns(DomainColumnTemplateAdapter dcta)
        {
            int colCount = dcta.getColumnCount();
            int rowCount = dcta.getRowCount();
            
            // The rows are appended under each domain name in adapter order. Both overloads add
            // into the same map, so domains that appear in both adapters get their rows merged.
            for (int row = 0; row < rowCount; row++) 
            {
                String domainName = dcta.getDomainName(row);
                List<List<Object>> values = null;
                
                if (!columnTemplateMap.containsKey(domainName)) 
                {
                    values = new ArrayList<List<Object>>();
                    columnTemplateMap.put(domainName, values);
                } 
                else 
                {
                    values = columnTemplateMap.get(domainName);
                }
                
                List<Object> rowValues = new ArrayList<Object>(colCount);
                
                values.add(rowValues);
                for (int col = 0; col < colCount; col++)
                {
                    rowValues.add(dcta.getValueAt(row, col));
                }
            }
        }
        
        /**
         * Load the column values into memory in a map of [tablename row column-values], no
         *  deduping.  This map is checked when the per-domain elements are being created to 
         * build up the right structure.
         * 
         * @param cgca adapter holding the column group column rows
         */
        public void loadMapWithColumns(ColumnGroupColumnAdapter cgca)
        {
            int colCount = cgca.getColumnCount();
            int rowCount = cgca.getRowCount();
            
            for (int row = 0; row < rowCount; row++) 
            {
                String domainName = cgca.getDomainName(row);
                List<List<Object>> values = null;
                
                if (!columnTemplateMap.containsKey(domainName)) 
                {
                    values = new ArrayList<List<Object>>();
                    columnTemplateMap.put(domainName, values);
                } 
                else 
                {
                    values = columnTemplateMap.get(domainName);
                }
                
                List<Object> rowValues = new ArrayList<Object>(colCount);
                
                values.add(rowValues);
                for (int col = 0; col < colCount; col++)
                {
                    rowValues.add(cgca.getValueAt(row, col));
                }
            }
        }

        /**
         * get the column values previously calculated for this specific domain
         * 
         * @param domainIdentifier which domain to access
         * 
         * @return list of column-specific value lists
         */
        public List<List<Object>> getColumnValues(String domainIdentifier)
        {
            // The map is built in the constructor, so this branch only applies if it is set to
            // null somewhere else.
            if (columnTemplateMap == null) {
                Workspace.getWorkspace();
                Workspace.getDefaultLogger().debug("column mapping not initialized in metadata import");
                return null;
            }
            
            List<List<Object>> selectedColumnValues = columnTemplateMap.get(domainIdentifier);
            
            if (selectedColumnValues == null) {
                Workspace.getWorkspace();
                Workspace.getDefaultLogger().debug("column mapping: couldn't find key for " + domainIdentifier);
            }
            
            return selectedColumnValues;
        }
        
        /**
         * Add the column groups supplied by the plugin to the data standard, along with
         * their columns and, for conditional groups, their group numbers.
         * 
         * @throws MdException 
         * @throws ServiceException 
         * @throws RemoteException 
         */
        private void addColumnGroups(ClinicalDataStandardInterface standard, FolderInterface columnGroupFolder) 
            throws RemoteException, ServiceException, MdException
        {
            ColumnGroupMetadataAdapter cgma = plugin.getModelColumnGroups(type, version);
            
            if (cgma == null) {
                return;
            }
            
            ColumnGroupColumnAdapter cgca = plugin.getColumnGroupColumnData(type, version);

            // Loop over the rows and columns in the table, adding column groups
            // to the column group collection rowcount times.
            
            loadMapWithColumns(cgca);
            
            int rowCount = cgma.getRowCount();
            int totalGroups = getConditionalGroupsCount(cgma);
            // The standard is assumed to start with one conditional group, so only totalGroups - 1
            // more are added. Example: three runs add two groups.
            if (totalGroups > 1) {
                for (int index = 1; index < totalGroups; index++) {
                    dataStandard.addConditionalGroup();
                }
            }
            for (int row = 0; row < rowCount; row++) 
            {
                String colGrpName = cgma.getColumnGroupName(row);
                /**
                 * remove forward slash from column group name -
                 * need to do this because of how SAS treats folders
                 * but there is a direct requirement to use clinical product names
                 * for column names, so it's better if we just do this translation.
                 */
                colGrpName = colGrpName.replaceAll("/", " ");
                PhysicalTableInterface columnGroup = (PhysicalTableInterface) factory.newMetadata(null, colGrpName, si.getFoundationRepository(), "PhysicalTable");
                columnGroup.setDescription(cgma.getDescription(row));
               
                // Only ADAM standards get the "dataset" property, which takes its default value
                // from the row's observation class.
                if ("ADAM".equalsIgnoreCase(dataStandard.getStandardType()))
                {
                    String dataset = cgma.getObservationClass(row);
                    // add properties (dataset name) to ColumnGroup
                    PropertySetInterface pset = (PropertySetInterface)factory.newMetadata(null, "ColumnGroupProperties", si.getFoundationRepository(), "PropertySet");
                    PropertySet jomapset = (PropertySet)pset.getRepositoryEntity();         
                    jomapset.setPropertySetName("ColumnGroupProperties");
                    jomapset.setSetRole("clinicalproperties");        
                    
                    pset.setOwningObject(columnGroup);
                    columnGroup.addPropertySet(pset);
                    
                    PropertyInterface p = (PropertyInterface)factory.newMetadata(null, "dataset", si.getFoundationRepository(), "Property");
                    Property jomaprop = (Property)p.getRepositoryEntity();
                    jomaprop.setPropertyName("dataset");
                    jomaprop.setPropertyRole("clinicalproperty");
                    jomaprop.setDefaultValue(dataset);
                    
                    jomapset.getProperties().add(jomaprop);
                    columnGroup.addPropertySet(pset);
                }

                boolean isConditional = isColumnGroupConditional(cgma, row);
                int groupNumber = 0;
                if (isConditional) {
                    groupNumber = getConditionalGroupNumber(cgma, row);
                }
                // get the columns from the map
                List<List<Object>> selectedColumnValues = getColumnValues(colGrpName);
               

                // A group with no column rows is skipped; groups in later rows are still
                // added.
                if (selectedColumnValues == null)
                {
                    Workspace.getWorkspace();
                    Workspace.getDefaultLogger().debug("column mapping: couldn't find key for " + colGrpName);
                    continue;
                }
             
                 
                dataStandard.addColumnGroup(columnGroup, isConditional, groupNumber);
                // columns from lists of row values
               cgca.addColumns(columnGroup, selectedColumnValues, dataStandard,  colGrpName);
            }    
        }

    }
    
    /** Identify whether a set of column groups is conditional or not.
     * 
     * @param cgma the column group adapter class that has the data 
     * @param row which row is being added
     * 
     * @return true if there is an order number in the current row that is
     *  already present in other rows
     */
    protected boolean isColumnGroupConditional(ColumnGroupMetadataAdapter cgma, int row)
    {
        int rowCount = cgma.getRowCount();
        int thisOrder = cgma.getOrder(row);

        // This compares against every other row, not just neighbours, so equal orders that are
        // apart still count as conditional here even though the run counting methods would not
        // group them.
        for (int i = 0; i < rowCount; i++) 
        {
            if ((row != i) && (thisOrder == cgma.getOrder(i)))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /** Identify how many conditional groups there are - depends on getting the
     *  values in the rows in order by the order column.
     * 
     * @param cgma the column group adapter class that has the data 
     * 
     * @return the number of runs of consecutive rows sharing the same order value
     */
    protected int getConditionalGroupsCount(ColumnGroupMetadataAdapter cgma)
    {
        boolean firstOrder = false;
        int firstOrderNumber = 0;
        List orderList = new ArrayList();
        int groups = 0;
        // Rows sharing an order value must sit next to each other; a run only counts once a row
        // repeats the order of the row just before it. Example: orders 1,2,2,3,4,4 give two runs,
        // rows 1-2 and rows 4-5.
        for (int i = 0; i < cgma.getRowCount(); i++) {
            int orderNumber = cgma.getOrder(i);
            // The first row never matches, so it always sets firstOrderNumber before any run
            // can open.
            if (i > 0 && orderNumber == firstOrderNumber) {
                // firstOrder is true only right after the order value changed, so a run of three
                // or more equal orders opens its group once and adds each later row to that same
                // group.
                if (firstOrder) {
                    groups++;
                    orderList.add(new ArrayList());
                    ((List)orderList.get(groups-1)).add(Integer.valueOf(i-1));
                } 
                firstOrder = false;
                ((List)orderList.get(groups-1)).add(Integer.valueOf(i));
            } else {
                firstOrder = true;
                firstOrderNumber = orderNumber;
            }
        }
        return groups;
    }
    /** Identify which conditional group this is in the table
     * 
     * @param cgma the column group adapter class that has the data 
     * @param row which row to look up
     * 
     * @return the ordinal position of this conditional group, with a 0 return value
     * indicating the group is not conditional
     */  
    protected int getConditionalGroupNumber(ColumnGroupMetadataAdapter cgma, int row)
    {
        int result = 0;
        boolean firstOrder = false;
        int firstOrderNumber = 0;
        List orderList = new ArrayList();
        int groups = 0;
        // This repeats the run detection in getConditionalGroupsCount, so both methods number the
        // runs the same way as long as the row order does not change between the calls.
        for (int i = 0; i < cgma.getRowCount(); i++) {
            int orderNumber = cgma.getOrder(i);
            if (i > 0 && orderNumber == firstOrderNumber) {
                if (firstOrder) {
                    groups++;
                    orderList.add(new ArrayList());
                    ((List)orderList.get(groups-1)).add(Integer.valueOf(i-1));
                } 
                firstOrder = false;
                ((List)orderList.get(groups-1)).add(Integer.valueOf(i));
            } else {
                firstOrder = true;
                firstOrderNumber = orderNumber;
            }
        }
        if (groups == 0) {
            return result;
        }
        
        // Groups are numbered from 1 in the order they appear, so a row outside every run keeps 0.
        // Example: orders 1,2,2,3,4,4 give row 4 the number 2.
        for (int value = 0; value < orderList.size(); value++) {
            List sublist = (List)orderList.get(value);
            // The int row is boxed to Integer here, so contains compares it against the Integer
            // row indices stored in each run.
            if (sublist.contains(row)) {
                result = value+1;
            }
        }
        return result;
    }
    
    /** Disable the help button on the Wizard window since there's no help page.
     * 
     */
    @Override
    protected void updateButtonsPanel() 
    {
        super.updateButtonsPanel();
        
        // This must run after the base update, which would otherwise set the help button's state
        // again.
        m_btnHelp.setEnabled(false);
    }
    
    /** provide a runnable to support connecting to a data source prior to 
     * creating templates.
     */
    private static class ConnectToSource implements Runnable
    {
        private ClinicalMetadataImportInterface plugin;
        private boolean connected = false;
        
        ConnectToSource(ClinicalMetadataImportInterface selected)
        {
            plugin = selected;
        }
        
        public void run()
        {
            connected = plugin.connect();
        }
        
        public boolean wasSuccessful()
        {
            return connected;
        }
    }
    
    /** allow external check for whether disconnect() is necessary prior to attempting
     * to work with library list
     * 
     * @return  true if external data source exists at this point and currently connected
     */
    public boolean isConnectedToSASAppServer()
    {
        return connectedToSASAppServer;
    }
}
