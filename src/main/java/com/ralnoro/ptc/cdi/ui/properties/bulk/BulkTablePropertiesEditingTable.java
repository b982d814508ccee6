package com.ralnoro.ptc.cdi.ui.properties.bulk;

/**
 * Table for bulk domain properties editing operation.
 */
public class BulkTablePropertiesEditingTable extends ABulkPropertiesEditingTable
{
    /**
     * Constructor.
     * Produces table ready for display.
     */
    public BulkTablePropertiesEditingTable()
    {
        // Rows are whole domains, one static name column followed by property columns.
        super(new BulkTablePropertiesEditingTableModel());
    }
}
