package com.ralnoro.ptc.cdi.plugin.transformations.compliance.common;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformModelListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformPromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformValueChangedListener;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.compliance.ComplianceException;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.plugin.transformations.ReportProperties;
import com.ralnoro.ptc.cdi.plugin.transformations.ReportPropertyUndoable;
import com.ralnoro.ptc.cdi.toolkitinterface.IToolkitInterface;
import com.ralnoro.ptc.cdi.toolkitinterface.ToolkitInterfaceException;
import com.ralnoro.ptc.cdi.util.SASUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The SAS extension to the DataTransformModel
 */
public 	 abstract class AComplianceTransformModel extends AbstractDataTransform implements ReportPropertyUndoable {
    private static final String TRANSFORM_COMPLIANCE_STANDARD_NAME = "";
	private static final String TRANSFORMATION_CLASS = "";
	private static final String TRANSFORMATION_ROLE = "Compliance";
	public static final String TRANSFORMATION_TYPE = "";

    private static final WAdminResource BUNDLE = WAdminResource.getBundle(AComplianceTransformModel.class);
    private static final String ARM_DISPLAY_NAME = "Model Compliance";
	
	private static final String OMR_PROPNAME_COMPLIANCE_CHECKS = "ComplianceChecksList";
	private static final String OMR_PROPNAME_DATA_STANDARD = "cdi.compliance.DataStandard";
	private static final String OMR_PROPNAME_DOMAINS = "cdi.compliance.Domains";
	private static final String OMR_PROPNAME_COMPLIANCE_REPORT_DOMAIN = "cdi.compliance.report.domain";
	private static final String OMR_PROPNAME_COMPLIANCE_REPORT_CHECK = "cdi.compliance.report.check";
	private static final String OMR_PROPNAME_MODEL_TYPE = "cdi.compliance.ModelType";
	
	public static final String COMPLIANCE_CHECKS_CHANGED = "ComplianceTransform:ComplianceChecksChanged";
	public static final String DATA_STANDARD_CHANGED = "ComplianceTransform:DataStandardChanged";
	public static final String DOMAINS_CHANGED = "ComplianceTransform:DomainsChanged";
	public static final String REPORT_PROPERTIES_CHANGED = "ComplianceTransform:ReportPropertiesChanged";

	protected static final String PROPNAME_RESULTS_TABLE = "targetType"; //user property on data target indicating whether it should be considered the "results table"
	protected static final String PROPVALUE_RESULTS_TABLE = "VALIDATION_RESULTS"; //property value for the target results table

	private String complianceChecksString;	// The string form of the compliance checks that are selected 
											//  in for this transform model  TODO:  make private?
	private List<ComplianceCheck> allChecks;	// The list of all the checks that are available for selection for this model
	private DataModelBasicInfo dataStandard;// The Data Model info for the selected data standard
	protected ReportProperties domainReportProperties;  //the report properties for the "domain report"
	protected ReportProperties checkReportProperties;  //the report properties for the "check report"
	protected List<String> modelTypes = new ArrayList<String>(); // list of Model Types that can be selected TODO: should be private?
	private boolean showDetailsSelection;	//  Indicates if the Selection column 
											//   with the Show Details link should be displayed
		
	private boolean showDetailsAdd;			//  Indicates if the Add column 
											//   with the Show Details link should be displayed
	

	private List<DomainBasicInfo> domains;	// the ClinicalComponents that are included in the model
	private Map<DomainBasicInfo, SASLibrary> domainLibraryMap;
	
	private List<String> lReasons;  // list of Reasons Why Transform Model is Incomplete
	protected Map<String, List<DataModelBasicInfo>> modelsMap;
	private String selectedType;

	/**
	 * A counter for multiple data sources
	 */
	protected int libNum = 0;
	
	/**
	 * Constructor.
	 * 
	 * @param sID The model ID.
	 * @param model The Model.
	 */
	protected AComplianceTransformModel(String sID, 
			IModel model) {
		super(sID, model);
		selectedType = "";
		complianceChecksString = "";
		allChecks = new ArrayList<ComplianceCheck>();
		domains = new ArrayList<DomainBasicInfo>();
		domainReportProperties = new ReportProperties(this,"","");
		checkReportProperties = new ReportProperties(this,"","");
		domainLibraryMap = new HashMap<DomainBasicInfo, SASLibrary>();
	}


	/**
	 * Updates base class implementation to add support for the
	 * OMR 'orderByForSelect' property so the order of the checks
	 * and domains is preserved.
	 * 
	 * @see com.ralnoro.etl.models.impl.AbstractBaseModel#getOMRLoadTemplateMap()
	 */
	public Map getOMRLoadTemplateMap() {
		Map map = super.getOMRLoadTemplateMap();
		
		// The classifier map's template list is extended with OrderByForSelect so that checks and
		// domains load in their saved order. A list is created if the superclass has none.
		List lAssoc = (List)map.get(getClassifierMapType());
		if (lAssoc == null) {
			lAssoc = new ArrayList();
		}
		
		lAssoc.add("OrderByForSelect");
		map.put(getClassifierMapType(), lAssoc);
		return map;
	}
	
	/**
	 * Returns the transformation type ID.
	 * 
	 * @return The transformation type ID.
	 */
	public static String getTransformTypeID() {
		return TRANSFORMATION_TYPE;
	}
	
	/**
	 * Returns the transformation role.
	 * 
	 * @return The transformation role.
	 */
	protected String getTransformRole() {
		return TRANSFORMATION_ROLE;
	}

	
	/**
	 * Returns the transformation name - used by subclasses.
	 * 
	 * @return The transformation name.
	 */
	protected String getTransformComplianceStandardName() {
		return TRANSFORM_COMPLIANCE_STANDARD_NAME;
	}

	/**
	 * Returns the class of this transformation.
	 * 
	 * @return The transformation class.
	 */
	protected String getTransformClass() {
		return TRANSFORMATION_CLASS;
	}
	
	
	/**
	 * Overrides superclass method to return the default name for the transform. 
	 * 
	 * @see com.ralnoro.etl.models.impl.AbstractBaseModel#getDefaultName()
	 */
	protected String getDefaultName() {
		return BUNDLE.getString("CDIComplianceTransformModel.Name.txt"); //$NON-NLS-1$
	}
	
	
	public List<String> getModelTypes() {
		return this.modelTypes;
	}
	public void setModelTypes(List<String> modelTypes) {
		this.modelTypes = modelTypes;
	}
	
	
	/**
     * Returns a description of the transformation that can be displayed.
     * 
     * @return The display type.
     */
    public String getDisplayType() {
        return BUNDLE.getString("CDIComplianceTransformModel.DisplayType.txt"); //$NON-NLS-1$
    }

	/* (non-Javadoc)
	 * @see com.ralnoro.etl.models.impl.AbstractBaseModel#getAbsoluteName()
	 */
	public String getAbsoluteName() {
		return ARM_DISPLAY_NAME;
	}

	/**
     * Gets the modelsMap for the Model Types available
     * 
     * @return The list of model types available
     */
	public Map<String, List<DataModelBasicInfo>> getModelsMap() {
        return modelsMap;
    }
	
	

	/**
	 * Overrides the superclass implementation to initialize default
	 * target types.  For the base class, this includes a "Results" table and a "Metrics" table.
	 * 
	 * @see com.ralnoro.etl.models.job.impl.AbstractDataTransform#addDefaultSettings()
	 */
	/** @sas-internal  
	 */
	public void addDefaultSettings() {
		addNewResultsWorkTable();
		addNewMetricsWorkTable();
	}
	
