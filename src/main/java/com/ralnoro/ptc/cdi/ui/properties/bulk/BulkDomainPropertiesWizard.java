package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wizard for bulk domain properties editing operation.
 */
public class BulkDomainPropertiesWizard extends ABulkPropertiesWizard
{
    /**
     * Constructor.
     * Produces wizard ready for display.  
     * 
     * @param folderRootPath Treat this folder as the "domains root".  Any path display will be relative to this folder.
     * @param frameParameter Frame to which this dialog is modal.
     * @param title The dialog title.
     * @param standardToDomainMap Clinical tables from which to build wizard.
     * @param hidingTablePaths Whether to hide the column for displaying physical table path.
     * @throws RemoteException
     * @throws ServiceException
     */
    public BulkDomainPropertiesWizard(PathUrl folderRootPath, Frame frameParameter, String title, Map<String, Collection<PhysicalTableInterface>> standardToDomainMap, boolean hidingTablePaths) throws RemoteException, ServiceException
    {
        // All page building and display setup is left to the base wizard.
        super(folderRootPath, frameParameter, title, standardToDomainMap, hidingTablePaths);
    }
    
    /**
     * Constructor.
     * Produces wizard ready for display.  Folder root is pre-determined.
     * 
     * @param frameParameter Frame to which this dialog is modal.
     * @param title The dialog title.
     * @param dmInfo The data model the domain templates belong to.
     * @param domainTemplateList Domain templates from which to build wizard.
     * @param hidingTablePaths Whether to hide the column for displaying physical table path.
     * @throws RemoteException
     * @throws ServiceException
     */
    public BulkDomainPropertiesWizard(Frame frameParameter, String title, DataModelBasicInfo dmInfo, List<DomainTemplateBasicInfo> domainTemplateList, boolean hidingTablePaths) throws RemoteException, ServiceException {
        // Both helpers query the metadata server before the wizard is built; either may throw and
        // abort construction.
        this(getRootPath(domainTemplateList), frameParameter, title, convert(dmInfo, domainTemplateList), hidingTablePaths);
    }

    /**
     * Obtains the path of the folder holding the first domain template, or null if the list is empty.
     */
    protected static PathUrl getRootPath(List<DomainTemplateBasicInfo> domainTemplateList) throws ServiceException, RemoteException {
        PathUrl returnPath = null;
        // An empty list yields a null root path, which the selection table model will dereference
        // when it builds its path prefix.
        if (!domainTemplateList.isEmpty()) {
            DomainTemplateBasicInfo dt = domainTemplateList.get(0);
            MetadataInterface mdi = MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID(dt.getMetadataID());
            // Assumes every template ID resolves to a PhysicalTableInterface; any other metadata
            // type fails with ClassCastException.
            returnPath = ((PhysicalTableInterface)mdi).getParent().getPathUrl();
        }
        return returnPath;
    }
    
    /**
     * Wraps the domain templates as clinical domains, keyed by the data model's metadata ID.
     */
    protected static Map<String, Collection<PhysicalTableInterface>> convert(DataModelBasicInfo dmInfo, List<DomainTemplateBasicInfo> domainTemplateList) throws ServiceException, RemoteException {
        List<PhysicalTableInterface> domainObjects = new ArrayList<PhysicalTableInterface>();
        
        for (DomainTemplateBasicInfo dtInfo : domainTemplateList) {
            // One server lookup per template, in list order, so the domain order follows the input
            // list.
            MetadataInterface mdi = MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID(dtInfo.getMetadataID());
            ClinicalDomainInterface smortDomain = new ClinicalDomainImpl((PhysicalTableInterface)mdi);
            domainObjects.add(smortDomain);
        }
        
        Map<String, Collection<PhysicalTableInterface>> returnMap = new HashMap<String, Collection<PhysicalTableInterface>>();
        // All templates go under a single key, the data model's metadata ID, so the map always has
        // exactly one entry.
        returnMap.put(dmInfo.getMetadataID(), domainObjects);
        return returnMap;
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesWizard#createEditingWizardPage()
     */
    @Override
    protected ABulkPropertiesEditingWizardPage createEditingWizardPage() {
        // Pairs with the table-level editing page, since this wizard edits whole domains rather
        // than columns.
        return new BulkTablePropertiesEditingWizardPage(this);
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesWizard#getTableSelectionPageTitle()
     */
    @Override
    protected String getTableSelectionPageTitle() {
        return "Clinical Table Selection";
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesWizard#getTableSelectionPageDescription()
     */
    @Override
    protected String getTableSelectionPageDescription() {
        return "Select the clinical tables whose properties you wish to modify.";
    }
}
