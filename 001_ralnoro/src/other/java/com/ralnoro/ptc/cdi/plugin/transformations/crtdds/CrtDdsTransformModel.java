package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.etl.models.IComplexPersistableObject;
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
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.plugin.transformations.ReportProperties;
import com.ralnoro.ptc.cdi.plugin.transformations.ReportPropertyUndoable;
import com.ralnoro.ptc.cdi.shared.SASUtils;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This is the advanced data transformation model to create the CRT-DDS job and submission data
 */
public class CrtDdsTransformModel extends AbstractDataTransform implements ReportPropertyUndoable
{
    private static final String TRANSFORMATION_CLASS = "com.ralnoro.ptc.cdi.plugin.transformations.crtdds";
    private static final String TRANSFORMATION_ROLE = "CDI_CRT-DDS";
    public static final String TRANSFORMATION_TYPE = "com.ralnoro.ptc.cdi.plugin.transformations.crtdds";
    //get resources
    private static final WAdminResource BUNDLE = WAdminResource.getBundle(
          CrtDdsTransformModel.class);
    private static final String ARM_DISPLAY_NAME = "CRT-DDS";

    private static final String GENERATION_OPTIONS = "GenerationOptions";
    private static final String REPORT_PROPERTIES = "ReportProperties";

    private DefineProductionOptions productionOptions;
    private CrtDDSDomainSelections domainSelections;
    private ReportProperties reportProperties;
    private List<String> lReasons;

    public static final int NUM_TARGETS = 16;
    private Map<String, String> clinCompMap = new HashMap<String, String>();

    public static final String GENERATION_OPTIONS_CHANGED = "CrtDdsTransform:GenerationOptionsChanged";
    public static final String DOMAINSELECTION_OPTIONS_CHANGED = "CrtDdsTransform:DomainSelectionOptionsChanged";
    public static final String REPORT_PROPERTIES_CHANGED = "ComplianceTransform:ReportPropertiesChanged";

    private static final String OMR_OPTIONNAME_RESULTS_TABLE_ID = "ResultsTableID";

    private static final int MAX_OUTPUT_PORT_COUNT = 2;

    public CrtDdsTransformModel( String sID, IModel model )
    {
        super( sID, model );
        productionOptions = new DefineProductionOptions();
        domainSelections = new CrtDDSDomainSelections();
        reportProperties = new ReportProperties( this, "", "CreateCrtdds", false, false );
    }

    public ReportProperties getReportProperties()
    {
        return reportProperties;
    }

    /**
     * This is called from the ReportPropertiesPanel. Since it is a separate object embedded
     * in this transformation, it needs to notify us via this method if its contents change
     * so that this transformation can then trigger a change in its own state.
     */
    public void triggerIsComplete()
    {
        // Lets the report properties panel signal a change through this transform's own event, so
        // listeners recheck completeness.
        fireModelChangedEvent( REPORT_PROPERTIES_CHANGED, null );
    }

    @Override
    public boolean isUndoableSupported()
    {
        return isUndoSupported();
    }

    @Override
    public void addUndoable( AbstractUndoableEdit undoable )
    {
        // Any undoable edit from the embedded report properties also marks the transform as
        // changed, so the next save is not skipped.
        undoableEditHappened( undoable );
        setChanged( true );
    }

    /**
     * @see com.ralnoro.etl.models.impl.AbstractModel#getOMRLoadTemplateMap()
     */
    @Override
    public Map getOMRLoadTemplateMap()
    {
        // The "OrderByForSelect" association is added to whatever the base template already lists
        // for the ClassifierMap type, or to a new list when the base lists none.
        Map map = super.getOMRLoadTemplateMap();
        List lAssoc = (List)map.get( getClassifierMapType() );
        if( lAssoc == null )
        {
            lAssoc = new ArrayList();
        }

        lAssoc.add( "OrderByForSelect" );
        map.put( getClassifierMapType(), lAssoc );
        return map;
    }

    public static String getTransformTypeID()
    {
        return TRANSFORMATION_TYPE;
    }

    protected String getTransformRole()
    {
        return TRANSFORMATION_ROLE;
    }

    protected String getTransformClass()
    {
        return TRANSFORMATION_CLASS;
    }

    protected String getDefaultName()
    {
        return BUNDLE.getString( "CDICrtDdsTransformModel.Name.txt" );
    }

    @Override
    public String getDisplayType()
    {
        return BUNDLE.getString( "CDICrtDdsTransformModel.DisplayType.txt" );
    }

    @Override
    public String getAbsoluteName()
    {
        return ARM_DISPLAY_NAME;
    }

    @Override
    protected boolean areExpressionsAllowed()
    {
        return false;
    }

    @Override
    protected int getMaximumDataSourceCount()
    {
        return 0; //No source tables
    }

    @Override
    public void addDefaultSettings()
    {
        //Add new results table
        addNewResultsWorkTable();
    }