	/** 
	 * Adds and returns a new IWorkTable with prepopulated columns for a results table.
	 * 
	 * @return The new IWorkTable object.
	 */
	public IWorkTable addNewResultsWorkTable() {
		// Creating, setting up and adding the table is one compound undo step. The finally block
		// closes it even if setup fails.
		startCompoundUndoable();
		try {
			IObjectFactory oFactory = getObjectFactory();
			IWorkTable workTable = oFactory.createNewWorkTable(getID());
			IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();
			tk.buildNewResultsWorkTable(oFactory, workTable);
			workTable.setView(false);
			workTable.setName("Results");
			workTable.setSASTableName("VALIDATION_RESULTS");
			// The results flag is set before the table is added as a target, so any listener
			// reacting to the new target can already see the flag.
			markAsResultsTable(workTable);
			addDataTarget(workTable);
			return workTable;
		} finally {
			endCompoundUndoable();
		}
	}
	
	/**
	 * Overrides superclass methods to maintain the results-table flag.
	 * 
	 * @see com.ralnoro.etl.models.job.impl.AbstractDataTransform#replaceTargetTable(ITable, ITable, java.util.Map, java.lang.Integer[])
	 */
	/** @sas-internal  
	 */
	public void replaceTargetTable(ITable oldTable, ITable newTable, Map columnsMap, Integer[] portIndexes) {
		// The results flag is copied onto the replacement table before the replacement, so the new
		// target still counts as the results table.
		if (isResultsTable( oldTable )) {
			markAsResultsTable( newTable );
		}
		
		super.replaceTargetTable( oldTable, newTable, columnsMap, portIndexes );
	}
	

	/** 
	 * Adds and returns a new IWorkTable for a metrics table.
	 * 
	 * @return The new IWorkTable object.
	 */
	public IWorkTable addNewMetricsWorkTable() {
		startCompoundUndoable();
		try {
			IWorkTable workTable = getObjectFactory().createNewWorkTable(getID());
			
			workTable.setView(false);
			// The metrics table uses the same property as the results table, but with a different
			// value, so isResultsTable returns false for it.
			workTable.setUserProperty(PROPNAME_RESULTS_TABLE, "VALIDATION_METRICS");
			workTable.setName("Metrics");
			workTable.setSASTableName("VALIDATION_METRICS");
			
			IColumn col1 = getObjectFactory().createNewColumn(workTable.getID());
			col1.setName("metricparameter");
			col1.setType(IColumn.CHARACTER);
			col1.setDescription("Metric Parameter");
			col1.setLength(40);
			col1.setFormat("$40.");
			workTable.addColumn(col1);
			
			IColumn col2 = getObjectFactory().createNewColumn(workTable.getID());
			col2.setName("reccount");
			col2.setType(IColumn.NUMERIC);
			col2.setDescription("Count of Records");
			col2.setLength(8);
			col2.setFormat("8.");
			workTable.addColumn(col2);
			
			IColumn col3 = getObjectFactory().createNewColumn(workTable.getID());
			col3.setName("resultid");
			col3.setType(IColumn.CHARACTER);
			col3.setDescription("Result Identifier");
			col3.setLength(8);
			col3.setFormat("$8.");
			workTable.addColumn(col3);
			
			IColumn col4 = getObjectFactory().createNewColumn(workTable.getID());
			col4.setName("srcdata");
			col4.setType(IColumn.CHARACTER);
			col4.setDescription("Source data");
			col4.setLength(200);
			col4.setFormat("$200.");
			workTable.addColumn(col4);
			
			IColumn col5 = getObjectFactory().createNewColumn(workTable.getID());
			col5.setName("resultseq");
			col5.setType(IColumn.NUMERIC);
			col5.setDescription("Unique invocation of resultid");
			col5.setLength(8);
			col5.setFormat("8."); 			
			workTable.addColumn(col5);
			
			addDataTarget(workTable);
			return workTable;
		} finally {
			endCompoundUndoable();
		}
	}
	
	
	protected void preRemoveDataTarget(IDataObject target) {
		super.preRemoveDataTarget(target);
	}
	
	protected boolean areExpressionsAllowed() {
		return false;
	}
	
	protected int getMaximumDataSourceCount() {
		return 0;
	}
	
	/**
	 * Overrides superclass method to fire a model change event to show
	 * the "out" port arrow.
	 * 
	 * @see com.ralnoro.etl.models.job.impl.AbstractDataTransform#connectDataSource(com.ralnoro.etl.models.job.IDataObject, int)
	 */
	public void connectDataSource(IDataObject table, int iPortIndex) {
		// Only an event and an undo entry are produced here. The superclass connection logic is
		// not called.
		fireModelChangedEvent("DataTransform.DataSourceAdded", table, new Integer(iPortIndex)); //$NON-NLS-1$
		if (isUndoSupported()) {
			undoableEditHappened( new ConnectDataSourceUndoable(table, iPortIndex) );
		}
	}
	
	
	/**
	 * Overrides superclass method to fire a model change event to hide
	 * the "out" port arrow.
	 * 
	 * @see com.ralnoro.etl.models.job.impl.AbstractDataTransform#disconnectDataSource(com.ralnoro.etl.models.job.IDataObject, int)
	 */
	public void disconnectDataSource(IDataObject table, int iPortIndex) {
		fireModelChangedEvent("DataTransform.DataSourceRemoved", table, new Integer(iPortIndex)); //$NON-NLS-1$
		if (isUndoSupported()) {
			undoableEditHappened( new DisconnectDataSourceUndoable(table, iPortIndex) );
		}
		
	}
	
	/**
	 * Overrides superclass method to ignore null sources and sources
	 * that are already among the data sources.
	 * 
	 * @see com.ralnoro.etl.models.job.impl.AbstractDataTransform#addDataSource(int, com.ralnoro.etl.models.job.IDataObject)
	 */
	public void addDataSource(int iSource, IDataObject source) {
		// Null sources and duplicates are ignored, so a source appears in the list only once.
		if (!containsInDataSources(source) && source != null) {
			super.addDataSource(iSource, source);
		}
	}
	
	public boolean doesNoMappingsMeanIncomplete() {
		return false;
	}
	
	public boolean doesMappingExistOnAllTargetTables() {
		return false;
	}
	
	protected boolean areMappingsComplete() {
		return true;
	}
	
	protected SASLibrary getLibraryForDomain(DomainBasicInfo dbi) {
		// Libraries are cached per domain, including a null result. A domain with no library is
		// therefore not looked up again, and the cache keys are also used by
		// getUnreadableArtifacts.
		if (domainLibraryMap.containsKey(dbi)) {
			return domainLibraryMap.get(dbi);
		} else {
			SASLibrary sasLib = MetaDataServerInterfaceFactory.getServerInterface().getServerLibrary(dbi);
			domainLibraryMap.put(dbi, sasLib);
			return sasLib;
		}
	}

	/**
	 * Tells whether the data model transform has enough
	 * information to be considered complete (i.e. it can be run)
	 * 
	 * @return true if the model is complete
	 */
	public boolean isComplete() {
		return (getReasonsIncompleteList().isEmpty());
	}
	
	/**
	 * A list of the reasons why the data model transform is incomplete,
	 *  
	 * @return List of reasons why incomplete.
	 */
	public List getReasonsIncomplete() {
		return lReasons;		
	}
	
	/** 
     * Gets the reason to display when no domain is selected.
     */
	protected String getNoDomainSelectedMsg() {
		return BUNDLE.getString("CDIComplianceTransformModel.ReasonIncomplete.NoDomSelections.txt");
	}

