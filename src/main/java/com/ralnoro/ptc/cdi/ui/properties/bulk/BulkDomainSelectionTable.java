package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATable;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.util.Collection;
import java.util.Map;

/**
 * A table usable by the BulkDomainSelectionWizardPage, for handling I/O with domains.
 */
public class BulkDomainSelectionTable extends CDIWATable
{
    /**
     * Constructor.
     * Produces table ready for display.
     */
    public BulkDomainSelectionTable(PathUrl initialFolderSelection, Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> standardToDomainMap)
    {
        // Builds the path-showing model by default; subclasses pass their own model through the
        // protected constructor.
        super(new BulkDomainSelectionTableModel(initialFolderSelection, standardToDomainMap));
    }
    
    /** 
     * Protected Constructor.
     * @param model The table model for this table.
     */
    protected BulkDomainSelectionTable(CDIWATableModel model)
    {
        super(model);
    }
    
    /**
     * Obtains the tables selected by the user.
     * @return The selected tables.
     */
    public DomainStandardList getSelectedDomains()
    {
        // Rows are view indices and are passed to the model without conversion, so this relies on
        // the table not being sorted or filtered.
        int[] selectedRows = getSelectedRows();
        return ((BulkDomainSelectionTableModel)getModel()).getDomainsAt(selectedRows);
    }
}
