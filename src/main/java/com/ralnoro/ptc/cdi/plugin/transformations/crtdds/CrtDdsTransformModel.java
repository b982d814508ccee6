/*
 * Models a transform that generates a CRT-DDS document from selected clinical domains. It also
 * produces a results table. It holds three pieces of state: production options, domain selections
 * and report properties. It keeps its two data targets ordered with the physical results table
 * first and the document second. Completeness is checked by rebuilding a list of reasons, and
 * getReasonsIncomplete only returns the list built by the last such call. saveToOMR writes the
 * selected domains as classifier sources, the referenced terminology tables as classifier targets,
 * and all options as named values; loadFromOMR reads these back in a fixed order around the
 * superclass load. Code generation is handed to CrtDdsTransformCodeGenerator, and a nested prompt
 * model mirrors the production options as a single GenerationOptions prompt value.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.NotifyEvent;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformModelListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformPromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformValueChangedListener;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.plugin.transformations.ReportProperties;
import com.ralnoro.ptc.cdi.plugin.transformations.ReportPropertyUndoable;
import com.ralnoro.ptc.cdi.toolkitinterface.IToolkitInterface;
import com.ralnoro.ptc.cdi.toolkitinterface.ToolkitInterfaceException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Implements ReportPropertyUndoable so the report properties object, which is built with this
 * model as its owner, can ask about undo support, add undo edits and raise a completeness event.
 */
public class CrtDdsTransformModel extends AbstractDataTransform implements ReportPropertyUndoable{	
	private static final String TRANSFORMATION_CLASS = "com.ralnoro.ptc.cdi.plugin.transformations.crtdds";
	private static final String TRANSFORMATION_ROLE = "CDI_CRT-DDS";
	public static final String TRANSFORMATION_TYPE = "com.ralnoro.ptc.cdi.plugin.transformations.crtdds";
	private static final WAdminResource BUNDLE = WAdminResource.getBundle(CrtDdsTransformModel.class);
	private static final String ARM_DISPLAY_NAME = "CRT-DDS";
	private static final String GENERATION_OPTIONS = "GenerationOptions";
	private static final String REPORT_PROPERTIES = "ReportProperties";
	/**
	 * Used as the maximum data target count: slot 0 holds the physical results table and slot 1
	 * holds the document, as enforced by the addDataTarget overrides.
	 */
	public static final int NUM_TARGETS = 2; // the results table and the CRT-DDS document

	public static final String GENERATION_OPTIONS_CHANGED = "CrtDdsTransform:GenerationOptionsChanged";
	public static final String DOMAINSELECTION_OPTIONS_CHANGED = "CrtDdsTransform:DomainSelectionOptionsChanged";
	public static final String REPORT_PROPERTIES_CHANGED = "ComplianceTransform:ReportPropertiesChanged";

	/**
	 * Live option objects; the undo edits below copy snapshots into these instances rather than
	 * replacing them, so anything holding a reference keeps seeing current values.
	 */
	private DefineProductionOptions productionOptions = new DefineProductionOptions();
	private CrtDDSDomainSelections domainSelections = new CrtDDSDomainSelections(false);
	private ReportProperties reportProperties = new ReportProperties(this, "", "CreateCrtdds", false, false);
	/**
	 * Cache of the last completeness check; null until getReasonsIncompleteList runs for the first
	 * time, and only replaced by a later call.
	 */
	private List<String> lReasons;
	private static final int MAX_OUTPUT_PORT_COUNT = 2;
	
	public CrtDdsTransformModel(String sID,
			IModel Model) {
		super(sID, Model);
	}

	public ReportProperties getReportProperties() {
		return reportProperties;
	}
	
	/**
	 * Fires the report-properties event with no payload, so listeners for that event type are told
	 * to look at completeness again.
	 */
	public void triggerIsComplete() {
		fireModelChangedEvent(REPORT_PROPERTIES_CHANGED, null);
	}
	
	public boolean isUndoableSupported() {
		return isUndoSupported();
	}
	
	/**
	 * Records the edit and marks the model changed; without setChanged, saveToOMR would return
	 * early and the edit would never be persisted.
	 */
	public void addUndoable(AbstractUndoableEdit undoable) {
		this.undoableEditHappened(undoable);
		setChanged(true);
	}
	
