/*
 * Builds a wizard whose pages are linked by the TRANSITIONS table, and holds the choices those
 * pages report back through package-level setters: clinical component, template, library, source
 * datasets and variables, and the selected template columns and their order. Selecting a component
 * splits its data standards into ADAM and SDTM sets. Selecting variables sorts them into the xx,
 * y, zz and underscore maps, which are handed to the parameter and wildcard pages.
 * getNextPage4xyzVars skips any of those pages whose map is empty. Once the order is set,
 * generateAllVariables expands each parameterized column into one copy per chosen value, and
 * onFinish writes that expanded list into the domain and creates it.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.DomainDefinitionBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleFinishPage;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleTransitionWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreateAnalysisDatasetWizard extends CreateAnalysisDatasetWizardBase {

	//
	// Constants.
	//

	private static WAdminResource Bundle = WAdminResource.getBundle(CreateAnalysisDatasetWizard.class);

	// Wizard texts.
	private static final String TITLE = Bundle.getString("CreateAnalysisDatasetWizard.title.text");
	private static final String LOCATION_DESCR = Bundle.getString("LocationChooserWizardPage.desc.text");
	private static final String LOCATION_TITLE = Bundle.getString("CreateAnalysisDatasetWizard.wizard.location.title");
	private static final String STANDARD_TITLE = Bundle.getString("CreateAnalysisDatasetWizard.wizard.standard.title");
	private static final String TYPE_TITLE = Bundle.getString("CreateAnalysisDatasetWizard.wizard.type.title");

	private static final String STANDARD_DESCR = Bundle.getString("AnalysisStandardSelectionWizardPage.desc.text");
	private static final String LIBRARY_TITLE = Bundle.getString("CreateAnalysisDatasetWizard.wizard.library.title");

	private static final String SUMMARY_TITLE = Bundle.getString("CreateAnalysisDatasetWizard.summary.title.text");

	private static final String TYPE_DESCR = Bundle.getString("DatasetTypeSelectionWizardPage.desc.text");
	private static final String LIBRARY_DESCR = Bundle.getString("LibraryWizardPage.desc.text");
	private static final String SOURCES_DESCR = Bundle.getString("SelectSourceDatasetsWizardPage.desc.text");
	private static final String SOURCES_TITLE = Bundle.getString("CreateAnalysisDatasetWizard.wizard.sources.title");
	private static final String ADAMVARSELECT_DESCR = Bundle.getString("ADAMVariableSelectionWizardPage.desc.text");
	private static final String ADAMVARSELECT_TITLE = Bundle.getString("ADAMVariableSelectionWizardPage.wizard.sources.title");
	private static final String SETXVARS_TITLE = Bundle.getString("VariableParameterSelectionWizardPage.xx.title");
	private static final String SETXVARS_DESCR = Bundle.getString("VariableParameterSelectionWizardPage.xx.descr");
	private static final String SETXVARS_XVARS = Bundle.getString("VariableParameterSelectionWizardPage.xx.vars");
	private static final String SETYVARS_TITLE = Bundle.getString("VariableParameterSelectionWizardPage.y.title");
	private static final String SETYVARS_DESCR = Bundle.getString("VariableParameterSelectionWizardPage.y.descr");
	private static final String SETYVARS_YVARS = Bundle.getString("VariableParameterSelectionWizardPage.y.vars");
	private static final String SETZVARS_TITLE = Bundle.getString("VariableParameterSelectionWizardPage.zz.title");
	private static final String SETZVARS_DESCR = Bundle.getString("VariableParameterSelectionWizardPage.zz.descr");
	private static final String SETZVARS_ZVARS = Bundle.getString("VariableParameterSelectionWizardPage.zz.vars");
	private static final String WILDCARDVARS_TITLE = Bundle.getString("WildcardVariableWizardPage.title");
	private static final String WILDCARDVARS_DESCR = Bundle.getString("WildcardVariableWizardPage.descr");
	private static final String SELECT_VARS_FROM_SOURCE_DATASETS_TITLE = Bundle.getString("SelectVariablesFromSourceDatasetsWizardPage.title");
	private static final String SELECT_VARS_FROM_SOURCE_DATASETS_DESCR = Bundle.getString("SelectVariablesFromSourceDatasetsWizardPage.descr");
	private static final String ORDER_VARS_TITLE = Bundle.getString("VariableOrderingWizardPage.title");
	private static final String ORDER_VARS_DESCR = Bundle.getString("VariableOrderingWizardPage.descr");
	private static final String ALL_VARS_TITLE = Bundle.getString("ExpandedWildcardVariableWizardPage.title");
	private static final String ALL_VARS_DESCR = Bundle.getString("ExpandedWildcardVariableWizardPage.descr");
	private static final String BASIC_INFO_TITLE = Bundle.getString("BasicInfoWizardPage.title");
	private static final String BASIC_INFO_DESCR = Bundle.getString("BasicInfoWizardPage.descr");
	private static final String DATASET_PROPERTIES_TITLE = Bundle.getString("ADAMDatasetPropertiesWizardPage.title");
	private static final String DATASET_PROPERTIES_DESCR = Bundle.getString("ADAMDatasetPropertiesWizardPage.descr");

	//
	// Wizard page names, used for transitions.
	//

	private static final String PAGE_LOCATION		= "Location";
	/**
	 * Page names serve both as the keys given to addTab and as the endpoints in TRANSITIONS, so a
	 * name changed in one place must match the other.
	 */
	private static final String PAGE_STANDARD		= "Standard";
	private static final String PAGE_SUMMARY		= "Summary";
	private static final String PAGE_TYPE			= "Type";
	private static final String PAGE_LIBRARY		= "Library";
	private static final String PAGE_SOURCES		= "Sources";
	private static final String PAGE_VARSELECT		= "VarSelect";
	private static final String PAGE_SETXVARS     = "XVars";
	private static final String PAGE_SETYVARS    	= "YVars";
	private static final String PAGE_SETZVARS    	= "ZVars";
	private static final String PAGE_WILDCARDS    	= "Wildcard";
	private static final String PAGE_SOURCEVARS		= "SourceVars";
	private static final String PAGE_ORDERVARS		= "OrderVars";
	private static final String PAGE_ALLVARS		= "AllVars";
	private static final String PAGE_GENERAL		= "General";
	private static final String PAGE_PROPERTIES	= "Properties";

	// Transition names
	static final String TRANSITION_NEXT = "NEXT";
	/**
	 * Second exit from the location page that goes straight to the type page, bypassing the
	 * standard page.
	 */
	static final String TRANSITION_TYPE = "NEXT-TYPE";
	static final String TRANSITION_XVARS = "XVARS";
	static final String TRANSITION_YVARS = "YVARS";
	static final String TRANSITION_ZVARS = "ZVARS";
	/**
	 * Taken when no further parameter or wildcard page is needed; VarSelect and all three
	 * parameter pages map it to OrderVars.
	 */
	static final String TRANSITION_PASTXYZ = "PASTXYZ";
	static final String TRANSITION_WILD = "WILD";
	/**
	 * Leads from Sources directly to VarSelect, bypassing SourceVars. Each TRANSITIONS row below
	 * is {from page, transition, to page}, so a transition name only has meaning together with its
	 * source page; NEXT, for example, leads to a different page from each source.
	 */
	static final String TRANSITION_SKIPSRCVARS = "SKIPSRCVARS";

	// Transitions between pages.
	private static final String[][] TRANSITIONS = {
		{PAGE_LOCATION, TRANSITION_NEXT, PAGE_STANDARD},
		{PAGE_LOCATION, TRANSITION_TYPE, PAGE_TYPE},
		{PAGE_STANDARD, TRANSITION_NEXT, PAGE_TYPE},
		{PAGE_TYPE, TRANSITION_NEXT, PAGE_GENERAL},
		{PAGE_GENERAL, TRANSITION_NEXT, PAGE_PROPERTIES},
		{PAGE_PROPERTIES, TRANSITION_NEXT, PAGE_LIBRARY},
		{PAGE_LIBRARY, TRANSITION_NEXT, PAGE_SOURCES},
		{PAGE_SOURCES, TRANSITION_NEXT, PAGE_SOURCEVARS},
		{PAGE_SOURCES, TRANSITION_SKIPSRCVARS, PAGE_VARSELECT},
		{PAGE_SOURCEVARS, TRANSITION_NEXT, PAGE_VARSELECT},
		{PAGE_VARSELECT, TRANSITION_XVARS, PAGE_SETXVARS},
		{PAGE_VARSELECT, TRANSITION_YVARS, PAGE_SETYVARS},
		{PAGE_VARSELECT, TRANSITION_ZVARS, PAGE_SETZVARS},
		{PAGE_VARSELECT, TRANSITION_WILD, PAGE_WILDCARDS},
		{PAGE_VARSELECT, TRANSITION_PASTXYZ, PAGE_ORDERVARS},
		{PAGE_SETXVARS, TRANSITION_YVARS, PAGE_SETYVARS},
		{PAGE_SETXVARS, TRANSITION_ZVARS, PAGE_SETZVARS},
		{PAGE_SETXVARS, TRANSITION_WILD, PAGE_WILDCARDS},
		{PAGE_SETXVARS, TRANSITION_PASTXYZ, PAGE_ORDERVARS},
		{PAGE_SETYVARS, TRANSITION_ZVARS, PAGE_SETZVARS},
		{PAGE_SETYVARS, TRANSITION_WILD, PAGE_WILDCARDS},
		{PAGE_SETYVARS, TRANSITION_PASTXYZ, PAGE_ORDERVARS},
		{PAGE_SETZVARS, TRANSITION_WILD, PAGE_WILDCARDS},
		{PAGE_SETZVARS, TRANSITION_PASTXYZ, PAGE_ORDERVARS},
		{PAGE_WILDCARDS, TRANSITION_NEXT, PAGE_ORDERVARS},
		{PAGE_ORDERVARS, TRANSITION_NEXT, PAGE_ALLVARS},
		{PAGE_ALLVARS, TRANSITION_NEXT, PAGE_SUMMARY}
	};

	//
	// Wizard pages.
	//

	private LocationChooserWizardPage locationPage;
	private AnalysisStandardSelectionWizardPage standardPage;
	private DatasetTypeSelectionWizardPage typePage;
	private LibraryWizardPage libraryPage;
	private SelectSourceDatasetsWizardPage sourcesPage;
	private SelectVariablesFromSourceDatasetsWizardPage sourcevariablesPage;
	private ADAMVariableSelectionWizardPage varSelectPage;
	/**
	 * The three parameter pages share one class and differ only in their texts and the map they
	 * receive, so getNextPage4xyzVars tells them apart by reference.
	 */
	private VariableParameterSelectionWizardPage xvarSelectPage;
	private VariableParameterSelectionWizardPage yvarSelectPage;
	private VariableParameterSelectionWizardPage zvarSelectPage;
	private WildcardVariableWizardPage wildcardPage;
	private VariableOrderingWizardPage orderingPage;
	private ExpandedParametersAllVariablesWizardPage allVarsPage;
	private BasicInfoWizardPage generalPage;
	private ADAMDatasetPropertiesWizardPage propertiesPage;
	private CDISimpleFinishPage finishPage;

	//
	// Wizard status information.
	//
	private List<DatasetInFolderTree> sourceDatasets;
	/**
	 * Reassigned by setupStandards from the query result; the empty set created in the constructor
	 * is the one standardPage receives at construction.
	 */
	private Set<DataModelBasicInfo> dataModelInfoSet;
	/**
	 * Filled by setupStandards by base model name; cleared and refilled on every component change,
	 * never reassigned.
	 */
	private Set<DataModelBasicInfo> setofADAMstandards = new HashSet<DataModelBasicInfo>();
	private Set<DataModelBasicInfo> setofSDTMstandards = new HashSet<DataModelBasicInfo>();

	// List of variables selected from the template domain.
	private List<ADAMDomainColumn> selectedVariables;

	// Variables that contain "xx", "y", or "zz" in their names,
	// with Lists of parameters for each variable.
	private Map<ADAMDomainColumn, List<String>> xxVariables;
	/**
	 * The three parameter maps and wildcardVariables are created once in the constructor and
	 * afterwards only mutated, never reassigned, so the references given to the pages stay
	 * current.
	 */
	private Map<ADAMDomainColumn, List<String>> yVariables;
	private Map<ADAMDomainColumn, List<String>> zzVariables;

	// Variables whose names start with "_", with the wildcard variables
	// matching each of them.
	private Map<ADAMDomainColumn, List<WildcardVariable>> wildcardVariables;

	/**
	 * Source variables chosen on the source variables page, kept alongside their ADAM column
	 * conversions below in the same order.
	 */
	private List<GenericVariable> sourceVariables;
	private List<ADAMDomainColumn> sourceVariablesAsDomainColumns;
	/**
	 * Rebuilt on every setSelectedSourceVariables call, while wildcardColumnToVariable is created
	 * lazily and only ever grows.
	 */
	private Map<ADAMDomainColumn, GenericVariable> columnToVariable;
	private Map<ADAMDomainColumn, GenericVariable> wildcardColumnToVariable;

	// List of domain column groups defined in the template.
	private List<DomainColumnGroup> groupsUsed;

	// Names of columns defined in the template.
	private Set<String> templateColumnNames;

	// Selected and ordered variables.
	private List<ADAMDomainColumn> orderedVariables;

	// The ordered variables with the xx, y, and zz parameters replaced by the
	// values selected on the parameter pages.
	private List<ADAMDomainColumn> allVariables;

	/**
	 * The maps are created before createWizardPages because several pages are built with
	 * references to them. LinkedHashMap keeps the order in which addSpecialVariables finds
	 * columns.
	 */
	public CreateAnalysisDatasetWizard(Frame frame, PathUrl initialFolderSelection) {
		super(frame, initialFolderSelection, TITLE);

		dataModelInfoSet = new HashSet<>();
		sourceDatasets = new ArrayList<>();
		xxVariables = new LinkedHashMap<ADAMDomainColumn, List<String>>();
		yVariables = new LinkedHashMap<ADAMDomainColumn, List<String>>();
		zzVariables = new LinkedHashMap<ADAMDomainColumn, List<String>>();
		wildcardVariables = new LinkedHashMap<ADAMDomainColumn, List<WildcardVariable>>();
		// Starting with no template makes the first setSelectedTemplate call count as a change, so
		// groups get loaded.
		selectedTemplate = null;

		createWizardPages();

	}

	/**
	 * Each page is built with this wizard as its owner and registered under its page name.
	 * Navigation follows the TRANSITIONS rows added at the end, after every page they name has
	 * been registered.
	 */
	public void createWizardPages() {
		CDISimpleTransitionWizardModel model = new CDISimpleTransitionWizardModel();
		setWizardModel(model);

		// Create all the wizard pages.

		locationPage = new LocationChooserWizardPage(this, LOCATION_DESCR, folderSelection);
		addTab(LOCATION_TITLE, PAGE_LOCATION, locationPage);

		standardPage = new AnalysisStandardSelectionWizardPage(this, STANDARD_DESCR, dataModelInfoSet);
		addTab(STANDARD_TITLE, PAGE_STANDARD, standardPage);

		typePage = new DatasetTypeSelectionWizardPage(this, TYPE_DESCR, false);
		addTab(TYPE_TITLE, PAGE_TYPE, typePage);

		generalPage = new BasicInfoWizardPage(this, BASIC_INFO_DESCR);
		addTab(BASIC_INFO_TITLE, PAGE_GENERAL, generalPage);

		propertiesPage = new ADAMDatasetPropertiesWizardPage(this, DATASET_PROPERTIES_DESCR);
		addTab(DATASET_PROPERTIES_TITLE, PAGE_PROPERTIES, propertiesPage);

		libraryPage = new LibraryWizardPage(this, LIBRARY_DESCR);
		addTab(LIBRARY_TITLE, PAGE_LIBRARY, libraryPage);

		sourcesPage = new SelectSourceDatasetsWizardPage(this, SOURCES_DESCR);
		addTab(SOURCES_TITLE, PAGE_SOURCES, sourcesPage);

		sourcevariablesPage = new SelectVariablesFromSourceDatasetsWizardPage(this, SELECT_VARS_FROM_SOURCE_DATASETS_DESCR);
		addTab(SELECT_VARS_FROM_SOURCE_DATASETS_TITLE, PAGE_SOURCEVARS, sourcevariablesPage);

		varSelectPage = new ADAMVariableSelectionWizardPage(this, ADAMVARSELECT_DESCR);
		addTab(ADAMVARSELECT_TITLE, PAGE_VARSELECT, varSelectPage);

		// Each parameter page receives its own map: xxVariables here, yVariables and zzVariables
		// below. generateAllVariables later reads the value lists from these same maps.
		xvarSelectPage = new VariableParameterSelectionWizardPage(this, SETXVARS_DESCR, SETXVARS_XVARS, 2, xxVariables);

		addTab(SETXVARS_TITLE, PAGE_SETXVARS, xvarSelectPage);

		yvarSelectPage = new VariableParameterSelectionWizardPage(this, SETYVARS_DESCR, SETYVARS_YVARS, 1, yVariables);
		addTab(SETYVARS_TITLE, PAGE_SETYVARS, yvarSelectPage);

		zvarSelectPage = new VariableParameterSelectionWizardPage(this, SETZVARS_DESCR, SETZVARS_ZVARS, 2, zzVariables);
		addTab(SETZVARS_TITLE, PAGE_SETZVARS, zvarSelectPage);

		wildcardPage = new WildcardVariableWizardPage(this, WILDCARDVARS_DESCR, wildcardVariables);
		addTab(WILDCARDVARS_TITLE, PAGE_WILDCARDS, wildcardPage);

		orderingPage = new VariableOrderingWizardPage(this, ORDER_VARS_DESCR);
		addTab(ORDER_VARS_TITLE, PAGE_ORDERVARS, orderingPage);

		allVarsPage = new ExpandedParametersAllVariablesWizardPage(this, ALL_VARS_DESCR);
		addTab(ALL_VARS_TITLE, PAGE_ALLVARS, allVarsPage);

		// Finish page is always last.
		finishPage = new CDISimpleFinishPage(SUMMARY_TITLE);
		// The summary page is the target of the NEXT transition from AllVars and has no outgoing
		// row in TRANSITIONS.
		addTab(SUMMARY_TITLE, PAGE_SUMMARY, finishPage);

		// Add transitions to page model.
		model.addTransitions(TRANSITIONS);
	}

	/**
	 * Returns the transition name for leaving VarSelect or a parameter page. It tries XVars,
	 * YVars, ZVars and then Wildcard in that fixed order, skips any whose map is empty, and offers
	 * only pages after the current one. Example: from varSelectPage with only zzVariables and
	 * wildcardVariables non-empty, the result is ZVARS; from zvarSelectPage it is then WILD. Any
	 * other page gets an empty string, which matches no TRANSITIONS row.
	 */
	String getNextPage4xyzVars(CDISimpleWizardPage currentPage) {
		if (currentPage == varSelectPage) {
			if (!xxVariables.isEmpty()) {
				return TRANSITION_XVARS;
			}
			if (!yVariables.isEmpty()) {
				return TRANSITION_YVARS;
			}
			if (!zzVariables.isEmpty()) {
				return TRANSITION_ZVARS;
			}
			if (!wildcardVariables.isEmpty()) {
				return TRANSITION_WILD;
			}
			return TRANSITION_PASTXYZ;
		}
		
		if (currentPage == xvarSelectPage) {
			if (!yVariables.isEmpty()) {
				return TRANSITION_YVARS;
			}
			if (!zzVariables.isEmpty()) {
				return TRANSITION_ZVARS;
			}
			if (!wildcardVariables.isEmpty()) {
				return TRANSITION_WILD;
			}
			return TRANSITION_PASTXYZ;
		}
		
		if (currentPage == yvarSelectPage) {
			if (!zzVariables.isEmpty()) {
				return TRANSITION_ZVARS;
			}
			if (!wildcardVariables.isEmpty()) {
				return TRANSITION_WILD;
			}
			return TRANSITION_PASTXYZ;
		}
		
		if (currentPage == zvarSelectPage) {
			if (!wildcardVariables.isEmpty()) {
				return TRANSITION_WILD;
			}
			return TRANSITION_PASTXYZ;
		}
		
		return "";
	}

	/**
	 * Stores the caller's list reference itself, so later changes by the caller are seen through
	 * getSourceDatasets.
	 */
	void setSelectedSourceDatasets(List<DatasetInFolderTree> datasets) {
		sourceDatasets = datasets;
	}

	List<DatasetInFolderTree> getSourceDatasets() {
		return sourceDatasets;
	}

	/**
	 * Storing the component and recomputing the standards go together, so the standard page
	 * reflects the latest component. This relies on standardPage, which the constructor creates
	 * before returning.
	 */
	@Override
	public void setSelectedClinicalComponent(ClinicalCompBasicInfo clinicalComponent) {
		selectedClinicalComponent = clinicalComponent;
		setupStandards();
	}

	/**
	 * Splits the component's standards by base model name. Names exactly equal to "ADAM" or "SDTM"
	 * (case-sensitive) go to their sets, and any other name is dropped. Both sets are cleared
	 * first, so standards of a previously chosen component do not linger. Only the ADAM set is
	 * passed to the standard page.
	 */
	private void setupStandards() {

		dataModelInfoSet = mdi.getActiveUsingModelDataStandardsUsedByClinicalComponent(selectedClinicalComponent);

		setofADAMstandards.clear();
		setofSDTMstandards.clear();

		for (DataModelBasicInfo dmbi : dataModelInfoSet) {
			String baseModelName = dmbi.getBaseModelName();

			if ("ADAM".equals(baseModelName)) {
				setofADAMstandards.add(dmbi);
			} else if ("SDTM".equals(baseModelName)) {
				setofSDTMstandards.add(dmbi);
			}
		}

		standardPage.setDataModelBasicInfos(setofADAMstandards);
	}

	/**
	 * Identity comparison: selecting the same object again does nothing and keeps the groups
	 * already loaded. A different template resets domainTemplate before getGroups calls
	 * getDomainTemplate, then rebuilds the groups and column names.
	 */
	@Override
	void setSelectedTemplate(DomainTemplateBasicInfo template) {
		if (selectedTemplate != template) {
			selectedTemplate = template;
			domainIdentifier = selectedTemplate.getDomainIdentifier();
			domainTemplate = null;
			getGroups();
		}
	}

	// Get the groups for the selected template.
	void getGroups() {

		// Rebuilt from scratch on each call; column names shared by several groups collapse to one
		// entry. The groups depend only on model and the template's domain class value.
		templateColumnNames = new HashSet<String>();

		String domainClass = getDomainTemplate().getDomainClass().getValue();

		groupsUsed = mdi.getDomainColumnGroupsOfObservationClass(model, domainClass);

		for (DomainColumnGroup dcg : groupsUsed) {
			for (DomainColumn col : dcg.getMemberColumns()) {
				templateColumnNames.add(col.getName());
			}
		}
	}

	/**
	 * Both this and getTemplateGroups return null until getGroups first runs.
	 */
	Set<String> getTemplateColumnNames() {
		return templateColumnNames;
	}

	List<DomainColumnGroup> getTemplateGroups() {
		return groupsUsed;
	}

	/**
	 * Converts each source variable with adamModel and fills the list and the lookup map in input
	 * order. If two variables convert to equal columns, both stay in the list, but the later one
	 * wins in columnToVariable.
	 */
	void setSelectedSourceVariables(List<GenericVariable> variables) {
		sourceVariables = variables;
		int size = variables.size();
		sourceVariablesAsDomainColumns = new ArrayList<>(size);
		columnToVariable = new HashMap<>(size);
		for (GenericVariable gv : variables) {
			ADAMDomainColumn col = gv.getADAMDomainColumn(adamModel);
			sourceVariablesAsDomainColumns.add(col);
			columnToVariable.put(col, gv);
		}
	}

	List<GenericVariable> getSelectedSourceVariables() {
		return sourceVariables;
	}

	/**
	 * Creates the wildcard map lazily. Entries are only added, so mappings from earlier wildcard
	 * choices remain; a second put for an equal column replaces the variable.
	 */
	void addWildcardToGenericVariableMapping(ADAMDomainColumn col, GenericVariable gv) {
		if (wildcardColumnToVariable == null) {
			wildcardColumnToVariable = new HashMap<>();
		}
		wildcardColumnToVariable.put(col, gv);
	}

	/**
	 * Checks the source-variable map first and falls back to the wildcard mappings. Returns null
	 * when neither map has the column, and also whenever setSelectedSourceVariables has never run,
	 * even if wildcard mappings exist. generateAllVariables treats null as having no source to
	 * copy.
	 */
	GenericVariable getGenericVariable(ADAMDomainColumn col) {
		if (columnToVariable == null) {
			return null;
		}
		GenericVariable gv = columnToVariable.get(col);
		if (gv != null) {
			return gv;
		}
		if (wildcardColumnToVariable == null) {
			return null;
		}
		return wildcardColumnToVariable.get(col);
	}

	// Store columns selected from the template and prepare variables for the xyz pages.
	void setSelectedVariables(List<ADAMDomainColumn> variables) {
		// The list is stored by reference and the special-variable maps are then reconciled with
		// it. Source columns set after this call are only picked up on the next call.
		selectedVariables = variables;

		// Prepare columns for the xyz pages.
		initializexxyzzVariableLists();
	}

	/**
	 * Sorts columns into maps by name: containing "xx", containing lowercase "y", containing "zz",
	 * or starting with "_". One column can land in several maps; for example, "ANLxxFy" goes into
	 * both xxVariables and yVariables. New entries get a null value, meaning no parameters chosen
	 * yet. Existing keys are left untouched, so lists already chosen survive repeated calls.
	 */
	void addSpecialVariables(Collection<ADAMDomainColumn> variables) {
		for (ADAMDomainColumn col : variables) {
			String name = col.getName();

			if ((name.contains("xx")) && (!xxVariables.containsKey(col))) {
				xxVariables.put(col, null);
			}

			if ((name.contains("y")) && (!yVariables.containsKey(col))) {
				yVariables.put(col, null);
			}

			if ((name.contains("zz")) && (!zzVariables.containsKey(col))) {
				zzVariables.put(col, null);
			}

			if ((name.charAt(0) == '_') && (!wildcardVariables.containsKey(col))) {
				wildcardVariables.put(col, null);
			}
		}
	}

	// Collect variables with names containing xx, y, zz, or starting with _ (underscore) into the corresponding maps,
	// dropping previously collected variables that are no longer selected.
	private void initializexxyzzVariableLists() {

		// First pass: with every map empty there is nothing to prune, so the selected columns and
		// source columns are simply classified.
		if ((xxVariables.isEmpty()) && (yVariables.isEmpty()) && (zzVariables.isEmpty()) && (wildcardVariables.isEmpty())) {
			addSpecialVariables(selectedVariables);
			if ((sourceVariablesAsDomainColumns != null) && (!sourceVariablesAsDomainColumns.isEmpty())) {
				addSpecialVariables(sourceVariablesAsDomainColumns);
			}
			return;
		}

		// Later passes keep only columns that are still selected or are special source columns.
		// For example, a column in xxVariables that was deselected and is not a source column is
		// removed together with its chosen parameter list.
		Set<ADAMDomainColumn> lookup = new HashSet<>(selectedVariables);
		if ((sourceVariablesAsDomainColumns != null) && (!sourceVariablesAsDomainColumns.isEmpty())) {
			for (ADAMDomainColumn col : sourceVariablesAsDomainColumns) {
				String name = col.getName();
				if ((name.contains("xx")) || (name.contains("y")) || (name.contains("zz")) || (name.charAt(0) == '_')) {
					lookup.add(col);
				}
			}
		}

		if (!xxVariables.isEmpty()) {
			// Removal goes through the key-set iterator, which is how entries can be deleted from
			// a LinkedHashMap during iteration without a ConcurrentModificationException.
			Iterator<ADAMDomainColumn> iter = xxVariables.keySet().iterator();

			while (iter.hasNext()) {
				DomainColumn col = iter.next();
				if (!lookup.contains(col)) {
					iter.remove();
				}

			}
		}

		if (!yVariables.isEmpty()) {
			Iterator<ADAMDomainColumn> iter = yVariables.keySet().iterator();

			while (iter.hasNext()) {
				DomainColumn col = iter.next();
				if (!lookup.contains(col)) {
					iter.remove();
				}
			}
		}

		if (!zzVariables.isEmpty()) {
			Iterator<ADAMDomainColumn> iter = zzVariables.keySet().iterator();
			while (iter.hasNext()) {
				DomainColumn col = iter.next();
				if (!lookup.contains(col)) {
					iter.remove();
				}
			}
		}

		if (!wildcardVariables.isEmpty()) {
			Iterator<ADAMDomainColumn> iter = wildcardVariables.keySet().iterator();
			while (iter.hasNext()) {
				DomainColumn col = iter.next();
				if (!lookup.contains(col)) {
					iter.remove();
				}
			}
		}

		// Adds columns that became selected since the last pass. lookup already contains
		// selectedVariables, so the second call covers them again, but existing keys are skipped
		// and nothing is duplicated or reset.
		addSpecialVariables(selectedVariables);
		addSpecialVariables(lookup);
	}

	List<ADAMDomainColumn> getSelectedVariables() {
		return selectedVariables;
	}

	/**
	 * These getters return the live maps, so callers that modify them change the wizard's state
	 * directly.
	 */
	Map<ADAMDomainColumn, List<String>> getxxVariables() {
		return xxVariables;
	}

	Map<ADAMDomainColumn, List<String>> getyVariables() {
		return yVariables;
	}

	Map<ADAMDomainColumn, List<String>> getzzVariables() {
		return zzVariables;
	}

	Map<ADAMDomainColumn, List<WildcardVariable>> getWildcardVariables() {
		return wildcardVariables;
	}

	List<GenericVariable> getSourceVariables() {
		return sourceVariables;
	}

	List<ADAMDomainColumn> getSourceVariablesAsDomainColumns() {
		return sourceVariablesAsDomainColumns;
	}

	Map<ADAMDomainColumn, GenericVariable> getColumnToGenericVariable() {
		return columnToVariable;
	}

	/**
	 * Only stores the library; onFinish assigns it to the domain.
	 */
	@Override
	public void setSelectedLibrary(SASLibrary library) {
		selectedLibrary = library;
	}

	/**
	 * Setting the order regenerates allVariables immediately, so parameter lists chosen afterwards
	 * only take effect after another call.
	 */
	void setOrderedVariables(List<ADAMDomainColumn> variables) {
		orderedVariables = variables;
		generateAllVariables();
	}

	// Replaces every occurrence of the parameter preceded by a space with the value.
	String replaceParameter(String text, String parameter, String value) {
		// Requiring a leading space keeps the parameter from matching in the middle of a word. For
		// example, label "Flag xx Seq" with "xx" and "01" gives "Flag 01 Seq", while an occurrence
		// at the very start of the text has no space before it and stays unchanged.
		String paramSearch = " " + parameter;
		String valueReplace = " " + value;
		return text.replace(paramSearch, valueReplace);
	}

	// Creates a copy of a variable.
	private ADAMDomainColumn createCopy(ADAMDomainColumn column) {
		// Builds a new column from model and copies the descriptive attributes one by one. Source
		// folder, dataset and column are not copied, so expanded copies start with those unset,
		// and generateAllVariables fills them from a matching source variable.
		ADAMDomainColumn adamColumn = (ADAMDomainColumn) model.createDomainColumn();
		adamColumn.setName(column.getName());
		adamColumn.setLabel(column.getLabel());
		adamColumn.setLength(column.getLength());
		adamColumn.setNullable(column.isNullable());
		adamColumn.setSasDataType(column.getSasDataType());
		adamColumn.setDisplayFormat(column.getDisplayFormat());
		adamColumn.setComment(column.getComment());
		adamColumn.setControlledTermID(column.getControlledTermID());
		adamColumn.setCore(column.getCore());
		adamColumn.setQualifiers(column.getQualifiers());
		adamColumn.setOdmCodeList(column.getOdmCodeList());
		adamColumn.setOdmDataType(column.getOdmDataType());
		adamColumn.setRole(column.getRole());
		return adamColumn;
	}

	/**
	 * Expands each ordered column into allVariables according to its chosen parameter values. An
	 * absent or null list means the column is not parameterized. When both xx and y lists exist,
	 * the name is split around the first "xx" and the first "y", and every xx/y pair becomes a
	 * copy. Otherwise the single present parameter is expanded, and zz is considered only when
	 * neither xx nor y has values.
	 */
	private void generateAllVariables() {
		allVariables = new ArrayList<ADAMDomainColumn>();

		// Process all variables.
		for (ADAMDomainColumn col : orderedVariables) {
			String name = col.getName();
			List<String> xValues = xxVariables.get(col);
			List<String> yValues = yVariables.get(col);
			if (xValues != null) {
				int xxloc = name.indexOf("xx");
				if (yValues != null) {
					int yloc = name.indexOf('y');
					// Example: name "ANLxxFy" with xx values ["01","02"] and y values ["1"] gives
					// xxloc=3 and yloc=6, so prefix "ANL", middle "F" and end "" produce "ANL01F1"
					// and "ANL02F1", in xx-major order.
					if (xxloc < yloc) {
						String prefix = name.substring(0, xxloc);
						int pastxx = xxloc + 2;
						// The middle is empty when y directly follows xx, as in "xxy".
						String middle = (pastxx < yloc) ? name.substring(pastxx, yloc) : "";
						String end = name.substring(yloc + 1);
						for (String xVal : xValues) {
							String desc = replaceParameter(col.getLabel(), "xx", xVal);
							for (String yVal : yValues) {
								ADAMDomainColumn ncol = createCopy(col);
								String newName = prefix + xVal + middle + yVal + end;
								ncol.setName(newName);
								ncol.setLabel(replaceParameter(desc, "y", yVal));
								allVariables.add(ncol);
							}
						}
					} else {
						// Here y precedes xx. For "PyAxx": prefix "P", middle "A", end "", so y
						// value 2 and xx value 01 give "P2A01". The output is still in xx-major
						// order.
						String prefix = name.substring(0, yloc);
						int pasty = yloc + 1;
						String middle = (pasty < xxloc) ? name.substring(pasty, xxloc) : "";
						String end = name.substring(xxloc + 2);
						for (String xVal : xValues) {
							String desc = replaceParameter(col.getLabel(), "xx", xVal);
							for (String yVal : yValues) {
								ADAMDomainColumn ncol = createCopy(col);
								String newName = prefix + yVal + middle + xVal + end;
								ncol.setName(newName);
								ncol.setLabel(replaceParameter(desc, "y", yVal));
								allVariables.add(ncol);
							}
						}
					}
				} else {
					// Only xx values: for "ANLxxFL" with "01", the result is "ANL01FL", one copy
					// per value.
					String prefix = name.substring(0, xxloc);
					String end = name.substring(xxloc + 2);
					for (String xVal : xValues) {
						ADAMDomainColumn ncol = createCopy(col);
						String newName = prefix + xVal + end;
						ncol.setName(newName);
						ncol.setLabel(replaceParameter(col.getLabel(), "xx", xVal));
						allVariables.add(ncol);
					}
				}
			} else if (yValues != null) {
				// Only y values: the first lowercase y in the name is replaced, one copy per
				// value.
				int yloc = name.indexOf('y');
				String prefix = name.substring(0, yloc);
				String end = name.substring(yloc + 1);
				for (String yVal : yValues) {
					ADAMDomainColumn ncol = createCopy(col);
					String newName = prefix + yVal + end;
					ncol.setName(newName);
					ncol.setLabel(replaceParameter(col.getLabel(), "y", yVal));
					allVariables.add(ncol);
				}
			} else {
				// zz is expanded only on this branch, so a column that also has xx or y values
				// keeps its literal zz.
				List<String> zValues = zzVariables.get(col);
				if (zValues != null) {
					int zloc = name.indexOf("zz");
					String prefix = name.substring(0, zloc);
					String end = name.substring(zloc + 2);
					for (String zVal : zValues) {
						ADAMDomainColumn ncol = createCopy(col);
						String newName = prefix + zVal + end;
						ncol.setName(newName);
						ncol.setLabel(replaceParameter(col.getLabel(), "zz", zVal));
						allVariables.add(ncol);
					}
				} else {
					// Without a parameter list the original column object is kept, so the loop
					// below may set source fields on that same object.
					allVariables.add(col);
				}
			}
		}

		// Fills source folder, dataset and column from the matching source variable, but only
		// where they are still null, so values already present are kept. The lookup uses each
		// resulting column, so an expanded copy finds a source variable only if a map holds an
		// equal key.
		for (ADAMDomainColumn col : allVariables) {
			GenericVariable gv = getGenericVariable(col);
			if (gv != null) {
				String srcPath = col.getSourceFolder();
				if (srcPath == null) {
					col.setSourceFolder(gv.getSourcePath());
				}
				String srcDataset = col.getSourceDataset();
				if (srcDataset == null) {
					col.setSourceDataset(gv.getSourceDataset());
				}
				String srcColumn = col.getSourceColumn();
				if (srcColumn == null) {
					col.setSourceColumn(gv.getName());
				}
			}
		}
	}

	/**
	 * Returns the list rebuilt by setOrderedVariables; it is null until that method first runs.
	 */
	List<ADAMDomainColumn> getAllVariables() {
		return allVariables;
	}

	/**
	 * Clears the list returned by getMemberColumns and refills it with allVariables, then calls
	 * resolveKeys so it sees the final columns. The name and the SAS table name both take
	 * datasetName. domainTemplate must already be loaded, because its identifier and class are
	 * copied to the domain. Returns true once createDomain returns.
	 */
	@Override
	protected boolean onFinish() {
		// Get columns from all variables.
		List<DomainColumn> columns = domain.getMemberColumns();
		columns.clear();
		columns.addAll(allVariables);
		domain.resolveKeys();

		DomainDefinitionBasicInfo ddbi = domain.getBasicInfo();
		ddbi.setName(datasetName);
		ddbi.setDomainIdentifier(datasetID);
		ddbi.setSasTableName(datasetName);
		((DomainBasicInfo) ddbi).setParentFolder(targetFolder);
		((DomainBasicInfo) ddbi).setSourceDataModelID(currentDataModel);

		domain.setOwningClinicalComponent(selectedClinicalComponent);
		domain.setLibrary(selectedLibrary);
		domain.setTemplateIdentifier(domainTemplate.getBasicInfo().getDomainIdentifier());
		domain.setDomainClass(domainTemplate.getDomainClass().getValue());
		mdi.createDomain(domain, domainProperties);
		return true;
	}

	/**
	 * Clears pending changes on the server before closing. A service or remote failure is shown to
	 * the user but does not stop the cancel, since super.onCancel runs either way.
	 */
	@Override
	protected boolean onCancel() {

		// Clean up any pending changes.
		try {
			Workspace.getWorkspace().getUserContext().getAuthServer().clearPendingChanges(true);
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return super.onCancel();
	}
}
