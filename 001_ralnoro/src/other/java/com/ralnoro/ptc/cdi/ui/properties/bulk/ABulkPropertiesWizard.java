package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainDefinitionBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.ui.util.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;

import java.awt.Cursor;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Base class for a wizard for editing properties of multiple domains.
 * The wizard composes the table selection and the property editing pages,
 * concentrating on the interactions between the two, and implements
 * the complete and only way to finish the wizard, which is to update the properties.
 */
@SuppressWarnings("serial")
public abstract class ABulkPropertiesWizard extends CDIWizard {

	// Unique strings for identifying the two pages of the wizard.
	private static final String TAB_ID_DOMAIN_SELECTION = "tab0";
	/**
	 * These IDs link onLeavingPage to the pages registered in the constructor.
	 */
	private static final String TAB_ID_PROPERTY_EDIT = "tab1";
	
	// The pages used by the wizard:
	private BulkDomainSelectionWizardPage tab0;
	private ABulkPropertiesEditingWizardPage tab1;
	
	
	private Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> standardToDomainMap;

    protected ABulkPropertiesWizard(PathUrl folderRootPath, Frame frame, String title,
    							    Map<String, Collection<PhysicalTableInterface>> standardToDomainMap,
    							    boolean hidingTablePaths)
    	throws RemoteException, ServiceException {
        super(frame, title);
        setResizable(true);

        AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
        setWizardModel(wizModel);
        
        // Convert incoming domain models to domain interfaces:
        this.standardToDomainMap = convertStandardDomainMap(standardToDomainMap);
        
        // The pages are relatively straightforward, so specialization of the wizard 
        // involves the creation of the appropriate subclass pages. But there still should
        // be some ability to define the text for each page from the subclass...
        // so that must be provided for now.
        
        tab0 = new BulkDomainSelectionWizardPage(folderRootPath, this, this.standardToDomainMap,
        		                                 getTableSelectionPageDescription(), hidingTablePaths);
        addWizardPage(getTableSelectionPageTitle(), TAB_ID_DOMAIN_SELECTION, tab0);

        // createEditingWizardPage is called from this constructor, before subclass fields are
        // initialized.
        tab1 = createEditingWizardPage();
        addWizardPage("Property Value Updates", TAB_ID_PROPERTY_EDIT, tab1);
    }


    /**
     * Based on the list of domain template information objects passed in on the construction of the
     * wizard, this returns the path of the folder containing the first domain template.
     */
	protected static PathUrl getRootPathForDomainTemplates(List<DomainTemplateBasicInfo> domainTemplateList)
		throws ServiceException, RemoteException {
        // An empty list gives null. Otherwise only the first template is used, and its metadata
        // must be a PhysicalTableInterface or the cast fails.
        PathUrl returnPath = null;
		if (!domainTemplateList.isEmpty()) {
			DomainDefinitionBasicInfo dt = domainTemplateList.get(0);
			MetadataInterface mdi = MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID(dt.getMetadataID());
			returnPath = ((PhysicalTableInterface) mdi).getParent().getPathUrl();
		}
	    return returnPath;
	}
	
	
	/**
	 * Converts the list of DomainTemplateBasicInfo objects into a mapping from the given
	 * data model to the domain interfaces that correspond to the given domain templates.
	 */
	protected static Map<String, Collection<PhysicalTableInterface>> convertDomainTemplates(
										DataModelBasicInfo dmInfo,
										List<DomainTemplateBasicInfo> domainTemplateList)
		throws ServiceException, RemoteException {
		// Produces a single-entry map keyed by the data model's metadata ID. With an empty
		// template list that entry holds an empty collection, which convertStandardDomainMap later
		// drops.
		List<PhysicalTableInterface> domainObjects = new ArrayList<PhysicalTableInterface>();
		for (Iterator iterator = domainTemplateList.iterator(); iterator.hasNext();) {
			DomainDefinitionBasicInfo dtInfo = (DomainTemplateBasicInfo) iterator.next();
			MetadataInterface mdi = MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID(dtInfo.getMetadataID());
			// The metadata object is expected to be a PhysicalTableInterface:
			ClinicalDomainInterface smortDomain = new ClinicalDomainImpl((PhysicalTableInterface) mdi);
			domainObjects.add(smortDomain);
		}
        Map<String, Collection<PhysicalTableInterface>> returnMap =
        		new HashMap<String, Collection<PhysicalTableInterface>>();
        returnMap.put(dmInfo.getMetadataID(), domainObjects);
        return returnMap;
	}
	
	/**
	 * Creates the wizard page for editing of clinical properties.
	 */
	protected abstract ABulkPropertiesEditingWizardPage createEditingWizardPage();
	
	/**
	 * Returns the text to show in the wizard as the title of the domain selection page.
	 */
	protected abstract String getTableSelectionPageTitle();
	