	@Override
	public Map getOMRLoadTemplateMap() {
		// Appends the OrderByForSelect association to the classifier-map entry of the load
		// template; when the entry is absent a new list is made, and the put stores it in the map
		// in that case.
		Map map = super.getOMRLoadTemplateMap();
		List lAssoc = (List) map.get(getClassifierMapType());
		if (lAssoc == null)
			lAssoc = new ArrayList();

		lAssoc.add("OrderByForSelect");

		map.put(getClassifierMapType(), lAssoc);
		return map;
	}

	public static String getTransformTypeID() {
		return TRANSFORMATION_TYPE;
	}
	
	protected String getTransformRole() {
		return TRANSFORMATION_ROLE;
	}

	protected String getTransformClass() {
		return TRANSFORMATION_CLASS;
	}

	protected String getDefaultName() {
		return BUNDLE.getString("CDICrtDdsTransformModel.Name.txt");
	}

	public String getDisplayType() {
		return BUNDLE.getString("CDICrtDdsTransformModel.DisplayType.txt");
	}
	
	public String getAbsoluteName() {
		return ARM_DISPLAY_NAME;
	}

	protected boolean areExpressionsAllowed() {
		return false;
	}

	/**
	 * No data sources are accepted; domains reach the transform only through domainSelections.
	 */
	protected int getMaximumDataSourceCount() {
		return 0;
	}
	
	/**
	 * Only the results table is created by default; the document target is attached later, for
	 * example by loadFromOMR at index 1.
	 */
	public void addDefaultSettings() {
		addNewResultsWorkTable();
	}
	
	public IWorkTable addNewResultsWorkTable() {
		// The creation, toolkit setup, renaming and attachment are grouped as one undo step, and
		// the finally block closes the group even if the toolkit call throws.
		startCompoundUndoable();
		
		try {
			IObjectFactory oFactory = getObjectFactory();
			IWorkTable workTable = oFactory
					.createNewWorkTable(getID());
			IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();
			tk.buildNewResultsWorkTable(oFactory, workTable);
			
			workTable.setView(false);
			workTable.setName("CRT-DDS Results");
			workTable.setSASTableName("crtdds_results");
			
			// Index 0 is the results-table slot; the indexed override would move a physical table
			// there anyway.
			addDataTarget(0, workTable);
			return workTable;
		} finally {
			endCompoundUndoable();
		}
	}
	
	/**
	 * The transform has no column mappings, so these three answers keep mappings from affecting
	 * completeness, which rests only on getReasonsIncompleteList.
	 */
	public boolean doesNoMappingsMeanIncomplete() {
		return false;
	}

	public boolean doesMappingExistOnAllTargetTables() {
		return false;
	}
	 
	protected boolean areMappingsComplete() {
		return true;
	}

	protected int getMaximumDataTargetCount() {
		return NUM_TARGETS;
	}

	/**
	 * Recomputes the reasons on every call, which also refreshes the lReasons cache.
	 */
	public boolean isComplete() {
		boolean isComplete;
		isComplete = (getReasonsIncompleteList().isEmpty());
		return isComplete;
	}
	 
	
	/**
	 * Returns the cached list without rechecking: it is null if no check has run yet, and it can
	 * be stale if state changed after the last check.
	 */
	public List getReasonsIncomplete() {
		return lReasons;
	}
	