	/**
	 * The list of reasons (if any) why the data model transform is incomplete
	 * (i.e. it cannot be run)
	 *  
	 * @return List of reasons why incomplete.
	 */
	public List<String> getReasonsIncompleteList() {
		// A new list is built on every call, and getReasonsIncomplete returns the result of the
		// last call. It returns null until this method has run once.
		lReasons = new ArrayList();
		
		if (getDomains().size() == 0) {
			lReasons.add(getNoDomainSelectedMsg());
		}

	    // When user-written code is used, only the domain check applies. Every other reason is
	    // skipped.
	    if (!(isUsingUserWrittenCode())) {
	    	// check if Data Standard has been selected
			if (dataStandard == null) {
				lReasons.add(BUNDLE.getString("CDIComplianceTransformModel.ReasonIncomplete.DataStandard.txt")); //$NON-NLS-1$
			}
			if ((dataStandard != null) && (!dataStandard.isValidationSupported())) {
				// The selected standard does not support validation
				lReasons.add("The selected data standard does not support validation.");
			}
			
			// check if Compliance Checks have been selected
			if (complianceChecksString.length() == 0) {
				lReasons.add(BUNDLE.getString("CDIComplianceTransformModel.ReasonIncomplete.NoChecksSelected.txt")); //$NON-NLS-1$
			}
			
			// check on validation results table - must have one
			IDataObject resultsTable = getTargetResultsTable();
			if (resultsTable == null) {
				lReasons.add(BUNDLE.getString("CDIComplianceTransformModel.ReasonIncomplete.NoResultsTarget.txt"));
			}

			// now see if all the source data domains have corresponding libraries
			boolean anyDomainsWithoutLibrary = false;
			boolean anyConflictingLibrefs = false;
			boolean anyDomainsWithoutMetadataID = false;

			Map librefs = new HashMap();
			
			// Domains without a metadata ID are skipped. The loop stops at the first domain with
			// no library, so conflicts among later domains are not reported.
			for (DomainBasicInfo dbi : this.getDomains()) {
				if (dbi.getMetadataID() == null) {
					anyDomainsWithoutMetadataID = true;
					continue;
				}
				
				SASLibrary sasLib = getLibraryForDomain(dbi);
				if (sasLib == null) {
					anyDomainsWithoutLibrary = true;
					break;
				} else {
					String currLibref = sasLib.getLibref();
					String currPath = SASUtils.concatenateLibraryPaths(sasLib.getPaths());
					// A libref used twice is allowed only when both uses resolve to the same
					// concatenated paths. For example, SDTM to pathA twice is fine, but pathA and
					// then pathB is a conflict.
					if (!librefs.containsKey(currLibref)) {
						librefs.put(currLibref, currPath);
					} else {
						String savedPath = (String) librefs.get(sasLib.getLibref());
						if (!savedPath.equals(currPath)) {
							anyConflictingLibrefs = true;
						}
					}
				}
			}
			
			if (anyDomainsWithoutMetadataID) {
				lReasons.add("One or more source domains require metadata repair.");					
			}
			if (anyDomainsWithoutLibrary) {
				lReasons.add(BUNDLE.getString("CDIComplianceTransformModel.ReasonIncomplete.DomainsWithNoLibrary.txt")); //$NON-NLS-1$
			}
			if (anyConflictingLibrefs) {
				lReasons.add(BUNDLE.getString("CDIComplianceTransformModel.ReasonIncomplete.ConflictingLibrefs.txt")); //$NON-NLS-1$
			}
			
			// check that for any referenced terminology tables, we have libraries.
			boolean anyTerminologiesWithoutLibrary = false;
			// Lookup failures are only logged. When a lookup fails, the matching reason is not
			// added and the model can still count as complete.
			try {
			    Collection<PhysicalTableInterface> termTables = MetaDataServerInterfaceFactory.getServerInterface()
			    		.getReferencedTerminologyTables(this.getDomains()).values();
				
			    for (PhysicalTableInterface pt : termTables) {
			    	SASLibraryInterface sasLib = pt.getLibrary();
			    	if (sasLib == null) {
			    		anyTerminologiesWithoutLibrary = true;
			    		break;
			    	}	    			
			    }			    
			    
			} catch (RemoteException exc) {
				ModelLogger.getDefaultLogger().error("RemoteException", exc);
			} catch (ServiceException exc) {
				ModelLogger.getDefaultLogger().error("ServiceException", exc);
			}
			
			if (anyTerminologiesWithoutLibrary) {
				lReasons.add(BUNDLE.getString("CDIComplianceTransformModel.ReasonIncomplete.TerminologiesWithNoLibrary.txt")); //$NON-NLS-1$
			}
			
			//checking if report folder is not blank
			String domainFolder;
			String checkFolder;

			// The folder variables are assigned inside the condition, and only when that report is
			// to be generated.
			if (   (domainReportProperties.getGenerateReport() && ((domainFolder = domainReportProperties.getFolder()) == null || domainFolder.equals("")))	
				|| (checkReportProperties.getGenerateReport()  && ((checkFolder = checkReportProperties.getFolder()) == null || checkFolder.equals("")))
				) {
				lReasons.add(BUNDLE.getString("CDIComplianceTransformModel.ReasonIncomplete.MissingReportFolder.txt"));
			}
			
			// check if compliance dataset can be found
			// First check library
			SASLibrary valLib = null;
			if (dataStandard != null) {
				valLib = dataStandard.getValidationLibrary();
				
				if (valLib == null) {
					lReasons.add("You do not have permission to read the validation library or dataset.");
				} else {
					try {
						SASLibraryInterface vlinter = (SASLibraryInterface)MetaDataServerInterfaceFactory.getServerInterface()
								.getSASMetadataByID(valLib.getMetadataID());
						if (vlinter == null) {
							lReasons.add("You do not have permission to read the validation library or dataset.");
						} 
					}
					catch (RemoteException exc) {
						ModelLogger.getDefaultLogger().error("RemoteException", exc);
					} catch (ServiceException exc) {
						ModelLogger.getDefaultLogger().error("ServiceException", exc);
					}
				}
			}
			
			try {
				List<MetadataInterface> unreadables = getUnreadableArtifacts();
				for (MetadataInterface ur : unreadables) {
					lReasons.add("You do not have permission to read the metadata for object " + ur.getName() + " of type " + ur.getType() + ".");
				}
			}
    		catch (RemoteException exc) {
    			ModelLogger.getDefaultLogger().error("RemoteException", exc); //$NON-NLS-1$
    		} catch (ServiceException exc) {
    			ModelLogger.getDefaultLogger().error("ServiceException", exc); //$NON-NLS-1$
    		}

			
	    }
		
		return lReasons;
	}


	/**
	 * Returns the target table flagged in some way to be considered the "results" table.
	 * 
	 * @return The target results table, or null if none is found.
	 */
	protected IDataObject getTargetResultsTable() {
		IDataObject targets[] = getDataTargets();
		for (IDataObject target : targets) {
			if (isResultsTable(target)) {
				return target;
			}
		}
		
		return null;		
	}
	
	/**
	 * Returns whether the specified data object should be considered the target results table.
	 * 
	 * @param d The data object.
	 * 
	 * @return Whether the specified data object should be considered the target results table.
	 */
	protected boolean isResultsTable(IDataObject d) {
		// The property value is compared without regard to case. A missing property gives false.
		return PROPVALUE_RESULTS_TABLE.equalsIgnoreCase( d.getUserProperty(PROPNAME_RESULTS_TABLE) );
	}
	
	
	
    /**
     * Returns the target metrics table if there is one.
     * @return The target metrics table, or null if none is found.
     */
    public IPhysicalTable getTargetMetricsTable( ) {
        List<IDataObject> targets = getDataTargetList();
        for ( int i = 0; i < targets.size(); i++ ) {	
        	// Every target is cast to IPhysicalTable, so a target of any other type causes a
        	// ClassCastException.
        	IPhysicalTable target = (IPhysicalTable)targets.get(i);
        	
        	if (target != null && isMetricsTable( target )) {
				return target;
			}
        }
        
        return null;
    }
	
