package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDomain;
import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainDefinitionBasicInfo;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleFinishPage;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleTransitionWizardModel;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wizard for creating analysis datasets from user-defined templates. Allows the user to
 * input the properties of the dataset including which library it will be created in.
 *
 */
public class CreateUserDefinedAnalysisDatasetWizard extends CreateAnalysisDatasetWizardBase
{
	// Constants
	private static WAdminResource Bundle = WAdminResource.getBundle( CreateAnalysisDatasetWizard.class );

	// Holds the title of the wizard
	private static final String TITLE = Bundle.getString( "CreateDatasetFromUserTemplate.title.text" );

	/**
	 * The bundle is keyed on CreateAnalysisDatasetWizard, so all these strings come from that
	 * class's resources.
	 */
	private static final String LOCATION_DESCR = Bundle.getString( "LocationChooserWizardPage.desc.text" );
	private static final String LOCATION_TITLE = Bundle.getString( "CreateAnalysisDatasetWizard.wizard.location.title" );

	private static final String TYPE_TITLE = Bundle.getString( "CreateAnalysisDatasetWizard.wizard.type.title" );

	private static final String LIBRARY_TITLE = Bundle.getString( "CreateAnalysisDatasetWizard.wizard.library.title" );

	private static final String SUMMARY_TITLE = Bundle.getString( "CreateAnalysisDatasetWizard.summary.title.text" );
	
	// Description message for the wizard pages.
	private static final String TYPE_DESCR = Bundle.getString( "DatasetTypeSelectionWizardPage.desc.text" );
	private static final String LIBRARY_DESCR = Bundle.getString( "LibraryWizardPage.desc.text" );
	private static final String BASIC_INFO_TITLE = Bundle.getString( "BasicInfoWizardPage.title" );
	private static final String BASIC_INFO_DESCR = Bundle.getString( "BasicInfoWizardPage.descr" );
	private static final String DATASET_PROPERTIES_TITLE = Bundle.getString( "ADAMDatasetPropertiesWizardPage.title" );
	private static final String DATASET_PROPERTIES_DESCR = Bundle.getString( "ADAMDatasetPropertiesWizardPage.descr" );

	// Holds the name of each wizard page. Used when creating and manipulating the transitions
	private static final String PAGE_LOCATION = "Location";
	private static final String PAGE_SUMMARY = "Summary";
	private static final String PAGE_TYPE = "Type";
	private static final String PAGE_LIBRARY = "Library";
	private static final String PAGE_GENERAL = "General";
	private static final String PAGE_PROPERTIES = "Properties";

	static final String TRANSITION_NEXT = "NEXT";

	/*
	 * Alternate transition to get from the location page to the
	 * type page.
	 */
	static final String TRANSITION_TYPE = "NEXT-TYPE";

	// Wizard transitions
	private static final String[][] TRANSITIONS = {
		{ PAGE_LOCATION, 	TRANSITION_NEXT, 	PAGE_TYPE },
		{ PAGE_LOCATION, 	TRANSITION_TYPE, 	PAGE_TYPE },
		{ PAGE_TYPE, 		TRANSITION_NEXT, 	PAGE_GENERAL },
		{PAGE_GENERAL,		TRANSITION_NEXT,	PAGE_PROPERTIES},
		{PAGE_PROPERTIES, 	TRANSITION_NEXT,	PAGE_LIBRARY},
		{ PAGE_LIBRARY, 	TRANSITION_NEXT, 	PAGE_SUMMARY },
	};

	// Wizard pages
	private LocationChooserWizardPage locationPage;
	private DatasetTypeSelectionWizardPage typePage;
	private LibraryWizardPage libraryPage;
	private BasicInfoWizardPage generalPage;
	private ADAMDatasetPropertiesWizardPage propertiesPage;
	private CDISimpleFinishPage finishPage;

	// Holds the ID of the template used to create the domain
	private String datasetIdentifier;

	/**
	 * Constructor.
	 *
	 * @param frame The frame to base the wizard on.
	 */
	public CreateUserDefinedAnalysisDatasetWizard( Frame frame, PathUrl initialFolderSelection )
	{
		super( frame, initialFolderSelection, TITLE );

		createWizardPages();
	}

	/**
	 * Create the wizard tabs and add any transitions used to navigate between
	 * the pages (user clicks next, save info for current page and skip to next page).
	 *
	 */
	public void createWizardPages()
	{
		CDISimpleTransitionWizardModel model = new CDISimpleTransitionWizardModel();
		setWizardModel( model );

		locationPage = new LocationChooserWizardPage( this, LOCATION_DESCR, folderSelection );
		addTab( LOCATION_TITLE, PAGE_LOCATION, locationPage );

		// Passing true makes the type page load custom templates through getDomainTemplates.
		typePage = new DatasetTypeSelectionWizardPage( this, TYPE_DESCR, true );
		addTab( TYPE_TITLE, PAGE_TYPE, typePage );

		generalPage = new BasicInfoWizardPage( this, BASIC_INFO_DESCR );
        addTab( BASIC_INFO_TITLE, PAGE_GENERAL, generalPage );
        
        propertiesPage = new ADAMDatasetPropertiesWizardPage( this, DATASET_PROPERTIES_DESCR );
		addTab( DATASET_PROPERTIES_TITLE, PAGE_PROPERTIES, propertiesPage );

		libraryPage = new LibraryWizardPage( this, LIBRARY_DESCR );
		addTab( LIBRARY_TITLE, PAGE_LIBRARY, libraryPage );

		finishPage = new CDISimpleFinishPage( SUMMARY_TITLE );
		addTab( SUMMARY_TITLE, PAGE_SUMMARY, finishPage );

		model.addTransitions( TRANSITIONS );
	}