    public IWorkTable addNewResultsWorkTable()
    {
        // Creating, setting up and attaching the table is one undo step.
        startCompoundUndoable();
        try
        {
            IObjectFactory oFactory = getObjectFactory();
            IWorkTable workTable = oFactory.createNewWorkTable( getID() );
            IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();
            tk.buildNewResultsWorkTable( oFactory, workTable );
            workTable.setView( false );
            workTable.setName( "CRT-DDS Results" );
            workTable.setSASTableName( "crtdds_results" );
            // The results table always takes index 0, ahead of the document.
            addDataTarget( 0, workTable );
            return workTable;
        }
        finally
        {
            endCompoundUndoable();
        }
    }

    @Override
    public boolean doesNoMappingsMeanIncomplete()
    {
        return false;
    }

    @Override
    public boolean doesMappingExistOnAllTargetTables()
    {
        return false;
    }

    protected boolean areMappingsComplete()
    {
        return true;
    }

    protected int getMaximumDataTargetCount()
    {
        return NUM_TARGETS;
    }

    /**
     * The reasons are recomputed, which also refreshes lReasons for getReasonsIncomplete.
     */
    public boolean isComplete()
    {
        //Instantiate and stock the array - do this so the validate method can use it
        return getReasonsIncompleteList().isEmpty();
    }

    public List getReasonsIncomplete()
    {
        return lReasons;
    }

    public List<String> getReasonsIncompleteList()
    {
        // A fresh list is built on every call and also kept in lReasons. getReasonsIncomplete
        // returns whatever the last call produced, which is null before the first call.
        lReasons = new ArrayList<String>();
        /*Check whether the selected domain/clinical component conditions are valid*/
        if( domainSelections.getSelectedDataModel().isEmpty() )
        {
            //No data model selected?
            lReasons.add( BUNDLE.getString( "CDICrtDdsTransformModel.ReasonIncomplete.NoDataModelSelected.txt" ) );
        }

        if( domainSelections.getSelectedClinComp() == null )
        {
            //No clinical component selected?
            lReasons.add( BUNDLE.getString( "CDICrtDdsTransformModel.ReasonIncomplete.NoClinCompSelected.txt" ) );
        }

        // Reasons are added when any dropped component was recorded. Each entry adds two
        // lines: the message, then "component(domain)".
        if( !clinCompMap.isEmpty() )
        {
            Iterator iter = clinCompMap.keySet().iterator();

            while( iter.hasNext() )
            {
                String clinComp = (String)iter.next();
                String dom = (String)clinCompMap.get( clinComp );
                lReasons.add( BUNDLE.getString( "CDICrtDdsTransformModel.ReasonIncomplete.MultipleClinCompSelectedCDI23.txt" ) );
                lReasons.add( clinComp + "(" + dom + ") " );
            }
        }

        List<DomainBasicInfo> selectedDomains = domainSelections.getSelectedDomains();

        if( selectedDomains.isEmpty() )
        {
            //No domains selected?
            lReasons.add( BUNDLE.getString( "CDICrtDdsTransformModel.ReasonIncomplete.NoDomSelections.txt" ) );
        }

        /*If they're not using user-written code, check for an output document and a results table*/
        if( !isUsingUserWrittenCode() )
        {
            IDocument doc = getTargetDocument();

            if( doc == null )
            {
                //No define file selected?
                lReasons.add( BUNDLE.getString( "CDICrtDdsTransformModel.ReasonIncomplete.NoDefineFile.txt" ) );
            }
            else
            {
                String uriPath = doc.getURI();

                if( SASUtils.containsSASSpecialCharacters( uriPath ) )
                {
                    lReasons.add( "The output document's path contains one or more special characters such as (, ), ', \", & and %, which cannot be processed." );
                }
            }

            // Check for results table.
            IPhysicalTable targetTable = getTargetResultsTable();

            if( targetTable == null )
            {
                // No results table is connected.
                lReasons.add( "No target results table is connected." );
            }
        }

        if( getProductionOptions().isSavingWorkTables() )
        {
            String savedWorkTablesPath = getProductionOptions().getSavedWorkTablesPath();

            // Only an empty string is rejected here. Unlike the stylesheet path, the value is not
            // trimmed first.
            if( savedWorkTablesPath.length() == 0 )
            {
                lReasons.add( BUNDLE.getString( "CDICrtDdsTransformModel.ReasonIncomplete.NoSavedWorkTablesLocation.txt" ) );
            }
        }

        boolean anyDomainsWithoutMetadataID = false;

        for( DomainBasicInfo dbi : selectedDomains )
        {
            if( dbi.getMetadataID() == null )
            {
                anyDomainsWithoutMetadataID = true;

                break;
            }
        }

        if( anyDomainsWithoutMetadataID )
        {
            // One of the input domains does not have metadata.
            lReasons.add( "One or more source domains require metadata repair." );
        }

        if( getProductionOptions().isCreatingDisplayStylesheet() )
        {
            if( !getProductionOptions().isUsingDefaultDisplayStylesheet() )
            {
                String customSourcePath = getProductionOptions().getCustomStylesheetPath();

                if( customSourcePath.trim().length() == 0 )
                {
                    lReasons.add( "The transformation is set to use a custom stylesheet, but no custom stylesheet path was specified." );
                }
            }
        }

        boolean anyTerminologiesWithoutLibrary = false;

        // If the metadata server cannot be reached, the error is logged and this check is skipped.
        // The check does not count as a failure.
        try
        {
            Collection<PhysicalTableInterface> termTables = MetaDataServerInterfaceFactory.getServerInterface().getReferencedTerminologyTables( domainSelections.getSelectedDomains() ).values();
            Iterator termTableIterator = termTables.iterator();

            while( termTableIterator.hasNext() )
            {
                PhysicalTableInterface pt = (PhysicalTableInterface)termTableIterator.next();
                SASLibraryInterface sasLib = pt.getLibrary();

                if( sasLib == null )
                {
                    anyTerminologiesWithoutLibrary = true;

                    break;
                }
            }
        }
        catch( RemoteException exc )
        {
            ModelLogger.getDefaultLogger().error( "RemoteException", exc );
        }
        catch( ServiceException exc )
        {
            ModelLogger.getDefaultLogger().error( "ServiceException", exc );
        }

        if( anyTerminologiesWithoutLibrary )
        {
            lReasons.add( BUNDLE.getString( "CDICrtDdsTransformModel.ReasonIncomplete.TerminologiesWithNoLibrary.txt" ) );
        }

        if( reportProperties.getGenerateReport() )
        {
            // If we are to generate a report, the folder must be specified.
            String folder = reportProperties.getFolder();

            // A null folder and an empty folder give the same reason.
            if( folder != null )
            {
                if( folder.equals( "" ) )
                {
                    lReasons.add( "To generate a report, in the Reports tab you must provide a server folder to place the report." );
                }
            }
            else
            {
                lReasons.add( "To generate a report, in the Reports tab you must provide a server folder to place the report." );
            }
        }

        try
        {
            List<MetadataInterface> unreadables = getUnreadableArtifacts();

            for( MetadataInterface ur : unreadables )
            {
                lReasons.add( "You do not have permission to read the metadata for object " + ur.getName() + " of type " + ur.getType() + "." );
            }
        }
        catch( RemoteException exc )
        {
            ModelLogger.getDefaultLogger().error( "RemoteException", exc );
        }
        catch( ServiceException exc )
        {
            ModelLogger.getDefaultLogger().error( "ServiceException", exc );
        }

        return lReasons;
    }

