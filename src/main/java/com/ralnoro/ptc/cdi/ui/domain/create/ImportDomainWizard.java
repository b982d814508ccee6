package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.api.objects.enums.ODMDataTypes130;
import com.ralnoro.ptc.cdi.api.util.StringUtils;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.SDTMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.LinkedPropertyContents;
import com.ralnoro.ptc.cdi.odm.objects.ItemDef;
import com.ralnoro.ptc.cdi.odm.objects.ItemGroupDef;
import com.ralnoro.ptc.cdi.odm.objects.ItemRef;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleFinishPage;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleTransitionWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIStudyMiner;
import com.ralnoro.ptc.cdi.ui.util.DIStudioUIUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A wizard for importing metadata for new domains. The user must specify:
 *
 *
 * 1. The Clinical Component to parent the domains
 *
 * 2. The data standard to use
 *
 * 3. The specific domains to import
 *
 * 4. An optional list of libraries to add to
 *
 *
 */
public class ImportDomainWizard extends CDISimpleWizard {

    /** Constant indicating that a column is required. */
    private static final String CORE_REQUIRED = "Req";

    /** Constant indicating that a column is permitted. */
    private static final String CORE_PERMITTED = "Perm";

    /** Default length to set for columns whose definition gives no length. */
    private static final int DEFAULT_DATETYPE_LENGTH = 64;
    
    /** The metadata interface, used throughout this class to do things like create the domains  */
    private IMetaDataServerInterface mdi;

    /**
     * The data standard interface is set at finish time for the chosen data model. The property
     * mapping methods read it, so they must run only after it is assigned.
     */
    private ClinicalDataStandardInterface cdsi;

    private WATransitionWizardModel wizModel;

    private PathUrl initialFolderSelection;

    /** Resource bundle used to get access to all global NLS messages. */
    private static WAdminResource Bundle = WAdminResource.getBundle( ImportDomainWizard.class );

