package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * SDTMDatasetInFolderTree uses
 * {@linkplain CDIDatasetInFolderTree#CDIDatasetInFolderTree(String, String, Icon, DomainBasicInfo, IMetaDataServerInterface)}
 * to create a clinical domain item contained within a particular path.
 */
public class SDTMDatasetInFolderTree extends CDIDatasetInFolderTree
{
    /**
     * The icon is loaded once from the class's resources and shared by every instance. Because
     * ItemInFolderTree compares icons by reference, this shared instance lets two of these items
     * with the same path and name compare as equal.
     */
    private final static Icon ICON = new ImageIcon(SDTMDatasetInFolderTree.class.getResource("res/ClinicalDomain.gif"));

    /**
     * Constructor for SDTMDatasetInFolderTree.
     * @param path Displayed path for this dataset; usually the path in which the
     * dataset is contained.
     * @param name Name of the clinical domain
     * @param dbi The clinical domain information for this dataset.
     * @param mdi Metadata server interface.
     */
    public SDTMDatasetInFolderTree(String path, String name, DomainBasicInfo dbi,
                                   IMetaDataServerInterface mdi)
    {
        super(path, name, ICON, dbi, mdi);
    }
}