    /**
     * Finds and returns the target results table for this job. If there's no physical table in the datatargets, null is returned.
     */
    protected IPhysicalTable getTargetResultsTable()
    {
        //Get the results table
        IDataObject[] dataTargets = getDataTargets();

        for( int i = 0; i < dataTargets.length; i++ )
        {
            IDataObject obj = dataTargets[i];

            if( obj instanceof IPhysicalTable )
            {
                return (IPhysicalTable)obj;
            }
        }

        //none found?
        return null;
    }

    /**
     * Order the target list as table, document.
     */
    @Override
    public List getDataTargetList()
    {
        List superList = super.getDataTargetList();

        if( superList != null )
        {
            // Reordering happens only with exactly two targets. With one target, or more than two,
            // the base order is returned as is.
            if( getDataTargetsCount() == 2 )
            {
                // Put the table first and the document second.
                if( superList.get( 0 ) instanceof IDocument )
                {
                    // The returned list is a new list when reordered and the base list otherwise,
                    // so changes to the result do not reliably reach the model.
                    List newList = new ArrayList( 2 );
                    newList.add( superList.get( 1 ) );
                    newList.add( superList.get( 0 ) );

                    return newList;
                }
            }
        }

        return superList;
    }

    /**
     * Need to override to insert in the proper position - similar to getDataTargetList.
     */
    @Override
    public void addDataTarget( IDataObject target )
    {
        // Tables are inserted at the front. Anything else is appended by the base class.
        if( target instanceof IPhysicalTable )
        {
            addDataTarget( 0, target );
        }
        else
        {
            super.addDataTarget( target );
        }
    }

    /**
     * Need to override to insert in the proper position - similar to getDataTargetList.
     */
    @Override
    public void addDataTarget( int iTarget, IDataObject target )
    {
        // A physical table always goes to index 0 and a document always goes to index 1, whatever
        // index the caller asked for. Index 1 assumes a table is already at index 0.
        if( ( target instanceof IPhysicalTable ) && ( iTarget != 0 ) )
        {
            super.addDataTarget( 0, target ); //force it to index 0
        }
        else if( ( target instanceof IDocument ) && ( iTarget != 1 ) )
        {
            super.addDataTarget( 1, target ); //force it to index 1
        }
        else
        {
            super.addDataTarget( iTarget, target );
        }
    }

    /**
     * Need to override to order the targets as we want them. This orders the targets as table, document.
     */
    @Override
    public IDataObject[] getDataTargets()
    {
        IDataObject[] superList = super.getDataTargets();

        if( superList != null )
        {
            // This mirrors getDataTargetList: the order is table first, then document, and it
            // applies only when there are exactly two targets.
            if( getDataTargetsCount() == 2 )
            {
                // Put the table first and the document second.
                if( superList[0] instanceof IDocument )
                {
                    IDataObject[] newList = new IDataObject[2];
                    newList[1] = superList[0]; //put doc at index 1
                    newList[0] = superList[1]; //put table at index 0

                    return newList;
                }
            }
        }

        return superList;
    }

