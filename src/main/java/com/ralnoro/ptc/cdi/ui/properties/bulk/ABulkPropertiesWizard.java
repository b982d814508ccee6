/*
 * Runs a two-page wizard for editing properties in bulk across many tables: the first page picks
 * tables and the second, built by a subclass, edits their property values. The constructor turns a
 * map keyed by strings into one keyed by clinical standard, and hands it to the selection page. On
 * leaving the selection page, the chosen tables must share one standard; that standard and the
 * tables are then passed to the editing page. Finish writes each edited property through its
 * wrapped object on an OpRequestUI task, and Cancel asks before it drops edits.
 */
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

public abstract class ABulkPropertiesWizard extends CDIWizard {
	private static final String TAB_ID_DOMAIN_SELECTION = "tab0";
	private static final String TAB_ID_PROPERTY_EDIT = "tab1";
	
	private BulkDomainSelectionWizardPage tab0;
	private ABulkPropertiesEditingWizardPage tab1;
	/**
	 * Map built by convertStandardDomainMap, holding each table collection under its clinical
	 * standard; the selection page gets this same map.
	 */
	private Map<ClinicalDataStandardInterface,Collection<PhysicalTableInterface>> standardToDomainMap;
	
	
	protected ABulkPropertiesWizard( PathUrl folderRootPath, Frame frame, String title, Map<String,Collection<PhysicalTableInterface>> standardToDomainMap, boolean hidingTablePaths) throws RemoteException, ServiceException {
		super(frame,title);
		this.setResizable(true);
		
		AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
		this.setWizardModel(wizModel);
		
		// Must run before the selection page is built, because that page takes the converted map.
		// convertStandardDomainMap and createEditingWizardPage are overridable and called here, so
		// an override runs before its own class's instance fields are set.
		this.standardToDomainMap = convertStandardDomainMap(standardToDomainMap);
		this.tab0 = new BulkDomainSelectionWizardPage(
			folderRootPath, this, this.standardToDomainMap, this.getTableSelectionPageDescription(), hidingTablePaths
		);
		this.addWizardPage(this.getTableSelectionPageTitle(), TAB_ID_DOMAIN_SELECTION, this.tab0);
		
		this.tab1 = this.createEditingWizardPage();
		this.addWizardPage("Property Value Updates", TAB_ID_PROPERTY_EDIT, this.tab1);
		
	}
	
	
	
	
	/**
	 * Finds the folder path from the parent of the first template's table, looked up by metadata
	 * ID; the other templates are not checked. Returns null for an empty list.
	 */
	protected static PathUrl getRootPathForDomainTemplates( List<DomainTemplateBasicInfo> domainTemplateList ) throws ServiceException, RemoteException {
		
		PathUrl returnPath = null;
		
		if(!domainTemplateList.isEmpty()){
			DomainDefinitionBasicInfo dt = (DomainDefinitionBasicInfo) domainTemplateList.get(0);
			MetadataInterface mdi = MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID(dt.getMetadataID());
			returnPath = ((PhysicalTableInterface)mdi).getParent().getPathUrl();
		}
		
		return returnPath;
	}
	
	/**
	 * Looks up every template's table by metadata ID and wraps it in a ClinicalDomainImpl. The
	 * result has one key, the data model's metadata ID: two templates give {dmId: [domain1,
	 * domain2]}.
	 */
	protected static Map<String, Collection<PhysicalTableInterface>> convertDomainTemplates( DataModelBasicInfo dmInfo, List<DomainTemplateBasicInfo> domainTemplateList ) throws ServiceException, RemoteException {
		
		List<PhysicalTableInterface> domainObjects = new ArrayList<PhysicalTableInterface>();
		Iterator domainTemplateIterator = domainTemplateList.iterator();
		while( domainTemplateIterator.hasNext() ){
			DomainDefinitionBasicInfo dtInfo = (DomainTemplateBasicInfo)domainTemplateIterator.next();
			MetadataInterface mdi = MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID(dtInfo.getMetadataID());
			ClinicalDomainInterface smortDomain = new ClinicalDomainImpl((PhysicalTableInterface)mdi);
			domainObjects.add(smortDomain);
		}
		
		Map<String,Collection<PhysicalTableInterface>> returnMap = new HashMap<String,Collection<PhysicalTableInterface>>();
		returnMap.put(dmInfo.getMetadataID(), domainObjects);
		
		return returnMap;
	}
	
	
	
	protected abstract ABulkPropertiesEditingWizardPage createEditingWizardPage();
	
	protected abstract String getTableSelectionPageTitle();
	
