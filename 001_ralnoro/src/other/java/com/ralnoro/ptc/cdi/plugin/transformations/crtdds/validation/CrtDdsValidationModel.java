package com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.plugin.transformations.ReportProperties;
import com.ralnoro.ptc.cdi.plugin.transformations.ReportPropertyUndoable;
import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.toolkitinterface.IToolkitInterface;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * The definition of the Define Transformation Model
 */
public class CrtDdsValidationModel extends AbstractDataTransform implements ReportPropertyUndoable  {
	/**
	 * The class string and the transform type ID are the same value.
	 */
	private static final String TRANSFORMATION_CLASS = "com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation";
	
	
	/**
	 * Transformation Role - role in which this transformation should appear when creating
	 */
	private static final String TRANSFORMATION_ROLE = "CDI_CRT-DDS_Validation";
	/**
	 * Transform object ID - ID to associate with this transformation when used in jobs
	 */
	public static final String TRANSFORMATION_TYPE = "com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation";
	
	/**
	 * Resource Bundle reference for localization of messages use the WAdminResource class for in-lining
	 */
	private static final WAdminResource BUNDLE = WAdminResource.getBundle(CrtDdsValidationModel.class);
	/**
	 * Absolute name of the transformation when running in code generation. 
	 */
	private static final String ARM_DISPLAY_NAME = "CRT-DDS_Validation";
	
	/**
	 * Propertly Name for property of logging level of the validation transform
	 */
	private static final String OMR_PROPNAME_LOG_LEVEL = "LogLevel";
	private static final String OMR_PROPNAME_STANDARD_VERSION = "StandardVersion";
	
	private static final String REPORT_PROPERTIES = "ReportProperties";
	private static final String REPORT_PROPERTIES_CHANGED = "ComplianceTransform:ReportPropertiesChanged";

	/**
	 * String for the event fired when the validation options change
	 */	
	private static final String OPTIONS_CHANGED = "CrtDdsValidationTransform:OptionsChanged";

	/**
	 * The options object for holding the logging level and standard 
	 * version of validation 
	 */
	private DefineValidationOptions validationOptions;
	private ReportProperties reportProperties;
	
	/**
	 * The reasons for being incomplete.
	 * {@link #isComplete()}
	 */
	private List<String> lReasons;
	

	
	/**
	 * Obtained when each instance is built; nothing in this class reads it.
	 */
	IMetaDataServerInterface	  mdsi = MetaDataServerInterfaceFactory.getServerInterface();
	/**
	 * Constructor
	 * @param sID new model ID
	 * @param model related parent model of this model
	 */
	public CrtDdsValidationModel(String sID, IModel model) {
		super(sID, model);
		validationOptions = new DefineValidationOptions(); 
		// A new model starts with report generation off and "ValidateCrtdds" as the report name.
		reportProperties = new ReportProperties(this, "", "ValidateCrtdds", false, false);
	}
	
	@Override
	public ReportProperties getReportProperties() {
		return reportProperties;
	}
	
	/**
	 * Allow for undoable.
	 */
	@Override
	public boolean isUndoableSupported() {
		return isUndoSupported();
	}
	
	/**
	 * helper for firing events
	 */
	@Override
	public void addUndoable(AbstractUndoableEdit undoable) {
		undoableEditHappened(undoable);
		setChanged(true);
	}	
	
	/**
	 * Provide the ID for the transformation when used by plugin in jobs
	 * @see com.ralnoro.etl.models.job.impl.AbstractTransform#getTransformTypeID()
	 */
	public static String getTransformTypeID() {
		return TRANSFORMATION_TYPE;
	}
	
	/**
	 * Provide the transformation role to which this transform should be added
	 * @see com.ralnoro.etl.models.job.impl.AbstractTransform#getTransformRole()
	 */	
	@Override
	protected String getTransformRole() {
		return TRANSFORMATION_ROLE;
	}

