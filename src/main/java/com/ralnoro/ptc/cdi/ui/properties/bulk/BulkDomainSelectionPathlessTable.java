package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.util.Collection;
import java.util.Map;

/**
 * A table UI component for use in showing a list of tables for user selection, excluding the domain path information.
 */
public class BulkDomainSelectionPathlessTable extends BulkDomainSelectionTable
{
    /**
     * Constructor.
     * Produces table ready for display.
     */
    public BulkDomainSelectionPathlessTable(PathUrl initialFolderSelection, Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> standardToDomainMap)
    {
        // Only the model differs from the base table; selection handling is inherited.
        super(new BulkDomainSelectionPathlessTableModel(initialFolderSelection, standardToDomainMap));
    }
}
