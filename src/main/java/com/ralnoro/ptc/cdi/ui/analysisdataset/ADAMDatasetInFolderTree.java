/*
 * A folder-tree node for ADAM datasets that gives its base class one shared icon, loaded once per
 * class. It creates DomainVariable objects that hold this node as their first argument.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ADAMDatasetInFolderTree extends CDIDatasetInFolderTree
{

    private static final Icon ICON = new ImageIcon(ADAMDatasetInFolderTree.class.getResource("res/MetadataTable_barChart.gif"));

    public ADAMDatasetInFolderTree(
            final String path,
            final String name,
            final DomainBasicInfo dbi,
            final IMetaDataServerInterface mdi )
    {
        super( path, name, ICON, dbi, mdi );
    }

    /**
     * Passes this node, whereas the compliance check on the variable page passes null.
     */
    public DomainVariable createVariable( final DomainColumn col )
    {
        return new DomainVariable( this, col );
    }

}