    /**
     * Finds and returns the target document for this job. If there's no document in the datatargets, null is returned.
     */
    protected IDocument getTargetDocument()
    {
        //Get the output document
        IDataObject[] dataTargets = getDataTargets();

        for( int i = 0; i < dataTargets.length; i++ )
        {
            IDataObject obj = dataTargets[i];

            if( obj instanceof IDocument )
            {
                return (IDocument)obj;
            }
        }

        //none found?
        return null;
    }

    /**
     * Get the classifiermap type.
     */
    protected String getClassifierMapType()
    {
        return "ClassifierMap";
    }

    /**
     * Create a prompt model for this transform that allows the user to set the generation options.
     */
    protected IPromptModel createOptionModel() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException
    {
        return new CrtDdsGenerationModel();
    }

    /**
     * Overridden to adjust ClassifierMap table - make sure it's up to date.
     *
     * @param omr Open metadata repository adapter
     */
    @Override
    public void saveToOMR( OMRAdapter omr ) throws MdException, RemoteException
    {
        // loadFromOMR fills clinCompMap when it drops domains from a second or later clinical
        // component. That trimmed selection differs from what is stored, so the save is forced to
        // go ahead even when nothing else marked the transform as changed.
        if( !clinCompMap.isEmpty() )
        {
            setChanged( true );
        }

        if( !isChanged() )
        {
            return;
        }

        //Note: we need to do this stuff before the real save because if the transformation hasn't been created yet, this creates the ID (needed for the classifier map)
        //Persist the changes
        super.saveToOMR( omr );
        // The map is emptied only after the base save succeeds. If that save throws, the map stays
        // filled and the next save is still forced.
        clinCompMap.clear();

        //set the ID of the ClassifierMap
        if( ( getClassifierMapId() == null ) || ( getClassifierMapId().length() == 0 ) )
        {
            setClassifierMapId( createIDForNewObject() );
        }

        ClassifierMap mdoCM = (ClassifierMap)omr.acquireOMRObject( getClassifierMapId(), getClassifierMapType() );

        //Update the ClassifierMap name every time
        mdoCM.setName( getName() );

        // Obtain an up-to-date list of source tables
        mdoCM.getClassifierSources( false ).clear();

        // Get the metadata IDs for the domains
        List<String> domainIDs = domainSelections.getDomainsMetadataIds();

        for( String metadataID : domainIDs )
        {
            IComplexPersistableObject obj = (IComplexPersistableObject)getModel().getObject( metadataID );

            if( obj == null )
            {
                obj = getModel().getObjectFactory().createPhysicalTable( metadataID );
                obj.loadFromOMR( omr );
            }

            if( obj instanceof ITable )
            {
                mdoCM.getClassifierSources( false ).add( omr.acquireOMRObject( (ITable)obj ) );
            }
        }

        // Save the controlled terminology tables referenced by the selected domains as the classifier targets
        Collection<PhysicalTableInterface> termTables = MetaDataServerInterfaceFactory.getServerInterface().getReferencedTerminologyTables( domainSelections.getSelectedDomains() ).values();

        for( PhysicalTableInterface tt : termTables )
        {
            // A failure to read one terminology table is logged and skipped, so one bad table does
            // not abort the rest of the save.
            try
            {
                String metadataID = tt.getIdentifier();
                IPhysicalTable obj = (IPhysicalTable)getModel().getObject( metadataID );

                if( obj == null )
                {
                    obj = getModel().getObjectFactory().createPhysicalTable( metadataID );
                    obj.loadFromOMR( omr );
                }

                if( obj instanceof ITable )
                {
                    mdoCM.getClassifierTargets( false ).add( omr.acquireOMRObject( obj ) );
                }
            }
            catch( ServiceException exc )
            {
                ModelLogger.getDefaultLogger().error( "ServiceException", exc );
            }
        }

        //View or table?
        saveStringOptionToOMR( omr, "SelectedDataModelType", domainSelections.getSelectedDataModel() );
        saveStringOptionToOMR( omr, "SelectedClinComp", domainSelections.getSelectedClinComp() );
        //Misc generation options
        saveBooleanOptionToOMR( omr, "CreatingDefinePDF", productionOptions.isCreatingDefinePDF() );
        saveBooleanOptionToOMR( omr, "CreatingInternalPDFHyperlinks", productionOptions.isCreatingInternalPDFHyperlinks() );
        saveStringOptionToOMR( omr, "CustomStylesheetPath", productionOptions.getCustomStylesheetPath() );
        saveStringOptionToOMR( omr, "SavedWorkTablesPath", productionOptions.getSavedWorkTablesPath() );
        saveStringOptionToOMR( omr, "HeaderCommentText", productionOptions.getHeaderCommentText() );
        saveStringOptionToOMR( omr, "LogLevel", productionOptions.getLogLevelString() );
        saveStringOptionToOMR( omr, "OutputEncoding", productionOptions.getOutputEncoding() );
        saveStringOptionToOMR( omr, "StandardName", productionOptions.getStandardName() );
        saveStringOptionToOMR( omr, "StandardVersion", productionOptions.getStandardVersion() );
        saveStringOptionToOMR( omr, "StandardXMLPath", productionOptions.getStandardXMLPath() );

        // An empty ID is stored when no results table is connected. On load, that empty value
        // matches no target, so every physical-table classifier target is then removed.
        String resultsTableID = "";
        IPhysicalTable resultsTable = getTargetResultsTable();

        if( resultsTable != null )
        {
            resultsTableID = resultsTable.getID();
        }

        saveStringOptionToOMR( omr, OMR_OPTIONNAME_RESULTS_TABLE_ID, resultsTableID );

        saveBooleanOptionToOMR( omr, "UsingDefaultDisplayStyleSheet", productionOptions.isUsingDefaultDisplayStylesheet() );
        saveBooleanOptionToOMR( omr, "CreatingDisplayStyleSheet", productionOptions.isCreatingDisplayStylesheet() );
        saveBooleanOptionToOMR( omr, "SavingWorkTables", productionOptions.isSavingWorkTables() );
        saveStringOptionToOMR( omr, "ReportProperties", reportProperties.toString() );
        //Put the targets (i.e. an output document) into the TransformationStep mdo
        TransformationStep mdoStep = (TransformationStep)omr.acquireOMRObject( this );
        List lTarg = mdoStep.getTransformationTargets();
        lTarg.clear();

        //Create a root mdo for the existing output document
        IDocument doc = getTargetDocument();

        if( doc != null )
        {
            Root mdoDoc = omr.acquireOMRObject( doc );
            lTarg.add( mdoDoc );
        }

        // Saving leaves the model unchanged, so a repeat save with no edits returns early.
        setChanged( false );
    }

