/*
 * Represents a physical metadata table as a node in the folder tree, shown with a shared table
 * icon, and lists its columns as variables by wrapping each one in a TableColumn.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TableInFolderTree extends DatasetInFolderTree {
    /**
     * Loaded once from a resource beside this class and shared by all instances.
     */
    private static final Icon ICON = new ImageIcon(TableInFolderTree.class.getResource("res/Table_metadata.gif"));
    private PhysicalTableInterface table;
    
    public TableInFolderTree (String path, String name, PhysicalTableInterface pti) {
        super (path, name, ICON);
        table = pti;
    }

    public PhysicalTableInterface getTable() {
        return table;
    }

    public List<GenericVariable> getGenericVariables() {
        List<ColumnInterface> columns = null;
        List<GenericVariable> vars = new ArrayList<GenericVariable>();
        try {
            columns = table.getColumns();
            // A null column list gives an empty result.
            if (columns == null) return vars;
            for (ColumnInterface col : columns) {
                vars.add(new TableColumn(this, col));
            }
        }
        catch (ServiceException e) {
            // Errors are shown to the user rather than thrown. Because TableColumn handles its own
            // errors, a failure here comes from getColumns and leaves the returned list empty.
            MessageUtil.displayServiceExceptionMessage (e);
        }
        catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage (e);
        }
        return vars;
    }
    
    
}
