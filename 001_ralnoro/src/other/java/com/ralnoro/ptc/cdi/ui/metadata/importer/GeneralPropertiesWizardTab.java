package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * Wizard tab that builds a new data standard from the source, type and version chosen on earlier
 * pages and hands it to the general properties panel.
 */
public class GeneralPropertiesWizardTab extends WsDescriptionWizardTab
{

    protected DataStandardGeneralPanel m_appPanel;

    protected MetadataImportWizard wizard;
    
    protected ClinicalDataStandardInterface dataStandard;
    
    protected ClinicalMetadataImportInterface source;
    
    private ClinicalMetadataImportInterface lastSource;
    
    private String lastType; 
    
    private String lastVersion;

    /**
     * Unused in this class; change detection goes through checkDataStandardChanged.
     */
    enum STANDARD_CHANGED {FIRST_STANDARD, SAME_STANDARD, NEW_STANDARD};  
    public GeneralPropertiesWizardTab(MetadataImportWizard wizard)
    {
        this.wizard = wizard;
        m_appPanel = new DataStandardGeneralPanel(wizard, null);

        initialize();
        layoutWidgets();
    }

    @Override
    protected void initialize()
    {
        setLayout( new BorderLayout( 0, 0 ) );
        add( m_appPanel, BorderLayout.NORTH );
    }

    /**
     * Compares the current SOURCE, TYPE and VERSION with the last seen values and records the new
     * ones. All three wizard values must be non-null here or equals throws. Returns true on the
     * first call, since every last value starts null.
     */
    protected boolean checkDataStandardChanged() {
    	boolean standardChanged = false;
    	
    	ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
    	if (!source.equals(lastSource)) {
    		standardChanged = true;
    		lastSource = source;
    	}

    	String type = (String)wizard.getWizardData("TYPE");
    	if (!type.equals(lastType)) {
    		standardChanged = true;
    		lastType = type;
    	}

    	String version = (String)wizard.getWizardData("VERSION");
    	if (!version.equals(lastVersion)) {
    		standardChanged = true;
    		lastVersion = version;
    	}

    	return standardChanged;
    }

    public boolean doDataExchange( boolean saveToModel ) throws RemoteException {

        // Called upon leaving the page for save purposes
        if (saveToModel) {
            // Copy panel edits into dataStandard before publishing it for later pages.
            m_appPanel.doDataExchange( true );
            // Save new dataStandard into WAWizardDialog for pickup by other pages and final processing
            wizard.addWizardData("DATASTANDARD", dataStandard);
            return true;
        }
    	    	
    	// Called upon entering page, for recreation and load purposes
    	
        boolean firstStandard = (lastSource == null || lastType == null || lastVersion == null);
        
        // Must run after firstStandard is computed, because it overwrites the last values that
        // test reads.
        boolean newStandard = checkDataStandardChanged();
        
        if (!firstStandard) {
        	
        	if (!newStandard)
        		// Data standard same as previous edit, just reuse previous values.  Nothing needed to be done!
        		return true;
        
        	// Data standard changed, so clear out old read data properly
                    
        	// reset in-memory objects, i.e. non-committed data
        	try {
        		// Drop uncommitted metadata from the previous standard so the old objects are not
        		// saved together with the new one.
        		wizard.getServerInterface().clearPendingChanges(false);
                
        		// also forget metadata object references in SMarT
                wizard.clearSASReferences();
                
        	} catch (ServiceException e) {
        		MessageUtil.displayServiceExceptionMessage(e);
        	}

        }
        
        // First pass so create new ClinicalDataStandard instance for editing (including reflecting newly selected source data standard)
        
        source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");

        // lastType and lastVersion now hold the current TYPE and VERSION, as
        // checkDataStandardChanged just updated them.
        wizard.initializeData(lastType, lastVersion);
        
        initializeData();
        if (dataStandard == null) {
            lastSource = null;
            return false;
        }
        
        // Provide new data standard to the editor page
        m_appPanel.setMetadataObject(dataStandard);
        // false loads the new dataStandard into the panel controls.
        m_appPanel.doDataExchange( false );
        
        return true;
    }

    private void initializeData() {
    	ServerInterface si = null;
    	
    	// Assumes the factory returns a MetaDataServerInterfaceBase; any other type throws
    	// ClassCastException.
    	ServerConnection connection = ((MetaDataServerInterfaceBase)MetaDataServerInterfaceFactory.getServerInterface()).getServerConnection();
    	
    	ClinicalObjectFactory factory = ClinicalObjectFactory.getInstance();
    	
    	try {
    		si = connection.getUserContext().getAuthServer();
    		// Get type and version from previous page
    		String type = (String)wizard.getWizardData("TYPE");
    		// Keeps the text after the first hyphen, for example "CDISC-SDTM" gives "SDTM". With
    		// no hyphen, indexOf returns -1 and the whole type is kept.
    		String commonType = type.substring(type.indexOf('-')+1);
    		String version = (String)wizard.getWizardData("VERSION");
    		
    		// Create dataStandard instance and initialize properties with type, version, description
    		String name = WsMetadataNameUtil.getUniqueNameForType("Job", "New Data Standard");
    		dataStandard = (ClinicalDataStandardInterface)factory.newMetadata(null, name, si.getFoundationRepository(), "ClinicalDataStandard", commonType);
    		
    		dataStandard.setName(name);
    		dataStandard.setStandardVersion(version); 
    		dataStandard.setDescription(source.getDataStandardComment(type, version));
    		dataStandard.setToolkitIdentifier(type);
    		dataStandard.setStandardIdentifier(source.getIdentifier(type, version));
    		// Set properties based on questions asked of source plugin
    		dataStandard.getClinicalProperty("SupportsValidation").setValue(Boolean.valueOf(source.supportsToolkitValidation(type)));

    		// Always true for standards created by this wizard.
    		dataStandard.getClinicalProperty("UsesModel").setValue(Boolean.TRUE);
    		
    		// Add data standard instance into wizard state so other pages can see it
    		wizard.addWizardData("DATASTANDARD", dataStandard);

    	} catch (ServiceException e) {
    		// On failure dataStandard is dropped, so nothing stale is stored or shown.
    		dataStandard = null;
    		MessageUtil.displayServiceExceptionMessage(e);
    	} catch (RemoteException e) {
    		dataStandard = null;
    		MessageUtil.displayRemoteExceptionMessage(e);
    	}
    }
    /**
     * Applies data from the controls and sets the condition for the 
     * next page in the wizard.
     * 
     * @return - returns true if successful, otherwise false
     */
    @Override
    public boolean validateData()
    {
    	String type = (String)wizard.getWizardData("TYPE");
        // Only the exact type "CDISC-ADAM" takes the ADaM branch of the wizard; every other type
        // goes to the normal next page.
        setConditionState( "CDISC-ADAM".equals( type ) ? "NEXT-ADAM" : "NEXT" );
        
        return m_appPanel.validateData();
    }

}