    /**
     * Make the model load those properties we need.
     *
     * @throws MdException
     */
    @Override
    public void loadFromOMR( OMRAdapter omr ) throws MdException, RemoteException
    {
        TransformationStep mdoStep = (TransformationStep)omr.acquireOMRObject( this );
        List lTransformations = mdoStep.getTransformations();
        List classifierSources = null; //i.e. physical tables in transform

        List classifierTargets = null; //i.e. physical tables in transform

        if( !lTransformations.isEmpty() )
        {
            ClassifierMap mdoCM = (ClassifierMap)lTransformations.get( 0 );
            classifierSources = mdoCM.getClassifierSources();
            classifierTargets = mdoCM.getClassifierTargets();
        }

        List<String> sourceMetadataIDList = new ArrayList<String>();

        if( classifierSources != null )
        {
            for( Object o : classifierSources )
            {
                if( o instanceof PhysicalTable )
                {
                    PhysicalTable table = (PhysicalTable)o;

                    sourceMetadataIDList.add( table.getId() );
                }
            }
        }

        List<DomainBasicInfo> domList = new ArrayList<DomainBasicInfo>();

        for( String domainID : sourceMetadataIDList )
        {
            domList.add( MetaDataServerInterfaceFactory.getServerInterface().getDomainInfo( domainID ) );
        }

        List<String> metadataIDs = new ArrayList<String>();
        ClinicalCompBasicInfo firstClinComp = null;

        /*Only one clinical component may be selected at once*/
        List<DomainBasicInfo> newDomList = new ArrayList<DomainBasicInfo>();

        for( DomainBasicInfo domainBasic : domList )
        {
            Domain currDomain = MetaDataServerInterfaceFactory.getServerInterface().getDomain( domainBasic );
            ClinicalCompBasicInfo ccbi = currDomain.getOwningClinicalComponent();

            if( !( metadataIDs.contains( ccbi.getMetadataID() ) ) )
            {
                if( metadataIDs.isEmpty() )
                {
                    firstClinComp = ccbi;

                    newDomList.add( domainBasic );

                    // We're going to change this in order to enforce only one clinical component selection
                    setChanged( true );
                }
                else
                {
                    clinCompMap.put( ccbi.getName(), domainBasic.getName() );
                }

                //remember this clinical component
                metadataIDs.add( ccbi.getMetadataID() );
            }
            else if( metadataIDs.indexOf( ccbi.getMetadataID() ) == 0 )
            {
                //only add DomainBasicInfo that is from the first selected clinical component
                newDomList.add( domainBasic );
            }
        }

        // When no sources were found, the existing selection is left as it was rather than being
        // replaced by an empty list.
        if( !( newDomList.isEmpty() ) )
        {
            domainSelections.setSelectedDomains( newDomList );
        }

        String resultsTableID = loadStringOptionFromOMR( omr, OMR_OPTIONNAME_RESULTS_TABLE_ID, "" );

        //And the target tables
        if( classifierTargets != null )
        {
            int numTargets = classifierTargets.size();

            //Loop backwards to avoid indexing problems
            for( int i = numTargets - 1; i >= 0; i-- )
            {
                Object o = classifierTargets.get( i );

                if( o instanceof PhysicalTable )
                {
                    PhysicalTable table = (PhysicalTable)o;
                    String id = table.getId();

                    // The comparison ignores case and matches against the stored results table ID.
                    // Every other physical table here was written as a terminology table by
                    // saveToOMR, and it must not come back as a data target.
                    if( !( id.equalsIgnoreCase( resultsTableID ) ) )
                    {
                        //If it's not the results table, remove it
                        classifierTargets.remove( i );
                    }
                }
            }
        }

        // The classifier lists are trimmed above before the base load reads them. The base load
        // therefore sees only the results table as a target.
        super.loadFromOMR( omr );

        //Make sure superclass's work with ID list is clean
        if( classifierSources != null )
        {
            classifierSources.clear();
            getDataSourceList().clear();
        }

        //View or table?
        domainSelections.setSelectedDataModel( loadStringOptionFromOMR( omr, "SelectedDataModelType", "" ) );

        String selClinComp = loadStringOptionFromOMR( omr, "SelectedClinComp", "" );

        // A stored empty name falls back to the first clinical component found among the sources.
        // If there were no sources, the selection is left unset.
        if( selClinComp.equalsIgnoreCase( "" ) )
        {
            if( firstClinComp != null )
            {
                //use the first one
                domainSelections.setSelectedClinComp( firstClinComp.getName() );
            }
        }
        else
        {
            domainSelections.setSelectedClinComp( loadStringOptionFromOMR( omr, "SelectedClinComp", "" ) );
        }

        //Misc generation options
        productionOptions.setCreatingDefinePDF( loadBooleanOptionFromOMR( omr, "CreatingDefinePDF", false ) );
        productionOptions.setCreatingInternalPDFHyperlinks( loadBooleanOptionFromOMR( omr, "CreatingInternalPDFHyperlinks", false ) );
        productionOptions.setCustomStylesheetPath( loadStringOptionFromOMR( omr, "CustomStylesheetPath", "" ) );
        productionOptions.setHeaderCommentText( loadStringOptionFromOMR( omr, "HeaderCommentText", "" ) );
        productionOptions.setLogLevelWithString( loadStringOptionFromOMR( omr, "LogLevel", "" ) );
        productionOptions.setOutputEncoding( loadStringOptionFromOMR( omr, "OutputEncoding", "" ) );
        productionOptions.setStandardName( loadStringOptionFromOMR( omr, "StandardName", "" ) );
        productionOptions.setStandardVersion( loadStringOptionFromOMR( omr, "StandardVersion", "" ) );
        productionOptions.setStandardXMLPath( loadStringOptionFromOMR( omr, "StandardXMLPath", "" ) );
        productionOptions.setUsingDefaultDisplayStylesheet( loadBooleanOptionFromOMR( omr, "UsingDefaultDisplayStyleSheet", false ) );
        productionOptions.setCreatingDisplayStylesheet( loadBooleanOptionFromOMR( omr, "CreatingDisplayStyleSheet", false ) );
        productionOptions.setSavingWorkTables( loadBooleanOptionFromOMR( omr, "SavingWorkTables", false ) );
        productionOptions.setSavedWorkTablesPath( loadStringOptionFromOMR( omr, "SavedWorkTablesPath", "" ) );

        String rptProperties = loadStringOptionFromOMR( omr, REPORT_PROPERTIES, "" );

        // An empty string means the report properties were never saved, so the defaults from the
        // constructor are kept.
        if( rptProperties.length() > 0 )
        {
            reportProperties.setValues( rptProperties );
            reportProperties.turnOffMetricsAndResultsPanels();
        }

        // This runs before the define file is added. It guarantees that a results table occupies
        // index 0, so the document can go to index 1.
        if( getDataTargetsCount() == 0 )
        {
            //make sure there's a results table
            addNewResultsWorkTable();
        }

        //Get the targets from the TransformationStep mdo
        List transformationTargets = mdoStep.getTransformationTargets();

        if( !transformationTargets.isEmpty() )
        {
            Root dFile = (Root)transformationTargets.get( 0 );
            IDataObject defineFile = (IDataObject)omr.acquireObject( dFile );
            // Index 1 is the document slot. addDataTarget forces any IDocument there anyway.
            addDataTarget( 1, defineFile ); //add as second target
        }

        // Loading, including the forced results table and the clinical component trimming, is not
        // treated as a user edit. saveToOMR still saves when clinCompMap is non-empty.
        setChanged( false );
    }

