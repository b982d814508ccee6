/*
 * Models a compliance transformation inside a job. Its state is a domain list, a data standard, a
 * comma-separated string of check IDs and two report settings, and it writes to a results work
 * table and a metrics work table. loadFromOMR and saveToOMR move this state to and from metadata
 * through a classifier map. Domains are stored as classifier sources, and the standard's
 * validation datasets are added as classifier targets. getReasonsIncompleteList checks the state
 * against the metadata server and drives isComplete, and getGeneratedCode passes the state to
 * ComplianceTransformCodeGenerator. Setters record undoable edits and fire model events, and the
 * inner prompt model copies those events into its option values.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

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

public class ComplianceTransformModel extends AbstractDataTransform implements
		ReportPropertyUndoable {

	/**
	 * The transform class and the transform type hold the same string; the type is exposed
	 * publicly through getTransformTypeID.
	 */
	private static final String TRANSFORMATION_CLASS = "com.ralnoro.ptc.cdi.plugin.transformations.compliance.Compliance";
	private static final String TRANSFORMATION_ROLE = "CDICompliance";
	public static final String TRANSFORMATION_TYPE = "com.ralnoro.ptc.cdi.plugin.transformations.compliance.Compliance";
	private static final WAdminResource BUNDLE = WAdminResource.getBundle(ComplianceTransformModel.class);

	private static final String ARM_DISPLAY_NAME = "Model Compliance";

	/**
	 * Option names under which loadFromOMR and saveToOMR store the checks string, the standard ID
	 * and the two report settings. The domains name is used only as a prompt option, set by the
	 * change listener.
	 */
	private static final String OMR_PROPNAME_COMPLIANCE_CHECKS = "ComplianceChecksList";
	private static final String OMR_PROPNAME_DATA_STANDARD = "cdi.compliance.DataStandard";
	private static final String OMR_PROPNAME_DOMAINS = "cdi.compliance.Domains";
	private static final String OMR_PROPNAME_COMPLIANCE_REPORT_DOMAIN = "cdi.compliance.report.domain";
	private static final String OMR_PROPNAME_COMPLIANCE_REPORT_CHECK = "cdi.compliance.report.check";
	
	/**
	 * Event types fired by the setters and by triggerIsComplete. CComplianceChecksChangeListener
	 * copies the first three into prompt options.
	 */
	public static final String COMPLIANCE_CHECKS_CHANGED = "ComplianceTransform:ComplianceChecksChanged";
	public static final String DATA_STANDARD_CHANGED = "ComplianceTransform:DataStandardChanged";
	public static final String DOMAINS_CHANGED = "ComplianceTransform:DomainsChanged";
	public static final String REPORT_PROPERTIES_CHANGED = "ComplianceTransform:ReportPropertiesChanged";
	
	/**
	 * User property key and value that mark the results table. The metrics table is given the same
	 * key with a different value, so isResultsTable never matches it.
	 */
	protected static final String PROPNAME_RESULTS_TABLE = "targetType";
	protected static final String PROPVALUE_RESULTS_TABLE = "validation_results";

	/**
	 * Comma-separated unique IDs of the selected checks. It is never null, because
	 * setComplianceCheckString turns null into the empty string.
	 */
	private String complianceChecksString = "";
	/**
	 * Checks offered for the current standard, filled by populateAllChecks. getSelectedChecks
	 * resolves IDs only against this list, so an ID missing here is silently dropped.
	 */
	private List<ComplianceCheck> allChecks = new ArrayList<ComplianceCheck>();
	private DataModelBasicInfo dataStandard;
	private ReportProperties domainReportProperties;
	private ReportProperties checkReportProperties;
	private boolean showDetailsSelection;
	private boolean showDetailsAdd;
	private List<DomainBasicInfo> domains = new ArrayList<DomainBasicInfo>();
	/**
	 * Cache from domain to server library, filled lazily by getLibraryForDomain. Its keys also
	 * drive the domain permission checks in getUnreadableArtifacts, so only domains that were
	 * looked up earlier are checked there.
	 */
	private Map<DomainBasicInfo, SASLibrary> domainLibraryMap;

	/**
	 * Reasons produced by the most recent getReasonsIncompleteList call.
	 */
	private List<String> lReasons;

	/**
	 * Creates the two report settings bound to this model, one named for domain compliance and one
	 * for check compliance, and starts with an empty library cache.
	 */
	public ComplianceTransformModel(String sID, IModel model) {
		super(sID, model);
		domainReportProperties = new ReportProperties(this, "",
				"SDTM_DomainCompliance");
		checkReportProperties = new ReportProperties(this, "",
				"SDTM_CheckCompliance");
		domainLibraryMap = new HashMap<DomainBasicInfo, SASLibrary>();
	}

	/**
	 * Adds OrderByForSelect to the associations loaded for the classifier map type "Select", so
	 * the base load fetches it as well. A new list is created when the base map holds none for
	 * that type.
	 */
	public Map getOMRLoadTemplateMap() {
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
		return BUNDLE.getString("CDIComplianceTransformModel.Name.txt");
	}

	public String getDisplayType() {
		return BUNDLE.getString("CDIComplianceTransformModel.DisplayType.txt");
	}

	public String getAbsoluteName() {
		return ARM_DISPLAY_NAME;
	}

	/**
	 * A new transform starts with both of its two allowed targets: the results table first, then
	 * the metrics table.
	 */
	public void addDefaultSettings() {
		addNewResultsWorkTable();
		addNewMetricsWorkTable();
	}

	/**
	 * Groups the whole build into one compound edit, so a single undo removes the table.
	 * endCompoundUndoable runs in finally, so the group is closed even if building throws. The
	 * toolkit interface supplies the columns, and the marker lets getTargetResultsTable find the
	 * table later.
	 */
	public IWorkTable addNewResultsWorkTable() {
		startCompoundUndoable();
		try {
			// create table
			IObjectFactory oFactory = getObjectFactory();
			IWorkTable workTable = oFactory.createNewWorkTable(this.getID());

			IToolkitInterface tk = MetaDataServerInterfaceFactory
					.getToolkitInterface();
			tk.buildNewResultsWorkTable(oFactory, workTable);

			workTable.setView(false);
			workTable.setName("Results");
			workTable.setSASTableName("validation_results");

			markAsResultsTable(workTable);

			addDataTarget(workTable);
			return workTable;
		} finally {
			endCompoundUndoable();
		}
	}

	public void replaceTargetTable(ITable oldTable, ITable newTable,
			Map columnsMap, Integer[] portIndexes) {
		// carry the results-table marker over to the replacement table
		if (isResultsTable(oldTable)) {
			markAsResultsTable(newTable);
		}

		super.replaceTargetTable(oldTable, newTable, columnsMap, portIndexes);
	}

	/**
	 * Builds the metrics table by hand with five columns inside one compound edit. isMetricsTable
	 * recognises the table by its metricparameter column, not by its user property. Each character
	 * column has a $ format whose width equals its length, for example length 40 with format $40.
	 */
	public IWorkTable addNewMetricsWorkTable() {
		startCompoundUndoable();
		try {
			IWorkTable workTable = getObjectFactory().createNewWorkTable(
					this.getID());

			workTable.setView(false);
			workTable.setUserProperty(PROPNAME_RESULTS_TABLE,
					"validation_metrics");
			workTable.setName("Metrics");
			workTable.setSASTableName("validation_metrics");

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

	/**
	 * No data source ports are allowed. Domains reach the transform through its own domain list,
	 * and saveToOMR writes them as classifier sources.
	 */
	protected int getMaximumDataSourceCount() {
		return 0;
	}

	/**
	 * Only fires the source-added event and records an edit; the base connection logic is not
	 * called. The edit replays the opposite event on undo and the same event on redo.
	 */
	public void connectDataSource(IDataObject table, int iPortIndex) {
		fireModelChangedEvent("DataTransform.DataSourceAdded", table,
				new Integer(iPortIndex));

		if (this.isUndoSupported())
			undoableEditHappened(new ConnectDataSourceUndoable(table, iPortIndex));
	}

	/**
	 * Mirror of connectDataSource: it fires the removed event, and its edit re-fires the added
	 * event on undo.
	 */
	public void disconnectDataSource(IDataObject table, int iPortIndex) {
		fireModelChangedEvent("DataTransform.DataSourceRemoved", table,
				new Integer(iPortIndex));

		if (this.isUndoSupported())
			undoableEditHappened(new DisconnectDataSourceUndoable(table,
					iPortIndex));
	}

	/**
	 * Ignores null sources and sources that are already present, so duplicates never reach the
	 * base list.
	 */
	public void addDataSource(int iSource, IDataObject source) {
		if (!containsInDataSources(source) && source != null) {
			super.addDataSource(iSource, source);
		}
	}

	/**
	 * Mapping checks are switched off: missing mappings never make this transform incomplete, and
	 * the mappings always count as complete.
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

	/**
	 * Asks the server once per domain and caches the result, including a null result. A later call
	 * with a key the map treats as equal returns the cached value, even null, without another
	 * server call.
	 */
	protected SASLibrary getLibraryForDomain(DomainBasicInfo dbi) {
		if (domainLibraryMap.containsKey(dbi)) {
			return domainLibraryMap.get(dbi);
		} else {
			SASLibrary sasLib = MetaDataServerInterfaceFactory
					.getServerInterface().getServerLibrary(dbi);
			domainLibraryMap.put(dbi, sasLib);
			return sasLib;
		}
	}

	/**
	 * Rebuilds the reasons list on every call, so the answer reflects the current state and also
	 * refreshes getReasonsIncomplete.
	 */
	public boolean isComplete() {
		return getReasonsIncompleteList().isEmpty();
	}

	/**
	 * Returns the list from the last getReasonsIncompleteList call, or null if that method has not
	 * run yet.
	 */
	public List getReasonsIncomplete() {
		return lReasons;
	}

	/**
	 * Builds a fresh list on each call. The missing-domains reason applies in every mode; all
	 * other checks are skipped when user-written code is in use.
	 */
	public List<String> getReasonsIncompleteList() {
		lReasons = new ArrayList<String>();

		if (getDomains().size() == 0) {
			lReasons.add(BUNDLE.getString("CDIComplianceTransformModel.ReasonIncomplete.NoDomSelections.txt"));
		}
		if (!isUsingUserWrittenCode()) {
			if (this.dataStandard == null) {
				lReasons.add(BUNDLE.getString("CDIComplianceTransformModel.ReasonIncomplete.DataStandard.txt"));
			}
			if (this.dataStandard != null && !dataStandard.isValidationSupported()) {
				lReasons.add("The selected data standard does not support validation.");
			}
			// An empty checks string means no check is selected.
			if (this.complianceChecksString.length() == 0) {
				lReasons.add(BUNDLE.getString("CDIComplianceTransformModel.ReasonIncomplete.NoByColumn.txt"));
			}

			IDataObject resultsTable = getTargetResultsTable();
			if (resultsTable == null) {
				lReasons.add(BUNDLE.getString("CDIComplianceTransformModel.ReasonIncomplete.NoResultsTarget.txt"));
			}

			// Walks the domains once and only sets flags, so each kind of problem adds at most one
			// reason, however many domains show it.
			boolean anyDomainsWithoutLibrary = false;
			boolean anyConflictingLibrefs = false;
			boolean anyDomainsWithoutMetadataID = false;
			Map<String, String> librefs = new HashMap<String, String>();
			for (DomainBasicInfo dbi : getDomains()) {

				// A domain without a metadata ID is skipped, so its library is never looked up.
				if (dbi.getMetadataID() == null) {
					anyDomainsWithoutMetadataID = true;
					continue;
				}

				SASLibrary sasLib = getLibraryForDomain(dbi);
				// The first domain without a library ends the loop, so libref conflicts among
				// later domains are not compared in this pass.
				if (sasLib == null) {
					anyDomainsWithoutLibrary = true;
					break;
				}
				

				// Two domains may share a libref only if their concatenated paths match. For
				// example, libref X on path A followed by X on path B flags a conflict, while X on
				// path A twice does not.
				String currLibref = sasLib.getLibref();
				String currPath = SASUtils.concatenateLibraryPaths(sasLib
						.getPaths());

				if (!librefs.containsKey(currLibref)) {
					librefs.put(currLibref, currPath);

				} else {
					String savedPath = librefs.get(sasLib.getLibref());
					if (!savedPath.equals(currPath)) {
						anyConflictingLibrefs = true;
					}
				}

			}
			if (anyDomainsWithoutMetadataID) {
				lReasons.add("One or more source domains require metadata repair.");
			}
			if (anyDomainsWithoutLibrary) {
				lReasons.add(BUNDLE.getString("CDIComplianceTransformModel.ReasonIncomplete.DomainsWithNoLibrary.txt"));
			}
			if (anyConflictingLibrefs) {
				lReasons.add(BUNDLE.getString("CDIComplianceTransformModel.ReasonIncomplete.ConflictingLibrefs.txt"));
			}

			boolean anyTerminologiesWithoutLibrary = false;

			// A remote or service error here is logged and leaves the terminology flag false, so
			// it adds no reason.
			try {
				Collection<PhysicalTableInterface> termTables = MetaDataServerInterfaceFactory
						.getServerInterface()
						.getReferencedTerminologyTables(getDomains()).values();

				for (Iterator<PhysicalTableInterface> termIterator = termTables
						.iterator(); termIterator.hasNext();) {
					PhysicalTableInterface pt = termIterator.next();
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
				lReasons.add(BUNDLE.getString("CDIComplianceTransformModel.ReasonIncomplete.TerminologiesWithNoLibrary.txt"));
			}

			// Each report that is set to generate must name a folder, and both null and empty
			// count as missing. Short-circuit evaluation means each folder is read only when its
			// report is switched on.
			String domainFolder;
			String checkFolder;
			if ((domainReportProperties.getGenerateReport() && ((domainFolder = domainReportProperties
					.getFolder()) == null || domainFolder.equals("")))
					|| (checkReportProperties.getGenerateReport() && ((checkFolder = checkReportProperties
							.getFolder()) == null || checkFolder.equals("")))) {
				lReasons.add("To generate a report, in the Reports tab you must provide a server folder to place the report.");
			}

			// Each unreadable object adds its own reason naming it. A server error is logged and
			// adds nothing.
			try {
				List<MetadataInterface> unreadables = this
						.getUnreadableArtifacts();
				for (MetadataInterface ur : unreadables) {
					lReasons.add("You do not have permission to read the metadata for object "
							+ ur.getName() + " of type " + ur.getType() + ".");
				}
			} catch (RemoteException exc) {
				ModelLogger.getDefaultLogger().error("RemoteException", exc);
			} catch (ServiceException exc) {
				ModelLogger.getDefaultLogger().error("ServiceException", exc);
			}

		}

		return lReasons;
	}

	/**
	 * Returns the first target that carries the results marker, or null if none does.
	 */
	protected IDataObject getTargetResultsTable() {

		IDataObject[] targets = getDataTargets();
		for (IDataObject target : targets) {
			if (this.isResultsTable(target))
				return target;
		}

		return null;
	}

	protected boolean isResultsTable(IDataObject d) {
		return PROPVALUE_RESULTS_TABLE.equals(d
				.getUserProperty(PROPNAME_RESULTS_TABLE));
	}

	/**
	 * Returns the first non-null target that holds a column named metricparameter, or null if none
	 * does.
	 */
	IPhysicalTable getTargetMetricsTable() {
		List<IDataObject> targets = getDataTargetList();
		for (int i = 0; i < targets.size(); i++) {
			IPhysicalTable target = (IPhysicalTable) targets.get(i);
			if (target != null && isMetricsTable(target))
				return target;
		}

		return null;
	}

	boolean isMetricsTable(IPhysicalTable table) {
		return (table.getColumnWithMatchingName("metricparameter") != null);
	}
	
	protected void markAsResultsTable(IDataObject d) {
		d.setUserProperty(PROPNAME_RESULTS_TABLE, PROPVALUE_RESULTS_TABLE);
	}

	protected String getClassifierMapType() {
		return "Select";
	}

	protected String getComplianceCheckString() {
		return this.complianceChecksString;
	}

	public ReportProperties getDomainReportProperties() {
		return this.domainReportProperties;
	}

	public ReportProperties getCheckReportProperties() {
		return this.checkReportProperties;
	}

	/**
	 * Null becomes the empty string. An unchanged value returns early with no edit, no change flag
	 * and no event. The edit is created before the field is assigned, so it captures the old
	 * value.
	 */
	protected void setComplianceCheckString(String checksString) {
		if (checksString == null) {
			checksString = "";
		}

		if (complianceChecksString.equals(checksString)) {
			return;
		}

		if (isUndoSupported()) {
			undoableEditHappened(new SetComplianceChecksUndoable(
					complianceChecksString, checksString));
		}

		this.complianceChecksString = checksString;
		setChanged(true);
		fireModelChangedEvent(COMPLIANCE_CHECKS_CHANGED,
				complianceChecksString);
	}

	/**
	 * @return the selectedChecks
	 */
	public List<ComplianceCheck> getSelectedChecks() {
		// Splits the checks string on commas and resolves each ID against allChecks, in string
		// order. Unmatched IDs are dropped, repeated IDs give repeated entries, and empty tokens
		// are skipped. For example, "A,,B" with only B known yields just B.
		List<ComplianceCheck> returnList = new ArrayList<ComplianceCheck>();

		StringTokenizer st = new StringTokenizer(getComplianceCheckString(), ",");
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
	 * Linear search by unique ID; returns null when allChecks has no match.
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
	 * Creates the prompt model bound to this transform.
	 */
	protected IPromptModel createOptionModel() throws IOException,
			ParserConfigurationException, SAXException,
			FileNotFoundException, ServerConnectionException, ServiceException,
			MdException {
		return new CComplianceChecksModel();
	}

	/**
	 * Joins the domain metadata IDs with semicolons and no trailing separator. For example,
	 * domains with IDs a and b give "a;b".
	 */
	protected String getDomainsString() {
		StringBuilder sb = new StringBuilder();
		for (Iterator<DomainBasicInfo> i = this.domains.iterator(); i.hasNext();) {
			DomainBasicInfo dom = i.next();
			sb.append(dom.getMetadataID());
			if (i.hasNext())
				sb.append(';');
		}
		return sb.toString();
	}

	/**
	 * Lists the datasets in the standard's validation library through the server interface.
	 */
	protected List<PhysicalTableInterface> getValidationDatasets(
			DataModelBasicInfo dataModelInfo) {
		// Assumption: This method isn't called until this.dataStandard != null
		SASLibrary validationLibrary = dataModelInfo
				.getValidationLibrary();
		return MetaDataServerInterfaceFactory.getServerInterface().getDatasets(
				validationLibrary);
	}

	/**
	 * Compares a metadata ID against the validation dataset identifiers, ignoring case. The
	 * dataset list is fetched anew on each call.
	 */
	protected boolean isValidationDataset(String metadataID,
			DataModelBasicInfo dataModelInfo) throws ServiceException,
			RemoteException {
		List<PhysicalTableInterface> tables = getValidationDatasets(dataModelInfo);
		for (PhysicalTableInterface t : tables) {
			if (metadataID.equalsIgnoreCase(t.getIdentifier())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the source table IDs from the classifier map before the base load runs. After the
	 * base load, the classifier sources and the data sources are cleared, so the domains are
	 * rebuilt from those saved IDs instead.
	 */
	public void loadFromOMR(OMRAdapter omr) throws MdException,
			java.rmi.RemoteException {

		TransformationStep mdoStep = (TransformationStep) omr
				.acquireOMRObject(this);
		List lTransformations = mdoStep.getTransformations();

		List classifierSources = null;
		List classifierTargets = null;

		// Only the first transformation is read, as the classifier map. When there is none,
		// sources and targets stay null, and the clearing and target-filtering steps are skipped.
		if (!lTransformations.isEmpty()) {
			ClassifierMap mdoCM = (ClassifierMap) lTransformations.get(0);
			classifierSources = mdoCM.getClassifierSources();
			classifierTargets = mdoCM.getClassifierTargets();
		}

		// save all the metadataIDs on the classifier sources from OMR
		List<String> sourceMetadataIDList = new ArrayList<String>();
		if (classifierSources != null) {
			for (Object o : classifierSources) {
				if (o instanceof PhysicalTable) {
					PhysicalTable table = (PhysicalTable) o;
					sourceMetadataIDList.add(table.getId());
				}
			}
		}

		// call super loadFromOMR right now to get all the datatransform stuff
		// (classifier
		// map id, etc) loaded, but also call clear on the classifiersources and
		// datasources
		super.loadFromOMR(omr);

		if (classifierSources != null) {
			classifierSources.clear();
			this.getDataSourceList().clear();
		}

		// load the compliance checks list from OMR
		setComplianceCheckString(loadStringOptionFromOMR(omr,
				OMR_PROPNAME_COMPLIANCE_CHECKS, ""));

		// load the soft reference to the selected standard
		String standardIDFromOMR = loadStringOptionFromOMR(omr,
				OMR_PROPNAME_DATA_STANDARD, "");
		// The standard is stored as its ID, and an empty value means none was chosen. dataStandard
		// must be assigned here before populateAllChecks runs, because that method reads it to
		// choose the check list.
		if (standardIDFromOMR.length() > 0) {
			// set the data standard selected, using the metadataID
			dataStandard = MetaDataServerInterfaceFactory.getServerInterface()
					.getDataModelInfo(standardIDFromOMR);
		} else {
			dataStandard = null;
		}

		// force compliance checks to be populated based on selected standard
		populateAllChecks();

		// Resolves each saved source ID to a domain through the server and appends it to the
		// domain list.
		for (String currentDomainMetadataID : sourceMetadataIDList) {
			DomainBasicInfo currentDomain = MetaDataServerInterfaceFactory
					.getServerInterface().getDomainInfo(
							currentDomainMetadataID);

			domains.add(currentDomain);
		}

		String reportProperties = this.loadStringOptionFromOMR(omr,
				OMR_PROPNAME_COMPLIANCE_REPORT_DOMAIN, "");
		// A report setting is applied only when a value was stored; otherwise the constructor's
		// defaults stay.
		if (reportProperties.length() > 0) {
			domainReportProperties.setValues(reportProperties);
		}

		reportProperties = this.loadStringOptionFromOMR(omr,
				OMR_PROPNAME_COMPLIANCE_REPORT_CHECK, "");
		if (reportProperties.length() > 0) {
			checkReportProperties.setValues(reportProperties);
		}

		// Drops targets that are validation datasets of the standard, because saveToOMR adds those
		// datasets back from the standard itself. The walk runs backwards, so removing an entry
		// does not shift entries not yet visited.
		if (dataStandard != null && classifierTargets != null) {
			// remove the targets that are validation datasets of the standard
			int numTargets = classifierTargets.size();

			for (int i = numTargets - 1; i >= 0; i--) {
				Object o = classifierTargets.get(i);
				if (o instanceof PhysicalTable) {
					PhysicalTable table = (PhysicalTable) o;
					try {
						// A service error while listing the validation datasets is logged, and the
						// target is kept.
						if (isValidationDataset(table.getId(), dataStandard)) {
							classifierTargets.remove(o);
						}
					} catch (ServiceException e) {
						ModelLogger.getDefaultLogger().error(
								"Service Exception", e);
					}

				}
			}
		}
		// now that everything is loaded, make sure the model knows it hasn't
		// changed
		setChanged(false);
	}

	/**
	 * Writes nothing while the model is unchanged. Otherwise it runs the base save, then fetches
	 * the classifier map, creating an ID first if the map has none. It also writes the checks
	 * string with square brackets stripped.
	 */
	public void saveToOMR(OMRAdapter omr) throws MdException,
			java.rmi.RemoteException {

		if (!isChanged())
			return;

		super.saveToOMR(omr);

		if ((getClassifierMapId() == null) || (getClassifierMapId().length() == 0))
			setClassifierMapId(createIDForNewObject());

		ClassifierMap mdoCM = (ClassifierMap) omr.acquireOMRObject(
				getClassifierMapId(), getClassifierMapType());

		mdoCM.setName(getName());

		// Sources are cleared and rebuilt from the domain list. A domain not yet in the model gets
		// a physical table object created under its metadata ID, so it can be written as a source.
		mdoCM.getClassifierSources(false).clear();

		List<DomainBasicInfo> domains = getDomains();
		for (DomainBasicInfo domain : domains) {
			String metadataID = domain.getMetadataID();

			Object object = this.getModel().getObject(metadataID);
			if (object == null) {
				object = this.getModel().getObjectFactory()
						.createPhysicalTable(metadataID);
			}

			if (object instanceof ITable) {
				mdoCM.getClassifierSources(false).add(
						omr.acquireOMRObject((ITable) object));
			}
		}

		// compliance checks string
		saveStringOptionToOMR(omr, OMR_PROPNAME_COMPLIANCE_CHECKS,
				complianceChecksString.replace("[", "").replace("]", ""));

		// write data standard to OMR if non-null
		if (dataStandard != null) {
			// Writes the standard's ID and appends its validation datasets as classifier targets,
			// again creating model tables for IDs the model lacks. Unlike the sources, the targets
			// are not cleared first.
			saveStringOptionToOMR(omr, OMR_PROPNAME_DATA_STANDARD, dataStandard
					.getStandardID());

			// write the validation library tables to targets
			List<PhysicalTableInterface> validationTables = getValidationDatasets(dataStandard);
			if (validationTables != null)
				for (PhysicalTableInterface t : validationTables) {
					String metadataID;
					try {
						// A service error on one dataset is logged, and the remaining datasets are
						// still written.
						metadataID = t.getIdentifier();
						Object object = this.getModel().getObject(metadataID);
						if (object == null) {
							object = this.getModel().getObjectFactory()
									.createPhysicalTable(metadataID);
						}
						if (object instanceof ITable) {
							mdoCM.getClassifierTargets(false).add(
									omr.acquireOMRObject((ITable) object));
						}
					} catch (ServiceException e) {
						ModelLogger.getDefaultLogger().error(
								"Service Exception", e);
					}

				}
		} else {
			// With no standard, an empty ID is written, and loadFromOMR reads that back as no
			// standard.
			saveStringOptionToOMR(omr, OMR_PROPNAME_DATA_STANDARD, "");
		}
		
		// Report settings are stored in their string form, which loadFromOMR later passes to
		// setValues.
		saveStringOptionToOMR(omr, OMR_PROPNAME_COMPLIANCE_REPORT_DOMAIN,
				domainReportProperties.toString());

		saveStringOptionToOMR(omr, OMR_PROPNAME_COMPLIANCE_REPORT_CHECK,
				checkReportProperties.toString());

		setChanged(false);
	}

	/**
	 * Runs the base generation first and copies the report text fields into the report settings.
	 * It then hands the full state, including the unreadable objects, to the generator. Any
	 * exception, checked or unchecked, is wrapped in CodegenException.
	 */
	protected ICodeSegment getGeneratedCode(ICodeSegment codeSegment)
			throws CodegenException {
		try {
			super.getGeneratedCode(codeSegment);

			// get the values in the text fields into the ReportProperties
			// objects
			domainReportProperties.getTextFieldValues();
			checkReportProperties.getTextFieldValues();

			ComplianceTransformCodeGenerator.getGeneratedCode(codeSegment, dataStandard,
					domains, getDataTargetList(), getComplianceCheckString(), getUnreadableArtifacts(),
					domainReportProperties, checkReportProperties);

		} catch (ToolkitInterfaceException te) {
			throw new CodegenException(te, this);
		} catch (Exception e) {
			throw new CodegenException(e, this);
		}

		return codeSegment;
	}

	/**
	 * Collects the metadata objects the user lacks ReadMetadata permission for: the standard, its
	 * validation library and tables, the cached domains and their libraries, the clinical
	 * components containing those domains, the terminologies they reference, and the terminology
	 * tables and their libraries. Returns an empty list when no standard is set.
	 */
	protected List<MetadataInterface> getUnreadableArtifacts()
			throws ServiceException, RemoteException {
		List<MetadataInterface> returnList = new ArrayList<MetadataInterface>();

		if (this.getDataStandard() == null) {
			return returnList;
		}

		MetadataInterface std = MetaDataServerInterfaceFactory
				.getServerInterface().getSASMetadataByID(
						this.getDataStandard().getMetadataID());
		if (std != null && !std.isAuthorized("ReadMetadata")) {
			returnList.add(std);
		}

		SASLibrary valLib = this.getDataStandard().getValidationLibrary();
		SASLibraryInterface vlinter = (SASLibraryInterface) MetaDataServerInterfaceFactory
				.getServerInterface().getSASMetadataByID(valLib.getMetadataID());
		if (!vlinter.isAuthorized("ReadMetadata")) {
			returnList.add(vlinter);
		}

		List<PhysicalTableInterface> valTables = vlinter.getPhysicalTables();

		for (PhysicalTableInterface pt : valTables) {
			if (!pt.isAuthorized("ReadMetadata")) {
				returnList.add(pt);
			}
		}

		// get domains, libraries, clincomps
		Set<DomainBasicInfo> domains = domainLibraryMap.keySet();
		// Uses the cache keys rather than the current domain list, so only domains looked up
		// earlier by getLibraryForDomain are checked.
		for (DomainBasicInfo dbi : domains) {
			MetadataInterface dt = MetaDataServerInterfaceFactory
					.getServerInterface().getSASMetadataByID(
							dbi.getMetadataID());
			if (dt != null) {
				if (!dt.isAuthorized("ReadMetadata")) {
					returnList.add(dt);
				}
			}
		}

		Collection<SASLibrary> domainLibraries = this.domainLibraryMap.values();
		for (SASLibrary lib : domainLibraries) {
			// Null cache values, which come from domains without a library, are skipped.
			if (lib != null) {
				MetadataInterface mdLib = MetaDataServerInterfaceFactory
						.getServerInterface().getSASMetadataByID(
								lib.getMetadataID());
				if (!mdLib.isAuthorized("ReadMetadata")) {
					returnList.add(mdLib);
				}
			}

		}

		// get Terminology Packages, Terminology Tables, Terminology Libraries
		Collection<ClinicalComponentInterface> clinComps = MetaDataServerInterfaceFactory
				.getServerInterface().getAllContainingClinicalComponents(
						domains);
		// Each stage feeds the next: components are found from the domains, terminology packages
		// from the components, tables from the packages, and libraries from the tables.
		for (ClinicalComponentInterface cc : clinComps) {
			if (!cc.isAuthorized("ReadMetadata")) {
				((List) returnList).add(cc);
			}
		}

		Collection<ControlledTerminologyInterface> termPackages = MetaDataServerInterfaceFactory
				.getServerInterface().getReferencedTerminologies(clinComps)
				.values();
		for (Iterator<ControlledTerminologyInterface> termPackageIterator = termPackages
				.iterator(); termPackageIterator.hasNext();) {
			ControlledTerminologyInterface tp = termPackageIterator.next();
			if (!tp.isAuthorized("ReadMetadata")) {
				returnList.add(tp);
			}
		}

		Collection<PhysicalTableInterface> termTables = MetaDataServerInterfaceFactory
				.getServerInterface()
				.getReferencedTerminologyTables(termPackages).values();

		for (Iterator<PhysicalTableInterface> termTableIterator = termTables
				.iterator(); termTableIterator.hasNext();) {
			PhysicalTableInterface tt = termTableIterator.next();
			if (!tt.isAuthorized("ReadMetadata")) {
				returnList.add(tt);
			}

		}

		Collection<SASLibraryInterface> termLibs = MetaDataServerInterfaceFactory
				.getServerInterface().getAllReferencedLibraries(termTables);
		for (Iterator<SASLibraryInterface> termLibIterator = termLibs
				.iterator(); termLibIterator.hasNext();) {
			SASLibraryInterface tl = termLibIterator.next();
			if (!tl.isAuthorized("ReadMetadata")) {
				returnList.add(tl);
			}
		}

		return returnList;
	}

	/**
	 * This class is for the promptmodel declared above
	 * 
	 */
	protected class CComplianceChecksModel extends BaseDataTransformPromptModel
			implements IPromptModel {

		/**
		 * Binds the prompt model to the enclosing transform's model, with the transform as its
		 * owner.
		 */
		public CComplianceChecksModel() throws IOException,
				ParserConfigurationException, SAXException,
				FileNotFoundException, ServerConnectionException,
				ServiceException, MdException {
			super(ComplianceTransformModel.this.getModel(), ComplianceTransformModel.this);
		}

		/**
		 * Copies the checks string and the standard ID into prompt options after the base values
		 * are set. The standard option is null when no standard is set.
		 */
		protected void setValuesFromModel() throws RemoteException,
				MdException, ServiceException, ServerConnectionException {
			super.setValuesFromModel();

			ComplianceTransformModel transform = (ComplianceTransformModel) getOwner();

			setOptionValue(OMR_PROPNAME_COMPLIANCE_CHECKS,
					transform.getComplianceCheckString());

			String standardID = null;

			if (transform.getDataStandard() != null) {
				standardID = transform.getDataStandard().getStandardID();
			}

			setOptionValue(OMR_PROPNAME_DATA_STANDARD, standardID);
		}

		protected IModelListener createModelListener() {
			return new CComplianceChecksChangeListener();
		}

		/**
		 * Value changes from the prompt go through a listener that groups their model edits into
		 * one compound undo.
		 */
		protected IPromptValueChangeListener createChangeListener() {
			return new ComplianceChecksTransformValueChangedListener(
					(ComplianceTransformModel) getOwner(), this);
		}

		/**
		 * This class is for the listener declared above
		 * 
		 */
		private class CComplianceChecksChangeListener extends
				BaseDataTransformModelListener {

			public CComplianceChecksChangeListener() {
				super(CComplianceChecksModel.this.getOwner(), CComplianceChecksModel.this);
			}

			/**
			 * Ignores events for other model objects. Listening on the prompt model is switched
			 * off while an option is set and switched back on in finally, even if a setter throws.
			 * Each event type updates only its own option, and the domains event sends the
			 * semicolon-joined ID string.
			 */
			public void modelChanged(ModelEvent ev) {
				if (ev.getModelObject() != getModelObject()) {
					return;
				}

				super.modelChanged(ev);

				this.getPromptModel().setListeningForChanges(false);

				String type = ev.getType();

				try {
					if (type.equals(COMPLIANCE_CHECKS_CHANGED)) {
						CComplianceChecksModel.this.setOptionValue(OMR_PROPNAME_COMPLIANCE_CHECKS,
								ComplianceTransformModel.this
										.getComplianceCheckString());
					} else if (DATA_STANDARD_CHANGED.equals(type)) {
						String standardID = null;

						if (ComplianceTransformModel.this.getDataStandard() != null) {
							standardID = ComplianceTransformModel.this
									.getDataStandard().getStandardID();
						}

						CComplianceChecksModel.this.setOptionValue(OMR_PROPNAME_DATA_STANDARD, standardID);
					} else if (DOMAINS_CHANGED.equals(type)) {
						CComplianceChecksModel.this.setOptionValue(OMR_PROPNAME_DOMAINS,
								ComplianceTransformModel.this.getDomainsString());
					}

				} catch (RemoteException exc) {
					ModelLogger.getDefaultLogger().error("RemoteException", exc);
				} catch (MdException exc) {
					ModelLogger.getDefaultLogger().error("MdException", exc);
				} catch (ServerConnectionException exc) {
					ModelLogger.getDefaultLogger().error(
							"ServerConnectionException", exc);
				} catch (ServiceException exc) {
					ModelLogger.getDefaultLogger().error("ServiceException",
							exc);
				} finally {
					this.getPromptModel().setListeningForChanges(true);
				}
			}
		}

		/**
		 * This class is also for the promptmodel and listener
		 * 
		 */
		private class ComplianceChecksTransformValueChangedListener extends
				BaseDataTransformValueChangedListener {

			public ComplianceChecksTransformValueChangedListener(
					ComplianceTransformModel transformModel,
					IPromptModel promptModel) {
				super(transformModel, promptModel);
			}

			/**
			 * Returns early when not listening. Otherwise the base handling runs inside one
			 * compound edit on the model, closed in finally, so every model change caused by one
			 * prompt change undoes together.
			 */
			public void promptValueChanged(
					PromptValueChangeEventInterface event) {
				if (!isListeningForChanges()) {
					return;
				}

				getOwner().getModel().startCompoundUndoable();
				try {
					super.promptValueChanged(event);
				} finally {
					getOwner().getModel().endCompoundUndoable();
				}
			}
		}
	}

	/**
	 * Records a change to the checks string. Undo and redo reapply the old or new string through
	 * setComplianceCheckString, which marks the model changed and fires the change event.
	 */
	private class SetComplianceChecksUndoable extends AbstractUndoableEdit {

		private String m_oldChecksList;
		private String m_newChecksList;

		public SetComplianceChecksUndoable(String oldChecksList,
				String newChecksList) {
			this.m_oldChecksList = oldChecksList;
			this.m_newChecksList = newChecksList;
		}

		public void undo() {
			super.undo();

			ComplianceTransformModel.this
					.setComplianceCheckString(m_oldChecksList);
		}

		public void redo() {
			super.redo();

			ComplianceTransformModel.this
					.setComplianceCheckString(m_newChecksList);
		}

	}

	/**
	 * Records a change of standard. Undo and redo go back through setDataStandard, so each one
	 * fires DATA_STANDARD_CHANGED again.
	 */
	private class SetDataStandardUndoable extends AbstractUndoableEdit {

		private DataModelBasicInfo oldDataStandard;
		private DataModelBasicInfo newDataStandard;

		public SetDataStandardUndoable(DataModelBasicInfo oldDataStandard,
				DataModelBasicInfo newDataStandard) {
			this.oldDataStandard = oldDataStandard;
			this.newDataStandard = newDataStandard;
		}

		public void undo() {
			super.undo();

			ComplianceTransformModel.this.setDataStandard(oldDataStandard);
		}

		public void redo() {
			super.redo();

			ComplianceTransformModel.this.setDataStandard(newDataStandard);
		}

	}

	/**
	 * Holds the list objects themselves, not copies. Undo and redo swap them back in through
	 * setDomains.
	 */
	private class SetDomainsUndoable extends AbstractUndoableEdit {

		private List<DomainBasicInfo> oldDomainsList;
		private List<DomainBasicInfo> newDomainsList;

		public SetDomainsUndoable(List<DomainBasicInfo> oldDomainsList,
				List<DomainBasicInfo> newDomainsList) {
			this.oldDomainsList = oldDomainsList;
			this.newDomainsList = newDomainsList;
		}

		public void undo() {
			super.undo();

			ComplianceTransformModel.this.setDomains(oldDomainsList);
		}

		public void redo() {
			super.redo();

			ComplianceTransformModel.this.setDomains(newDomainsList);
		}

	}

	/**
	 * Override completely for the "undoability"
	 * 
	 */
	private class DisconnectDataSourceUndoable extends AbstractUndoableEdit {

		private IDataObject m_source;
		private int m_iPortIndex;

		public DisconnectDataSourceUndoable(IDataObject source, int iPortIndex) {
			m_source = source;
			m_iPortIndex = iPortIndex;
		}

		/**
		 * Undo re-fires the added event, reversing disconnectDataSource, and redo re-fires the
		 * removed event.
		 */
		public void undo() {
			super.undo();

			ComplianceTransformModel.this.fireModelChangedEvent(
					"DataTransform.DataSourceAdded", m_source, new Integer(
							m_iPortIndex));
		}

		public void redo() {
			super.redo();

			ComplianceTransformModel.this.fireModelChangedEvent(
					"DataTransform.DataSourceRemoved", m_source, new Integer(
							m_iPortIndex));
		}

		/**
		 * Drops the source reference when the edit is discarded.
		 */
		public void die() {
			super.die();

			m_source = null;
		}

	}

	/**
	 * Override completely for the "undoability"
	 * 
	 */
	private class ConnectDataSourceUndoable extends AbstractUndoableEdit {

		private IDataObject m_source;
		private int m_iPortIndex;

		public ConnectDataSourceUndoable(IDataObject source, int iPortIndex) {
			m_source = source;
			m_iPortIndex = iPortIndex;
		}

		/**
		 * Undo re-fires the removed event, reversing connectDataSource, and redo re-fires the
		 * added event.
		 */
		public void undo() {
			super.undo();

			ComplianceTransformModel.this.fireModelChangedEvent(
					"DataTransform.DataSourceRemoved", m_source, new Integer(
							m_iPortIndex));
		}

		public void redo() {
			super.redo();

			ComplianceTransformModel.this.fireModelChangedEvent(
					"DataTransform.DataSourceAdded", m_source, new Integer(
							m_iPortIndex));
		}

		public void die() {
			super.die();

			m_source = null;
		}

	}

	protected int getMaximumDataTargetCount() {
		return 2; // a metrics table and a results table
	}
	
	/**
	 * Stores the selection as its ID string, so it follows the same undo and event path as
	 * setComplianceCheckString.
	 */
	public void setSelectedChecks(List<ComplianceCheck> selectedChecks) {
		this.setComplianceCheckString(createChecksString(selectedChecks));
	}

	/**
	 * Keeps list order and adds no trailing comma; a null or empty list gives the empty string.
	 * For example, checks with IDs 1 and 2 give "1,2", which getSelectedChecks splits back.
	 */
	public static String createChecksString(List<ComplianceCheck> checksList) {
		// now to create the comma-delimited string from the list of selected
		// checks
		StringBuilder sb = new StringBuilder();
		if (checksList != null) {
			for (Iterator<ComplianceCheck> i = checksList.iterator(); i.hasNext();) {
				ComplianceCheck curCheck = i.next();
				sb.append(curCheck.getUniqueID());
				if (i.hasNext())
					sb.append(',');
			}
		}
		return sb.toString();
	}

	/**
	 * Loads lazily when the list is empty. When there is no standard, or loading yields nothing,
	 * each call tries to load again.
	 */
	public List<ComplianceCheck> getAllChecks() {
		if (this.allChecks == null || allChecks.size() == 0) {
			populateAllChecks();
		}
		return allChecks;
	}

	/**
	 * Administrators of the standard get all of its checks, and other users get only the active
	 * ones. With no standard the list becomes empty. On a compliance error the previous list is
	 * kept and an information dialog is shown over the workspace.
	 */
	protected void populateAllChecks() {
		try {
			if (this.dataStandard != null) {
				boolean isStandardAdministrator = MetaDataServerInterfaceFactory
						.getServerInterface().isAdministrator(this.dataStandard);
				if (isStandardAdministrator) {
					allChecks = MetaDataServerInterfaceFactory
							.getComplianceInterface().getComplianceChecks(
									dataStandard);
				} else {
					allChecks = MetaDataServerInterfaceFactory
							.getComplianceInterface()
							.getActiveComplianceChecks(dataStandard);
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

	protected boolean getShowDetailsSelection() {
		return this.showDetailsSelection;
	}

	protected void setShowDetailsSelection(boolean showDetailsSelection) {
		this.showDetailsSelection = showDetailsSelection;
	}

	protected boolean getShowDetailsAdd() {
		return this.showDetailsAdd;
	}

	protected void setShowDetailsAdd(boolean showDetailsAdd) {
		this.showDetailsAdd = showDetailsAdd;
	}

	public DataModelBasicInfo getDataStandard() {
		return this.dataStandard;
	}

	/**
	 * Unlike setComplianceCheckString, this always records an edit, marks the model changed and
	 * fires the event, even when the new standard equals the old one. It does not repopulate
	 * allChecks.
	 */
	public void setDataStandard(DataModelBasicInfo newDataStandard) {
		DataModelBasicInfo oldStandard = this.dataStandard;

		this.dataStandard = newDataStandard;

		if (isUndoSupported()) {
			undoableEditHappened(new SetDataStandardUndoable(oldStandard,
					newDataStandard));
		}

		setChanged(true);
		fireModelChangedEvent(DATA_STANDARD_CHANGED, this.dataStandard);
	}

	public boolean isUndoableSupported() {
		return this.isUndoSupported();
	}

	/**
	 * Records an edit created outside this class and marks the model changed.
	 */
	public void addUndoable(AbstractUndoableEdit undoable) {
		undoableEditHappened(undoable);
		setChanged(true);
	}

	/**
	 * Fires the report-settings event with a null payload. No state changes and no edit is
	 * recorded.
	 */
	public void triggerIsComplete() {
		fireModelChangedEvent(ComplianceTransformModel.REPORT_PROPERTIES_CHANGED, null);
	}

	/**
	 * Returns the live list rather than a copy, so callers that change it bypass undo and events.
	 */
	protected List<DomainBasicInfo> getDomains() {
		return domains;
	}

	/**
	 * Swaps in the given list object itself and records an undo edit holding both lists. It then
	 * marks the model changed and fires DOMAINS_CHANGED.
	 */
	protected void setDomains(List<DomainBasicInfo> newDomains) {
		List<DomainBasicInfo> oldDomains = this.domains;
		this.domains = newDomains;

		if (isUndoSupported()) {
			this.undoableEditHappened(new SetDomainsUndoable(oldDomains,
					newDomains));
		}

		setChanged(true);
		fireModelChangedEvent(DOMAINS_CHANGED, newDomains);
	}

	/**
	 * Resets the domains
	 * 
	 * @param newDomains
	 *            The domains to replace the current list with.
	 */
	protected void resetDomains(List<DomainBasicInfo> newDomains) {
		// Refills the current list in place, with no undo edit and no event, and marks the model
		// unchanged.
		this.domains.clear();
		this.domains.addAll(newDomains);
		setChanged(false);
	}
}
