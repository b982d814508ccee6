/*
 * Runs a Swing wizard that refreshes a clinical data standard's metadata from the Clinical
 * Standards Toolkit. The constructor loads the full data model and its domain templates, gets the
 * auth server from the server connection, builds the page chain and connects to the toolkit under
 * a progress dialog. The domain, column group and validation pages read toolkit data through the
 * wizard's lazy getters and hand back selections and flags through its package-private setters.
 * onFinish passes that shared state to a RefreshMetadata runnable, which re-applies the selected
 * domain templates, column groups and validation tables to the repository.
 */
package com.ralnoro.ptc.cdi.ui.metadata.refresh;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.ui.metadata.importer.data.ColumnGroupData;
import com.ralnoro.ptc.cdi.ui.metadata.importer.data.DomainTemplateData;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupColumnAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupMetadataAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainColumnTemplateAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainTemplateAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit.ToolkitImportPlugin;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleFinishPage;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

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
 * Wizard whose fields are filled in stages: the constructor sets the model and connection fields,
 * the pages set the selections and refresh flags, and onFinish reads them all once the user
 * finishes.
 */
@SuppressWarnings("serial")
public class MetadataRefreshWizard extends CDISimpleWizard {

	/**
	 * Preferred dialog size in pixels, applied in the constructor; the dialog stays resizable.
	 */
	private final static int WIZARD_WIDTH = 600;
	private final static int WIZARD_HEIGHT = 400;
	private final static String TITLE = "Refresh Metadata for Standard";
	/**
	 * Resource bundle that resolves the page title and description keys below into display text.
	 */
	private static WAdminResource Bundle = WAdminResource.getBundle(MetadataRefreshWizard.class);
	/**
	 * Progress dialog shared by every wizard instance, because it is static; getOpRequestUI
	 * creates it on first use and later calls reuse it.
	 */
	private static OpRequestUI Op = null;
	private final static int PROGRESS_WIDTH = 480;
	private final static int PROGRESS_HEIGHT = 20;
	/**
	 * Bundle keys rather than display text; createWizardPages looks each one up through Bundle.
	 */
	private final static String DOMAINS_TITLE = "MetadataRefreshWizard.domains.title.text";
	private final static String DOMAINS_DESCR = "MetadataRefreshWizard.domains.descr.text";
	private final static String COLUMNGROUPS_TITLE = "MetadataRefreshWizard.columngroups.title.text";
	private final static String COLUMNGROUPS_DESCR = "MetadataRefreshWizard.columngroups.descr.text";
	private final static String VALIDATION_TITLE = "MetadataRefreshWizard.validation.title.text";
	private final static String VALIDATION_DESCR = "MetadataRefreshWizard.validation.descr.text";
	/**
	 * Shown as a warning both when the standard has no validation library and when the toolkit
	 * fails to create the validation datasets.
	 */
	private final static String NO_VALIDATION_LIBRARY = "The validation metadata will not be refreshed because there is no valid validation library associated with the standard";

	// These are for WATransitionWizardModel step IDs
	private final static String DOMAINS_PAGE = "Domains";
	/**
	 * Page IDs double as tab names for addTab and as the from and to entries of the transition
	 * triples below.
	 */
	private final static String COLUMNGROUPS_PAGE = "ColumnGroups";
	private final static String VALIDATION_PAGE = "Validation";
	private final static String SUMMARY_PAGE = "Summary";
	private final static String SUMMARY_TITLE = "Summary";
	private final static String NEXT = "NEXT";

	// These arrays are only used for the WATransitionWizardModel
	private final static String[] DOMAIN_TRANSITION = new String[] { DOMAINS_PAGE, NEXT, COLUMNGROUPS_PAGE };
	/**
	 * Each triple reads from-page, event, to-page; the column group page is followed by Validation
	 * or by Summary, depending on whether the standard supports validation.
	 */
	private final static String[] COLUMNGROUPVALIDATION_TRANSITION = new String[] { COLUMNGROUPS_PAGE, NEXT, VALIDATION_PAGE };
	private final static String[] COLUMNGROUPNOVALIDATION_TRANSITION = new String[] { COLUMNGROUPS_PAGE, NEXT, SUMMARY_PAGE };
	private final static String[] VALIDATION_TRANSITION = new String[] { VALIDATION_PAGE, NEXT, SUMMARY_PAGE };
	// +1 for Validation
	private final static int NUMPAGESEXCEPTVALIDATION = 3;
	/**
	 * Static and rebuilt by each createWizardPages call, so it holds the transitions of the wizard
	 * built most recently.
	 */
	private static String[][] TRANSITIONS;