	/**
	 * Provides the fully qualified class name used to resolve class paths for
	 * custom classes when performing drag and drop of a plugin transformation.
	 *  @see com.ralnoro.etl.models.job.impl.AbstractTransform#getTransformClass()
	 */	
	
	@Override
	protected String getTransformClass() {
		return TRANSFORMATION_CLASS;
	}
	
	
	/**
	 * Provide a default name for the transformation
	 * @see com.ralnoro.etl.models.IModelObject#getDefaultName()
	 */
	@Override
	protected String getDefaultName() {
		return BUNDLE.getString("CDICrtDdsValidationModel.Name.txt");
	}
	
	/**
	 * The name that should be displayed for the transformation. This is used by the
	 * GUI so must be internationalized.
	 * @see com.ralnoro.etl.models.job.impl.AbstractTransform#getDisplayType()
	 */
	@Override
	public String getDisplayType() {
		return BUNDLE.getString("CDICrtDdsValidationModel.DisplayType.txt");
	}
	
	/**
	 * Provide the Absolute name of the transformation when running in code generation. 
	 * This name cannot be internationalized (using . in name).
	 * @see com.ralnoro.etl.models.job.impl.AbstractTransform#getAbsoluteName()
	 */
	@Override
	public String getAbsoluteName() {
		return ARM_DISPLAY_NAME;
	}
		
	
	/**
	 * get the object holding the validation logging and standard properties
	 * @return
	 */
	public DefineValidationOptions getValidationOptions() {
		return validationOptions;
	}
	
	
	/**
	 * @param validationOptions The validattionOptions to set
	 */
	protected void setValidationOptions(DefineValidationOptions validationOptions ) {
		this.validationOptions=validationOptions;
	}	
	/**
	 * Save data to the OMR
	 * @see com.ralnoro.etl.models.job.impl.AbstractTransform#saveToOMR(com.ralnoro.etl.models.impl.OMRAdapter)
	 */	
	@Override
	public void saveToOMR(OMRAdapter omr)  throws MdException, RemoteException{
		// Nothing is written unless the model is marked changed, so any edit that should persist
		// must call setChanged(true), as addUndoable does.
		if (!isChanged()) {return;} // quick and dirty NON-undo implementation
		
		//do the base class save properties, and datasources/targets
		super.saveToOMR(omr);
	    saveStringOptionToOMR(omr, OMR_PROPNAME_LOG_LEVEL, validationOptions.getLogLevelString());		
	    saveStringOptionToOMR(omr, OMR_PROPNAME_STANDARD_VERSION, validationOptions.getStandardVersion());
		// Report settings are stored as a single string and parsed again by setValues on load.
		saveStringOptionToOMR(omr, REPORT_PROPERTIES, reportProperties.toString());

		// allows the user to create a model that has no source. This is because we want user to have full control
		//over the code generation: if you chose to use that transform without source, its fine.
		TransformationStep mdoStep = (TransformationStep)omr.acquireOMRObject(this);
    	// At most one source is kept in metadata: the last connected one. Loading adds back only
    	// the first stored source, so a round trip leaves one document.
    	List<IDataObject>  srcObjs = getDataSourceList();
		List lSrc = mdoStep.getTransformationSources();
		if (srcObjs.size() > 0) {
			int i = srcObjs.size() - 1; // only the last connected source is saved
			lSrc.clear();
			IDocument defineFile = (IDocument) srcObjs.get(i);
			lSrc.add(omr.acquireOMRObject(defineFile));
		} else {
			lSrc.clear();
		}
		
		// Clearing the flag last means a save that fails part way leaves the model marked changed.
		setChanged(false); //leave this as last line of the function		
	}
	
	
	/**
	 * Load data required to populate this model from the OMR
	 * @see com.ralnoro.etl.models.job.impl.AbstractTransform#loadFromOMR(com.ralnoro.etl.models.impl.OMRAdapter)
	 */
	@Override
	public void loadFromOMR(OMRAdapter omr)  throws MdException, RemoteException{
		//do the base class load properties, and dataseources/targets
		super.loadFromOMR(omr);
		// A missing or unrecognised log level becomes Warning; a missing standard version becomes
		// "1.0".
		validationOptions.setLogLevelWithString(loadStringOptionFromOMR(omr, OMR_PROPNAME_LOG_LEVEL, ""));
		validationOptions.setStandardVersion(loadStringOptionFromOMR(omr, OMR_PROPNAME_STANDARD_VERSION, "1.0"));
    	TransformationStep mdoStep = (TransformationStep)omr.acquireOMRObject(this);
    	List l = mdoStep.getTransformationSources();
    	if(!l.isEmpty()) {
    		Root dFile = (Root) l.get(0);
    		IDataObject defineFile = (IDataObject) omr.acquireObject(dFile);
    		this.addDataSource( defineFile );
    	}
		String rptProperties = loadStringOptionFromOMR(omr, REPORT_PROPERTIES, "");
		// An empty stored string keeps the report defaults set in the constructor; after loading
		// saved values the metrics and results panels are always turned off.
		if (rptProperties.length() > 0) {
			reportProperties.setValues(rptProperties);
			reportProperties.turnOffMetricsAndResultsPanels();
		}		
		// The loads above may fire change events; clearing the flag last stops them marking a
		// freshly loaded model as changed.
		setChanged(false); //leave this as last line of the function
	}
	
