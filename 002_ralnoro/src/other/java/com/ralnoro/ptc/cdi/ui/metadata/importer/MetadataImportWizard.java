/*
 * Runs a Swing wizard that imports clinical data standard metadata (SDTM, ADaM or SEND) from
 * import plugins into the metadata server. The constructor connects through the server
 * connection's authentication server and puts the object store and the foundation repository id
 * into wizard data. It then loads the plugins, which decides whether a SOURCE page and its
 * transition are added, and only after that builds the pages and the transition table. Pages share
 * their choices through wizard data keys such as SOURCE, TYPE, VERSION, DATASTANDARD, LIBRARY,
 * DOMAINPROPERTYMODEL and COLUMNPROPERTYMODEL. On finish, WriteMetadata runs through the shared
 * static progress UI. It creates folders, property models, domain templates and column groups,
 * and, where a library was chosen, registers validation datasets by submitting generated SAS code.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Directory;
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
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

public class MetadataImportWizard
    extends WAWizardDialog
{
    /**
     * Standard identifiers that also appear as the first entry of each STD_NAMES row.
     */
    static final String ADAM_STANDARD = "CDISC-ADAM";
    static final String SDTM_STANDARD = "CDISC-SDTM";
    static final String SEND_STANDARD = "CDISC-SEND";

    /**
     * Each row pairs a toolkit name (index TOOLKIT_NAME) with a metadata name (index
     * METADATA_NAME); for example, STD_NAMES[1][METADATA_NAME] is "ADAM".
     */
    static final String[][] STD_NAMES = new String[][]
    { 
      { SDTM_STANDARD, "SDTM" }, 
      { ADAM_STANDARD, "ADAM" }, 
      { SEND_STANDARD, "SEND" } };

    /**
     * Column indexes into a STD_NAMES row.
     */
    static final int TOOLKIT_NAME  = 0;
    static final int METADATA_NAME = 1;

    private static final String LINE_SEP =
                                System.getProperty("line.separator");

    /**
     * Milliseconds the shared progress UI waits before it shows its cancel dialog. getPlugins sets
     * this to 0 on the same shared instance, so after a connect the value stays 0 for later
     * operations.
     */
    private static final int PROGRESS_CANCEL_DELAY = 500; // ms
    private static final int PROGRESS_WIDTH =  480;
    private static final int PROGRESS_HEIGHT =  20;

    protected Workspace workspace = Workspace.getWorkspace();

    /**
     * Keyed by each plugin's getName(). It stays null when getPlugins finds no plugins.
     */
    protected Map<String, ClinicalMetadataImportInterface> pluginMap = null;
    protected List<String>                                 sourceList = null;
    protected WATransitionWizardModel                      model;
    protected ServerConnection                        connection;

    private   ServerInterface     si;
    /**
     * Cleared by getPlugins only when the plugin loader returns null or an empty list.
     */
    protected boolean                 hasPlugins     = true;
    // only one import plugin is available
    protected boolean                     singleSource   = false;
    private   ClinicalObjectFactory   factory;
    private   OMRAdapter              omr;
    private   String                  baseTitle;
    /**
     * Holds the single plugin's connect() result; it stays false when there are several plugins or
     * the plugin uses no external data source.
     */
    private   boolean                 connectedToSASAppServer;

    // shared progress UI for long-running operations
    public static OpRequestUI     Op = null;

    /**
     * Localized strings for the page titles and descriptions.
     */
    private static WAdminResource Bundle =
            WAdminResource.getBundle(MetadataImportWizard.class);

    /**
     * Prepended to TRANSITIONS when several plugins exist, so that NEXT on the SOURCE page leads
     * to TYPE.
     */
    private static String[] SOURCE_TRANSITION = 
      new String[] { "SOURCE", "NEXT", "TYPE" }; 

    /*
     * The list of wizard page transitions for this wizard.
     * Each entry is defined as follows:
     *          from page, event, to page
     *
     *      from page - the identifier of the page whose event occurred
     *              to - the identifier of the page we're transferring to
     */
    private static final String[][] TRANSITIONS = new String[][]
            {
    				{ "TYPE",              "NEXT", "VERSION"},
    				{ "VERSION",           "NEXT", "GENERAL"},
    				{ "GENERAL",           "NEXT", "DOMAINPROP"},
    				{ "GENERAL",           "NEXT-ADAM", "DATASETPROP"},
    				{ "DOMAINPROP",        "NEXT", "DOMAINCOLPROP"},
    				{ "DOMAINCOLPROP",     "NEXT", "AssignLibrary"},
    				{ "DOMAINCOLPROP",     "SKIPALL",  "DOMAIN"},
    				{ "DOMAINCOLPROP",     "SKIPVALIDATION",  "MODELGRP"},
    				{ "DOMAINCOLPROP",     "SKIPMODEL",  "DOMAIN"},
    				{ "DATASETPROP",       "NEXT", "DATASETVARPROP"},
    				{ "DATASETVARPROP",    "NEXT", "AssignLibrary"},
    				{ "AssignLibrary",     "NEXT", "MODELGRP"},
    				{ "AssignLibrary",     "NEXT-ADAM", "MODELVARGRPS"},
    				{ "AssignLibrary",     "SKIPMODEL", "DOMAIN"},
    				{ "AssignLibrary",     "SKIPMODEL-ADAM", "DATASET"},
    				{ "MODELGRP",          "NEXT", "MODELCOLGRP"},
    				{ "MODELCOLGRP",       "NEXT", "DOMAIN"},
    				{ "DOMAIN",            "NEXT", "DOMAINCOL"},
                    { "DOMAINCOL",         "NEXT", "SUMMARY"},
                    // adam
                    { "MODELVARGRPS",      "NEXT", "MODELVARSINGRP"},
                    { "MODELVARSINGRP",    "NEXT", "DATASET"},
                    { "DATASET",           "NEXT", "VARIABLE"},
                    { "VARIABLE",           "NEXT", "SUMMARY"}
            };
    /**
     * Static and built at most once, by getPlugins, so later wizard instances reuse the same
     * table. With the 23 TRANSITIONS rows it holds 24 rows, with SOURCE_TRANSITION first.
     */
    private static String[][] MultiSourceTransitions = null;

    /**
     * Exceptions from the server calls are shown to the user and construction still goes on to
     * build the pages. A failure before getPlugins skips plugin loading entirely.
     */
    public MetadataImportWizard(JFrame frmOwner, String title)
    {
        super(frmOwner, title);
        // Kept so setTitle can rebuild the title from the original text each time it is called.
        baseTitle=title;
        setResizable(true);
        
        connection = ((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory.getServerInterface()).getServerConnection();
        try
        {
            si = connection.getUserContext().getAuthServer();
          
            // The cast gives access to the default repository id that the pages read as
            // FOUNDATIONREPOSITORYID.
            OMIRepositoryInterface omiRepos = (OMIRepositoryInterface)si.getFoundationRepository();
            String reposId = omiRepos.getDefaultRepositoryId();

            // store the object store and foundation repository id for the wizard pages
            MdObjectStore objectStore = ((OMIServer)si).getObjectStore();            
            replaceWizardData("OBJECTSTORE", objectStore);

            // Must run before createWizardPages, because it sets singleSource and builds
            // MultiSourceTransitions.
            getPlugins();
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

        // Creates the shared progress UI if it does not exist yet, so it is ready for onFinish and
        // the pages.
        getOpRequestUI();
        createWizardPages();
        
        // Starts as null; getDataStandard returns null until a page stores a data standard under
        // this key.
        addWizardData("DATASTANDARD", null);
        
    }

    protected void initializeData()
    {
    }

    ClinicalObjectFactory getObjectFactory() {
    	return factory;
    }
    
    OMRAdapter getOMRAdapter() {
    	return omr;
    }
    
    /**
     * Example: with baseTitle "Import", std "SDTM" and version "V", the title becomes "Import:
     * SDTM, V". With a null version it becomes "Import: SDTM".
     */
    void setTitle(String std, String version) {
    	
    	StringBuilder sb = new StringBuilder(baseTitle);
    	sb.append(": ").append(std);
    	if(version != null) {
    		sb.append(", ").append(version);
    	}
    	super.setTitle(sb.toString());
    }
    /**
     * Every page is registered under the id that the transition table uses. Pages for both
     * SDTM-style and ADaM flows are always created, and the NEXT-ADAM and SKIPMODEL-ADAM events
     * pick the ADaM branch. The same page classes serve both flows and differ only in their
     * description text.
     */
    protected void createWizardPages()
    {
        WATransitionWizardModel model = new WATransitionWizardModel();
        setWizardModel(model);
        // The SOURCE page exists only when singleSource is false, matching the table chosen at the
        // end of this method.
        if( ! singleSource ) {
        	addTab(Bundle.getString("MetadataImportWizard.source.title.text"),
        		   "SOURCE",
                       new SourceWizardPage(this, sourceList), false);
        }

        addTab(Bundle.getString("MetadataImportWizard.type.title.text"),
               "TYPE",
               new TypeWizardPage(this), false);
        addTab(Bundle.getString("MetadataImportWizard.version.title.text"),
                "VERSION",
                new VersionWizardPage(this), false);
        addTab(Bundle.getString("MetadataImportWizard.general.title.text"),
                "GENERAL",
                new GeneralPropertiesWizardTab(this), false);
        addTab(Bundle.getString("MetadataImportWizard.domainproperties.title.text"),
                "DOMAINPROP",
                new DomainPropertyModelWizardPage(this,
                                                  Bundle.getString("DomainPropertyModelWizardPage.description.text")), false);
        addTab(Bundle.getString("MetadataImportWizard.domaincolumnproperties.title.text"),
                "DOMAINCOLPROP",
                new ColumnPropertyModelWizardPage(this,
                                                  Bundle.getString("ColumnPropertyModelWizardPage.description.text")), false);
        addTab(Bundle.getString("MetadataImportWizard.datasetproperties.title.text"),
                "DATASETPROP",
                new DomainPropertyModelWizardPage(this,
                        Bundle.getString("DomainPropertyModelWizardPage.adamdataset.description.text")), false);
        addTab(Bundle.getString("MetadataImportWizard.datasetvarproperties.title.text"),
                "DATASETVARPROP",
                new ColumnPropertyModelWizardPage(this,
                        Bundle.getString("ColumnPropertyModelWizardPage.adamvardescription.text")), false);
        addTab(Bundle.getString("MetadataImportWizard.modelgroups.title.text"),
               "MODELGRP",
               new ColumnGroupWizardPage(this,
                                         Bundle.getString("ColumnGroupWizardPage.description.text")), true);
        addTab(Bundle.getString("MetadataImportWizard.modelcolumns.title.text"),
               "MODELCOLGRP",
               new ColumnGroupColumnWizardPage(this,
                                               Bundle.getString("ColumnGroupColumnWizardPage.description.text")), true);
        addTab(Bundle.getString("MetadataImportWizard.domain.title.text"),
               "DOMAIN",
               new DomainWizardTab(this,
                                   Bundle.getString("DomainWizardTab.description.text")), true);
        addTab(Bundle.getString("MetadataImportWizard.column.title.text"),
               "DOMAINCOL",
               new DomainColumnWizardPage(this,
                                          Bundle.getString("DomainColumnWizardPage.description.text")), true);
        // ADAM
        addTab(Bundle.getString("MetadataImportWizard.modelvargroups.title.text"),
                "MODELVARGRPS",
                new ColumnGroupWizardPage(this,
                                          Bundle.getString("ColumnGroupWizardPage.vargroups.description.text")), true);
         addTab(Bundle.getString("MetadataImportWizard.modelvariables.title.text"),
                 "MODELVARSINGRP",
                 new ColumnGroupColumnWizardPage(this,
                                                 Bundle.getString("ColumnGroupColumnWizardPage.variables.description.text")), true);
         addTab(Bundle.getString("MetadataImportWizard.dataset.title.text"),
                "DATASET",
                new DomainWizardTab(this,
                                    Bundle.getString("DomainWizardTab.dataset.description.text")), true);
        addTab(Bundle.getString("MetadataImportWizard.variable.title.text"),
               "VARIABLE",
               new DomainColumnWizardPage(this,
                                          Bundle.getString("DomainColumnWizardPage.variable.description.text")), true);
        addTab(Bundle.getString("MetadataImportWizard.summary.title.text"),
               "SUMMARY",
               new WizardFinishTab(), true);
        // Reached from DOMAINCOLPROP or DATASETVARPROP on NEXT. Its transitions then split between
        // the model, ADaM and skip branches.
        addTab("Validation Library",
        	   "AssignLibrary",
        	   new ValidationLibraryPropertyTab(this), false);

        // populate model with page transitions
        String[][] transitions;
        // The table must match the pages added above: the multi-source table carries the extra
        // SOURCE row that the SOURCE page needs.
        if(singleSource)
        	transitions = TRANSITIONS;
        else 
        	transitions = MultiSourceTransitions;

        model.addTransitions(transitions);
    }

    @Override
    protected boolean onFinish()
    {
        if (super.onFinish())
        {
        	ClinicalMetadataImportInterface plugin = (ClinicalMetadataImportInterface)getWizardData("SOURCE");

        	String type = (String)getWizardData("TYPE");
            OpRequestUI op = getOpRequestUI();            
            op.setTitle("Import");
            if( plugin.isDataStandard(type)) {
            	op.setMessage("Importing Metadata into Clinical DI");
                WriteMetadata wm = new WriteMetadata(plugin);
                // Runs WriteMetadata through the shared progress UI. WriteMetadata reads its
                // wizard data when it is constructed, on the line above.
                op.execute(wm);
            }
            return true;
        }
        else
        	return false;
    }

    /**
     * Looks plugins up by the fully qualified interface name. Plugins that share a getName()
     * overwrite each other in the map, so the map can be smaller than the loaded list, and
     * singleSource is decided on the map size. With exactly one plugin, it becomes the SOURCE
     * right away, and a plugin that uses an external data source is connected at once.
     */
    protected void getPlugins()
    {
    	PluginLoader pluginLoader = workspace.getPluginLoader();
    	List<ClinicalMetadataImportInterface> plugins =
    	pluginLoader.getPlugins("com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface");
        if (plugins == null || plugins.size() < 1)
        {
        	hasPlugins = false;
        	return;
        }
        else {
        	Workspace.getDefaultLogger().debug("getPlugins found " + plugins.size() + " plugins");
        	pluginMap = new HashMap<String, ClinicalMetadataImportInterface>(plugins.size());
        	for (ClinicalMetadataImportInterface cmii : plugins) {
        		Workspace.getDefaultLogger().debug("ClinicalMetadataImportInterface plugin = "+cmii.getName());
        		pluginMap.put(cmii.getName(), cmii);
        	}
        	m_wizardData.put("PLUGINS", pluginMap);
        	if (pluginMap.size() == 1) {
        		singleSource = true;
        		ClinicalMetadataImportInterface cmii = pluginMap.values().iterator().next();
        		addWizardData("SOURCE", cmii);
        		if (cmii.usesExternalDataSource()) {
        			ConnectToSource cts = new ConnectToSource(cmii);
        			OpRequestUI op = getOpRequestUI();
        			// A delay of 0 shows the cancel dialog at once for the connect step. Because
        			// Op is shared, this setting stays in place for later operations.
        			op.setDelayBeforeProgressCancelDialog(0);

        			op.setTitle("Connecting");        			
        			op.setMessage("Connecting to " + cmii.getName());
        			op.execute(cts);
        			// The result is read after execute returns and is exposed through
        			// isConnectedToSASAppServer.
        			connectedToSASAppServer = cts.wasSuccessful();
        		}
        	} else {
        		// if multisource, add the source tab to model
        		// add a state for the source wizard page
        		singleSource = false;
        		// Guarded because the table is static; a second wizard instance reuses the table
        		// already built.
        		if(MultiSourceTransitions == null) {
        			// The row count is one larger, to make room for SOURCE_TRANSITION at index 0;
        			// arraycopy then shifts every TRANSITIONS row reference down by one.
        			MultiSourceTransitions = new String[TRANSITIONS.length+1][3];
        			MultiSourceTransitions[0] = SOURCE_TRANSITION;
        			System.arraycopy(TRANSITIONS, 0, MultiSourceTransitions, 1, TRANSITIONS.length);
        		}
        	}
        }
    }    

    ClinicalDataStandardInterface getDataStandard() {
    	return (ClinicalDataStandardInterface) getWizardData("DATASTANDARD");
    }
    
    /**
     * Returns the chosen standard's domain property model. On a service or remote failure it shows
     * the error and returns null, so callers must handle null.
     */
    Map<String,PropertySpecificationInterface> getStandardDomainPropertyModel() {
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
    
    /**
     * Same contract as getStandardDomainPropertyModel, but for the domain column property model.
     */
    Map<String,PropertySpecificationInterface> getStandardDomainColumnPropertyModel() {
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
    
    /**
     * Runnable passed to OpRequestUI.execute by onFinish. Its constructor captures TYPE, VERSION,
     * DATASTANDARD and LIBRARY, so page changes made after construction do not affect the import.
     */
    public class WriteMetadata
        implements Runnable
    {
      private ClinicalMetadataImportInterface plugin;
      private String                          type;
      private String                          version;
      private ClinicalDataStandardInterface   dataStandard;
      private FolderInterface                 standardFolder;
      /**
       * Maps a domain or column group name to its template rows, one list of column values per
       * row. It is built lazily by getColumnValues.
       */
      private Map<String, List<List<Object>>> columnTemplateMap = null;
      private SASLibrary                      library;
      private ClinicalObjectFactory           factory = null;

      public WriteMetadata(ClinicalMetadataImportInterface plugin)
      {
          this.plugin = plugin;
          this.type = (String)getWizardData("TYPE");
          this.version = (String)getWizardData("VERSION");
          this.dataStandard = (ClinicalDataStandardInterface)getWizardData("DATASTANDARD");
          this.library = (SASLibrary)getWizardData("LIBRARY");
          // Object factory used by addColumnGroups to create the PhysicalTable, PropertySet and
          // Property metadata objects.
          factory = ClinicalObjectFactory.getInstance();

      }

      /**
       * Steps run in a fixed order: folders, property models, domain templates, plugin data
       * initialization, column groups, validation setup, update of the data standard, validation
       * registration, then plugin dispose. Any service, remote or metadata exception stops the
       * remaining steps, including dispose, and is shown to the user.
       */
      public void run()
      {
          try
          {
              standardFolder = ClinicalApplicationUtils.getDataStandardsFolder();
              String identifier = dataStandard.getStandardIdentifier();
              // Creates the layout <data standards folder>/<standard identifier>/ with the
              // Templates and ColumnGroups subfolders beneath it.
              FolderInterface contentFolder = standardFolder.makeSubfolder(identifier);
              FolderInterface templateFolder = contentFolder.makeSubfolder("Templates");
              FolderInterface columnGroupFolder = contentFolder.makeSubfolder("ColumnGroups");
              contentFolder.update();
              contentFolder.addItem(dataStandard);
              
              // add property model to data standard
              Object domainWizardData = getWizardData("DOMAINPROPERTYMODEL");
              // The property pages store their choices as Lists, while setPropertyModel takes
              // arrays. Sizing each array to its list lets toArray fill it in place.
              List<PropertySpecification> domainSpecList = (List<PropertySpecification>)domainWizardData;
            	
          	  PropertySpecification[] domainSpecs =
            		  (PropertySpecification[])domainSpecList.toArray(
                  new PropertySpecification[domainSpecList.size()]);
              
              Object columnWizardData = getWizardData("COLUMNPROPERTYMODEL");
              List<PropertySpecification> columnSpecList = (List<PropertySpecification>)columnWizardData;
            	
              PropertySpecification[] columnSpecs =
            		  (PropertySpecification[])columnSpecList.toArray(
                         new PropertySpecification[columnSpecList.size()]);		
            
            	  // The two property models are registered under the names "ClinicalDomain" and
            	  // "ClinicalDomainColumn".
            	  dataStandard.setPropertyModel("ClinicalDomain", domainSpecs);
            	  dataStandard.setPropertyModel("ClinicalDomainColumn", columnSpecs);

              RepositoryInterface repos = si.getFoundationRepository();
              
              /* get data standard domains and columns and write them to template folder */
              DomainTemplateAdapter dta = plugin.getDomainTemplateData(type, version);
              // Passes this runnable, the repository and the Templates folder to the plugin's
              // domain template adapter, which writes the domain templates.
              dta.addDomainTemplates(plugin, this, repos, dataStandard, type, version, templateFolder);

              plugin.setDataStandardName(dataStandard.getName());
              
              // init the column variable data
              // it will be used to extract data for each domain as
              // the domain metadata is created
              if( ! plugin.initializeData(type, version, Op)) {
            	  MessageUtil.displayMessage("Data could not be initialized","Error", 0);
            	  return;
              }
              
              // if the data standard uses column groups, create column groups and map template
              // variables to them
              if(plugin.usesColumnGroups(type, version))
            	  addColumnGroups(dataStandard, columnGroupFolder);

              /* ADAM, validation metadata */
              FolderInterface validationFolder = null;
              boolean canRegisterValidationDatasets = false;
              // Validation setup needs both a standard that supports validation and a LIBRARY
              // chosen in the wizard. The library's first using package, cast to a Directory,
              // supplies the path handed to the plugin.
              if(dataStandard.supportsValidation() && library != null) {
            	  validationFolder = contentFolder.makeSubfolder("ToolkitValidation");
            	  dataStandard.setValidationLibrary((SASLibraryInterface)si.factoryProcess(library));
            	  Directory directory = (Directory)library.getUsingPackages().get(0);
            	  // Registration later runs only if the plugin reports that it created the
            	  // validation datasets.
            	  if(plugin.createValidationDatasets(library.getLibref(), directory.getDirectoryName())) {
            		  canRegisterValidationDatasets = true;
            	  }
              }
              // persist the data standard
              dataStandard.update();
              
              // register the validation datasets in the validation folder
              if(canRegisterValidationDatasets) {
            	  // Builds a PROC METALIB step that synchronizes table metadata for the library
            	  // into the ToolkitValidation folder. It selects only "merged_validation", uses
            	  // the DELETE update rule and asks for a summary report.
            	  StringBuilder code = new StringBuilder();
            	  String repid = library.getFQID();
            	  // Splits the library's FQID at its first '.' and expects the id to contain one.
            	  // Example: "A5X.B7Y" gives libid "B7Y" and librepid "A5X".
            	  String libid = repid.substring(repid.indexOf('.') + 1);
            	  String librepid = repid.substring(0, repid.indexOf('.'));
            	  String folderID = validationFolder.getIdentifier();
            	  code.append("options VALIDVARNAME=ANY;"+LINE_SEP);
            	  code.append("proc metalib;"+LINE_SEP);
				  code.append("omr (libid=\"").append(libid).append("\""+LINE_SEP);
				  code.append("repid=\"").append(librepid).append("\");"+LINE_SEP);
                  code.append("folderid=\"").append(folderID).append("\";"+LINE_SEP);
                  code.append("report(type=summary);"+LINE_SEP);
                  code.append("update_rule = (DELETE);"+LINE_SEP);
                  code.append("select (\"merged_validation\");"+LINE_SEP);
                  code.append("run;"+LINE_SEP);
                   
                  // Opens the default application server and a code session, then submits the
                  // step. Failures are shown or logged, and close() in finally runs whether
                  // submission succeeds or fails.
                  WsAppServer appServer = WsAppServer.createDefaultAppServer();
                  
                  try {
                      appServer.open();
                      appServer.openSASCodeSession();
                      appServer.submitSASCode(code.toString());                	  
                  } catch (WsAppServerFailException e) {
                      MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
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
              // Reached only when every step before it finished without an exception and without
              // the early return.
              plugin.dispose();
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
              MessageUtil.displayMetadataExceptionMessage(me,"MdException during metadata import");
          }
      }

      /**
       * Groups adapter rows by domain name, in row order, copying each row into a list of colCount
       * values. Example: rows for AE, AE and DM give AE two rows and DM one. Existing lists are
       * appended to, so both overloads can merge rows under the same key.
       */
      private void loadMapWithColumns(DomainColumnTemplateAdapter dcta)
      {
          int    colCount   = dcta.getColumnCount();
          int    rowCount   = dcta.getRowCount();
          String domainName;
          List<List<Object>> values = null;
          for (int row = 0; row < rowCount; row++)
          {
              domainName = dcta.getDomainName(row);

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
       * Same grouping as the DomainColumnTemplateAdapter overload, reading from the model column
       * group adapter.
       */
      private void loadMapWithColumns(ColumnGroupColumnAdapter cgca)
      {
          int    colCount   = cgca.getColumnCount();
          int    rowCount   = cgca.getRowCount();
          String domainName;
          List<List<Object>> values = null;
          for (int row = 0; row < rowCount; row++)
          {
            domainName = cgca.getDomainName(row);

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
       * On the first call it fills the map with the domain column rows, then the model column
       * group rows when the plugin supplies them. After that the map is never rebuilt for this
       * runnable. It returns null, with a debug log entry, when the identifier has no rows.
       */
      public List<List<Object>> getColumnValues(String domainIdentifier)
      {
          if (columnTemplateMap == null)
          {
          	// some data standards support having different metadata for columns
        	// for example, model columns vs domain columns
            columnTemplateMap = new HashMap<String, List<List<Object>>>();

            // put domain variables in map
            DomainColumnTemplateAdapter dcta = plugin.getDomainColumnData(type, version);

            loadMapWithColumns(dcta);

            // put model variables in map
            ColumnGroupColumnAdapter cgca = plugin.getModelColumnGroupColumns(type, version);
            if(cgca != null) {
            	loadMapWithColumns(cgca);
            }
          }
          List<List<Object>> selectedColumnValues = columnTemplateMap.get(domainIdentifier);
          if (selectedColumnValues == null)
          {
              Workspace.getWorkspace();
              Workspace.getDefaultLogger().debug("column mapping: couldn't find key for " + domainIdentifier);
          }
          return selectedColumnValues;
      }

      /**
       * For each column group row it creates a PhysicalTable named after the group. For ADaM it
       * attaches a ColumnGroupProperties set with a "dataset" property. It then registers the
       * group with its conditional flag and adds its columns through the plugin's column adapter.
       * A group with no column rows is skipped after its table has already been created.
       */
      private void addColumnGroups(ClinicalDataStandardInterface standard,
    		  					   FolderInterface columnGroupFolder) throws RemoteException, ServiceException, MdException {
    	  ColumnGroupMetadataAdapter cgma = plugin.getModelColumnGroups(type, version);
    	  if(cgma == null) {
    		  return;  // no column groups used by this standard and version
    	  }
    	  int rowCount  = cgma.getRowCount();
    	  for (int row = 0; row < rowCount; row++)
    	  {
    		  String colGrpName = cgma.getColumnGroupName(row);
              // Slashes become spaces, so "A/B" becomes "A B". The getColumnValues lookup below
              // uses this changed name.
              colGrpName = colGrpName.replaceAll("/", " ");
    		  
              // create a new physical table to represent the column group
              PhysicalTableInterface columnGroup =(PhysicalTableInterface)
              			factory.newMetadata(null, colGrpName, si.getFoundationRepository(),"PhysicalTable");
              columnGroup.setDescription(cgma.getDescription(row));

              // The standard type is compared case-insensitively, so "AdaM" also takes the ADaM
              // branch.
              if("ADAM".equalsIgnoreCase(dataStandard.getStandardType())) {
                  String dataset = cgma.getObservationClass(row);

            	  // create property set and initialize data set name
                  PropertySetInterface pset = (PropertySetInterface)
                          factory.newMetadata(null, "ColumnGroupProperties", 
          				   si.getFoundationRepository(), "PropertySet");  // $NON-NLS-1$
                  PropertySet jomapset = (PropertySet) pset.getRepositoryEntity();
                  jomapset.setPropertySetName("ColumnGroupProperties");
                  jomapset.setSetRole("clinicalproperties");
                  pset.setOwningObject(columnGroup);
                  columnGroup.addPropertySet(pset);
         	  
                  PropertyInterface p=
                          (PropertyInterface)factory.newMetadata(null, "dataset", 
           				   si.getFoundationRepository(),"Property");
                  Property jomaprop = (Property) p.getRepositoryEntity();
                  jomaprop.setPropertyName("dataset");
                  jomaprop.setPropertyRole("clinicalproperty");
                  // The group's observation class becomes the default value of the "dataset"
                  // property.
                  jomaprop.setDefaultValue(dataset);
                  jomapset.getProperties().add(jomaprop);
                  columnGroup.addPropertySet(pset);
              } 
              
              // some column groups are conditional and some are not
              boolean isConditional = isColumnGroupConditional(cgma, row);
  	          List<List<Object>> selectedColumnValues = getColumnValues(colGrpName);
  	          if (selectedColumnValues == null)
  	          {
                Workspace.getWorkspace();
                Workspace.getDefaultLogger().debug("column mapping: couldn't find key for " + colGrpName);
                continue;
  	          }

              dataStandard.addColumnGroup(columnGroup, isConditional);
              ColumnGroupColumnAdapter cgca = plugin.getColumnGroupColumnData(type, version);
              cgca.addColumns(columnGroup, selectedColumnValues, dataStandard, colGrpName);
    	  }
      }
    }

    /**
     * Case-insensitive match against a fixed class list. For example, "Findings" gives true and
     * "SPECIAL PURPOSE" gives false.
     */
    protected boolean isColumnGroupConditional(ColumnGroupMetadataAdapter cgma, int row ) {
    	String[] conditionalClasses = new String[] {"EVENTS","FINDINGS","INTERVENTIONS"}; 
    	String name = cgma.getColumnGroupName(row);
    	for(String cond : conditionalClasses) {
    		if(cond.equalsIgnoreCase(name)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Tells whether any import plugins were found.
     *
     * @return true if at least one
     */
    public boolean hasPlugins()
    {
        return hasPlugins;
    }

    /**
     *  Returns the opRequest UI used to perform service requests.
     *
     * @return the opRequests UI
     */
    public OpRequestUI getOpRequestUI()
    {
        // Created only once for all wizard instances, because Op is static. Later calls return
        // that instance with whatever title and delay earlier callers last set.
        if( Op == null )
        {
            Op = new OpRequestUI();
            Op.setTitle("Connect");
            Op.setDelayBeforeProgressCancelDialog(PROGRESS_CANCEL_DELAY);
            Op.setMessagePreferredSize(new Dimension(PROGRESS_WIDTH, PROGRESS_HEIGHT));
        }
        return Op;
    }

    // discard pending metadata changes on cancel
    @Override
    protected boolean onCancel()
    {
    	try {
    		// Discards the metadata changes still pending on the workspace's authentication
    		// server. Errors are shown, and the base cancel runs either way.
    		Workspace.getWorkspace().getUserContext().getAuthServer().clearPendingChanges(true);
    	}
    	catch (ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);
    	}
        catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return super.onCancel();
    }

    /**
     * Static, so it needs no enclosing wizard. wasSuccessful is meant to be read after
     * OpRequestUI.execute(this) returns; before that it reports false.
     */
    private static class ConnectToSource implements Runnable
    {
    	private ClinicalMetadataImportInterface plugin;
    	private boolean connected = false;

    	ConnectToSource(ClinicalMetadataImportInterface selected) {
    		plugin = selected;
    	}
    	public void run() {
    		connected = plugin.connect();
    	}
    	public boolean wasSuccessful() {
    		return connected;
    	}
    };

    /**
     * Disables the help button, which this wizard does not support.
     */
    @Override
    protected void updateButtonsPanel()
    {
        super.updateButtonsPanel();
        // Runs after the base class refresh, so the help button is disabled again on every update.
        m_btnHelp.setEnabled(false);
    }

	/**
	 * @return true if the single import plugin connected to its external data source,
	 * else false
	 */
    public boolean isConnectedToSASAppServer() {
    	return connectedToSASAppServer;
    }

}
