/*
 * Table model for choosing tables when paths are hidden. It reuses the parent's domain list and
 * row count but shows only three columns: name, clinical standard and description. Each cell is
 * read through a remote call. A RemoteException is logged, reported to the user through
 * MessageUtil, and the cell shows "??".
 */
package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

/**
 * Table model for component used for selection of tables.
 */
public class BulkDomainSelectionPathlessTableModel extends BulkDomainSelectionTableModel
{
    // Column indicies for static columns
    private static final int COLINDEX_NAME = 0;
    /**
     * These indices differ from the parent's, where index 1 is the path. getValueAt,
     * getPreferredColumnWidth and the header array must all agree on this order.
     */
    private static final int COLINDEX_STANDARD = 1;
    private static final int COLINDEX_DESCRIPTION = 2;
    
    // Column width design params
    private static final int COLWIDTH_NAME = 290;
    private static final int COLWIDTH_STANDARD = 120;
    /**
     * The three widths add up to 638.
     */
    private static final int COLWIDTH_DESCRIPTION = 228;
    
    /**
     * Constructor.  
     * 
     * @param initialFolderSelection Treat this folder as the selection root.
     * @param standardToDomainMap Clinical tables keyed by their standard.
     */
    public BulkDomainSelectionPathlessTableModel(PathUrl initialFolderSelection, Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> standardToDomainMap)
    {
        super(initialFolderSelection, standardToDomainMap);
    }
    
    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int row, int col)
    {
        // The row is read before the try block, so an invalid row index throws from the list and
        // is not caught.
        DomainStandardPair domain = getDomainList().get(row);
        try
        {
            switch (col)
            {
                case COLINDEX_NAME:
                    return domain.getDomain().getName();
                case COLINDEX_STANDARD:
                    return domain.getStandard().getName();
                case COLINDEX_DESCRIPTION:
                    return domain.getDomain().getDescription();
            }
        }
        catch (RemoteException e)
        {
            ServerConnection.getInstance().getLogger().error(e);
            // Every failing cell read reports to the user, not only to the log.
            MessageUtil.displayRemoteExceptionMessage(e);
        }

        // We get here only for unknown columns or on errors.
        return "??";
    }
    
    /**
     * Returns width 0 for any index outside 0 to 2. The header array declares exactly three
     * columns.
     */
    @Override
    protected int getPreferredColumnWidth(int columnIndex)
    {
        switch (columnIndex)
        {
            case COLINDEX_NAME: return COLWIDTH_NAME;
            case COLINDEX_STANDARD: return COLWIDTH_STANDARD;
            case COLINDEX_DESCRIPTION: return COLWIDTH_DESCRIPTION;
        }
        // Else...
        return 0;
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.BulkDomainSelectionTableModel#getTableColumnNamesArray()
     */
    @Override
    protected String[] getTableColumnNamesArray()
    {
        // Header positions match COLINDEX_NAME, COLINDEX_STANDARD and COLINDEX_DESCRIPTION.
        return new String[] {"Name", "Clinical Standard", "Description"};
    }
}
