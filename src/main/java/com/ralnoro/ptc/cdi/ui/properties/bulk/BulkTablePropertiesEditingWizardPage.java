package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Wizard page for bulk domain (table) properties editing operation.
 */
public class BulkTablePropertiesEditingWizardPage extends ABulkPropertiesEditingWizardPage
{
    /**
     * Constructor for context injection.
     */
    public BulkTablePropertiesEditingWizardPage(CDIWizard ownerWizard)
    {
        // The owner wizard is passed on unchanged to the base page.
        super(ownerWizard);
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingWizardPage#getPropertyModel(ClinicalDataStandardInterface)
     */
    @Override
    protected Map<String, PropertySpecificationInterface> getPropertyModel(ClinicalDataStandardInterface std) throws RemoteException, ServiceException
    {
        // Tables take their editable properties from the standard's domain property model. Remote
        // and service failures are passed up to the caller.
        return std.getDomainPropertyModel();
    }
   
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingWizardPage#getPageDescription()
     */
    @Override
    protected String getPageDescription()
    {
        // The description names tables, which matches the domain property model returned above.
        return "Update property values for selected tables.";
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingWizardPage#createDisplayTable()
     */
    @Override
    protected ABulkPropertiesEditingTable createDisplayTable()
    {
        // Each call builds a new table instance, so the caller has to keep the one it gets.
        return new BulkTablePropertiesEditingTable();
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingWizardPage#getTableLabel()
     */
    @Override
    protected String getTableLabel()
    {
        return "Tables:";
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingWizardPage#getTableLabelMnemonic()
     */
    @Override
    protected char getTableLabelMnemonic()
    {
        // Should match the first letter of the "Tables:" label so the mnemonic underlines a
        // visible character.
        return 'C';
    }
}