	public List<String> getReasonsIncompleteList() {
		// Builds a new list on every call. Example: with no domains selected, no user-written code
		// and no targets attached, the list gets three entries: no domains, no document and no
		// results table. Server errors in the terminology and permission checks are only logged,
		// and those checks then add nothing.
		lReasons = new ArrayList<String>();
		
		// At least one domain must be selected.
		List<DomainBasicInfo> selectedDomains = domainSelections.getSelectedDomains();
		if (selectedDomains.isEmpty())
			lReasons.add(BUNDLE.getString("CDICrtDdsTransformModel.ReasonIncomplete.NoDomSelections.txt"));
		
		// With user-written code, the document and results-table checks are skipped entirely.
		if (!isUsingUserWrittenCode()) {
			// Unless user-written code is used, a target document and a results table are required.
			IDocument doc = getTargetDocument();
			if (doc == null)
				lReasons.add(BUNDLE.getString("CDICrtDdsTransformModel.ReasonIncomplete.NoDefineFile.txt"));
			
			IPhysicalTable targetTable = getTargetResultsTable();
			if (targetTable == null)
				lReasons.add("No target results table is connected."); // TODO: Localize
		}
		
		// If we're saving work tables, they'd better have some path to save them to!
		if (getProductionOptions().isSavingWorkTables()) {
			String savedWorkTablesPath = getProductionOptions().getSavedWorkTablesPath();
			// Only an empty path counts as missing here; a path of spaces passes, while the
			// stylesheet path below is trimmed first.
			if (savedWorkTablesPath.length() == 0)
				lReasons.add(BUNDLE.getString("CDICrtDdsTransformModel.ReasonIncomplete.NoSavedWorkTablesLocation.txt"));
		}
		
		// Every selected domain needs a metadata ID.
 		boolean anyDomainsWithoutMetadataID = false;
		// Stops at the first selected domain with a null metadata ID, so only one reason is added
		// however many domains lack one.
		for (DomainBasicInfo dbi : selectedDomains) {
			if (dbi.getMetadataID() == null) {
				anyDomainsWithoutMetadataID = true;
				break;
			}
		}
		
		if (anyDomainsWithoutMetadataID)
			lReasons.add("One or more source domains require metadata repair."); // TODO: Localize
		
		// A custom stylesheet path is required only when a stylesheet is being created and the
		// default one is not used.
		if (getProductionOptions().isCreatingDisplayStylesheet() && !getProductionOptions().isUsingDefaultDisplayStylesheet()) {
			String customSourcePath = getProductionOptions().getCustomStylesheetPath();
			if (customSourcePath.trim().length() == 0)
				lReasons.add("The transformation is set to use a custom stylesheet, but no custom stylesheet path was specified."); // TODO: Localize
		}
		
		boolean anyTerminologiesWithoutLibrary = false;
		try {
			// Looks up the terminology tables referenced by the selected domains; a single table
			// without a library adds one reason.
			Collection<PhysicalTableInterface> termTables = MetaDataServerInterfaceFactory.getServerInterface().
					getReferencedTerminologyTables(domainSelections.getSelectedDomains()).values();
			
			for (PhysicalTableInterface pt : termTables) {
				SASLibraryInterface sasLib = pt.getLibrary();
				if (sasLib == null) {
					anyTerminologiesWithoutLibrary = true;
					break;
				}
			}
		} catch (RemoteException exc) {
			// On a remote or service failure the flag stays false, so no terminology reason is
			// reported.
			ModelLogger.getDefaultLogger().error("RemoteException", exc);
		} catch (ServiceException exc) {
			ModelLogger.getDefaultLogger().error("ServiceException", exc);
		}			
		
		if (anyTerminologiesWithoutLibrary)
			lReasons.add(BUNDLE.getString("CDICrtDdsTransformModel.ReasonIncomplete.TerminologiesWithNoLibrary.txt")); 		
		
		String folder;
		// The folder is read inside the condition; a null or empty folder fails only when report
		// generation is on, and a folder of spaces passes.
		if (reportProperties.getGenerateReport() &&
				((folder = reportProperties.getFolder()) == null || (folder.equals("")))) { 
			lReasons.add("To generate a report, in the Reports tab you must provide a server folder to place the report."); 
		}
		
		try {
			// Adds one reason per unreadable object, naming it by its name and type.
			List<MetadataInterface> unreadables = getUnreadableArtifacts();
			for (MetadataInterface ur : unreadables) {
				lReasons.add("You do not have permission to read the metadata for object " + 
						ur.getName() + 
						" of type " + 
						ur.getType() + "."); 
			}
		} catch (RemoteException exc) {
			ModelLogger.getDefaultLogger().error("RemoteException", exc);
		} catch (ServiceException exc) {
			ModelLogger.getDefaultLogger().error("ServiceException", exc);
		}
		
		return lReasons;		
	}
	
	/**
	 * Obtains the target table to use for exporting the results.
	 */
	protected IPhysicalTable getTargetResultsTable() {
		// Scans the reordered targets from getDataTargets and returns the first physical table, or
		// null when none is attached.
		IDataObject[] dataTargets = getDataTargets();
		for (int i = 0; i < dataTargets.length; ++i) {
			IDataObject obj = dataTargets[i];
			if (obj instanceof IPhysicalTable)
				return (IPhysicalTable) obj;
		}
		
		return null;
	}
	
	@Override
	public List getDataTargetList() {
		// The swap happens only with exactly two targets and a document first. Example: [document,
		// table] becomes a new list [table, document], and the superclass list is left untouched;
		// a single target or a table already first is returned as is.
		List superList = super.getDataTargetList();
		// If the document is listed first, swap the two targets so the results table comes first.
		if (superList != null && getDataTargetsCount() == 2 && (superList.get(0) instanceof IDocument)) {
			List newList = new ArrayList(2);
			newList.add(superList.get(1));
			newList.add(superList.get(0));
			return newList;
		}
		
		return superList;
	}
	
