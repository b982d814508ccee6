/*
 * Wraps one column from a physical table's metadata as a variable in the folder tree and turns it
 * into an ADaM domain column on request. The constructor copies the name, description, length,
 * nullability, SAS type and format from the remote column once. getADAMDomainColumn then builds
 * the domain column from those copies and caches it.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.util.SASDataTypes;
import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.workspace.MessageUtil;

import java.rmi.RemoteException;

public class TableColumn extends GenericVariable {
    private TableInFolderTree table;
    private ColumnInterface column;
    private ADAMDomainColumn adamColumn;
    private String name;
    private String label;
    private int colLength;
    private boolean isNullable;
    private String sasType;
    private String sasFormat;
    
    public TableColumn(TableInFolderTree table, ColumnInterface column) {
        super (table);
        this.table = table;
        this.column = column;
        this.adamColumn = null;
        try {
            // If either remote call fails, a message is shown and the fields assigned after the
            // failing call keep their defaults of null, 0 or false.
            ColumnAttributes attrs = column.getColumnAttributes();
            this.name = column.getName();
            // The name is also passed to the superclass, whose getName later supplies the source
            // column.
            setName(name);
            this.label = attrs.getDescription();
            super.setLabel(label);
            this.colLength = attrs.getSasColumnLength();
            this.isNullable = attrs.isNullable();
            this.sasType = attrs.getSasColumnType();
            this.sasFormat = attrs.getSasFormat();
        }
        catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage (e);
        }
        catch (ServiceException e) {
            MessageUtil.displayServiceExceptionMessage (e);
        }
    }
    
    public int getLength() {
        return colLength;
    }

    public String getType() {
        return sasType;
    }

    public String getDisplayFormat() {
        return sasFormat;
    }

    public ADAMDomainColumn getADAMDomainColumn(DataModel model) {
        // Built once and cached; later calls return the same object and ignore the model argument.
        if (adamColumn != null)
            return adamColumn;
        
        adamColumn = (ADAMDomainColumn) model.createDomainColumn();
        adamColumn.setName(name);
        adamColumn.setLabel(label);
        adamColumn.setLength(colLength);
        adamColumn.setNullable(isNullable);
        // Only the exact type code N maps to numeric; any other value, including null, becomes
        // character.
        adamColumn.setSasDataType("N".equals(sasType) ? 
                SASDataTypes.NUMERIC : 
                SASDataTypes.CHARACTER );
        adamColumn.setDisplayFormat(sasFormat);
        // The source folder and dataset come from the superclass and link the domain column back
        // to this table column.
        adamColumn.setSourceFolder (getSourcePath());
        adamColumn.setSourceDataset (getSourceDataset());
        adamColumn.setSourceColumn (getName());
        
        return adamColumn;
    }
}
