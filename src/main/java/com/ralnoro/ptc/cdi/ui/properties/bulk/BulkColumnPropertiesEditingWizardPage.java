/*
 * Adapts the generic bulk properties page to domain columns. It draws the property model from the
 * chosen standard's domain-column model, builds the column editing table, and supplies the page
 * description, table label and label mnemonic. Each override returns either a fixed value or a
 * newly built object, and the constructor only hands the owner wizard to the parent.
 */
package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Wizard page for bulk domain column properties editing operation.
 */
public class BulkColumnPropertiesEditingWizardPage extends ABulkPropertiesEditingWizardPage
{
    /**
     * Constructor for context injection.
     */
    public BulkColumnPropertiesEditingWizardPage(CDIWizard ownerWizard)
    {
        super(ownerWizard);
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingWizardPage#getPropertyModel(ClinicalDataStandardInterface)
     */
    @Override
    protected Map<String, PropertySpecificationInterface> getPropertyModel(ClinicalDataStandardInterface std) throws RemoteException, ServiceException
    {
        // The property model comes from the standard passed in, not from the selected columns.
        // Remote and service failures propagate to the caller.
        return std.getDomainColumnPropertyModel();
    }
   
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingWizardPage#getPageDescription()
     */
    @Override
    protected String getPageDescription()
    {
        return "Update property values for selected table columns.";
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingWizardPage#createDisplayTable()
     */
    @Override
    protected ABulkPropertiesEditingTable createDisplayTable()
    {
        // A new table and model are built on each call.
        return new BulkColumnPropertiesEditingTable();
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingWizardPage#getTableLabel()
     */
    @Override
    protected String getTableLabel()
    {
        return "Columns:";
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingWizardPage#getTableLabelMnemonic()
     */
    @Override
    protected char getTableLabelMnemonic()
    {
        // This mnemonic is the first letter of the "Columns:" label text.
        return 'C';
    }
}