	@Override	
	public void triggerIsComplete() {
		// Fires the report change event so listeners can check completeness again.
		fireModelChangedEvent(REPORT_PROPERTIES_CHANGED, null);
	}
	

	/**
	 * determine whether or not transform is complete - a transform object
	 * is considered complete if it ready to generate code.
	 * 
	 * @see com.ralnoro.etl.models.IModelObject#isComplete()
	 */
	@Override
	public boolean isComplete() {
		return getReasonsIncompleteList().isEmpty();
	}
	
	/**
	 * get the reasons this transform object is not complete - a transform object
	 * is considered complete if it ready to generate code.
	 * 
	 * @see com.ralnoro.etl.models.IModelObject#getReasonsIncomplete()
	 */
	@Override
	public List getReasonsIncomplete() {
		// Returns the list from the last getReasonsIncompleteList call; it is null until
		// isComplete or that method has run once.
		return lReasons;
	}


	public List<String> getReasonsIncompleteList() {
		// The list is rebuilt on each call, so reasons from an earlier check never carry over.
		lReasons = new ArrayList<String>();
		
		String folder;

		if (reportProperties.getGenerateReport()) {
			folder = reportProperties.getFolder();
			if ((folder == null) || (folder.equals(""))) {
				lReasons.add("To generate a report, in the Reports tab you must "
						+ "provide a server folder to place the report.");
			}
		}
		
		//no definition document has been selected
		IDocument sourceDocument = getSourceDocument();
		if(sourceDocument == null) {
			lReasons.add("No CRT-DDS Document is specified. Connect a Document object to the transformation source.");
		} else {
			String uriPath = sourceDocument.getURI();
			// The URI is written into a %let unquoted, so paths with SAS macro or quote characters
			// are reported as incomplete rather than generated.
			if (SASUtils.containsSASSpecialCharacters(uriPath)) {
				lReasons.add("The input document's path contains one or more special characters such as (, ), ', \", & and %, which cannot be processed.");
			}
		}
		
		// no results set
		if (getTargetResultsTable() == null)
					lReasons.add("No results output table is connected.");			
	
		return lReasons;
	}

	public void addDefaultSettings() {
		
		addNewResultsWorkTable();

	}