	@Override
	public void addDataTarget(IDataObject target) {
		// Physical tables go through the indexed overload to slot 0; every other target is
		// appended by the superclass.
		if (target instanceof IPhysicalTable) {
			// Note: Add to front
			addDataTarget(0, target);
		}
		else {
			super.addDataTarget(target);
		}
	}

	@Override
	public void addDataTarget(int iTarget, IDataObject target) {
		// Forces a physical table into slot 0 and a document into slot 1 whatever index is asked
		// for. Example: addDataTarget(1, table) becomes super.addDataTarget(0, table); other
		// object types keep their requested index.
		if ((target instanceof IPhysicalTable) && (iTarget != 0)) {
			super.addDataTarget(0, target);
		}
		else if ((target instanceof IDocument) && (iTarget != 1)) {
			super.addDataTarget(1, target);
		}
		else {
			super.addDataTarget(iTarget, target);
		}
	}
 
	@Override
	public IDataObject[] getDataTargets() {
		// If the document is listed first, switch them.
		IDataObject[] superList = super.getDataTargets();
		// Applies the same two-target swap to the array form, so getTargetResultsTable and
		// getTargetDocument always see the table first when both are present.
		if (superList != null && getDataTargetsCount() == 2 && (superList[0] instanceof IDocument)) {
			IDataObject[] newList = new IDataObject[2];
			newList[1] = superList[0];
			newList[0] = superList[1];
			return newList;
		}
		
		return superList;
	}	
	
	/**
	 * Obtains the target CRT-DDS file to use for generating the file.
	 */
	protected IDocument getTargetDocument() {
		// Returns the first document among the reordered targets, or null when none is attached.
		IDataObject[] dataTargets = getDataTargets();
		for (int i = 0; i < dataTargets.length; ++i) {
			IDataObject obj = dataTargets[i];
			if (obj instanceof IDocument)
				return (IDocument) obj;
		}
		
		return null;
	}
	
	protected String getClassifierMapType() {
		return "ClassifierMap";
	}
	