    /**
     * Returns whether the passed table is a valid metrics table.
     * 
     * @param table 
     * @return true if target table is a valid metrics table
     */
    boolean isMetricsTable(IPhysicalTable table) {
    	// A table counts as a metrics table when it has a column named "metricparameter", which
    	// addNewMetricsWorkTable creates.
    	IColumn c = table.getColumnWithMatchingName("metricparameter");
		return (c != null);
	}
	
	/**
	 * Flags the specified data object as the "results" table.
	 * 
	 * @param d The data object.
	 */
	protected void markAsResultsTable(IDataObject d) {
		d.setUserProperty(PROPNAME_RESULTS_TABLE, PROPVALUE_RESULTS_TABLE);
	}
	
	/**
	 * Returns the classifier map type binding for an ACD model. There should only be one.
	 * Subclasses may override this method to change the classifier map type.
	 * 
	 * @return The OMR classifier map type.
	 */
	protected String getClassifierMapType() {
		return "Select";
	}
	
	protected String getComplianceCheckString(){
		return complianceChecksString;
	}
	
	/**
	 * @return the domainReportProperties
	 */
	public ReportProperties getDomainReportProperties() {
		return domainReportProperties;
	}
	

	/**
	 * @return the checkReportProperties
	 */
	public ReportProperties getCheckReportProperties() {
		return checkReportProperties;
	}

	/**
	 * Returns the program's library count.
	 * @return this model's ordinal position in the program
	 */
	public int getLibNum() {
		return libNum;
	}

	public void incrementLibNum() {
		libNum++;	
	}

	
	//TODO: consolidate the getters and setters
	/**
	 * Gets the list of Model Types
	 * 
	 * @return The list of model Types available 
	 */
	public List<String> getDataModelTypes() {
		return new ArrayList<String>(modelsMap.keySet());
	}

	/**
	 * Sets the currently selected model type
	 * 
	 * @param type The model type to set
	 */
	public void setSelectedModelType(String type) {
		selectedType = type;
	}

	/**
	 * Gets the currently selected model type
	 * 
	 * @return The currently selected model type
	 */
	public String getSelectedModelType() {
		return selectedType;
	}

	/**
	 * Gets the active data models
	 * 
	 * @return The list of active data models
	 */
	public List<DataModelBasicInfo> getActiveDataModels() {
		return DataModelUtils.getActiveDataModels();
	}
	
	public List<DataModelBasicInfo> getDataModels(String selectedDataModelType) {
        return modelsMap.get(selectedDataModelType);
    }

	/**
	 * Sets the compliance check string. A null value is treated as the empty string.
	 * 
	 * @param checksString The compliance check value to be placed in the OMR
	 */
	protected void setComplianceCheckString(String checksString) {
		if (checksString == null) {
			checksString = "";
		}
		// An unchanged value does nothing: no undo entry, no dirty flag and no event. Null counts
		// the same as "".
		if (complianceChecksString.equals(checksString)) {
			return;
		}
		if (isUndoSupported()) {
			// The undo entry keeps both strings. Undo calls this setter again, which then records
			// a new edit if undo is supported.
			undoableEditHappened( new SetComplianceChecksUndoable(complianceChecksString, checksString) );
		}
		complianceChecksString = checksString;
		setChanged(true);
		fireModelChangedEvent(COMPLIANCE_CHECKS_CHANGED, complianceChecksString);
	}

	/** 
	 * Gets the list of selected compliance checks. Note that this method returns a generated list of ComplianceCheck objects,
	 * so changes to the returned list may have no effect on the model. To change this, use the setSelectedChecks() method.
	 * 
	 * @return The list of ComplianceCheck objects.
	 */
	public List<ComplianceCheck> getSelectedChecks() {
		List<ComplianceCheck> returnList = new ArrayList<ComplianceCheck>();
		
		// The check string is a comma-separated list of unique IDs. Unknown IDs are skipped, so
		// "A,X,B" with X unknown gives [A, B].
		StringTokenizer st = new StringTokenizer(getComplianceCheckString(), ",");  //$NON-NLS-1$
		while (st.hasMoreTokens()) {
			String curCheckNo = st.nextToken();
			ComplianceCheck checkToAdd = findCheckWithNumber(curCheckNo);
			if (checkToAdd != null) {
				returnList.add(checkToAdd);
			}
		}
		return returnList;
	}
	
	public List<ComplianceCheck> getChecksFromString(String checkString) {
		List<ComplianceCheck> returnList = new ArrayList<ComplianceCheck>();
		
		StringTokenizer st = new StringTokenizer(checkString, ",");  //$NON-NLS-1$
		while (st.hasMoreTokens()) {
			String curCheckNo = st.nextToken();
			ComplianceCheck checkToAdd = findCheckWithNumber(curCheckNo);
			if (checkToAdd != null) {
				returnList.add(checkToAdd);
			}
		}
		return returnList;
	}

	/**
	 * Finds a single ComplianceCheck object within allChecks
	 * whose check number matches the passed checkno.
	 *  
	 * @param checkno
	 * @return The ComplianceCheck object with the specified number.
	 */
	protected ComplianceCheck findCheckWithNumber(String checkno) {
		for (ComplianceCheck curCheck : allChecks) {
			if (checkno.equals(curCheck.getUniqueID())) {
				return curCheck;
			}
		}
		return null;
	}
	