	protected abstract String getTableSelectionPageDescription();
	
	
	/**
	 * Ignores the string keys and takes each collection's standard from its first table. Empty
	 * collections are skipped. If two collections give equal standards, the later put replaces the
	 * earlier one.
	 */
	protected Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> convertStandardDomainMap( Map<String, Collection<PhysicalTableInterface>> stringMap ) throws RemoteException, ServiceException {
		Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> returnMap = new HashMap<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>>();
		
		Collection<Collection<PhysicalTableInterface>> domainsByStandard = stringMap.values();
		for (Collection<PhysicalTableInterface> domains : domainsByStandard) {
			if( !domains.isEmpty() ){
				Iterator<PhysicalTableInterface> i = domains.iterator();
				PhysicalTableInterface firstDomain = i.next();	//retrieve the first domain from the collection
				ClinicalDomainInterface dom = new ClinicalDomainImpl( firstDomain );
				ClinicalDataStandardInterface standardObject = dom.getDataStandard();
				returnMap.put(standardObject, domains);
			}
		}
		
		return returnMap;
	}
	
	/**
	 * Only leaving the selection page is checked; every other tab returns true. Returning false
	 * keeps the user on the current page.
	 */
	protected boolean onLeavingPage( String tabID ){
		
		if( TAB_ID_DOMAIN_SELECTION.equals( tabID ) ){
			DomainStandardList domainSelection = this.tab0.getSelectedDomains();
			
			if( !domainSelection.isStandardUnique() ){
				MessageUtil.displayMessage("All selected tables must be associated with the same Clinical Standard.", "Selection Not Valid", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			Cursor oldCursor = this.getCursor();
			// Shows a wait cursor while the editing page loads from the server; the finally block
			// puts the old cursor back on success and on either exception.
			this.setCursor( new Cursor(Cursor.WAIT_CURSOR) );
			try{
				ClinicalDataStandardInterface std = domainSelection.getFirstStandard();
				// The standard is set before the domains, so the editing page has it when it
				// handles the selection.
				this.tab1.setStandard(std);
				this.tab1.setDomains(domainSelection);
				
			} catch( RemoteException e ){
				ServerConnection.getInstance().getLogger().error( e );
				MessageUtil.displayRemoteExceptionMessage( e );
				return false;
			} catch( ServiceException e ){
				ServerConnection.getInstance().getLogger().error( e );
				MessageUtil.displayServiceExceptionMessage( e );
				return false;
			} finally {
				this.setCursor( oldCursor );
			}
		}
		
		return true;
	}
	
	
	
	/**
	 * Runs the leave check for whatever page is current, so finishing from the selection page
	 * still validates it and fills the editing page. The return value reflects only that check,
	 * not whether the later property updates succeed.
	 */
	protected boolean onFinish() {
		
		String tabID = this.getWizardModel().getCurrent().getTabName();
		boolean canLeave = this.onLeavingPage( tabID );
		
		if( canLeave ){
			final Set<ClinicalPropertyInterface> props = this.tab1.getAllUpdatedProperties();
			if( props != null && !props.isEmpty() ) {
				OpRequestUI op = new OpRequestUI();
				op.setTitle("Updating Domain Properties");
				op.setMessage("Updating Domain Properties...");
				op.execute(new Runnable() {
					public void run() {
						try {
							for (ClinicalPropertyInterface p : props) {
								// Each edited property is written by calling update on its wrapped
								// object. An exception stops the loop, and the properties after it
								// are not written.
								p.getWrappedProperty().update();
							}
							MessageUtil.displayMessage("Update complete. Number of properties updated: " + props.size(), "Property Update Complete", JOptionPane.INFORMATION_MESSAGE);
						}
						catch (RemoteException e) {
							ServerConnection.getInstance().getLogger().error( e );
							MessageUtil.displayRemoteExceptionMessage(e);
						}
						catch (ServiceException e) {
							ServerConnection.getInstance().getLogger().error( e );
							MessageUtil.displayServiceExceptionMessage(e);
						}
					}
				});
			}
		}
		
		return canLeave;
	}
	
	/**
	 * Returns false, and keeps the wizard open, only when there are edits and the user answers No.
	 * A RemoteException or ServiceException is logged and cancelling goes on.
	 */
	protected boolean onCancel() {
		boolean stopCancelling = false;
		try {
			Set<ClinicalPropertyInterface> props = this.tab1.getAllUpdatedProperties();
			if( props != null && !props.isEmpty() ) {
				// The prompt appears only when there are edits. Yes discards them.
				int confirm = MessageUtil.displayMessage( 
					"Are you sure you want to cancel?" + StringUtils.NEWLINE +
					"Any property changes you have made will be discarded."
				, "Cancel Updates?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
				
				if( confirm == JOptionPane.YES_OPTION ){
					for ( ClinicalPropertyInterface p : props ) {
						// Calls refresh on each edited property's wrapped object, so the local
						// edits are discarded.
						p.getWrappedProperty().refresh();
					}
				} else {
					stopCancelling = true;
				}
			}
		} catch (RemoteException e) {
			ServerConnection.getInstance().getLogger().error(e);
		} catch (ServiceException e) {
			ServerConnection.getInstance().getLogger().error(e);
		}
		
		if( stopCancelling ) {
			return false;
		}
		
		return super.onCancel();
	}
	
}