	protected IPromptModel createOptionModel() throws IOException, ParserConfigurationException,
	SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
		// The option model is the nested prompt model bound to this transform.
		return new CrtDdsGenerationModel();
	}
	
	@Override
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		   // An unchanged model writes nothing; the flag is cleared again at the end of a full
		   // save.
		   if (!isChanged()) return;
		   super.saveToOMR(omr);
		 
		   // The classifier map ID is created on the first save and reused afterwards.
		   if ((getClassifierMapId() == null) || (getClassifierMapId().length() == 0))
		     setClassifierMapId(createIDForNewObject());
		 	 
		   ClassifierMap mdoCM = (ClassifierMap)omr.acquireOMRObject(getClassifierMapId(), getClassifierMapType());
		   mdoCM.setName(getName());
		 
		   // Sources are cleared and rebuilt from the current domain IDs, so a deselected domain
		   // drops out; the targets list is only appended to below.
		   mdoCM.getClassifierSources(false).clear();

		   List classifierTargets = mdoCM.getClassifierTargets(false);
		   
		   Object object;
		   List<String> domainIDs = domainSelections.getDomainsMetadataIds();
		   
		   for (String metadataID : domainIDs) {
		     // A domain ID not yet known to the model gets a physical table created for it, so it
		     // can be acquired as an OMR object; objects that are not tables are skipped.
		     object = getModel().getObject(metadataID);
		     if (object == null)
		       object = getModel().getObjectFactory().createPhysicalTable(metadataID);
		 
		     if (object instanceof ITable)
		       mdoCM.getClassifierSources(false).add(omr.acquireOMRObject((ITable)object));
		   } 
		   
		   // Each terminology table referenced by the selected domains becomes a classifier
		   // target; a ServiceException on one table is logged and the loop continues with the
		   // rest.
		   Collection<PhysicalTableInterface> termTables = MetaDataServerInterfaceFactory.getServerInterface().
				   getReferencedTerminologyTables(domainSelections.getSelectedDomains()).values();
		   for (PhysicalTableInterface tt : termTables) {
			   try {
				   String metadataID = tt.getIdentifier();
				   object = getModel().getObject(metadataID);
				   
				   if (object == null)
					   object = getModel().getObjectFactory().createPhysicalTable(metadataID);
				   
				   if (object instanceof ITable)
					   classifierTargets.add(omr.acquireOMRObject((ITable) object));
			   } catch (ServiceException exc) {
				   ModelLogger.getDefaultLogger().error("ServiceException", exc);
			   }
		   }
		   
		   
		   // The option keys must match the ones read in loadFromOMR, including the StyleSheet
		   // spelling used for the two boolean stylesheet options.
		   saveStringOptionToOMR(omr, "CustomStylesheetPath", productionOptions.getCustomStylesheetPath());
		   saveStringOptionToOMR(omr, "SavedWorkTablesPath", productionOptions.getSavedWorkTablesPath());
		   saveStringOptionToOMR(omr, "HeaderCommentText", productionOptions.getHeaderCommentText());
		   saveStringOptionToOMR(omr, "LogLevel", productionOptions.getLogLevelString());
		   saveStringOptionToOMR(omr, "OutputEncoding", productionOptions.getOutputEncoding());
		   saveStringOptionToOMR(omr, "StandardName", productionOptions.getStandardName());
		   saveStringOptionToOMR(omr, "StandardVersion", productionOptions.getStandardVersion());
		   saveStringOptionToOMR(omr, "StandardXMLPath", productionOptions.getStandardXMLPath());
		   saveBooleanOptionToOMR(omr, "UsingDefaultDisplayStyleSheet", productionOptions.isUsingDefaultDisplayStylesheet());
		   saveBooleanOptionToOMR(omr, "CreatingDisplayStyleSheet", productionOptions.isCreatingDisplayStylesheet());
		   saveBooleanOptionToOMR(omr, "SavingWorkTables", productionOptions.isSavingWorkTables());
		   		   
		   // Report properties are stored as their toString form and parsed back by setValues when
		   // loaded.
		   saveStringOptionToOMR(omr, REPORT_PROPERTIES, reportProperties.toString());
		   
		   TransformationStep mdoStep = (TransformationStep)omr.acquireOMRObject(this);
		   List lTarg = mdoStep.getTransformationTargets();

		   // The document is stored as the step's transformation target; with no document the
		   // target list is cleared.
		   IDocument doc = getTargetDocument();
		   
		   if (doc != null)		   
			   lTarg.add(omr.acquireOMRObject(doc));
		   else
			   lTarg.clear();
		   
		   setChanged(false);
	}

	@Override
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
	   // Only the first transformation of the step is read as the classifier map; with no
	   // transformations, both source and target lists stay null.
	   TransformationStep mdoStep = (TransformationStep)omr.acquireOMRObject(this);
	   List lTransformations = mdoStep.getTransformations();
	 
	   List classifierSources = null;
	   List classifierTargets = null;
	 
	   if (!lTransformations.isEmpty()) {
		   ClassifierMap mdoCM = (ClassifierMap)lTransformations.get(0);
		   classifierSources = mdoCM.getClassifierSources();
		   classifierTargets = mdoCM.getClassifierTargets();
	   }
	 	 
	   // Obtain a list of domain objects based on the metadata IDs from the OMR.
	   List<String> sourceMetadataIDList = new ArrayList<String>();
	   
	   if (classifierSources != null) {
		   for (Object o : classifierSources) {
			   if (o instanceof PhysicalTable) {
				   PhysicalTable table = (PhysicalTable) o;
				   sourceMetadataIDList.add(table.getId());
			   }
		   }
	   }
	   
	   List<DomainBasicInfo> domList = new ArrayList<DomainBasicInfo>();
	   for (String domainID : sourceMetadataIDList) {
		   // Each source table ID is turned into domain info by the server; selections are
		   // replaced only when at least one domain came back, so a step with no sources keeps the
		   // current selections.
		   domList.add(MetaDataServerInterfaceFactory.getServerInterface().getDomainInfo(domainID));
	   }

	   // If we got domain objects, set the metadata selections.
	   if (!domList.isEmpty())
		   domainSelections.setSelectedDomains(domList);
	   
	   // Remove the referenced terminology tables from the classifier targets.
		Collection<PhysicalTableInterface> termTables = MetaDataServerInterfaceFactory.getServerInterface().
				getReferencedTerminologyTables(domainSelections.getSelectedDomains()).values();
		// The loop walks backwards so that remove(i) never shifts an index not yet visited.
		// Example: [T1, doc, T2] with T1 and T2 as terminology tables; i=2 removes T2, the
		// document at i=1 is kept, and i=0 removes T1, leaving [doc]. IDs are compared
		// case-insensitively.
		int numTargets = classifierTargets == null ? 0 : classifierTargets.size();
		for (int i = numTargets - 1; i >= 0; --i) {
			// Only tables are removed, not documents
			Object o = classifierTargets.get(i);
			if (o instanceof PhysicalTable) {
				PhysicalTable table = (PhysicalTable) o;
				String id = table.getId();
				for (PhysicalTableInterface termTab : termTables) {
					try {				
						String tid = termTab.getIdentifier();
						if (tid.equalsIgnoreCase(id)) {
							classifierTargets.remove(i);
							break; // ID can match only one item in list, so short circuit here
						}
					} catch (ServiceException exc) {
						ModelLogger.getDefaultLogger().error("ServiceException", exc);
					}
				}
			}
		}
		
	   // The superclass load runs only after the terminology tables have been removed from the
	   // classifier targets.
	   super.loadFromOMR(omr);
	   
	   // Clear the classifier sources and the loaded data source list.
	   if (classifierSources != null) {
		   classifierSources.clear();
		   getDataSourceList().clear();
	   }
	   
	   // Missing options fall back to an empty string or false.
	   productionOptions.setCustomStylesheetPath(loadStringOptionFromOMR(omr, "CustomStylesheetPath", ""));
	   productionOptions.setHeaderCommentText(loadStringOptionFromOMR(omr, "HeaderCommentText", ""));
	   productionOptions.setLogLevelWithString(loadStringOptionFromOMR(omr, "LogLevel", ""));
	   productionOptions.setOutputEncoding(loadStringOptionFromOMR(omr, "OutputEncoding", ""));
	   productionOptions.setStandardName(loadStringOptionFromOMR(omr, "StandardName", ""));
	   productionOptions.setStandardVersion(loadStringOptionFromOMR(omr, "StandardVersion", ""));
	   productionOptions.setStandardXMLPath(loadStringOptionFromOMR(omr, "StandardXMLPath", ""));
	   productionOptions.setUsingDefaultDisplayStylesheet(loadBooleanOptionFromOMR(omr, "UsingDefaultDisplayStyleSheet", false));
	   productionOptions.setCreatingDisplayStylesheet(loadBooleanOptionFromOMR(omr, "CreatingDisplayStyleSheet", false));
	   productionOptions.setSavingWorkTables(loadBooleanOptionFromOMR(omr, "SavingWorkTables", false));
	   productionOptions.setSavedWorkTablesPath(loadStringOptionFromOMR(omr, "SavedWorkTablesPath", ""));
		
	   String rptProperties = loadStringOptionFromOMR(omr, REPORT_PROPERTIES, "");
	   // An empty stored value leaves the default report properties; after parsing, the metrics
	   // and results panels are switched off.
	   if (rptProperties.length() > 0) {
		   reportProperties.setValues(rptProperties);
		   reportProperties.turnOffMetricsAndResultsPanels();
	   }

	   // The first transformation target is taken as the document and placed in slot 1.
	   List l = mdoStep.getTransformationTargets();
	   if (!l.isEmpty()) {
		   Root dFile = (Root)l.get(0);
		   IDataObject defineFile = (IDataObject)omr.acquireObject(dFile);
		   addDataTarget(1, defineFile);
	   }
	 
	   // Loading sets fields through setters, so the flag is cleared to keep a freshly loaded
	   // transform from counting as changed.
	   setChanged(false);
	}
	
	@Override
	public void notify(NotifyEvent ev) {	
		// Events of type 1 from the production options are re-fired as a generation-options
		// change; every event still goes on to the superclass.
		if (ev.getSource().equals(productionOptions) && ev.getType() == 1) {
			fireModelChangedEvent(GENERATION_OPTIONS_CHANGED, null);
		}
			
		super.notify(ev);
	}	
	
	@Override
	protected ICodeSegment getGeneratedCode(ICodeSegment codeSegment) throws CodegenException, MdException, RemoteException,
	BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
		// The superclass code comes first, then the report field values are read before
		// generation. Targets are passed in reordered form, and any failure is wrapped in a
		// CodegenException that names this transform.
		super.getGeneratedCode(codeSegment);
		try {
			reportProperties.getTextFieldValues();			
			CrtDdsTransformCodeGenerator.getGeneratedCode(codeSegment, productionOptions, 
					domainSelections, reportProperties, getDataTargetList());
			return codeSegment;
		} catch (ToolkitInterfaceException te) {
			throw new CodegenException(te, this);
		} catch (Exception e) {
			throw new CodegenException(e, this);
		}
	}
	
	/**
	 * The generation model below only holds option values and does not
	 * actually generate code.
	 */
	
	protected class CrtDdsGenerationModel extends BaseDataTransformPromptModel implements IPromptModel {
		
		/**
		 * The prompt model is bound to the outer transform's model and uses the transform as its
		 * owner.
		 */
		public CrtDdsGenerationModel() throws IOException, ParserConfigurationException,
		SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
			super(CrtDdsTransformModel.this.getModel(), CrtDdsTransformModel.this);
		}

		@Override
		protected void setValuesFromModel() throws RemoteException, MdException, ServiceException,
		ServerConnectionException {
			// After the base values are set, the live production options object is published under
			// the GENERATION_OPTIONS prompt.
			super.setValuesFromModel();
			
			CrtDdsTransformModel transform = (CrtDdsTransformModel) getOwner();
			setOptionValue(GENERATION_OPTIONS, transform.getProductionOptions());
		}
		
		protected IModelListener createModelListener() {
			return new CrtDdsGenerationOptionsChangeListener();
		}
		
		protected IPromptValueChangeListener createChangeListener() {
			return new CrtDdsTransformValueChangedListener((CrtDdsTransformModel) getOwner(), this);
		}

		/**
		 * Listens for changes on the transform and republishes the production options into the
		 * prompt model.
		 */
		private class CrtDdsGenerationOptionsChangeListener extends BaseDataTransformModelListener {
			public CrtDdsGenerationOptionsChangeListener() {
				super(CrtDdsGenerationModel.this.getOwner(), CrtDdsGenerationModel.this);
			}
			
			@Override
			public void modelChanged(ModelEvent ev) {
				// Events about other model objects are ignored.
				if (ev.getModelObject() != getModelObject())
					return;
				
				super.modelChanged(ev);
				// Listening is switched off while the option value is republished, so the
				// value-change listener, which returns early when not listening, ignores this
				// update; the finally block restores listening even after an error.
				getPromptModel().setListeningForChanges(false);
				try {
					CrtDdsGenerationModel.this.setOptionValue(GENERATION_OPTIONS, CrtDdsTransformModel.this.getProductionOptions());
				} catch (RemoteException exc) {
					ModelLogger.getDefaultLogger().error("RemoteException", exc);
				} catch (MdException exc) {
					ModelLogger.getDefaultLogger().error("MdException", exc);
				} catch (ServerConnectionException exc) {
					ModelLogger.getDefaultLogger().error("ServerConnectionException", exc);
				} catch (ServiceException exc) {
					ModelLogger.getDefaultLogger().error("ServiceException", exc);
				} finally {
					getPromptModel().setListeningForChanges(true);
				}
			}
		}
		
		private class CrtDdsTransformValueChangedListener extends BaseDataTransformValueChangedListener {
			public CrtDdsTransformValueChangedListener(CrtDdsTransformModel transformModel, IPromptModel promptModel) {
				super(transformModel, promptModel);
			}
			
			@Override
			public void promptValueChanged(PromptValueChangeEventInterface event) {		
				// Returns early while the prompt model is being updated from the transform.
				if (!isListeningForChanges())
					return;
				
				// The superclass handling is grouped as one compound undo step, closed in the
				// finally block even if it throws.
				getOwner().getModel().startCompoundUndoable();
				try {
					super.promptValueChanged(event);
					PromptDefinitionInterface def = event.getPromptDefinition();
					Object value = m_model.getOptionValue(def.getPromptName());
					if (value == null)
						value = "";
					
				} finally {
					getOwner().getModel().endCompoundUndoable();
				}	
			}
		}
	}

	/**
	 * Holds before and after snapshots of the production options; undo and redo copy them into the
	 * live options object with copyIn rather than replacing it.
	 */
	private class SetDefineGenerationOptionsUndoable extends AbstractUndoableEdit {
		private DefineProductionOptions oldOptions;
		private DefineProductionOptions newOptions;
		
		public SetDefineGenerationOptionsUndoable(DefineProductionOptions oldOptions, 
				DefineProductionOptions newOptions) {
			this.oldOptions = oldOptions;
			this.newOptions = newOptions;
		}
		
		@Override
		public void undo() {
			super.undo();
			getProductionOptions().copyIn(oldOptions);
		}
		
		@Override
		public void redo() {
			super.redo();
			getProductionOptions().copyIn(newOptions);
		}
	}
	
	/**
	 * Same pattern as the options undo, applied to the live domain selections object.
	 */
	private class SetDomainSelectionsUndoable extends AbstractUndoableEdit {
		private CrtDDSDomainSelections oldOptions;
		private CrtDDSDomainSelections newOptions;
		
		public SetDomainSelectionsUndoable(CrtDDSDomainSelections oldOptions, 
				CrtDDSDomainSelections newOptions) {
			this.oldOptions = oldOptions;
			this.newOptions = newOptions;
		}
		
		@Override
		public void undo() {
			super.undo();
			getDomainSelections().copyIn(oldOptions);
		}
		
		@Override
		public void redo() {
			super.redo();
			getDomainSelections().copyIn(newOptions);
		}
	}	
	
	public DefineProductionOptions getProductionOptions() {
		return productionOptions;
	}
	
	/**
	 * Records an undo edit only when undo is supported, but always fires the generation-options
	 * event.
	 */
	public void fireChanged(DefineProductionOptions oldOptions, DefineProductionOptions newOptions) {
		if (isUndoSupported()) {
			this.undoableEditHappened(new SetDefineGenerationOptionsUndoable(oldOptions, newOptions));
		}
		
		fireModelChangedEvent(GENERATION_OPTIONS_CHANGED, null);
	}
	
	public CrtDDSDomainSelections getDomainSelections() {
		return domainSelections;
	}
	
	/**
	 * Replaces the selections object directly, with no undo edit, no change flag and no event.
	 */
	public void setDomainSelections(CrtDDSDomainSelections ds) {
		domainSelections = ds;
	}
	
	/**
	 * Records a selections undo edit when supported and always fires the domain-selection event.
	 */
	public void fireChanged(CrtDDSDomainSelections oldOptions, CrtDDSDomainSelections newOptions) {
		if (isUndoSupported()) {
			this.undoableEditHappened(new SetDomainSelectionsUndoable(oldOptions, newOptions));
		}
		
		fireModelChangedEvent(DOMAINSELECTION_OPTIONS_CHANGED, null);
	}
	
	/**
	 * Walks a chain of lookups: selected domains, their containing clinical components, the
	 * terminologies those reference, the terminology tables, and their libraries. Each object that
	 * fails the ReadMetadata authorization is collected. A domain whose lookup returns null is
	 * skipped, and server exceptions propagate to the caller.
	 */
	protected List<MetadataInterface> getUnreadableArtifacts() throws ServiceException, RemoteException {
		List<MetadataInterface> returnList = new ArrayList<MetadataInterface>();
		
		List<DomainBasicInfo> domains = domainSelections.getSelectedDomains();
		MetadataInterface dt;
	    for (DomainBasicInfo dbi : domains) {
	    	dt = MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID(dbi.getMetadataID());
	    	if (dt != null && !dt.isAuthorized("ReadMetadata"))
	    		returnList.add(dt);
	    }
	    
	    Collection<ClinicalComponentInterface> clinComps = MetaDataServerInterfaceFactory.getServerInterface().
	    		getAllContainingClinicalComponents(domains);
	    for (ClinicalComponentInterface cc : clinComps) {
	    	if (!cc.isAuthorized("ReadMetadata"))
	    		((List) returnList).add(cc);
	    }
	    
	    // Terminologies are found from the clinical components rather than directly from the
	    // domains.
	    Collection<ControlledTerminologyInterface> termPackages = MetaDataServerInterfaceFactory.getServerInterface().getReferencedTerminologies(clinComps).values(); 
	    Iterator packageIterator = termPackages.iterator();
		while (packageIterator.hasNext())
		{
			MetadataInterface tp = (ControlledTerminologyInterface) packageIterator.next();
			if (!tp.isAuthorized("ReadMetadata"))
	    		returnList.add(tp);	 
	     }
		
		Collection<PhysicalTableInterface> termTables = MetaDataServerInterfaceFactory.getServerInterface().getReferencedTerminologyTables(termPackages).values(); 
		Iterator tableIterator = termTables.iterator();
		while (tableIterator.hasNext())
		{
			MetadataInterface tt = (PhysicalTableInterface) tableIterator.next();
			if (!tt.isAuthorized("ReadMetadata"))
	    		returnList.add(tt);	 
	     }
		
		Collection<SASLibraryInterface> termLibs = MetaDataServerInterfaceFactory.getServerInterface().getAllReferencedLibraries(termTables);
		Iterator libraryIterator = termLibs.iterator();
		while (libraryIterator.hasNext())
		{
			MetadataInterface tl = (SASLibraryInterface) libraryIterator.next();
			if (!tl.isAuthorized("ReadMetadata"))
	    		returnList.add(tl);	 
	     }
		
	    return returnList;
	}
}
