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
import com.ralnoro.etl.models.job.IMapping;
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
import com.ralnoro.ptc.cdi.toolkitinterface.IToolkitInterface;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Model class for the CRTDDS Transform.
 * @see AbstractDataTransform
 */

@SuppressWarnings("nls")
public class CrtDdsValidationModel extends AbstractDataTransform implements 
	ReportPropertyUndoable {

	/**
	 * The class and the type share the package name; the type must match the AppIcon identifier.
	 */
	private static final String TRANSFORMATION_CLASS = "com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation";
	private static final String TRANSFORMATION_ROLE = "CDI_CRT-DDS_Validation";
    public static final String TRANSFORMATION_TYPE = "com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation";
  
    private static final WAdminResource BUNDLE = 
        WAdminResource.getBundle(CrtDdsValidationModel.class);
 	
    private static final String ARM_DISPLAY_NAME = "CRT-DDS_Validation";
	
	// Static OMR Property names 
	private static final String OMR_PROPNAME_LOG_LEVEL = "LogLevel";
	private static final String REPORT_PROPERTIES = "ReportProperties";

	// Multicaster Property - report properties panel changed
	private static final String REPORT_PROPERTIES_CHANGED = "ComplianceTransform:ReportPropertiesChanged";
	// Multicaster Property - log level option changed
	private static final String LOG_LEVEL_OPTION_CHANGED = "CrtDdsValidationTransform:LogLevelOptionChanged";
 
	/**
	 * Created in the constructor, so neither field is ever null.
	 */
	private DefineValidationOptions validationOptions;
	private ReportProperties reportProperties;

	
	// Used for validation to store reasons job not valid
	private List<String> lReasons;
	
	/**
	 * Looked up once for each model instance, when the instance is created.
	 */
	IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
	
	/**
  	 * Plugin Model Constructor.
  	 * @param sID required by superclass
  	 * @param model required by superclass
  	 */
 	public CrtDdsValidationModel(String sID, IModel model) {
	    	super(sID, model);
		
	    	// Populate defaults into transformation
	    	validationOptions = new DefineValidationOptions();
	    	// Default report: no folder, name "ValidateCrtdds", and both flags off.
	    	reportProperties = new ReportProperties(
	    			this, "", "ValidateCrtdds", false, false);
	}
 	
 	/**
 	 * Get the Report Properties for update in the GUI
 	 * @return ReportProperties as POJO
 	 */
 	public ReportProperties getReportProperties() {
 		return reportProperties;
 	}

    public boolean isUndoableSupported() {
        return isUndoSupported();
    }

    public void addUndoable(AbstractUndoableEdit undoable) {
        undoableEditHappened(undoable);
        setChanged(true);
    }
       
    /**
     * Returns the transform type ID. Used for AppIcon Factory
     * and as a relationship type in models.
     *
     * This needs to be the same as the AppIcon identifier
     *
     * @return the transform type ID
     */
    public static String getTransformTypeID() {
        return TRANSFORMATION_TYPE;
    }

    /**
     * The value of this attribute will be used as the ID of the plugin and 
     * persisted in job metadata in the map transformation tables. 
     * 
     * @return The transform role.
     */
    protected String getTransformRole() {
    		return TRANSFORMATION_ROLE;
    }

    /**
     * The value of this attribute will be used as the className of the 
     * (adapters).plugin.xml file in the transformation adapters project.
     * 
     * @return The transform class.
     */
    protected String getTransformClass() {
        return TRANSFORMATION_CLASS;
    }

    /**
     * The default name for this transform plugin.
     * 
     * @return The default name of the transform plugin.
     */
    protected String getDefaultName() {
        return BUNDLE.getString("CDICrtDdsValidationModel.Name.txt");
    }
    
    /**
     * Used by the Components Outline tree
     * @return caption for the Components Outline objects tree
     */
    public String getDisplayType() {
    		return BUNDLE.getString("CDICrtDdsValidationModel.DisplayType.txt");
    }

    /**
     * Optional. Absolute Name which can be used to define transform type 
     * in terms of stored procedure and tasks.
     * 
     * @return The absolute name of the transform plugin.
     */
	public String getAbsoluteName() {
		return ARM_DISPLAY_NAME;
	}
	
	/**
	 * Retrieve the run options from the transformation.
	 *
	 * @return the run options.
	 */
	public DefineValidationOptions getValidationOptions() {
		return validationOptions;
	}

	/**
	 * Notify listeners of a change in the run options.
	 *
	 * @param dvoOld old option values.
	 * @param dvoNew new option values.
	 */
	public void fireChanged(DefineValidationOptions dvoOld, DefineValidationOptions dvoNew) {
        // Both arguments are ignored; only a change event with no value is fired.
        fireModelChangedEvent(LOG_LEVEL_OPTION_CHANGED, null);
    }

	/**
	 * Overridden method persists the transform settings to the OMR
	 *
	 * @param omr
	 *    OMRAdapter - the Open Metadata Architecture object
	 */
	@Override
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {

		// Unchanged models skip the whole save, including the source links.
		if (!isChanged()) {
			return; // nothing to do
		}
		super.saveToOMR(omr);

		saveStringOptionToOMR(omr, OMR_PROPNAME_LOG_LEVEL, validationOptions.getLogLevelString());
		saveStringOptionToOMR(omr, REPORT_PROPERTIES, reportProperties.toString());
	
		TransformationStep mdoStep = (TransformationStep) omr.acquireOMRObject(this);
		// Get any existing sources/targets from OMR

		List<IDataObject> srcObjs = getDataSourceList();
		List lSrc = mdoStep.getTransformationSources();

		// Don't allow more than one source - other sources don't save
		if (srcObjs.size() > 0) {
			// Only the last connected source is saved; earlier ones are dropped from the metadata.
			int i = srcObjs.size() -1;
			// Clear all previous so deletion from model is removed form OMR
			lSrc.clear();
			IDocument defineFile = (IDocument)srcObjs.get(i);
			lSrc.add(omr.acquireOMRObject(defineFile));
		} else {
			// Clear the source if nothing connected
			lSrc.clear();
		}

		// Reset only after everything has saved; an exception leaves the model marked as changed
		// so it is saved again.
		setChanged(false);
	}

	/**
	 * Overridden method reads the job configuration from the OMR.
	 *
	 * @param omr
	 *            OMRAdapter - the Open MetaData Architecture object.
	 */
	@Override
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		super.loadFromOMR(omr);
      
		// A missing log level is passed on as an empty string.
		validationOptions.setLogLevelWithString(
	    	loadStringOptionFromOMR(omr, OMR_PROPNAME_LOG_LEVEL, ""));
    
		// Only support one source at this point for interface - load into model
		TransformationStep mdoStep = (TransformationStep) omr.acquireOMRObject(this);
		List l = mdoStep.getTransformationSources();
		// Only the first stored source is loaded, matching the single source that saveToOMR keeps.
		if (!l.isEmpty()) {
			Root dFile = (Root) l.get(0);
			IDataObject defineFile = (IDataObject) omr.acquireObject(dFile);
			addDataSource(defineFile);
		}
		
		// Add existing properties to the panel
		String rptProperties = loadStringOptionFromOMR(omr, REPORT_PROPERTIES, "");
		// The report panel is filled only when properties were saved earlier; otherwise the
		// constructor defaults stay.
		if (rptProperties.length() > 0) {
			reportProperties.setValues(rptProperties);
			reportProperties.turnOffMetricsAndResultsPanels();
		}

		// Loading must not count as an edit, so the flag is cleared even though addDataSource ran.
		setChanged(false);
	}

	  /**
     * Cause a model change notification indicating a change in status of 
     * completeness of the compliance transform.
     */
    public void triggerIsComplete() {
    	// Multicaster fires property for IProjectProperty listeners
        fireModelChangedEvent(REPORT_PROPERTIES_CHANGED, null);
    }
	
	/**
     * The transform is complete when no reasons for incompleteness are found.
     * 
     * @return boolean is the transformation complete
     * @see com.ralnoro.etl.models.job.IJobItem#isComplete()
     */
    public boolean isComplete() {
    		 // This rebuilds lReasons on every call, so getReasonsIncomplete reflects the latest
    		 // check.
    		 return getReasonsIncompleteList().isEmpty();     		
    }
    
    /**
     * Get the reason collection that is not complete. This is populated
     * by a call to getReasonsIncompleteList().
     */
    public List getReasonsIncomplete() {
    		// Null until getReasonsIncompleteList or isComplete has run once.
    		return lReasons;
    }
    
    /**
     * Check for conditions that may make the transform fail or 
     * troubleshooting difficult.
     */
    public List<String> getReasonsIncompleteList() {
    	String alertString;
    	
    	lReasons = new ArrayList<String>();
      String folder;
        
      // A folder that is either null or empty counts as missing, but only when a report is
      // requested.
      if ((reportProperties.getGenerateReport()) && 
      				(((folder = reportProperties.getFolder()) == null) || (folder.equals("")))) {
      			alertString = "To generate a report, in the Reports tab you must provide a server folder to place the report.";
      			lReasons.add(alertString);
      	}
      if (getSourceDocument() == null) {
  			alertString = "No CRT-DDS Document is specified. Connect a Document object to the transformation source.";
  			lReasons.add(alertString);
      }

      if (getTargetResultsTable() == null) {
			alertString = "No results output table is connected.";
			lReasons.add(alertString);
    	}
      return lReasons;
    }
    
    /**
     * Adds the default results work table to the transform.
     */
    public void addDefaultSettings() {
    	  // Called when the transform is first set up; it adds one results target.
    	  addNewResultsWorkTable();
    }
    
    public IWorkTable addNewResultsWorkTable() {
    	// Creating, naming and attaching the table is undone as a single step.
    	startCompoundUndoable(); // group the following edits into one undoable step
    	
    	try {
	    	
	    	IObjectFactory oFactory = getObjectFactory();
	    	IWorkTable workTable = oFactory.createNewWorkTable(getID());
	
	    	IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();
	    	
	    	// Adds CST standard defaults to the results table definition
	   		tk.buildNewResultsWorkTable(oFactory, workTable);
	   	
		   	// Set commonly used default properties
		   	workTable.setView(false);
		   	workTable.setName("CRT-DDS Validation Results");
		   	workTable.setSASTableName("validation_results");
		   	// Attached last, so the table is fully configured before listeners see it.
		   	addDataTarget(workTable);
    	
    	    return workTable;
    	} finally {
		    // Runs even when an exception occurs, so the compound edit is always closed.
		    endCompoundUndoable();
		}
    }
 
	/**
	 * Indicates whether having no mappings means the transform is incomplete
	 * @return boolean whether no mappings is incomplete
	 */
	public boolean doesNoMappingsMeanIncomplete() {
		// Mappings are never required; completeness depends only on getReasonsIncompleteList.
		return false;
	}

	/**
	 * @see com.ralnoro.etl.models.job.impl.AbstractTransform#removeMapping(com.ralnoro.etl.models.job.IMapping)
	 */
	@Override
	public void removeMapping(IMapping mapping) {
		super.removeMapping(mapping);	
	}
	
	  /**
     * Generate the SAS code for this instantiation.
     * @see com.ralnoro.etl.models.job.impl.AbstractDataTransform#getGeneratedCode(com.ralnoro.etl.models.job.ICodeSegment)
     */
    @Override
    protected ICodeSegment getGeneratedCode(ICodeSegment codeSegment) 
    		throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
          
        super.getGeneratedCode(codeSegment);

       try {
        	// Call the code generator   
    	   	   reportProperties.getTextFieldValues();
        	CrtDdsValidationCodeGenerator.getGeneratedCode(codeSegment, validationOptions, 
        		reportProperties, getDataSourceList(), getDataTargetList());
        	return codeSegment;
        }
        catch (Exception e) {
            // Any failure in generation, including a missing target, comes out as a
            // CodegenException tied to this transform.
            throw new CodegenException(e, this);
        }
    }
    
    /**
     * Inner class, so undo and redo act on this model's options.
     */
    private class SetLogLevelUndoable extends AbstractUndoableEdit {
    	private String oldLogLevel;
    	private String newLogLevel;
    	
    	public SetLogLevelUndoable(String oldLogLevel, String newLogLevel) {
    	  this.oldLogLevel = oldLogLevel;
    	  this.newLogLevel = newLogLevel;
    	}
    	
		/* (non-Javadoc)
		 * @see javax.swing.undo.AbstractUndoableEdit#undo()
		 */
		@Override
		public void undo() {
			super.undo();
	    	getValidationOptions().setLogLevelWithString(oldLogLevel);
		}

		/* (non-Javadoc)
		 * @see javax.swing.undo.AbstractUndoableEdit#redo()
		 */
		@Override
		public void redo() {
			super.redo();
	    	getValidationOptions().setLogLevelWithString(newLogLevel);
		}
    }
    
    public void optionsUpdated(String oldLogLevel, String newLogLevel) {
    	// The change is marked and broadcast even when undo is not supported.
    	if (isUndoSupported()) {
    		undoableEditHappened(new SetLogLevelUndoable(oldLogLevel, newLogLevel));
    	}
		setChanged(true);
    	fireModelChangedEvent(LOG_LEVEL_OPTION_CHANGED, newLogLevel);
    }
    
    /**
     * Get the Document source object attached to this transform. (May be null)
     * Get from data source list, become null when document deleted.
     *
     * @return the source document
     */
    protected IDocument getSourceDocument() {

        IDataObject[] sources = getDataSources();
        if (sources.length != 0) {
            // Assumes the first source is a document, as the input port only accepts documents.
            return (IDocument) sources[0];
        }
        else {
            return null;
        }
    }
    
    /**
     * Get the Target Results object attached to this transform. 
     * Updated when target connected or deleted.
     *
     * @return the target results table (This table is used for the report.)
     */
    protected IPhysicalTable getTargetResultsTable() {

        IDataObject[] targets = getDataTargets();
        if (targets.length != 0) {
            // The first target is taken as the results table; the report reads from it.
            return (IPhysicalTable) targets[0];
        }
        else {
            return null;
        }
    }
	
}