	/**
	 * Creates and returns the option model the transformation should use. Subclasses may return
	 * an instance of a subclass of BaseDataTransformPromptModel.
	 * 
	 * @return A new IPromptModel instance.
	 * @throws ServerConnectionException 
	 */
	protected IPromptModel createOptionModel() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
		return new CComplianceChecksModel();
	}
	
	
	/* Generate the string of domains, in terms of metadata id, from the list of domains */
	protected String getDomainsString()
	{
		StringBuilder sb = new StringBuilder();
		// Domain metadata IDs are joined with ';', for example "id1;id2". A null ID is written as
		// "null".
		for(Iterator i = domains.iterator();i.hasNext();) {
			DomainBasicInfo dom = (DomainBasicInfo)i.next();
			sb.append(dom.getMetadataID());
			if(i.hasNext()) {
				sb.append(';');
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Given a data standard, retrieve the physical tables in the validation library
	 * @param dataModelInfo - a DataModelBasicInfo object identifying the data standard
	 * @return The list of validation datasets in the library associated with the data standard.
	 */
	protected List<PhysicalTableInterface> getValidationDatasets(DataModelBasicInfo dataModelInfo) {
		SASLibrary validationLibrary = dataModelInfo.getValidationLibrary();
		return MetaDataServerInterfaceFactory.getServerInterface().getDatasets(validationLibrary);
	}

	protected boolean isValidationDataset(String metadataID, DataModelBasicInfo dataModelInfo) throws ServiceException, RemoteException {
		List <PhysicalTableInterface>tables = getValidationDatasets(dataModelInfo);
		for (PhysicalTableInterface t : tables) {
			if (metadataID.equalsIgnoreCase(t.getIdentifier())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Loads the selected model type from the OMR, if present, and sets the
	 * appropriate transform data members.
	 * 
	 * @param omr
	 * @throws MdException
	 * @throws RemoteException
	 */
	protected void loadSelectedModelTypeFromOMR(OMRAdapter omr)
			throws MdException, RemoteException {
		this.selectedType = loadStringOptionFromOMR(omr, OMR_PROPNAME_MODEL_TYPE, "");
	}
	

	/**
	 * Creates and saves to the OMR the currently selected model type based on
	 * the transform data members.
	 * 
	 * @param omr
	 * @throws MdException
	 * @throws RemoteException
	 */
	protected void saveSelectedModelTypeToOMR(OMRAdapter omr)
			throws MdException, RemoteException {
		saveStringOptionToOMR(omr, OMR_PROPNAME_MODEL_TYPE,
				this.selectedType);
	}
	

	/**
	 * Loads the selected domains from the given metadata IDs and adds them
	 * to the transform's domains.
	 * 
	 * @param omr
	 * @param sourceMetadataIDList The metadata IDs of the domain sources.
	 */
	protected void loadSelectedDomainsFromOMR(OMRAdapter omr, List<String> sourceMetadataIDList) {
		// select class structures using metadata IDs from classifier map
		for (String currentDomainMetadataID : sourceMetadataIDList)
		{
			DomainBasicInfo currentDomain = MetaDataServerInterfaceFactory.getServerInterface().getDomainInfo(currentDomainMetadataID);
			domains.add(currentDomain);
		}
	}
	
	/**
	 * Saves the selected domains from the transform data members
	 * to the OMR as classifier sources.
	 * 
	 * @param omr
	 * @param mdoCM The classifier map to add the sources to.
	 * @throws MdException
	 * @throws RemoteException
	 */
	protected void saveSelectedDomainsToOMR(OMRAdapter omr, ClassifierMap mdoCM)
			throws MdException, RemoteException {
		
		// need to look up the metadata IDs in the selected domains
		List<DomainBasicInfo> domains = getDomains();
		for (DomainBasicInfo domain : domains) {
			String metadataID = domain.getMetadataID();
			IComplexPersistableObject obj = (IComplexPersistableObject) getModel()
					.getObject(metadataID);

			if (obj == null) {
				// A table not yet in the model is created and loaded from the repository so that
				// it can be added as a source. The load call is made twice.
				obj = getModel().getObjectFactory().createPhysicalTable(
						metadataID);
				obj.loadFromOMR(omr);
				obj.loadFromOMR(omr);
			}
			if (obj instanceof ITable) {
				mdoCM.getClassifierSources(false).add(
						omr.acquireOMRObject((ITable) obj));
			}
		}
	}
	
	/**
	 * Loads the data model transform from OMR
	 * 
	 * Overridden from AbstractDataTransform to collect the domain sources
	 * and to remove any validation datasets from the classifier targets.
	 * 
	 * @param omr
	 *            The OMR adapter.
	 * @throws MdException
	 * @throws RemoteException
	 */
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		// first retrieve the MetadataIDs for the domains
		TransformationStep mdoStep = (TransformationStep) omr.acquireOMRObject(this);
		List lTransformations = mdoStep.getTransformations();
		List classifierSources = null;
		List classifierTargets = null;
		
		if (!lTransformations.isEmpty()) {
			ClassifierMap mdoCM = (ClassifierMap)lTransformations.get(0);
			
			classifierSources = mdoCM.getClassifierSources();
			classifierTargets = mdoCM.getClassifierTargets();
		}
		
		// Domain IDs are collected before super.loadFromOMR runs, because the source list is
		// cleared after that call.
		List<String> sourceMetadataIDList = new ArrayList<String>();
		
		if (classifierSources != null) {
			for (Object o : classifierSources) {
				if (o instanceof PhysicalTable) {
					PhysicalTable table = (PhysicalTable)o;

					sourceMetadataIDList.add(table.getId());
				}
			}
		}
		// now use the super implementation to retrieve other transform settings
		super.loadFromOMR(omr);
		
		if (classifierSources != null) {
			// The superclass load registered the domain tables as ordinary data sources. Both the
			// raw list and the model's source list are emptied here so that domains are held only
			// in the domains list.
			classifierSources.clear();  // because the super method added domains as transform model sources, delete

			getDataSourceList().clear();
		}
		// now handle all the ACD-specific properties other than the ones used in super method
		
		// load the data standard from the metadata
		String standardIDFromOMR = loadStringOptionFromOMR(omr, OMR_PROPNAME_DATA_STANDARD, "");
		if (standardIDFromOMR.length() > 0) {
			dataStandard = MetaDataServerInterfaceFactory.getServerInterface().getDataModelInfo(standardIDFromOMR);
		} else {
			dataStandard = null;
		}
		
		// Set allChecks, the list of
		// all of the compliance checks available for the selected data standard
		populateAllChecks();
		
		// load the compliance properties from the metadata
		String loadedCheckString = loadStringOptionFromOMR(omr, OMR_PROPNAME_COMPLIANCE_CHECKS, "");
		
		// Stored check IDs that are no longer offered for this standard (for example, inactive
		// checks for a non-administrator) are dropped here. The saved selection is therefore
		// narrowed on load.
		List<ComplianceCheck> availableSelectedChecks = getChecksFromString(loadedCheckString);
		setSelectedChecks(availableSelectedChecks);
		
		// retrieve the model type from the metadata
		loadSelectedModelTypeFromOMR(omr);
		
		// retrieve the domains from the metadata
		loadSelectedDomainsFromOMR(omr, sourceMetadataIDList);
		
		String reportProperties = loadStringOptionFromOMR(omr, OMR_PROPNAME_COMPLIANCE_REPORT_DOMAIN, "");
		if (reportProperties.length() > 0) {
			domainReportProperties.setValues(reportProperties);
		}
		
		reportProperties = loadStringOptionFromOMR(omr, OMR_PROPNAME_COMPLIANCE_REPORT_CHECK, "");
		if (reportProperties.length() > 0) {
			checkReportProperties.setValues(reportProperties);
		}
		
		// check the targets against the selected data standard.
		// Any target that is a validation dataset of the standard is removed.
		if ((this.dataStandard != null) && (classifierTargets != null)) {
			int numTargets = classifierTargets.size();
			// The loop runs backwards so that removing an entry does not shift the entries still
			// to be visited.
			for (int i = numTargets - 1; i >= 0; i--) {
				Object o = classifierTargets.get(i);
				if (o instanceof PhysicalTable) {
					PhysicalTable table = (PhysicalTable)o;
					try {
						if (this.isValidationDataset(table.getId(), this.dataStandard)) {
							classifierTargets.remove(o);
						}           
					}
					catch (ServiceException e) {
						ModelLogger.getDefaultLogger().error("Service Exception", e);
					}
				}
			}
		}
		// We're not changed now.
		setChanged(false);
	}
	
	/**
	 * Overrides superclass method to save compliance checks to the OMR
	 * after the superclass has saved its settings.

	 * @see com.ralnoro.etl.models.impl.AbstractBaseModel#saveToOMR(com.ralnoro.etl.models.impl.OMRAdapter)
	 */
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		// Nothing is written when the model is unchanged. Every setter in this class calls
		// setChanged(true) to make sure its edit reaches the repository.
		if (!isChanged()) {// not changed? Don't do anything.
			return;
		}

		// The superclass saves first so that its writes cannot overwrite the compliance properties
		// saved below.
		super.saveToOMR(omr); // This is at the top so that the super
								// method won't overwrite any of our updates.

		if (getClassifierMapId() == null || getClassifierMapId().length() == 0) {
			// A classifier map ID is created on the first save only. Later saves reuse the same
			// map.
			setClassifierMapId(createIDForNewObject());
		}

		ClassifierMap mdoCM = (ClassifierMap) omr.acquireOMRObject(
				getClassifierMapId(), getClassifierMapType());
		mdoCM.setName(getName());
		// Sources are cleared before the domains are written again, so a save replaces the stored
		// domain list instead of adding to it.
		mdoCM.getClassifierSources(false).clear();
		
		// Always save in case compliance checks are intentionally
		// set to "empty" by the user
		saveSelectedModelTypeToOMR(omr);
		saveSelectedDomainsToOMR(omr, mdoCM);

		// Square brackets are removed from the check string before it is saved. IDs are otherwise
		// stored comma-separated, for example "A,B,C".
		saveStringOptionToOMR(omr, OMR_PROPNAME_COMPLIANCE_CHECKS, 
							complianceChecksString.replace("[", "").replace("]", ""));

		// save the data model to the metadata
		if (dataStandard != null) {
			saveStringOptionToOMR(omr, OMR_PROPNAME_DATA_STANDARD,
					dataStandard.getStandardID());

			//create or update a data target reference for the validation dataset.
			List<PhysicalTableInterface> validationTables = getValidationDatasets(dataStandard);
			// Every validation dataset of the standard is written as a classifier target.
			// loadFromOMR removes them again.
			if (validationTables != null) {
				for (PhysicalTableInterface t : validationTables) {
					String metadataID = null;
					try {
						metadataID = t.getIdentifier();
						// The lookup is repeated, and the second result is the one used.
						IPhysicalTable obj = (IPhysicalTable)getModel().getObject( metadataID );
						obj = (IPhysicalTable) getModel().getObject(metadataID);
						if (obj == null) {
							obj = getModel().getObjectFactory().createPhysicalTable(metadataID);
							obj.loadFromOMR(omr);
						}
						if (obj instanceof ITable) {
							mdoCM.getClassifierTargets(false).add(omr.acquireOMRObject(obj));
						}
					}
					catch (ServiceException e) {
						ModelLogger.getDefaultLogger().error("Service Exception", e);
					}
				}
			}
		} else {
			saveStringOptionToOMR(omr, OMR_PROPNAME_DATA_STANDARD, "");
		}
		
		// save the report properties to the metadata
		saveStringOptionToOMR(omr, OMR_PROPNAME_COMPLIANCE_REPORT_DOMAIN, domainReportProperties.toString());
		saveStringOptionToOMR(omr, OMR_PROPNAME_COMPLIANCE_REPORT_CHECK, checkReportProperties.toString());
		
		setChanged(false);
	}
	
	/**
	 * Whenever isComplete() is true, this overriding method will have the
	 * ComplianceTransformCodeGenerator generate code for the transformation.  
	 * Otherwise, it doesn't do anything to maintain the code.
	 * 
	 * @see com.ralnoro.etl.models.job.impl.AbstractDataTransform#getGeneratedCode(com.ralnoro.etl.models.job.ICodeSegment)
	 */
	/** @sas-internal 
	 */
	protected ICodeSegment getGeneratedCode( ICodeSegment codeSegment ) throws CodegenException {
	    try {
	    	super.getGeneratedCode( codeSegment );
			
			// Report text-field values are read before isComplete() runs, so its report-folder
			// check sees the current values.
			domainReportProperties.getTextFieldValues();
			checkReportProperties.getTextFieldValues();

			// libNum is increased on every code generation, even when the model is incomplete, so
			// each call hands the generator a new number.
			incrementLibNum();
			
	    	// Code is generated only when isComplete() finds no reasons. Otherwise the segment
	    	// keeps only the superclass output.
	    	if (isComplete()) {
				ComplianceTransformCodeGenerator.getGeneratedCode( codeSegment, dataStandard, domains, getDataTargetList(), getComplianceCheckString(), getUnreadableArtifacts(),
						domainReportProperties, checkReportProperties, libNum);
			}			
		} catch (ToolkitInterfaceException te) {
			throw new CodegenException(te, this);
		} catch (Exception e) {
			// All failures, checked or unchecked, are wrapped as CodegenException for this
			// transform.
			throw new CodegenException(e, this);
		}
		
	    return codeSegment;
	}

	
	protected List<MetadataInterface> getUnreadableArtifacts() throws ServiceException, RemoteException {
		List<MetadataInterface> returnList = new ArrayList<MetadataInterface>();
		// check all metadata required to evaluate the compliance checks to ensure readability
		// and put the unreadable artifacts onto the return list.
		if (this.getDataStandard() == null) {
			// nothing to do
			return returnList;
		}
		
		// data standard
		MetadataInterface std = MetaDataServerInterfaceFactory.getServerInterface()
				.getSASMetadataByID(this.getDataStandard().getMetadataID());
		// std is skipped when the lookup returns null, like the library and domain lookups below.
		if (std != null && !std.isAuthorized("ReadMetadata")) {
			returnList.add(std);
		}
		
		// data standard validation library
		SASLibrary valLib = this.getDataStandard().getValidationLibrary();
		if (valLib != null) {
			SASLibraryInterface vlinter = (SASLibraryInterface)MetaDataServerInterfaceFactory.getServerInterface()
					.getSASMetadataByID(valLib.getMetadataID());
			if (vlinter != null) {
				if (!vlinter.isAuthorized("ReadMetadata")) {
					returnList.add(vlinter);
				}
				
				// validation tables must be in the library of the data standard.
				List<PhysicalTableInterface> valTables = vlinter.getPhysicalTables();  
				for (Iterator valTableIterator = valTables.iterator();valTableIterator.hasNext();){
					Object ot = valTableIterator.next();
					
					if (ot instanceof PhysicalTableInterface) {
						PhysicalTableInterface pt = (PhysicalTableInterface)ot;
						if (!pt.isAuthorized("ReadMetadata")) {
							returnList.add(pt);
						}
					}
				}
			}
		}

		// domains
		// TODO:  Should this be limited to the clinical components mapped in the transform?
		Set<DomainBasicInfo> domains = this.domainLibraryMap.keySet();
		
		for (DomainBasicInfo dbi : domains) {
			//  domains must be readable by the user
			MetadataInterface dt = MetaDataServerInterfaceFactory.getServerInterface()
					.getSASMetadataByID(dbi.getMetadataID());
			if (dt != null) {
				if (!dt.isAuthorized("ReadMetadata")) {
					returnList.add(dt);
				}
			}
		}		
		
		//  libraries
		Collection<SASLibrary> domainLibraries = this.domainLibraryMap.values();
		for (SASLibrary lib : domainLibraries) {
			if (lib != null) {
				MetadataInterface mdLib = MetaDataServerInterfaceFactory.getServerInterface()
						.getSASMetadataByID(lib.getMetadataID());
				if (!mdLib.isAuthorized("ReadMetadata")) {
					returnList.add(mdLib);
				}
			}
		}
		
		// clinical components containing the referenced domains	
		Collection<ClinicalComponentInterface> clinComps = MetaDataServerInterfaceFactory.getServerInterface()
				.getAllContainingClinicalComponents(domains);
		for (ClinicalComponentInterface cc : clinComps) {
			if (!cc.isAuthorized("ReadMetadata")) {
				((List) returnList).add(cc);
			}
		}
		
		// terminology packages
		Collection<ControlledTerminologyInterface> termPackages = MetaDataServerInterfaceFactory.getServerInterface()
				.getReferencedTerminologies(clinComps).values();
		for (Iterator termPackageIterator = termPackages.iterator();termPackageIterator.hasNext();){
			MetadataInterface tp = (ControlledTerminologyInterface)termPackageIterator.next();
			if (!tp.isAuthorized("ReadMetadata")) {
				returnList.add(tp);
			}
		}
		
		// terminology tables
		Collection<PhysicalTableInterface> termTables = MetaDataServerInterfaceFactory.getServerInterface()
				.getReferencedTerminologyTables(termPackages).values();
		for (Iterator termTableIterator = termTables.iterator();termTableIterator.hasNext();){
			MetadataInterface tt = (PhysicalTableInterface)termTableIterator.next();
			if (!tt.isAuthorized("ReadMetadata")) {
				returnList.add(tt);
			}
		}
		
		// library for terminology tables.
		Collection<SASLibraryInterface> termLibs = MetaDataServerInterfaceFactory.getServerInterface()
				.getAllReferencedLibraries(termTables);  
		for (Iterator termLibIterator = termLibs.iterator();termLibIterator.hasNext();){
			MetadataInterface tl = (SASLibraryInterface)termLibIterator.next();
			if (!tl.isAuthorized("ReadMetadata")) {
				returnList.add(tl);
			}
		}

		return returnList;
	}



	/**
	 * Internal prompt model used to configure the options for the transformation.
	 */
	protected class CComplianceChecksModel extends BaseDataTransformPromptModel implements IPromptModel {
		
		/**
		 * Constructor. Creates a new prompt model.
		 * 
		 * @throws IOException
		 * @throws ParserConfigurationException 
		 * @throws SAXException 
		 * @throws FileNotFoundException 
		 * @throws MdException 
		 * @throws ServiceException 
		 * @throws ServerConnectionException 
		 */
		public CComplianceChecksModel() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException,MdException {
			super(AComplianceTransformModel.this.getModel(), AComplianceTransformModel.this);
		}

		/**
		 * Overridden to set the values of UI elements based on model values.
		 * 
		 * @see com.ralnoro.etl.models.prompts.impl.BasePromptModel#setValuesFromModel()
		 */
		protected void setValuesFromModel() throws RemoteException, MdException, ServiceException, ServerConnectionException {
			super.setValuesFromModel();
			AComplianceTransformModel transform = (AComplianceTransformModel)getOwner();
			
			setOptionValue(OMR_PROPNAME_COMPLIANCE_CHECKS, transform.getComplianceCheckString());
			
			String standardID = null;
			if (transform.getDataStandard() != null) {
				standardID = transform.getDataStandard().getStandardID();
			}
			setOptionValue(OMR_PROPNAME_DATA_STANDARD, standardID);
		}
		
		/**
		 * Returns the listener that listens to the model.
		 */
		protected IModelListener createModelListener() {
			return new CComplianceChecksChangeListener();
		}

		/**
		 * Returns the listener that listens to the prompt value change events.
		 */
		protected IPromptValueChangeListener createChangeListener() {
			// The owner is cast to this class, so the prompt model must belong to an
			// AComplianceTransformModel.
			return new ComplianceChecksTransformValueChangedListener((AComplianceTransformModel)getOwner(), this);
		}
		
		/**
		 * The base model listener for this class.
		 */
		private class CComplianceChecksChangeListener extends BaseDataTransformModelListener {
			/**
			 * Constructor for a model listener.
			 */
			public CComplianceChecksChangeListener() {
				super(CComplianceChecksModel.this.getOwner(), CComplianceChecksModel.this);
			}

			/**
			 * Handles any model changes and adjusts the option model as necessary. Events for
			 * model objects other than this listener's model object are ignored.
			 * 
			 * @param ev The event object.
			 * 
			 */
			public void modelChanged(final ModelEvent ev) {
				// Events from other model objects are ignored. Only events from the owning
				// transform update the prompt values.
				if (ev.getModelObject() != getModelObject()) {
					return;
				}
				
				super.modelChanged( ev );				
				
				// Don't listen to the option values since we're updating them.
				getPromptModel().setListeningForChanges(false);
				String type = ev.getType();
				try {
					if (type.equals(COMPLIANCE_CHECKS_CHANGED)) {
						CComplianceChecksModel.this.setOptionValue(OMR_PROPNAME_COMPLIANCE_CHECKS,
								AComplianceTransformModel.this.getComplianceCheckString());
					} else if (DATA_STANDARD_CHANGED.equals(type)) {
						String standardID = null;
						if (AComplianceTransformModel.this.getDataStandard() != null) {
							standardID = AComplianceTransformModel.this.getDataStandard().getStandardID();
						}
						CComplianceChecksModel.this.setOptionValue(OMR_PROPNAME_DATA_STANDARD, standardID);
					} else if (DOMAINS_CHANGED.equals(type)) {
						CComplianceChecksModel.this.setOptionValue(OMR_PROPNAME_DOMAINS,
								AComplianceTransformModel.this.getDomainsString());
					}
				} catch (RemoteException exc) {
					ModelLogger.getDefaultLogger().error("RemoteException", exc); //$NON-NLS-1$
					return;
				} catch (MdException exc) {
					ModelLogger.getDefaultLogger().error("MdException", exc); //$NON-NLS-1$
					return;
				} catch (ServerConnectionException exc) {
					ModelLogger.getDefaultLogger().error("ServerConnectionException", exc); //$NON-NLS-1$
					return;
				} catch (ServiceException exc) {
					ModelLogger.getDefaultLogger().error("ServiceException", exc); //$NON-NLS-1$
					return;
				} finally {					
					// Start listening again. It stops listening to avoid
					// infinite recursion between the PromptModel and the Model, wherein a change
					// to one causes the other to be notified, which hits this listener.
					getPromptModel().setListeningForChanges(true);
				}
			}
		}
		
		/**
		 * The base change listener for this class and subclasses.
		 */
		private class ComplianceChecksTransformValueChangedListener extends BaseDataTransformValueChangedListener {
			 
			/**
			 * Constructor.
			 * 
			 * @param transformModel The owner of this prompt model. Must not be null.
			 * @param promptModel The prompt model. Must not be null.
			 */
			public ComplianceChecksTransformValueChangedListener(AComplianceTransformModel transformModel, IPromptModel promptModel) {
				super(transformModel, promptModel);
			}

			/**
			 * Updates the owning object as the user makes changes. Wraps the changes to
			 * the transform model in a compound undoable when a prompt's value changes.
			 * 
			 * @param event The property change event. Must not be null.
			 */
			public void promptValueChanged(PromptValueChangeEventInterface event) {
				// Changes made while the model listener is pushing values are ignored here.
				if (!isListeningForChanges()) {
					return;
				}
				
				// One prompt change can set several model values. Wrapping them makes a single
				// undo step revert them all.
				getOwner().getModel().startCompoundUndoable();
				try {
					super.promptValueChanged( event );
				} finally {
					getOwner().getModel().endCompoundUndoable();
				}
			}
		}
	}
	
	
	/**
	 * Undoable and redoable edit for a change of the compliance checks string.
	 */
	private class SetComplianceChecksUndoable extends AbstractUndoableEdit {
		private String m_oldChecksList;
		private String m_newChecksList;
		
		public SetComplianceChecksUndoable(String oldChecksList, String newChecksList) {
			m_oldChecksList = oldChecksList;
			m_newChecksList = newChecksList;
		}

		/** 
		 * Overrides superclass method to set the checks list back to what it was
		 */
		public void undo() {
			super.undo();
			setComplianceCheckString(m_oldChecksList);
		}
		
		/** 
		 * Overrides superclass method to set the checks list to the new value again
		 */
		public void redo() {
			super.redo();
			setComplianceCheckString(m_newChecksList);
		}
	}
	
	/**
	 * Undoable and redoable edit for a change of the data standard.
	 */
	private class SetDataStandardUndoable extends AbstractUndoableEdit {
		private DataModelBasicInfo oldDataStandard;
		private DataModelBasicInfo newDataStandard;
		
		public SetDataStandardUndoable(DataModelBasicInfo oldDataStandard, DataModelBasicInfo newDataStandard) {
			this.oldDataStandard = oldDataStandard;
			this.newDataStandard = newDataStandard;
		}

		/** 
		 * Overrides superclass method to set the data standard back to what it was
		 */
		public void undo() {
			super.undo();
			setDataStandard(oldDataStandard);
		}
		
		/** 
		 * Overrides superclass method to set the data standard to the new value again
		 */
		public void redo() {
			super.redo();
			setDataStandard(newDataStandard);
		}
	}
	
	/**
	 * Undoable and redoable edit for a change of the domains.
	 */
	/** @sas-internal 
	 */
	public class SetDomainsUndoable extends AbstractUndoableEdit {
		private List<DomainBasicInfo> oldDomainsList;
		private List<DomainBasicInfo> newDomainsList;
		
		public SetDomainsUndoable(List<DomainBasicInfo> oldDomainsList, List<DomainBasicInfo> newDomainsList) {
			this.oldDomainsList = new ArrayList<DomainBasicInfo>(oldDomainsList);
			this.newDomainsList = new ArrayList<DomainBasicInfo>(newDomainsList);
		}

		/** 
		 * Overrides superclass method to set the domains back to what they were
		 */
		public void undo() {
			super.undo();
			setDomains(oldDomainsList);
		}
		
		/** 
		 * Overrides superclass method to set the domains to the new list again
		 */
		public void redo() {
			super.redo();
			setDomains(newDomainsList);
		}
	}	

	/** 
	 * Undoable and redoable edit that disconnects a source from this transformation.
	 */
	private class DisconnectDataSourceUndoable extends AbstractUndoableEdit {
		private IDataObject m_source;
		private int m_iPortIndex;
		
		public DisconnectDataSourceUndoable(IDataObject source, int iPortIndex) {
			m_source = source;
			m_iPortIndex = iPortIndex;
		}

		/** 
		 * Overrides superclass method to reconnect the data source
		 */
		public void undo() {
			super.undo();
			
			fireModelChangedEvent("DataTransform.DataSourceAdded", m_source, new Integer(m_iPortIndex)); //$NON-NLS-1$
		}
		
		/** 
		 * Overrides superclass method to disconnect the data source again
		 */
		public void redo() {
			super.redo();
			
			fireModelChangedEvent("DataTransform.DataSourceRemoved", m_source, new Integer(m_iPortIndex)); //$NON-NLS-1$
		}
		

		/**
		 * The source reference is released when the edit is discarded.
		 */
		public void die() {
			super.die();
			
			m_source = null;
		}
	}
	
	/** 
	 * Undoable and redoable edit that connects a source to this transformation.
	 */
	private class ConnectDataSourceUndoable extends AbstractUndoableEdit {
		private IDataObject m_source;
		private int m_iPortIndex;
		
		public ConnectDataSourceUndoable(IDataObject source, int iPortIndex) {
			m_source = source;
			m_iPortIndex = iPortIndex;
		}

		/** 
		 * Overrides superclass method to disconnect the data source
		 */
		public void undo() {
			super.undo();
			
			fireModelChangedEvent("DataTransform.DataSourceRemoved", m_source, new Integer(m_iPortIndex)); //$NON-NLS-1$
		}
		
		/** 
		 * Overrides superclass method to connect the data source again
		 */
		public void redo() {
			super.redo();
			
			fireModelChangedEvent("DataTransform.DataSourceAdded", m_source, new Integer(m_iPortIndex)); //$NON-NLS-1$
		}
		
		public void die() {
			super.die();
			
			m_source = null;
		}
	}
    
	protected int getMaximumDataTargetCount()
    {
        // At most two targets are allowed, matching the results and metrics tables created by
        // default.
        return 2;
    }

	public void setSelectedChecks(List<ComplianceCheck> selectedChecks)	{
		setComplianceCheckString(createChecksString(selectedChecks));
	}
	
	/**
	 * The result is the format that getChecksFromString reads back. A null or empty list gives "".
	 */
	public static String createChecksString(List<ComplianceCheck> checksList)
	{
		StringBuilder sb = new StringBuilder();
		if(checksList != null)
		{
			for(Iterator<ComplianceCheck> i = checksList.iterator();i.hasNext();)
			{
				ComplianceCheck curCheck = i.next();
				sb.append(curCheck.getUniqueID());
				if(i.hasNext())
				{
					sb.append(',');
				}
			}
		}
		return sb.toString();
	}

	public List<ComplianceCheck> getAllChecks() {
		// A standard with no checks is queried again on every call, because an empty list is
		// treated as not yet loaded.
		if ( (allChecks == null) || (allChecks.size() == 0) ) {
			populateAllChecks();
		}
		return allChecks;
	}

	protected void populateAllChecks() {
		try {
			if (dataStandard != null) {
				// Administrators of the standard see every check. Other users see only the active
				// checks.
				boolean isStandardAdministrator = MetaDataServerInterfaceFactory.getServerInterface().isAdministrator(dataStandard);
				if(isStandardAdministrator){
					allChecks = MetaDataServerInterfaceFactory.getComplianceInterface().getComplianceChecks(dataStandard);
				}else {
					allChecks = MetaDataServerInterfaceFactory.getComplianceInterface().getActiveComplianceChecks(dataStandard);
				}
			} else {
				allChecks = new ArrayList<ComplianceCheck>();
			}
		} catch (ComplianceException ce) {
			Workspace.getWorkspace();
			Workspace.getDefaultLogger().debug(ce.getMessage());
			JOptionPane.showMessageDialog(Workspace.getWorkspace(), 
					ce.getLocalizedMessage(),
					"Error retrieving Compliance Checks for Standard", 
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * @return the showDetailsSelection
	 */
	public boolean getShowDetailsSelection() {
		return showDetailsSelection;
	}

	/**
	 * @param showDetailsSelection the showDetailsSelection to set
	 */
	public void setShowDetailsSelection(boolean showDetailsSelection) {
		this.showDetailsSelection = showDetailsSelection;
	}

	/**
	 * @return the showDetailsAdd
	 */
	public boolean getShowDetailsAdd() {
		return showDetailsAdd;
	}

	/**
	 * @param showDetailsAdd the showDetailsAdd to set
	 */
	public void setShowDetailsAdd(boolean showDetailsAdd) {
		this.showDetailsAdd = showDetailsAdd;
	}

	/**
	 * @return the dataStandard
	 */
	public DataModelBasicInfo getDataStandard() {
		
		
		return dataStandard;
	}

	/**
	 * @param newDataStandard the dataStandard to set
	 */
	public void setDataStandard(DataModelBasicInfo newDataStandard) {
		DataModelBasicInfo oldStandard = this.dataStandard;
		this.dataStandard = newDataStandard;
		// Unlike the check-string setter, the edit is recorded even when the standard does not
		// change.
		if (isUndoSupported()) {
			undoableEditHappened( new SetDataStandardUndoable(oldStandard, newDataStandard) );
		}
		
		setChanged(true);
		fireModelChangedEvent(DATA_STANDARD_CHANGED, dataStandard);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.plugin.transformations.ReportPropertyUndoable#isUndoableSupported()
	 */
	@Override
	public boolean isUndoableSupported() {
		
		return isUndoSupported();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.plugin.transformations.ReportPropertyUndoable#addUndoable(javax.swing.undo.AbstractUndoableEdit)
	 */
	@Override
	public void addUndoable(AbstractUndoableEdit undoable) {
		// Report property edits also mark the model as changed so that they are saved.
		undoableEditHappened( undoable );
		setChanged(true);
	}
	
	public void triggerIsComplete(){
		// The null-payload event only prompts listeners to re-check completeness.
		fireModelChangedEvent(REPORT_PROPERTIES_CHANGED, null);
	}

	/**
	 * @return the domains
	 */
	public List<DomainBasicInfo> getDomains() {
		return domains;
	}

	/**
	 * @param newDomains the new list of domains, replacing the domains
	 */
	public void setDomains(List<DomainBasicInfo> newDomains) {
		if (isUndoSupported()) {
			// SetDomainsUndoable copies both lists, because the live domains list is cleared and
			// refilled below and would otherwise change under the undo record.
			undoableEditHappened( new SetDomainsUndoable(this.getDomains(), newDomains) );
		}		
		
		setChanged(true);
	
		// The undoable is recorded before the list is replaced, and the change event fires after,
		// so listeners reading getDomains() during the event see the new domains. The undoable
		// takes its own copy of the old list because clear() would otherwise empty it too.
		domains.clear();
		domains.addAll(newDomains);
		fireModelChangedEvent(DOMAINS_CHANGED, newDomains);
	}

	
}