    @Override
    public void notify( NotifyEvent ev )
    {
        //Listen for the production options changing
        if( ev.getSource().equals( productionOptions ) && ( ev.getType() == 1 ) )
        {
            fireModelChangedEvent( GENERATION_OPTIONS_CHANGED, null );
        }

        //Let the superclass listen for otherwise unhandled events (this passes it to the datatransformlisteneradapter)
        //NOTE: that class is the listener for any changes in the transform (including to the chain of dependent datasources/targets)
        super.notify( ev );
    }

    /**
     * Generate the SAS code segment - this is the code that implements this transformation.
     */
    @Override
    protected ICodeSegment getGeneratedCode( ICodeSegment codeSegment ) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        // The base call must come first because it sets up the macro variables that the generated
        // code uses.
        super.getGeneratedCode( codeSegment ); //sets up macro vars

        try
        {
            // Current text field values are pulled into reportProperties before they are handed to
            // the generator.
            reportProperties.getTextFieldValues(); // reports

            CrtDdsTransformCodeGenerator.getGeneratedCode( codeSegment, productionOptions, domainSelections, reportProperties, this.getDataTargetList() );
            return codeSegment;
        }
        catch( ToolkitInterfaceException te )
        {
            throw new CodegenException( te, this );
        }
        catch( Exception e )
        {
            throw new CodegenException( e, this );
        }
    }

    /**
     * The prompt model to drive this transformation's ui.
     */
    protected class CrtDdsGenerationModel extends BaseDataTransformPromptModel implements IPromptModel
    {
        public CrtDdsGenerationModel() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException
        {
            super( CrtDdsTransformModel.this.getModel(), CrtDdsTransformModel.this );
        }

        @Override
        protected void setValuesFromModel() throws RemoteException, MdException, ServiceException, ServerConnectionException
        {
            super.setValuesFromModel();

            //Assign the generation options from the owning transform
            CrtDdsTransformModel transform = (CrtDdsTransformModel)getOwner();
            setOptionValue( GENERATION_OPTIONS, transform.getProductionOptions() );
        }

        @Override
        protected IModelListener createModelListener()
        {
            return new CrtDdsGenerationOptionsChangeListener();
        }

        /**
         * Override the change-listener factory method so we can specify our listener
         */
        @Override
        protected IPromptValueChangeListener createChangeListener()
        {
            return new CrtDdsTransformValueChangedListener( (CrtDdsTransformModel)getOwner(), this );
        }

        private class CrtDdsGenerationOptionsChangeListener extends BaseDataTransformModelListener
        {
            public CrtDdsGenerationOptionsChangeListener()
            {
                super( CrtDdsGenerationModel.this.getOwner(), CrtDdsGenerationModel.this );
            }

            @Override
            public void modelChanged( ModelEvent ev )
            {
                // Events for other model objects are ignored.
                if( ev.getModelObject() != getModelObject() )
                    return;

                super.modelChanged( ev );

                //Don't catch changes to options here
                getPromptModel().setListeningForChanges( false );

                try
                {
                    //Set the prompt value and then set listening for prompt changes to true again
                    CrtDdsGenerationModel.this.setOptionValue( GENERATION_OPTIONS, CrtDdsTransformModel.this.getProductionOptions() );
                }
                catch( RemoteException exc )
                {
                    ModelLogger.getDefaultLogger().error( "RemoteException", exc );
                }
                catch( MdException exc )
                {
                    ModelLogger.getDefaultLogger().error( "MdException", exc );
                }
                catch( ServerConnectionException exc )
                {
                    ModelLogger.getDefaultLogger().error( "ServerConnectionException", exc );
                }
                catch( ServiceException exc )
                {
                    ModelLogger.getDefaultLogger().error( "ServiceException", exc );
                }
                finally
                {
                    //Start listening for prompt changes again!
                    getPromptModel().setListeningForChanges( true );
                }
            }
        }

        /**
         * Listener for changes to the prompt value
         */
        private class CrtDdsTransformValueChangedListener extends BaseDataTransformValueChangedListener
        {
            public CrtDdsTransformValueChangedListener( CrtDdsTransformModel transformModel, IPromptModel promptModel )
            {
                super( transformModel, promptModel );
            }

            @Override
            public void promptValueChanged( PromptValueChangeEventInterface event )
            {
                if( !isListeningForChanges() )
                    return;

                // The base update and any edits it causes are recorded as one undo step, and the
                // step is always closed in the finally block.
                getOwner().getModel().startCompoundUndoable();

                try
                {
                    super.promptValueChanged( event );

                    //Note: since the super gets the value from the Prompt model and puts it into the object, we can get the updated object from the model and use it
                    PromptDefinitionInterface def = event.getPromptDefinition();
                    Object value = m_model.getOptionValue( def.getPromptName() );

                    // The value is not used after this point.
                    if( value == null )
                        value = ""; //NOTE: this should only happen for a defaulted option
                }
                finally
                {
                    getOwner().getModel().endCompoundUndoable();
                }
            }
        }
    }

    /**
     * Class which does all the work for maintaining undo functionality for the define generation options
     */
    private class SetDefineGenerationOptionsUndoable extends AbstractUndoableEdit
    {
        private DefineProductionOptions oldOptions;
        private DefineProductionOptions newOptions;

        public SetDefineGenerationOptionsUndoable( DefineProductionOptions oldOptions, DefineProductionOptions newOptions )
        {
            this.oldOptions = oldOptions;
            this.newOptions = newOptions;
        }

        /**
         * Undo and redo copy a stored snapshot into the live options object rather than replacing
         * it, so holders of getProductionOptions keep seeing current values.
         */
        @Override
        public void undo()
        {
            super.undo();
            CrtDdsTransformModel.this.getProductionOptions().copyIn( oldOptions );
        }

        @Override
        public void redo()
        {
            super.redo();
            CrtDdsTransformModel.this.getProductionOptions().copyIn( newOptions );
        }
    }

    /**
     * Class which does all the work for maintaining undo functionality for domain/clinicalcomponent selections
     */
    private class SetDomainSelectionsUndoable extends AbstractUndoableEdit
    {
        private CrtDDSDomainSelections oldOptions;
        private CrtDDSDomainSelections newOptions;

        public SetDomainSelectionsUndoable( CrtDDSDomainSelections oldOptions, CrtDDSDomainSelections newOptions )
        {
            this.oldOptions = oldOptions;
            this.newOptions = newOptions;
        }

        /**
         * Copies into the current selections object. setDomainSelections replaces that object, and
         * later undos then write into the new one.
         */
        @Override
        public void undo()
        {
            super.undo();
            CrtDdsTransformModel.this.getDomainSelections().copyIn( oldOptions );
        }

        @Override
        public void redo()
        {
            super.redo();
            CrtDdsTransformModel.this.getDomainSelections().copyIn( newOptions );
        }
    }

    /**
     * The primary copy of this transform's define production options (the undoable property of this transform model).
     */
    public DefineProductionOptions getProductionOptions()
    {
        return productionOptions;
    }

    /**
     * Called whenever the production options change; records an undoable edit and notifies listeners.
     */
    public void fireChanged( DefineProductionOptions oldOptions, DefineProductionOptions newOptions )
    {
        // The edit is recorded only when undo is supported. Listeners are notified either way.
        if( isUndoSupported() )
            undoableEditHappened( new SetDefineGenerationOptionsUndoable( oldOptions, newOptions ) );

        fireModelChangedEvent( GENERATION_OPTIONS_CHANGED, null );
    }

    /**
     * The primary copy of this transform's domain/clinical component selections.
     */
    public CrtDDSDomainSelections getDomainSelections()
    {
        return domainSelections;
    }

    public void setDomainSelections( CrtDDSDomainSelections ds )
    {
        domainSelections = ds;
    }

    /**
     * Called whenever the domain selections change; records an undoable edit and notifies listeners.
     */
    public void fireChanged( CrtDDSDomainSelections oldOptions, CrtDDSDomainSelections newOptions )
    {
        // The edit is recorded only when undo is supported. Listeners are notified either way.
        if( isUndoSupported() )
            undoableEditHappened( new SetDomainSelectionsUndoable( oldOptions, newOptions ) );

        fireModelChangedEvent( DOMAINSELECTION_OPTIONS_CHANGED, null );
    }

    /**
     * Collects the domains, clinical components, terminologies, terminology tables and libraries
     * whose metadata the current user is not authorized to read.
     */
    protected List<MetadataInterface> getUnreadableArtifacts() throws ServiceException, RemoteException
    {
        // The checks walk outward from the selected domains: domains, then their clinical
        // components, those components' terminologies, the terminology tables, and finally the
        // tables' libraries. Each object lacking ReadMetadata permission is added once for each
        // time it is met.
        List<MetadataInterface> returnList = new ArrayList<MetadataInterface>();

        List<DomainBasicInfo> domains = domainSelections.getSelectedDomains();

        for( DomainBasicInfo dbi : domains )
        {
            MetadataInterface dt = MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID( dbi.getMetadataID() );

            // Domains whose metadata lookup returns null are skipped without a reason being
            // recorded.
            if( dt != null )
            {
                if( !dt.isAuthorized( "ReadMetadata" ) )
                {
                    returnList.add( dt );
                }
            }
        }

        Collection<ClinicalComponentInterface> clinComps = MetaDataServerInterfaceFactory.getServerInterface().getAllContainingClinicalComponents( domains );

        for( ClinicalComponentInterface cc : clinComps )
        {
            if( !( cc.isAuthorized( "ReadMetadata" ) ) )
            {
                // added through the raw list type
                ((List)returnList).add( cc );
            }
        }

        Collection<ControlledTerminologyInterface> termPackages = MetaDataServerInterfaceFactory.getServerInterface().getReferencedTerminologies( clinComps ).values();
        Iterator termPackageIterator = termPackages.iterator();

        while( termPackageIterator.hasNext() )
        {
            MetadataInterface tp = (ControlledTerminologyInterface)termPackageIterator.next();

            if( !( tp.isAuthorized( "ReadMetadata" ) ) )
            {
                returnList.add( tp );
            }
        }

        Collection<PhysicalTableInterface> termTables = MetaDataServerInterfaceFactory.getServerInterface().getReferencedTerminologyTables( termPackages ).values();
        Iterator termTableIterator = termTables.iterator();

        while( termTableIterator.hasNext() )
        {
            MetadataInterface tt = (PhysicalTableInterface)termTableIterator.next();

            if( !( tt.isAuthorized( "ReadMetadata" ) ) )
            {
                returnList.add( tt );
            }
        }

        Collection<SASLibraryInterface> termLibs = MetaDataServerInterfaceFactory.getServerInterface().getAllReferencedLibraries( termTables );
        Iterator termLibIterator = termLibs.iterator();

        while( termLibIterator.hasNext() )
        {
            MetadataInterface tl = (SASLibraryInterface)termLibIterator.next();

            if( !( tl.isAuthorized( "ReadMetadata" ) ) )
            {
                returnList.add( tl );
            }
        }

        return returnList;
    }
}
