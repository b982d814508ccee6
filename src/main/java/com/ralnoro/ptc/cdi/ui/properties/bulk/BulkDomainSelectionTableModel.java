package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

/**
 * Table model for component used for selection of tables.
 */
public class BulkDomainSelectionTableModel extends CDIWATableModel
{
    private DomainStandardList domainList;
    /**
     * Length of the root display path plus one, used to cut that prefix off each table path.
     */
    private int initialFolderSelectionLength;
    
    // Column indicies for static columns
    private static final int COLINDEX_NAME = 0;
    private static final int COLINDEX_PATH = 1;
    private static final int COLINDEX_STANDARD = 2;
    private static final int COLINDEX_DESCRIPTION = 3;
    
    // Column width design params
    private static final int COLWIDTH_NAME = 100;
    private static final int COLWIDTH_PATH = 328;
    private static final int COLWIDTH_STANDARD = 128;
    private static final int COLWIDTH_DESCRIPTION = 256;
    
    /**
     * Constructor.  
     * 
     * @param initialFolderSelection Treat this folder as the selection root.  Table paths are displayed relative to it.
     * @param standardToDomainMap Clinical tables keyed by their standard.
     */
    public BulkDomainSelectionTableModel(PathUrl initialFolderSelection, Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> standardToDomainMap)
    {
        super();
        
        // Initialize fields...
        this.domainList = new DomainStandardList(standardToDomainMap);
        // A null root path throws NullPointerException here.
        String pathString = initialFolderSelection.getDisplayPath();
        // Skip the root path and its trailing separator.
        this.initialFolderSelectionLength = pathString.length() + 1;
    }
    
    /**
     * Obtains the domain list for this table model.
     * Intended to allow subclass access.
     * @return The domain list
     */
    protected DomainStandardList getDomainList()
    {
        return domainList;
    }
    
    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
        return domainList.size();
    }
    
    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col)
    {
        DomainStandardPair domain = domainList.get(row);
        try
        {
            switch (col)
            {
                case COLINDEX_NAME:
                    return domain.getDomain().getName();
                case COLINDEX_PATH:
                    try
                    {
                        PathUrl purl = domain.getDomain().getPathUrl();
                        String tablePath = purl.getDisplayPath();
                        // A table path shorter than the offset throws
                        // StringIndexOutOfBoundsException, which no handler here catches.
                        return tablePath.substring(initialFolderSelectionLength);
                    }
                    catch (IllegalStateException e)
                    {
                        ServerConnection.getInstance().getLogger().error(e);
                        // Path errors are caught locally so that only this cell shows "?error?"
                        // and the other columns still render.
                        return "?error?";
                    }
                    catch (ServiceException e)
                    {
                        ServerConnection.getInstance().getLogger().error(e);
                        return "?error?";
                    }
                case COLINDEX_STANDARD:
                    return domain.getStandard().getName();
                case COLINDEX_DESCRIPTION:
                    return domain.getDomain().getDescription();
            }
        }
        catch (RemoteException e)
        {
            ServerConnection.getInstance().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }

        // We get here only for unknown columns or on errors.
        return "??";
    }
    
    /**
     * Any index beyond the four known columns gets width 0.
     */
    @Override
    protected int getPreferredColumnWidth(int columnIndex)
    {
        switch (columnIndex)
        {
            case COLINDEX_NAME: return COLWIDTH_NAME;
            case COLINDEX_PATH: return COLWIDTH_PATH;
            case COLINDEX_STANDARD: return COLWIDTH_STANDARD;
            case COLINDEX_DESCRIPTION: return COLWIDTH_DESCRIPTION;
        }
        // Else...
        return 0;
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel#getTableColumnNamesArray()
     */
    @Override
    protected String[] getTableColumnNamesArray()
    {
        // Header order must match the COLINDEX constants, with the path column second.
        return new String[] {"Name", "Path", "Clinical Standard", "Description"};
    }
    
    /**
     * Obtains the list entries at the given rows.
     * @param selectedRows The rows for which to obtain entries.
     * @return The entries at the given rows.
     */
    public DomainStandardList getDomainsAt(int[] selectedRows)
    {
        // The returned list follows the order of selectedRows.
        return domainList.getSubsetList(selectedRows);
    }
}