	private DataModelBasicInfo dataModelBasicInfo;
	private DataModel dataModel;
	private String name; 
	private String type; 
	private String version;
	private ClinicalMetadataImportInterface toolkit;
	private DomainTemplateAdapter domainTemplateAdapter;
	private List<DomainTemplateData> domainTemplates; 
	private List<DomainTemplateData> selectedTemplates;
	private CDISimpleFinishPage finishPage;
	private ColumnGroupMetadataAdapter columnGroupAdapter;
	private ColumnGroupColumnAdapter columnGroupColumnAdapter;
	private List<ColumnGroupData> columnGroups;
	private List<ColumnGroupData> selectedColumnGroups;
	private IMetaDataServerInterface mdi;
	/**
	 * The three flags stay false unless a page calls the matching setter, and RefreshMetadata
	 * skips each part whose flag is false.
	 */
	private boolean refreshValidation = false;
	private boolean refreshDomainTemplates = false;
	private boolean refreshColumnGroups = false;
	/**
	 * Domain templates already stored in the standard, taken from the full data model;
	 * RefreshMetadata compares them with the toolkit selection.
	 */
	protected List<DomainTemplateBasicInfo> cdiDomList;
	protected ServerConnection connection;
	private ServerInterface si;
	private boolean canceled;

	/** Construct a new MetadataRefresh Wizard.
	    @param frmOwner The owner of the wizard dialog.
	    @param dm dataModelBasicInfo  */
	public MetadataRefreshWizard(JFrame frmOwner, DataModelBasicInfo dm) {
		// The order below matters: the data model and connection must be ready before the pages
		// are built, and the pages are built before the toolkit connection is attempted.
		super(frmOwner, TITLE);
		setPreferredSize(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT));
		setResizable(true);
		refreshValidation = false;
		mdi = MetaDataServerInterfaceFactory.getServerInterface();		
		dataModelBasicInfo = dm;  
		domainTemplates = null;
		columnGroups = null;
		name = dataModelBasicInfo.getModelName(); 
		type = dataModelBasicInfo.getToolkitIdentifier(); 
		version = dataModelBasicInfo.getBaseModelVersion();
		// get the "full" dataModel to read its domain templates
		dataModel = mdi.getDataModel(dataModelBasicInfo);  
		// load the CDI domain templates to construct cdiDomList below
		mdi.getDomainTemplates(dataModel, false);
		// getDomainTemplates is called first so that the full model holds its templates when they
		// are read here.
		cdiDomList = dataModel.getDomainTemplates();
		// get the server connection so RefreshMetadata can reach the foundation repository
		connection = ((MetaDataServerInterfaceBase)MetaDataServerInterfaceFactory.getServerInterface()).getServerConnection();
		// If either exception is caught, the message is shown and si stays null, and
		// RefreshMetadata later reads the foundation repository through si.
		try {
			si = connection.getUserContext().getAuthServer();
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		// Pages are created before the toolkit connects, so they exist even when the connection or
		// data initialization below fails.
		createWizardPages();
		// The plugin is built in the runnable's constructor, so toolkit is set before execute runs
		// the connection.
		ConnectToToolkit cts = new ConnectToToolkit(name, type, version);
		toolkit = cts.getMetadataImportInterface();
		// Calling getOpRequestUI here also creates the static Op before the runnable passes it to
		// initializeData.
		OpRequestUI op = getOpRequestUI();
		op.setTitle("Connecting");
		op.setMessage("Connecting to " + toolkit.getName());
		op.execute(cts);
		// On either failure the user sees an error and the constructor returns; the wizard object
		// is still built with its pages.
		if (!cts.isConnectionSuccessful()) {
			MessageUtil.displayMessage("Unable to connect to Clinical Standards Toolkit", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		} else if (!cts.isDataInitialized()) {
			MessageUtil.displayMessage("Data could not be initialized", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	// The Runnable for connecting to the Clinical Standards Toolkit and loading the data
	private static class ConnectToToolkit implements Runnable {

		private ClinicalMetadataImportInterface plugin;
		private String name;
		private String type;
		private String version;
		/**
		 * Both flags stay false until run completes, and initialized stays false when the
		 * connection fails.
		 */
		private boolean connected = false;
		private boolean initialized = false;

		public ConnectToToolkit(String name, String type, String version) {
			plugin = new ToolkitImportPlugin();
			this.name = name;
			this.type = type;
			this.version = version;
		}

		public ClinicalMetadataImportInterface getMetadataImportInterface() {
			return plugin;
		}

		/**
		 * Connects first and sets the standard name on the plugin before initializing data; if the
		 * connection fails, data initialization is skipped.
		 */
		public void run() {
			connected = plugin.connect(); 
			if(!connected) {
				return;
			}
			// Op is the wizard's static progress dialog, which the wizard creates before it
			// executes this runnable.
			plugin.setDataStandardName(name);
			initialized = plugin.initializeData(type, version, Op); 
		}

		public final boolean isConnectionSuccessful() {
			return connected;
		}

		public final boolean isDataInitialized() {
			return initialized;
		}
	}

    /** Returns an OpRequestUI for displaying a progress bar.  

        @return The OpRequestUI used by the wizard to display
        progress bars.
     */
	public OpRequestUI getOpRequestUI() {
		// Lazy creation with a fixed message width, so later titles and messages only change the
		// text of the same dialog.
		if (Op == null) {
			Op = new OpRequestUI(Workspace.getWorkspace());
			Op.setMessagePreferredSize(new Dimension(PROGRESS_WIDTH, PROGRESS_HEIGHT));
		}
		return Op;
	}

	/**
	 * Builds a transition model whose page chain depends on isValidationSupported, then registers
	 * the transitions once every tab exists.
	 */
	protected void createWizardPages() {
		WATransitionWizardModel model = new WATransitionWizardModel();
		setWizardModel(model);
		selectedTemplates = null;
		// The array gets three rows, or four when validation is supported, and the triples are
		// stored from index zero through pageIndex.
		int pages = NUMPAGESEXCEPTVALIDATION + (dataModelBasicInfo.isValidationSupported() ? 1 : 0);
		TRANSITIONS = new String[pages][3];
		int pageIndex = 0;
		// DomainPage
		addTab(Bundle.getString(DOMAINS_TITLE), DOMAINS_PAGE,
				new DomainWizardPage(this, Bundle.getString(DOMAINS_DESCR)), false);
		// pageIndex is incremented after each store, so the triples are kept in the order of the
		// pages.
		TRANSITIONS[pageIndex++] = DOMAIN_TRANSITION;
		// ColumnGroupPage
		addTab(Bundle.getString(COLUMNGROUPS_TITLE), COLUMNGROUPS_PAGE,
				new ColumnGroupWizardPage(this, Bundle.getString(COLUMNGROUPS_DESCR)), false);
		// With validation, the chain is Domains, ColumnGroups, Validation, Summary; without it,
		// ColumnGroups goes straight to Summary.
		if (dataModelBasicInfo.isValidationSupported()) {
			TRANSITIONS[pageIndex++] = COLUMNGROUPVALIDATION_TRANSITION;
			// ValidationPage
			addTab(Bundle.getString(VALIDATION_TITLE), VALIDATION_PAGE,
					new ValidationPage(this, Bundle.getString(VALIDATION_DESCR)), false);
			TRANSITIONS[pageIndex++] = VALIDATION_TRANSITION;
		} else {
			TRANSITIONS[pageIndex++] = COLUMNGROUPNOVALIDATION_TRANSITION;
		}
		// SummaryPage
		finishPage = new CDISimpleFinishPage(SUMMARY_TITLE);
		// The summary tab is added through a different addTab overload, with no description and no
		// trailing flag.
		addTab(SUMMARY_PAGE, SUMMARY_PAGE, finishPage);
		// Transitions are added last, so every page ID they name is already registered as a tab.
		model.addTransitions(TRANSITIONS);
	}

	// The IMetaDataServerInterface of the model that the toolkit data will be used to update
	public IMetaDataServerInterface getMetadataServerInterface() {
		return mdi;
	}

	/**
	 * Return the current list of domain templates from the Toolkit
	 */
	List<DomainTemplateData> getTemplates() {
		// Fetched from the toolkit only on the first call and cached afterwards, so every page
		// sees the same list instance until the wizard is discarded.
		if (domainTemplates == null) {
			domainTemplateAdapter = toolkit.getDomainTemplateData(type, version);
			domainTemplates = domainTemplateAdapter.getDomainTemplateData();
		}
		return domainTemplates;
	}

	// Return the current list of column groups from the Toolkit
	List<ColumnGroupData> getColumnGroups() {
		// Same lazy caching as getTemplates; the adapter is kept in a field alongside the data it
		// produced.
		if (columnGroups == null) {
			columnGroupAdapter = toolkit.getModelColumnGroups(type, version);
			columnGroups = columnGroupAdapter.getColumnGroupData();
		}
		return columnGroups;
	}


	/**
	 * Stores the domain templates selected for refresh and flags domain templates to be refreshed
	 */
	void setSelectedTemplates(List<DomainTemplateData> selectedTemplates) {
		// The flag is set even for an empty list; an empty selection still runs the domain step
		// but changes nothing.
		this.selectedTemplates = selectedTemplates;
		refreshDomainTemplates = true;
	}

	/**
	 * Stores the column groups selected for refresh and flags column groups to be refreshed
	 */	
	void setSelectedColumnGroups(List<ColumnGroupData> selectedGroups) {
		// The flag is set even when selectedGroups is empty; the refresh call is then skipped by
		// the isEmpty check in run.
		this.selectedColumnGroups = selectedGroups;
		refreshColumnGroups = true;
	}

	/**
	 * Sets whether validation metadata should be refreshed
	 */
	void setRefreshValidation(boolean refresh) {
		refreshValidation = refresh;
	}

	/**
	 * Runs the whole refresh through the shared progress dialog and reports the wizard as finished
	 * once execute returns.
	 */
	@Override
	protected boolean onFinish() {
		OpRequestUI op = getOpRequestUI();
		op.setTitle("Refresh");
		op.setMessage("Refreshing Metadata into Clinical DI");
		// The cached lists are passed as they are, so domainTemplates and columnGroups are null if
		// no page ever called their getters.
		RefreshMetadata updMeta = new RefreshMetadata(toolkit, refreshValidation,
				dataModelBasicInfo, mdi, refreshDomainTemplates, domainTemplates, 
				selectedTemplates, columnGroups, selectedColumnGroups, cdiDomList, refreshColumnGroups);
		op.execute(updMeta); 
		// Returns true whatever the outcome, because errors inside RefreshMetadata are reported to
		// the user with message dialogs.
		return true; 
	}
	
	// Function called when the Cancel button is clicked in the wizard
	@Override
	protected boolean onCancel() {
		// Records the cancel before the base class handles it, so wasCancelled can be queried
		// after the dialog closes.
		canceled = true;
		return super.onCancel();
	}
	
	/**
	 * True only when the wizard was closed through the Cancel button.
	 */
	public boolean wasCancelled() { 
		return canceled;
	}
	
	// Runnable class for refreshing the selected metadata
	public class RefreshMetadata implements Runnable {

		/**
		 * Looked up by metadata ID in run; every later step goes through this standard's
		 * identifier and folders.
		 */
		private ClinicalDataStandardInterface dataStandard;
		private String type;
		private String version;
		private String folderPath;
		/**
		 * Maps a domain name to its rows, where each row lists the column values in adapter column
		 * order.
		 */
		private Map<String, List<List<Object>>> domainColumnMap;
		private Map<String, List<List<Object>>> columnGroupColumnMap;
		private DomainColumnTemplateAdapter domainColumnAdapter;
		private DomainTemplateAdapter dta;
		private FolderInterface templateFolder;
		private FolderInterface colGroupFolder;
		/**
		 * Filled during run with the standard's domain IDs that also appear in the selection;
		 * passed to refreshDomainTemplates.
		 */
		protected List<String> selectedCommonDomainIDs = new ArrayList<String>();
		private List<String> selectedDomainColumnNames = new ArrayList<String>();
		private RepositoryInterface omiRepos;

		/**
		 * As an inner class it also reads the enclosing wizard's fields, and run uses toolkit, the
		 * flags, the selections, cdiDomList, mdi and si through that link.
		 */
		public RefreshMetadata(ClinicalMetadataImportInterface toolkit, boolean refreshValidation, 
				DataModelBasicInfo dataModelBasicInfo, IMetaDataServerInterface mdi, boolean refreshDomainTemplates, 
				List<DomainTemplateData> domainTemplates, List<DomainTemplateData> selectedTemplates, 
				List<ColumnGroupData> columnGroups, List<ColumnGroupData> selectedColumnGroups, 
				List<DomainTemplateBasicInfo> cdiDomList, boolean refreshColumnGroups) {
			// The domain map starts out empty, not null; the column group map stays null until
			// getAllColumnGroupColumns creates it.
			domainColumnMap = new HashMap<String, List<List<Object>>>();
		}

		/**
		 * Refreshes, in order, domain templates, then column groups, and within the column group
		 * branch the validation tables, with each part gated by its flag.
		 */
		@Override
		public void run() {
			// These values come from the wizard's dataModelBasicInfo and fill the runnable's own
			// type and version fields.
			type =  dataModelBasicInfo.getToolkitIdentifier();
			version = dataModelBasicInfo.getBaseModelVersion();
			String dmbID = dataModelBasicInfo.getMetadataID();
			// On failure the error is shown but run goes on, with dataStandard or omiRepos left
			// null.
			try {
				dataStandard = (ClinicalDataStandardInterface) mdi.getSASMetadataByID(dmbID);
				omiRepos = si.getFoundationRepository();
			} catch (ServiceException e) {
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				e.getMessage();
			} catch (RemoteException e) {
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}

			// Refresh domain templates, if specified by user
			if (refreshDomainTemplates) {					
				// A fresh adapter is fetched here instead of reusing the wizard's cached one, and
				// it performs the refresh and re-add calls below.
				dta = toolkit.getDomainTemplateData(type, version);
				try {
					// The templates folder is needed only by reAddDomainTemplates, where re-added
					// templates are stored.
					templateFolder = ClinicalApplicationUtils.getDataStandardTemplatesFolder(dataStandard.getStandardIdentifier());
				} catch (ServiceException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					e.getMessage();
				} catch (RemoteException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				}
				// dsDoms holds the IDs already in the standard and tkDoms the IDs the user
				// selected from the toolkit.
				List<String> dsDoms = new ArrayList<String>();
				for (DomainTemplateBasicInfo d : cdiDomList) {
					dsDoms.add(d.getDomainIdentifier());
				}
				List<String> tkDoms = new ArrayList<String>();
				for (DomainTemplateData dtd : selectedTemplates) {
					tkDoms.add(dtd.identifier);
				}
				// compare model vs toolkit domains to find update
				List<String> common = new ArrayList<String>(dsDoms);
				// retainAll and removeAll match with equals, so these sets are case-sensitive,
				// while the loops below compare ignoring case; for example dsDoms [DM, AE, LB] and
				// tkDoms [AE, VS] give common [AE].
				common.retainAll(tkDoms); // these are the in-common domains
				List<DomainTemplateData> selectedCommonTemplates = new ArrayList<DomainTemplateData>();
				// get the selected DomainTemplates using Identifier
				for (DomainTemplateData dtd : selectedTemplates) {
					// A template whose identifier matches more than one entry of common is added
					// once per match.
					for (String id : common) {
						if (dtd.identifier.equalsIgnoreCase(id)) {
							selectedCommonTemplates.add(dtd);
						}
					}
				}
				// get the selected CDI DomainTemplates ready for refresh
				for (DomainTemplateBasicInfo d : cdiDomList) {
					// Collects the standard's own spelling of each common ID, and that is the form
					// handed to refreshDomainTemplates.
					for (String id : common) {
						if (d.getDomainIdentifier().equalsIgnoreCase(id)) {
							selectedCommonDomainIDs.add(d.getDomainIdentifier());
						}
					}
				}
				// find differences
				List<String> reAddDomains = new ArrayList<String>(tkDoms);
				// Selected toolkit domains absent from the standard; in the example above this
				// leaves [VS], which is re-added.
				reAddDomains.removeAll(dsDoms); 
				// now update the model with selected Common and re-add ReAdd domains
				try {
					// Existing domains are refreshed before missing ones are re-added, and each
					// call is skipped when its list is empty; this instance is passed so the
					// adapter can call back for column values.
					if(!selectedCommonDomainIDs.isEmpty()) {
							dta.refreshDomainTemplates(toolkit, this, selectedCommonDomainIDs, dataStandard, 
								type, version);
					}
					if (!reAddDomains.isEmpty()) {
						dta.reAddDomainTemplates(toolkit, this, omiRepos, reAddDomains, dataStandard, 
								type, version, templateFolder);
					}
				} catch (ServiceException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					Workspace.getWorkspace();
					Workspace.getDefaultLogger().debug(e.getMessage());
				} catch (RemoteException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					Workspace.getWorkspace();
					Workspace.getDefaultLogger().debug(e.getMessage());
				} catch (Throwable e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					Workspace.getWorkspace();
					Workspace.getDefaultLogger().debug(e.getMessage());
				}
			}

			// Refresh ColumnGroup Metadata, if specified by user
			if (refreshColumnGroups) {
				// extract the names of the selected colgrouptemplates
				List<String> selColumnGroupNames = new ArrayList<String>();
				// Names are matched case-insensitively against the column groups already stored in
				// the model, to find their metadata IDs.
				for(ColumnGroupData cg : selectedColumnGroups) {					
					selColumnGroupNames.add(cg.name);				
				}
				// Get the Metadata IDs, the existing DomainColumnGroups
				List<String> selGroupMetaIDs = new ArrayList<String>();
				// get the full DataModel again
				DataModel fullDataModel = null;
				// The data model is fetched again so that the column groups reflect the
				// repository's current state rather than the model loaded in the constructor.
				fullDataModel = MetaDataServerInterfaceFactory.getServerInterface().getDataModel(dataModelBasicInfo);
				// generate the list of Column Group names in CDI
				List<DomainColumnGroup> dcgs = MetaDataServerInterfaceFactory.getServerInterface().getDomainColumnGroupsWithoutColumns(fullDataModel);

				// A stored group whose name matches several selected names contributes its ID once
				// per match; unmatched selections add no ID.
				for(DomainColumnGroup dcg : dcgs) {
					for(String n : selColumnGroupNames) {
						if(n.equalsIgnoreCase(dcg.getName())) {
							selGroupMetaIDs.add(dcg.getMetadataID());
						}
					}
				}
				
				// Get the columngroups, return and halt if null
				ColumnGroupMetadataAdapter cgma = toolkit.getModelColumnGroups(type, version);
				// A null adapter ends run at once, so neither the column group refresh nor the
				// validation refresh that follows takes place.
				if(cgma == null) {
					return;
				}
				// Get the columns within the column groups, return and halt if null
				ColumnGroupColumnAdapter cgca = toolkit.getColumnGroupColumnData(type, version);
				// Same early return: a null column adapter also skips validation and the final
				// update and dispose.
				if(cgca == null) {					
					return;
				}				
				try {
					colGroupFolder = ClinicalApplicationUtils.getDataStandardColumnGroupsFolder(dataStandard.getStandardIdentifier());
				} catch (ServiceException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					e.getMessage();
				} catch (RemoteException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				}
				// update the model with column group changes
				if(!selectedColumnGroups.isEmpty() && toolkit.usesColumnGroups(type, version)) {
					// Runs only when some groups are selected and the toolkit reports that this
					// standard version uses column groups.
					try {						
						toolkit.refreshSelectedColumGroups(dataStandard, type, version, selGroupMetaIDs, colGroupFolder); 
					} catch (MdException e) {
						MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					} catch (RemoteException e) {
						MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					} catch (ServiceException e) {
						MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					}					
				}

				// Refresh Validation
				// ------------------
				if (refreshValidation) {
					try {
						// The path is prefixed with a slash because
						// updateValidationDatasetsMetadata receives it as a folder path.
						folderPath = "/" + ClinicalApplicationUtils.getDataStandardValidationFolder(dataStandard.getStandardIdentifier()).getPath();
						FolderInterface valFolder = ClinicalApplicationUtils.getDataStandardValidationFolder(dataStandard.getStandardIdentifier());
						// Only PhysicalTable items are listed, and only the first one the iterator
						// returns is processed; an empty folder skips the rest silently.
						List containedTables = valFolder.getItemsByType("PhysicalTable");
						// only the first contained table is processed
						Iterator iterator = containedTables.iterator();
						// The table ID is read before the rename so the metadata update can find
						// the same table afterwards.
						if (iterator.hasNext()) {
							Object element = iterator.next(); 
							PhysicalTableInterface table = (PhysicalTableInterface) element; 
							String tableid = table.getIdentifier();
							SASLibrary validationLibrary = dataModelBasicInfo.getValidationLibrary();
		
							// if there is no library, warn the user
							if(validationLibrary == null) {
								// With no validation library the table is left unchanged and no
								// datasets are created.
								MessageUtil.displayMessage(NO_VALIDATION_LIBRARY, JOptionPane.WARNING_MESSAGE);
							} else {
								// adjust the metadata for a unique table name
								table.setName("MERGED_VALIDATION");
								// The name and the SAS table name both become MERGED_VALIDATION,
								// and the table is saved before the datasets are created.
								PhysicalTableAttributes pta = table.getPhysicalTableAttributes();
								pta.setSasTableName("MERGED_VALIDATION");
								table.setPhysicalTableAttributes(pta);                     
								table.update();
								// Dataset metadata is updated only after creation succeeds, using
								// the library's metadata ID, the folder path and the table ID read
								// earlier.
								boolean createTablesSuccess = toolkit.createValidationDatasets(validationLibrary);
								if (createTablesSuccess) { 
									String id = validationLibrary.getMetadataID();
									toolkit.updateValidationDatasetsMetadata(id, folderPath, tableid);
								} else {
									MessageUtil.displayMessage(NO_VALIDATION_LIBRARY, JOptionPane.WARNING_MESSAGE);
								}
							}
						}				
					} catch (RemoteException e) {
						MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					} catch (ServiceException e) {
						MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					}

					// update the data standard and release the toolkit
					try {
						// The data standard is saved after the validation step, even when that
						// step reported an error.
						dataStandard.update();
					} catch (ServiceException e) {
						MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
						Workspace.getWorkspace();
						Workspace.getDefaultLogger().debug(e.getMessage());
					} catch (RemoteException e) {
						MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
						Workspace.getWorkspace();
						Workspace.getDefaultLogger().debug(e.getMessage());
					}
					// Disposed at the end of the validation branch, after the data standard
					// update.
					toolkit.dispose();
				}
			}
		}

		/**
		 * Groups adapter rows by domain name; for example rows (AE, a), (AE, b), (DM, c) yield AE
		 * mapped to two rows and DM mapped to one, each row holding every column value.
		 */
		public void loadMapWithColumns(DomainColumnTemplateAdapter dcta) {
			// A reload replaces the rows collected earlier (the refresh and the re-add each load them).
			domainColumnMap = new HashMap<String, List<List<Object>>>();
			// Counts are read once, so the adapter's size must not change while the map is being
			// built.
			int colCount = dcta.getColumnCount();
			int rowCount = dcta.getRowCount();
			for (int row = 0; row < rowCount; row++) {
				String domainName = dcta.getDomainName(row);
				List<List<Object>> values = null;
				// The first row of a domain creates its list; later rows of the same domain are
				// appended in row order.
				if (!domainColumnMap.containsKey(domainName)) {
					values = new ArrayList<List<Object>>();
					domainColumnMap.put(domainName, values);
				} else {
					values = domainColumnMap.get(domainName);
				}
				// Capacity is set to the column count, and values are added in column order, so
				// index i holds column i.
				List<Object> rowValues = new ArrayList<Object>(colCount);
				values.add(rowValues);
				for (int col = 0; col < colCount; col++) {
					rowValues.add(dcta.getValueAt(row, col));
				}
			}
		}

		/**
		 * Reloads the domain map from domainColumnAdapter, discarding earlier rows.
		 */
		public void getAllDomainColumns() {
			loadMapWithColumns(domainColumnAdapter);
		}

		/**
		 * Returns the live list, not a copy, so callers share and can change it.
		 */
		public List<String> getSelectedDomainColumnNames() {
			return selectedDomainColumnNames;
		}

		/**
		 * Returns the rows for one domain, or null after logging a debug line when the domain has
		 * no rows; the lookup is case-sensitive.
		 */
		public List<List<Object>> getColumnValuesForDomain(String domainIdentifier) {
			if (domainColumnMap == null) {
				getAllDomainColumns();
			}
			// The key must match the domain name exactly as the adapter reported it.
			List<List<Object>> selectedColumnValues = domainColumnMap.get(domainIdentifier);
			if (selectedColumnValues == null) {
				Workspace.getDefaultLogger().debug("column mapping: couldn't find key for " + domainIdentifier);
			}
			return selectedColumnValues;
		}

		/**
		 * Unlike the domain version, this does not reset the map: it expects columnGroupColumnMap
		 * to exist already, and a repeated call appends duplicate rows.
		 */
		public void loadMapWithColumns(ColumnGroupColumnAdapter cgca) {
			int colCount = cgca.getColumnCount();
			int rowCount = cgca.getRowCount();
			for (int row = 0; row < rowCount; row++) {
				String domainName = cgca.getDomainName(row);
				List<List<Object>> values = null;
				// Rows are keyed by the value getDomainName returns for the row, which here groups
				// the columns of column groups.
				if (!columnGroupColumnMap.containsKey(domainName)) {
					values = new ArrayList<List<Object>>();
					columnGroupColumnMap.put(domainName, values);
				} else {
					values = columnGroupColumnMap.get(domainName);
				}
				List<Object> rowValues = new ArrayList<Object>(colCount);
				values.add(rowValues);
				for (int col = 0; col < colCount; col++) {
					rowValues.add(cgca.getValueAt(row, col));
				}
			}
		}

		/**
		 * Fetches a fresh column adapter from the toolkit and creates the map before loading it,
		 * which loadMapWithColumns requires.
		 */
		public void getAllColumnGroupColumns() {
			columnGroupColumnAdapter = toolkit.getColumnGroupColumnData(type, version);
			// A new map is created on each call, so calling this method again rebuilds the map
			// instead of adding to it.
			columnGroupColumnMap = new HashMap<String, List<List<Object>>>();
			loadMapWithColumns(columnGroupColumnAdapter);
		}

		/**
		 * Builds the column group map on the first lookup only; later lookups reuse it, even
		 * though the toolkit data could have changed meanwhile.
		 */
		public List<List<Object>> getColumnValuesForColumnGroup(String columnGroup) {
			if (columnGroupColumnMap == null) {
				getAllColumnGroupColumns();
			}
			// A missing key gives null plus a debug log line, so callers must handle null.
			List<List<Object>> selectedColumnValues = columnGroupColumnMap.get(columnGroup);
			if (selectedColumnValues == null) {
				Workspace.getDefaultLogger().debug("column mapping: couldn't find key for " + columnGroup);
			}
			return selectedColumnValues;
		}
	}
}
