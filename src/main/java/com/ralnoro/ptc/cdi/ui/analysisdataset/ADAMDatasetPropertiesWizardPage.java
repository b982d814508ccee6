package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDataModel;
import com.ralnoro.ptc.cdi.metadata.ADAMDomain;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.ui.properties.ClinicalPropertyTable;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class ADAMDatasetPropertiesWizardPage extends CDISimpleWizardPage
{

    private ADAMDataModel dataModel;

    private ClinicalPropertyTable clinicalPropertiesTable;

    /**
     * Property names hidden from the properties table; passed on every update so they never appear
     * for editing.
     */
    private List<String> propertyExclusionList; //Column Names to put into the excluded column names list

    private CreateAnalysisDatasetWizardBase wizard;

    private ADAMDomain adamDomain;

    /**
     * Fills the exclusion list before addComponents so it exists before any table update can use
     * it.
     */
    public ADAMDatasetPropertiesWizardPage(
            final CreateAnalysisDatasetWizardBase wiz,
            final String descr )
    {
        super( wiz );
        wizard = wiz;
        setDescription( descr );
        dataModel = null;

        propertyExclusionList = new ArrayList<>();

        propertyExclusionList.add("DomainClassification");
        propertyExclusionList.add("DomainIdentifier");
        propertyExclusionList.add("IsCustom");
        propertyExclusionList.add("IsSplit");
        propertyExclusionList.add("IsSupplemental");
        propertyExclusionList.add("UsesTemplate");
        propertyExclusionList.add("Type");
        propertyExclusionList.add("TemplateIdentifier");

        addComponents();

    }

    /**
     * Sub-classes should add their components to the panel here.
     **/
    @Override
	public void addComponents()
    {
        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );

        add( Box.createVerticalStrut( 6 ) );

        createAndAddPropertiesTable();
    }

    public ADAMDataModel getDataModel()
    {
        return dataModel;
    }

    public void setDataModel( final ADAMDataModel newModel )
    {
        dataModel = newModel;
        dataModelUpdated();
    }

    /**
     * Sub-classes should override this any time the data model is updated (by calling
     * <code>setDataModel()</code>.
     **/
    protected void dataModelUpdated()
    {
        //Note: ClinicalPropertyTable doesn't need the whole model, just the
        //interior "basic info" domain object.

        //Rollback first, so the table doesn't object
        clinicalPropertiesTable.rollback();

        // Only the model's basic info goes to the table, under the "ClinicalDomain" key, minus the
        // excluded property names.
        clinicalPropertiesTable.update( "ClinicalDomain", dataModel.getBasicInfo(), propertyExclusionList );
    }

    /***********************************************************************************************************
     * Method: createAndAddPropertiesTable
     * Description: Create the properties panel and add it the main panel
     **/
    protected void createAndAddPropertiesTable()
    {
        // Must run before any setDataModel call, since dataModelUpdated uses this table.
        clinicalPropertiesTable = new ClinicalPropertyTable();
        JLabel tableLabel = new JLabel();
        tableLabel.setText( "Properties:" );
        tableLabel.setDisplayedMnemonic( 'P' );
        tableLabel.setLabelFor( clinicalPropertiesTable );
        Box b1 = Box.createHorizontalBox();
        b1.add( tableLabel );
        b1.add( Box.createHorizontalGlue() );

        Box b2 = Box.createHorizontalBox();
        JScrollPane treeScroll = new JScrollPane( clinicalPropertiesTable );
        treeScroll.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
        treeScroll.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );

        b2.add( treeScroll );

        add( b1 );
        add( Box.createVerticalStrut( 6 ) );
        add( b2 );

    }

    /***********************************************************************************************************
     * Method: getPropertyValues
     * Description: Return the property values collected in the properties table
     **/
    public Map<String, Object> getPropertyValues()
    {
        return clinicalPropertiesTable.getPropertyValues();
    }

    /***********************************************************************************************************
     * Method: doDataExchange
     * @param saveToModel - True = store the table's property values in the wizard,
     * False = refresh the page from the wizard and apply default property values
     **/
    @Override
	public boolean doDataExchange( final boolean saveToModel )
    {

		// Loading the page, so set some defaults.
        if( !saveToModel )
        {

			// Compared by reference: a different model object triggers a rollback and reload, the
			// same object keeps unsaved edits.
			ADAMDataModel newDataModel = this.wizard.getADAMDataModel(); //Don't setDataModel if nothing has changed--avoids
			//rollback on property table of changed fields
			if( dataModel != newDataModel )
				setDataModel( newDataModel );

		    // Only "ADSL" gets the per-subject structure; any other type, including null, gets the
		    // per-parameter-per-visit wording.
		    String type = this.wizard.getDatasetType();

			//Default structure depends on the dataset type
			String defaultStructure = "ADSL".equals( type ) 
					? "One record per subject"
					: "One record per subject per parameter per analysis visit";
			
			adamDomain = this.wizard.getADAMDomain();

			// The structure is reset on every page load, overwriting any value already on the
			// domain.
			adamDomain.setStructure(defaultStructure);
			
			String afilename = adamDomain.getArchiveFileName();
			// An archive name is derived only when none is set, e.g. identifier "ADAE" gives
			// "adae.xpt" and title "adae SAS transport file".
			if( afilename == null || afilename.length() == 0 )
			{	
				String name = this.wizard.getDatasetIdentifier().toLowerCase();
				String fname = name + ".xpt";
				adamDomain.setArchiveFileName(fname);
				
				String ftitle = name + " SAS transport file";
				adamDomain.setArchiveTitle(ftitle);

			}
			
			// Runs after the defaults above so the table shows the derived archive, purpose and
			// structure values.
			applyDomainDefaults( adamDomain );
		}

		else
			wizard.setDomainProperties( clinicalPropertiesTable.getPropertyValues() );

		return true;
	}
	
    /** Passes the edited property values to the wizard. */
    @Override
	public void onNext()
    {
        // Same save as doDataExchange(true), so values reach the wizard whichever path leaves the
        // page.
        wizard.setDomainProperties( clinicalPropertiesTable.getPropertyValues() );
    }
    
     /**
     * Applies the domain's archive, purpose and structure values as
     * overrides in the properties table.
     */
	public void applyDomainDefaults( Domain selectedDomainObj )
	{
		Map<String, String> valuesMap = new HashMap<>();
		
		valuesMap.put("DomainArchiveFilename", selectedDomainObj.getArchiveFileName());
		valuesMap.put("DomainArchiveTitle", selectedDomainObj.getArchiveTitle());
		valuesMap.put("DomainPurpose", selectedDomainObj.getPurpose().getValue());
		valuesMap.put("DomainStructure", selectedDomainObj.getStructure().getValue());

		clinicalPropertiesTable.setValueOverrides( valuesMap );
		
	}


}