	/**
	 * Create the new domain (analysis dataset) using the information stored in the wizard.
	 *
	 * @see com.ralnoro.workspace.WAWizard#onFinish()
	 */
	@Override
	protected boolean onFinish()
	{
		// Generate a basic domain
		ADAMDomain domain = (ADAMDomain)adamModel.createDomain();

		// Store the ID of the template used to create the domain
		datasetIdentifier = selectedTemplate.getDomainIdentifier();

		/*
		 * Retrieve the original template so the columns can be copied.
		 */
		domainTemplate = mdi.getDomainTemplate( selectedTemplate );

		/*
		 * Copy the columns from the original template. Create first, so that we
		 * can rebuild the key columns in the correct order.
		 */
		List<DomainColumn> keyCols = domainTemplate.getKeyColumnsInOrder();
		List<ADAMDomainColumn> newKeyCol = new ArrayList<ADAMDomainColumn>();
		List<DomainColumn> tmpKeyCol = new ArrayList<DomainColumn>();
		List<DomainColumn> columns = domainTemplate.getMemberColumns();
		List<DomainColumn> newDomainColumns = domain.getMemberColumns();
		for( DomainColumn col: columns )
		{
			ADAMDomainColumn ac = (ADAMDomainColumn)col;
			ADAMDomainColumn adamCol = (ADAMDomainColumn)adamModel.createDomainColumn();
			adamCol.setName( ac.getName() );
			adamCol.setComment( ac.getComment() );
			adamCol.setContributesToKey( ac.getContributesToKey() );
			adamCol.setControlledTermID( ac.getControlledTermID() );
			adamCol.setCore( ac.getCore() );
			adamCol.setDisplayFormat( ac.getDisplayFormat() );
			adamCol.setLabel( ac.getLabel() );
			adamCol.setLength( ac.getLength() );
			adamCol.setNullable( ac.isNullable() );
			adamCol.setOdmCodeList( ac.getOdmCodeList() );
			adamCol.setOdmDataType( ac.getOdmDataType() );
			adamCol.setQualifiers( ac.getQualifiers() );
			adamCol.setRole( ac.getRole() );
			adamCol.setSasDataType( ac.getSasDataType() );
			adamCol.setSubtype( ac.getSubtype() );
			adamCol.setSourceFolder( ac.getSourceFolder() );
			adamCol.setSourceDataset( ac.getSourceDataset() );
			adamCol.setSourceColumn( ac.getSourceColumn() );
			adamCol.setSourceDerivation( ac.getSourceDerivation() );
			// Copies of the key columns are recorded at the same index as their originals, so
			// tmpKeyCol[i] matches newKeyCol[i].
			if (keyCols.contains( col ) )
			{
				newKeyCol.add( adamCol );
				tmpKeyCol.add( col );
			}
			newDomainColumns.add( adamCol );
		}
		
		List<DomainColumn> newKeyColsInOrder = domain.getKeyColumnsInOrder();
		// Key columns are rebuilt in the template's key order, not member-column order. For
		// example, if the members are A,B,C and the key order is C,A, then copying C finds index 1
		// in tmpKeyCol and adds the copy of C first. A key column that is not a member gives index
		// -1, and get then throws.
		for( DomainColumn col: keyCols )
		{
			newKeyColsInOrder.add( newKeyCol.get( tmpKeyCol.indexOf( col ) ) );
		}
		// The return value is discarded.
		domainTemplate.getKeyColumnsInOrder();

		// Set the name, ID, folder, and data model of the domain to match what was entered
		DomainDefinitionBasicInfo ddbi = domain.getBasicInfo();
		ddbi.setName( datasetName );
		ddbi.setDomainIdentifier( datasetID );
		// The SAS table name is set to the display name, not the identifier.
		ddbi.setSasTableName( datasetName );

		// This cast assumes the domain's basic info object is also a DomainBasicInfo.
		DomainBasicInfo dbi = (DomainBasicInfo)ddbi;
		dbi.setParentFolder( targetFolder );
		dbi.setSourceDataModelID( currentDataModel );

		// Now set the selected clinical component and libref
		domain.setOwningClinicalComponent( selectedClinicalComponent );
		domain.setLibrary( selectedLibrary );

		// Now create the domain using the information stored in the wizard
		mdi.createDomain( domain, domainProperties );

		return true;
	}

	/**
	 * Cancel the wizard and clear pending changes.
	 *
	 * @see com.ralnoro.ptc.cdi.ui.util.CDITabbedWizard#onCancel()
	 */
	@Override
	protected boolean onCancel()
	{
		try
		{
			// Metadata changes made while the wizard was open are discarded. Failures are reported
			// to the user, and the wizard still closes through super.onCancel.
			Workspace.getWorkspace().getUserContext().getAuthServer().clearPendingChanges( true );
		}
		catch (ServiceException e)
		{
			MessageUtil.displayServiceExceptionMessage( e );
		}
		catch (RemoteException e)
		{
			MessageUtil.displayRemoteExceptionMessage( e );
		}

		return super.onCancel();
	}
}