	/**
	 * Returns the description for the page on which the domain table is displayed and selected rows
	 * are made.
	 */
	protected abstract String getTableSelectionPageDescription();
	
	
	/**
	 * Converts the map provided by the caller into a map from a clinical standard interface to
	 * a set of domains.
	 */
	protected Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>>
				convertStandardDomainMap(Map<String, Collection<PhysicalTableInterface>> standardDomainMap)
					throws RemoteException, ServiceException {
		Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> returnMap =
				new HashMap<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>>();
		// Go through each collection and get the first domain in each. Should be the same
		// for each of the domains. Create a standard for each of these.
		Collection<Collection<PhysicalTableInterface>> domainsByStandard = standardDomainMap.values();
		// Empty collections are skipped entirely. The standard is read only from the first domain
		// of each collection. If two collections give an equal standard key, the later one
		// replaces the earlier.
		for (Collection<PhysicalTableInterface> domains : domainsByStandard) {
			if (!domains.isEmpty()) {
				Iterator<PhysicalTableInterface> i = domains.iterator();
				PhysicalTableInterface firstDomain = i.next();
				ClinicalDomainInterface dom = new ClinicalDomainImpl(firstDomain);
				ClinicalDataStandardInterface standardObject = dom.getDataStandard();
				returnMap.put(standardObject, domains);
			}
		}
		return returnMap;
	}

	/**
	 * Override of the base class to specialize some page-specific actions when the user is leaving a 
	 * particular page.
	 */
	@Override
	protected boolean onLeavingPage(String tabID) {
    	if (TAB_ID_DOMAIN_SELECTION.equals(tabID)) {
    	    // Get the domain selections out of this page, and tell the
    	    // editing panel about them:
    		DomainStandardList domainSelection = tab0.getSelectedDomains();
    		// If the selection from this page is not unique by standard, we can't continue:
    		if(!domainSelection.isStandardUnique()) {
    			MessageUtil.displayMessage("All selected tables must be associated with the same Clinical Standard.",
    					                    "Selection Not Valid", JOptionPane.WARNING_MESSAGE);
    			return false;
    		}

    		Cursor oldCursor = getCursor();
    		// The wait cursor is restored in finally, whatever the outcome.
    		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try
            {
    			ClinicalDataStandardInterface std = domainSelection.getFirstStandard();
    			// The standard is set before the domains, so the property list matches the
    			// standard of the domains passed next.
    			tab1.setStandard(std);
                tab1.setDomains(domainSelection);
            }
            catch (RemoteException e)
            {
    			ServerConnection.getInstance().getLogger().error(e);
    			MessageUtil.displayRemoteExceptionMessage(e);
    			return false;
            }
            catch (ServiceException e)
            {
    			ServerConnection.getInstance().getLogger().error(e);
    			MessageUtil.displayServiceExceptionMessage(e);
            	return false;
            }
            finally
            {
                setCursor(oldCursor);
            }
    	}
		return true;
	}
	
	
	@Override
	protected boolean onFinish() {
		// Get the panel we're on so that we can do specific processing at this point in the
		// wizard:
		String tabID = getWizardModel().getCurrent().getTabName();
		// Finishing from the domain page runs the same hand-off and mixed-standard check as
		// pressing Next. If that check fails, the wizard stays open and nothing is sent.
		boolean canLeave = onLeavingPage(tabID);
		
		// Apply the updated property values to the server:
		if (canLeave) {
			final Set<ClinicalPropertyInterface> props = tab1.getAllUpdatedProperties();
			// With no changed properties nothing is sent, and finish still closes.
			if (props != null && !props.isEmpty()) {
				// Run the updates as an operation with a progress message:
				OpRequestUI op = new OpRequestUI();
				op.setTitle("Updating Domain Properties");
				op.setMessage("Updating Domain Properties...");
				op.execute(new Runnable() {
					public void run() {
							try
								{
								// A failure stops the loop. Properties before it stay written to
								// the server, and the rest are not sent.
								for (ClinicalPropertyInterface p : props) {
									p.getWrappedProperty().update();
								}
								// Shown only when every update succeeded. The count is the size of
								// the whole set.
								MessageUtil.displayMessage("Update complete. Number of properties updated: " + props.size(), 
										"Property Update Complete", JOptionPane.INFORMATION_MESSAGE);
								}
							catch (RemoteException e)
								{
								ServerConnection.getInstance().getLogger().error(e);
								MessageUtil.displayRemoteExceptionMessage(e);
								}
							catch (ServiceException e)
								{
								ServerConnection.getInstance().getLogger().error(e);
								MessageUtil.displayServiceExceptionMessage(e);
								}
					}
				});
			}
		}
		return canLeave;
	}
	

	/**
	 * Overridden to allow for remote calls to refresh the properties that were in the process of being
	 * updated, as long as the user confirms that this is acceptable.
	 */
	protected boolean onCancel() {
		boolean stopCancelling = false;
		try {
			Set<ClinicalPropertyInterface> props = tab1.getAllUpdatedProperties();
			// The cancel prompt appears only when there are unsaved changes. Otherwise cancel
			// proceeds at once.
			if (props != null && !props.isEmpty()) {
				int confirm = MessageUtil.displayMessage("Are you sure you want to cancel?" + StringUtils.NEWLINE +
										"Any property changes you have made will be discarded.", 
										"Cancel Updates?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
				// JOptionPane.OK_OPTION and YES_OPTION are both 0, so Yes matches here.
				if (confirm == JOptionPane.OK_OPTION) {
					// Refresh each of the properties:
					for (ClinicalPropertyInterface p : props) {
						// refresh() throws away the local values that the editing page set.
						p.getWrappedProperty().refresh();
					}
				}
				else {
					stopCancelling = true;
				}
			}
		} catch (RemoteException e) {
			// If a refresh fails, the error is logged and stopCancelling stays false, so the
			// wizard still cancels.
			ServerConnection.getInstance().getLogger().error(e);
		} catch (ServiceException e) {
			ServerConnection.getInstance().getLogger().error(e);
		}
		if (stopCancelling) {
			return false;
		}
		return super.onCancel();
	}
}