	/**
	 * The creation and attachment of the work table form one compound undoable, closed in finally
	 * even if a step throws.
	 */
	public IWorkTable addNewResultsWorkTable() {
		startCompoundUndoable();
		try {
			// with the transform id, create a new temp table
			IObjectFactory oFactory = getObjectFactory();
		
			IWorkTable workTable = oFactory.createNewWorkTable(getID());
			
			IToolkitInterface tk= MetaDataServerInterfaceFactory.getToolkitInterface();
			
			tk.buildNewResultsWorkTable(oFactory, workTable);
			
			workTable.setView(false);
			workTable.setName("CRT-DDS Validation Results");
			// Generated code uses this SAS name as the results member and in the report's table
			// reference.
			workTable.setSASTableName("VALIDATION_RESULTS");
			// add this work table as the target of this transform
			// (target becomes the input to next transform in job)
			addDataTarget(workTable);
			
			return workTable;
			
			
		} finally {
			endCompoundUndoable();
		}
	}
	
	
	/**
	 * Override getGeneratedCode as the last method for code generation
	 * @see com.ralnoro.etl.models.job.impl.AbstractDataTransform#getGeneratedCode(com.ralnoro.etl.models.job.ICodeSegment)
	 */
	@Override
	protected ICodeSegment getGeneratedCode(ICodeSegment codeSegment)
			throws CodegenException, MdException, RemoteException,
			BadServerDefinitionException, BadLibraryDefinitionException,
			ServerException {
	
		/* ALWAYS start with this method to set the underlying parent template */
		super.getGeneratedCode(codeSegment);
		
		// Any failure during generation, including casts of sources and targets, is rethrown as a
		// CodegenException tied to this transform.
		try {
			// code generation begins
			reportProperties.getTextFieldValues();
			CrtDdsValidationCodeGenerator.getGeneratedCode(codeSegment, validationOptions,
					reportProperties, getDataSourceList(), getDataTargetList());
			return codeSegment;
		}
		catch (Exception e) {
			
			throw new CodegenException(e, this ); 
				
		}

	}
	

	/**
	 * Fire Changed method for undoable of options
	 * @param oldOptions
	 * @param newOptions
	 */
	public void fireChanged(DefineValidationOptions oldOptions, DefineValidationOptions newOptions) {
		// setup the undoable
		if (isUndoSupported() ) {
			undoableEditHappened(new DefineValidationOptionsUndoable(oldOptions, newOptions));
		}
		
		fireModelChangedEvent(OPTIONS_CHANGED, getValidationOptions());
	}
	
	/** AbstractUndoableEdit for {@link DefineValidationOptions}*/	
	private class DefineValidationOptionsUndoable extends AbstractUndoableEdit {
		/**the old options */
		private DefineValidationOptions oldOptions;
		
		/** the new options*/
		private DefineValidationOptions newOptions;
		
		/**
		 * Constructor
		 * @param oldOptions
		 * @param newOptions
		 */
		public DefineValidationOptionsUndoable(DefineValidationOptions oldOptions, DefineValidationOptions newOptions) {
			this.oldOptions = oldOptions;
			this.newOptions = newOptions;
		}
		
		/**
		 * undo the action
		 * @see javax.swing.undo.AbstractUndoableEdit#undo()
		 */
		@Override
		public void undo() {
			CrtDdsValidationModel.this.setValidationOptions(oldOptions);
			CrtDdsValidationModel.this.fireModelChangedEvent(OPTIONS_CHANGED, oldOptions);			
			super.undo();
		}
		
		/**
		 * redo the action
		 * @see javax.swing.undo.AbstractUndoableEdit#redo()
		 */		
		@Override
		public void redo() {
			CrtDdsValidationModel.this.setValidationOptions(newOptions);
			CrtDdsValidationModel.this.fireModelChangedEvent(OPTIONS_CHANGED, newOptions);
			super.redo();
		}
		
	}
	/**
	 * Casts the first source to IDocument; a source of any other type throws ClassCastException.
	 */
	protected IDocument getSourceDocument() {
		IDataObject[] sources = getDataSources();
		if( sources.length != 0 ) {
			return (IDocument) sources[0];
		}
		return null;
	}
	
	/**
	 * Convenience method to access the target results dataset, if one is defined
	 * @return IPhysicalTable
	 */
	protected IPhysicalTable getTargetResultsTable() {
		IDataObject[] targets = getDataTargets();
		if( targets.length != 0 )
			return (IPhysicalTable) targets[0]; 	
		return null;
	}	
}
