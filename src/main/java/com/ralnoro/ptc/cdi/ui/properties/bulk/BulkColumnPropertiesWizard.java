package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Wizard for bulk domain column properties editing operation.
 */
public class BulkColumnPropertiesWizard extends ABulkPropertiesWizard
{
    /**
     * Constructor.
     * Produces wizard ready for display.  
     * 
     * @param folderRootPath Treat this folder as the "domains root".  Any path display will be relative to this folder.
     * @param frame Frame to which this dialog is modal.
     * @param title The dialog title.
     * @param standardToDomainMap Clinical tables from which to build wizard.
     * @param hidingTablePaths Whether to hide the column for displaying physical table path.
     * @throws RemoteException
     * @throws ServiceException
     */
    public BulkColumnPropertiesWizard(PathUrl folderRootPath, Frame frame, String title, Map<String, Collection<PhysicalTableInterface>> standardToDomainMap, boolean hidingTablePaths) throws RemoteException, ServiceException
    {
        // The map keys are strings here, while the selection page and tables key by
        // ClinicalDataStandardInterface.
        super(folderRootPath, frame, title, standardToDomainMap, hidingTablePaths);
    }
    
    /**
     * Constructor.
     * Produces wizard ready for display.  Folder root is pre-determined.
     * 
     * @param frame Frame to which this dialog is modal.
     * @param title The dialog title.
     * @param dmInfo The data model the domain templates belong to.
     * @param domainTemplateList Domain templates from which to build wizard.
     * @param hidingTablePaths Whether to hide the column for displaying physical table path.
     * @throws RemoteException
     * @throws ServiceException
     */
    public BulkColumnPropertiesWizard(Frame frame, String title, DataModelBasicInfo dmInfo, List<DomainTemplateBasicInfo> domainTemplateList, boolean hidingTablePaths) throws RemoteException, ServiceException {
        // Both helpers run before this() delegates, so any server failure while resolving
        // templates aborts construction.
        this(ABulkPropertiesWizard.getRootPathForDomainTemplates(domainTemplateList), frame, title, ABulkPropertiesWizard.convertDomainTemplates(dmInfo, domainTemplateList), hidingTablePaths);
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesWizard#createEditingWizardPage()
     */
    @Override
    protected ABulkPropertiesEditingWizardPage createEditingWizardPage() {
        return new BulkColumnPropertiesEditingWizardPage(this);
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
        return "Select the clinical tables whose column properties you wish to modify.";
    }
}