    /**
     * A two-dimensional String array this is passed to the wizard model which in turn defines the next/skip behavior for this wizard.
     */
    private static final String[][] WIZ_TRANSITIONS = {
            { "GENERAL", "NEXT", "STANDARD" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            { "STANDARD", "NEXT", "DOMAINS" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            { "DOMAINS", "NEXT", "LIBRARY" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            { "LIBRARY", "NEXT", "SUMMARY" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    };

    /**
     * Builds an instance of {@link ImportDomainWizard}.
     * @param frame
     * @param title
     * @param initialFolderSelection
     */
    public ImportDomainWizard( Frame frame, String title, PathUrl initialFolderSelection) {
        super( frame, title );
        mdi = MetaDataServerInterfaceFactory.getServerInterface();
        this.initialFolderSelection = initialFolderSelection;
        // The model must be installed before the pages are created, because createWizardPages adds
        // its transitions to this model.
        wizModel = new CDISimpleTransitionWizardModel( );
        setWizardModel( wizModel );
        createWizardPages();
    }

    /** Does nothing. */
    protected void initializeData() {}

    /** Adds the wizard pages and the transitions between them. */
    protected void createWizardPages() {
        // The keys passed to addTab must match the state names in WIZ_TRANSITIONS, and the page
        // names must match the wizard data keys such as "DOMAINS", or navigation will not link the
        // pages.
        addTab( Bundle.getString( "ImportDomainWizard.general.title.text" ), //$NON-NLS-1$
                "GENERAL", new ImportDomainGeneralWizardPage( this, initialFolderSelection ), false ); //$NON-NLS-1
        addTab( Bundle.getString( "ImportDomainWizard.dataStandard.title.text" ), //$NON-NLS-1$
                "STANDARD", new ImportDomainDataStandardWizardPage( this ), false ); //$NON-NLS-1
        addTab( Bundle.getString( "ImportDomainWizard.domainSelection.title.text" ), //$NON-NLS-1$
                "DOMAINS", new ImportDomainSelectionWizardPage( this ), false ); //$NON-NLS-1               
        addTab( Bundle.getString( "ImportDomainWizard.librarySelection.title.text" ), //$NON-NLS-1$
                "LIBRARY", new ImportDomainLibraryWizardPage( this ), true ); //$NON-NLS-1
        addTab( "SUMMARY",  //$NON-NLS-1$
                "SUMMARY", //$NON-NLS-1$
                new CDISimpleFinishPage( Bundle.getString( "ImportDomainWizard.summary.title.text" ) ), true ); //$NON-NLS-1
        wizModel.addTransitions( WIZ_TRANSITIONS );
    }

    /** Executes the steps necessary to create the new domains. */
    @Override
    protected boolean onFinish() {
        // The domains are created only when the base class finish succeeds. The folder tree
        // refresh runs after op.execute returns.
        if ( super.onFinish() ) {
            OpRequestUI op = new OpRequestUI();
            op.setTitle( Bundle.getString( "ImportDomainWizard.newDomain.create.title.txt" ) ); //$NON-NLS-1$
            // The progress and cancel dialog appears only when the work lasts longer than 500 ms.
            op.setDelayBeforeProgressCancelDialog( 500 );
            op.setMessagePreferredSize( new Dimension( 240, 20 ) );
            op.execute( new Runnable() {
                public void run() {                
                    ClinicalCompBasicInfo parentComponent = (ClinicalCompBasicInfo) getWizardData( "COMPONENTPARENT" ); //$NON-NLS-1$
                    PathUrl targetFolder = (PathUrl) getWizardData( "SELECTEDFOLDER" ); //$NON-NLS-1$
                    DataModelBasicInfo dataModelInfo = (DataModelBasicInfo) getWizardData( "DATASTANDARD" ); //$NON-NLS-1$
                    cdsi = getClinicalDataStandardInterface( dataModelInfo );
                    DataModel currentDataModel = mdi.getDataModel( dataModelInfo );
                    List<ItemGroupDef> domains = ( List<ItemGroupDef> ) getWizardData( "DOMAINS" );  //$NON-NLS-1$
                    List< SASLibrary > selectedLibrary = ( List< SASLibrary > ) getWizardData( "LIBRARY" );  //$NON-NLS-1$
                    // Each ODM item group becomes a new domain. Its label becomes the domain name
                    // and its ODM name becomes the domain identifier, matching the collision
                    // checks on the selection page.
                    for (Iterator<ItemGroupDef> index = domains.iterator(); index.hasNext();) {
                        ItemGroupDef domain = index.next(); 
                        Domain newDomain = currentDataModel.createDomain();
                        newDomain.getBasicInfo().setSourceDataModelID( dataModelInfo );
                        newDomain.getBasicInfo().setName( domain.getLabel() );
                        newDomain.getBasicInfo().setDomainIdentifier(domain.getName());
                        ((DomainBasicInfo) newDomain.getBasicInfo()).setParentFolder(targetFolder);
                        newDomain.setOwningClinicalComponent(parentComponent);
                        op.setMessage( Bundle.getString( "ImportDomainWizard.newDomain.creating.txt" ) + " "  + domain.getName() + " " +  //$NON-NLS-1$ //$NON-NLS-2$
                                Bundle.getString( "ImportDomainWizard.newDomain.domain.txt" ) ); //$NON-NLS-1$ 
                        List<DomainColumn> cols = getDomainColumns(domain,currentDataModel);
                        newDomain.getMemberColumns().addAll(cols);
                        // Keys are resolved only after all the columns have been added, because
                        // the key flags and sequence numbers are set on the columns themselves.
                        newDomain.resolveKeys();
                        // Only the first selected library is used, and when the list is empty the
                        // domain gets no library. A null list would throw here.
                        if (selectedLibrary.size() > 0){
                            newDomain.setLibrary(selectedLibrary.get( 0 ));
                        }
                        // Each domain is created on the server as soon as it is built, so a
                        // failure partway through leaves the earlier domains in place.
                        mdi.createDomain( newDomain, getDomainProperties(domain) );
                    }        
                }
            } );
            DIStudioUIUtils.refreshFoldersTree();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a list of {@link DomainColumn}s that form an importable domain, based on the given model and item metadata that provides details on every
     * variable in the model.
     *
     * @return A list of {@link DomainColumn}s that form the importable {@link ItemGroupDef} as a {@link Domain}.
     */
    List<DomainColumn> getDomainColumns( ItemGroupDef domain, DataModel dataModel ) {

        List<DomainColumn> domainList = new ArrayList<DomainColumn>();

        CDIStudyMiner studyMiner = (CDIStudyMiner) getWizardData( "STUDYMINER" ); //$NON-NLS-1$
        Map<String, ItemDef> itemDefMap = studyMiner.getItemDefMap();

        // The comma-separated domain keys are turned into a map from column name to a key sequence
        // starting at 1. For example, "STUDYID,USUBJID,AESEQ" maps STUDYID to 1, USUBJID to 2 and
        // AESEQ to 3. Tokens are not trimmed, so a key list with spaces will not match column
        // names.
        Map<String, Integer> domainKeyMap = new HashMap<String, Integer>();
        String domainKeys = domain.getDomainKeys();
        if ( domainKeys != null ) {
            String delims = "[,]";
            String[] tokens = domainKeys.split( delims );
            for ( int i = 0; i < tokens.length; i++ ) {
                domainKeyMap.put( tokens[i], new Integer( i + 1 ) );
            }
        }

        List<ItemRef> itemRefList = domain.getItemRefs();
        for ( int i = 0; i < itemRefList.size(); i++ ) {
            DomainColumn column = dataModel.createDomainColumn();
            ItemRef iRef = itemRefList.get( i );
            // Each ItemRef is resolved through the study's ItemDef map by OID. An OID missing from
            // the map causes a NullPointerException on the next line.
            ItemDef iDef = itemDefMap.get( iRef.getItemOid() );
            column.setName( iDef.getName() );
            column.setParentDomainName( domain.getName() );
            column.setLabel( iDef.getLabel() );
            column.setComment( iDef.getComment() );
            column.setSasDataType( ODMDataTypes130.getSasDataType( iDef.getDataType() ) );
            column.setOdmDataType( iDef.getDataType().toString() );
            column.setCore( iRef.isMandatory() ? CORE_REQUIRED : CORE_PERMITTED );
            // Columns whose definition gives no length get 64.
            column.setLength( iDef.getLength() != ItemDef.LENGTH_UNDEFINED ? iDef.getLength() : DEFAULT_DATETYPE_LENGTH );
            column.setOdmCodeList( iDef.getCodeListOID() );
            // The SDTM-only attributes are set only when the column's subtype is "SDTM", which is
            // what makes the cast safe. The name-prefix flag is true when the column name begins
            // with the domain name, as AETERM does in AE.
            if ( "SDTM".equals( column.getSubtype() ) ) {
                ((SDTMDomainColumn) column).setComputationalMethod( studyMiner.getColumnComputationMethod( iDef ) );
                ((SDTMDomainColumn) column).setDataOrigin( iDef.getOrigin() );
                ((SDTMDomainColumn) column).setDomainPrefixOnNameRequired( column.getName().startsWith( domain.getName() ) );
            }
            column.setDisplayFormat( iDef.getDisplayFormat() );
            // A column with no code list gets an empty controlled-term ID rather than null.
            column.setControlledTermID( (iDef.getCodeList()!=null) ? iDef.getCodeList().getName() : "" );
            column.setRole( mapColumnPropertyValue( "Role" , studyMiner.getColumnRole( iRef ) ) );
            // When the domain declares no keys, the contributes-to-key flag is left at its default
            // instead of being set to false.
            if ( domainKeyMap.size() > 0 ) {
                Integer dkObj = domainKeyMap.get( iDef.getName() );
                if ( dkObj != null ) {
                    column.setContributesToKey( true );
                    column.setKeySequenceNumber( dkObj );
                } else {
                    column.setContributesToKey( false );
                }
            }
            column.setNullable(true);
            domainList.add( column );
        }
        return domainList;
    }

    /**
     * Finds and returns the only property value that corresponds to the input columnPropertyValue for the columnProperty specified in the input data model
     * for the linked property specified on the columnProperty
     *
     * @param columnProperty The column property name
     * @param columnPropertyValue The column property value to map in the data model
     *
     * @return The column property value from the data model
     */
    @SuppressWarnings("unchecked")
    private String mapColumnPropertyValue( String columnProperty, String columnPropertyValue ) {
        try {

            // The value is matched case-insensitively with spaces removed, and the standard's own
            // spelling of the matching value is returned. The method returns null when nothing
            // matches or when a server error has been logged and shown.
            LinkedPropertyContents property = new LinkedPropertyContents( ((PropertySpecificationInterface)
                    cdsi.getDomainColumnPropertyModel().get( columnProperty )).getWrappedProperty() );
            String pValue = StringUtils.removeSpaces( columnPropertyValue );
            List<String> cpList = property.getLinkedPropertyValues();
            for ( int i=0; i<cpList.size(); i++ ) {
                String cpValue = cpList.get( i );
                if ( StringUtils.removeSpaces( cpValue ).equalsIgnoreCase( pValue ) ) {
                    return cpValue;
                }
            }

        } catch ( RemoteException e ) {
            ServerConnection.getInstance().getLogger().error( e );
            MessageUtil.displayRemoteExceptionMessage( e );
        } catch ( ServiceException e ) {
            ServerConnection.getInstance().getLogger().error( e );
            MessageUtil.displayServiceExceptionMessage( e );
        }
        return null;
    }

    /**
     * Returns a map of domain properties from the input ODM domain.
     *
     * @param domain An ODM domain.
     *
     * @return The property map.
     */
    private Map<String,Object> getDomainProperties( ItemGroupDef domain ) {
        Map<String,Object> propertyMap = new HashMap<String,Object>();
        propertyMap.put( "Classification", mapDomainPropertyValue( "Classification", domain.getClassification() ) ); //$NON-NLS-1$ //$NON-NLS-2$
        propertyMap.put( "Purpose", mapDomainPropertyValue( "Purpose", domain.getPurpose() ) ); //$NON-NLS-1$ //$NON-NLS-2$
        propertyMap.put( "Structure", mapDomainPropertyValue( "Structure", domain.getStructure() ) ); //$NON-NLS-1$ //$NON-NLS-2$
        propertyMap.put( "IsSupplemental", getIsSupplemental( domain ) );
        return propertyMap;
    }

    private Boolean getIsSupplemental(ItemGroupDef domain) {
        // Domains whose ODM name starts with "SUPP" are flagged as supplemental.
        return new Boolean( domain.getName().startsWith( "SUPP" ) );
    }

    /**
     * Finds and returns the only property value that corresponds to the input domainPropertyValue for the domainProperty specified in the input data model
     * for the linked property specified on the domainProperty
     *
     * @param domainProperty The domain property name
     * @param domainPropertyValue The domain property value to map in the data model
     *
     * @return The domain property value from the data model
     */
    @SuppressWarnings("unchecked")
    private String mapDomainPropertyValue( String domainProperty, String domainPropertyValue ) {

        try {

            LinkedPropertyContents property = new LinkedPropertyContents( ((PropertySpecificationInterface)
                            cdsi.getDomainPropertyModel().get( domainProperty )).getWrappedProperty() );
            String pValue = StringUtils.removeSpaces( domainPropertyValue );
            List<String> dpList = property.getLinkedPropertyValues();
            // Unlike the column mapping, this method allows a null list of linked values and
            // returns null in that case.
            if ( dpList!=null ) {
                for ( int i=0; i<dpList.size(); i++ ) {
                    String dpValue = dpList.get( i );
                    if ( StringUtils.removeSpaces( dpValue ).equalsIgnoreCase( pValue ) ) {
                        return dpValue;
                    }
                }
            }

        } catch ( RemoteException e ) {
            ServerConnection.getInstance().getLogger().error( e );
            MessageUtil.displayRemoteExceptionMessage( e );
        } catch ( ServiceException e ) {
            ServerConnection.getInstance().getLogger().error( e );
            MessageUtil.displayServiceExceptionMessage( e );
        }
        return null;
    }

    /**
     * Returns the {@link ClinicalDataStandardInterface} associated with the specified {@link DataModelBasicInfo}.
     *
     * @param dmInfo The DataModelBasicInfo used to get the {@link ClinicalDataStandardInterface} (a.k.a. job).
     *
     * @return The {@link ClinicalDataStandardInterface} associated with the specified {@link DataModelBasicInfo}.
     */
    private ClinicalDataStandardInterface getClinicalDataStandardInterface( DataModelBasicInfo dmInfo ) {

        try {

            // The standard's job object is fetched by the data model's metadata ID with "/Job"
            // appended. On a server error this returns null, and the later property lookups on
            // cdsi would then fail.
            return (ClinicalDataStandardInterface) Workspace.getWorkspace().getUserContext().getAuthServer().fetch( dmInfo.getMetadataID() + "/Job" );

        } catch ( RemoteException e ) {
            ServerConnection.getInstance().getLogger().error( e );
            MessageUtil.displayRemoteExceptionMessage( e );
        } catch ( ServiceException e ) {
            ServerConnection.getInstance().getLogger().error( e );
            MessageUtil.displayServiceExceptionMessage( e );
        }
        return null;
    }

}
