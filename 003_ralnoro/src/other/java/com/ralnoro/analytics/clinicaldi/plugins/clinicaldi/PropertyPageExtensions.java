package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.ptc.cdi.etl.models.IClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.IClinicalPhysicalTable;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.properties.ClinicalComponentFolderPropertyTab;
import com.ralnoro.ptc.cdi.ui.properties.DomainColumnPropertyTab;
import com.ralnoro.ptc.cdi.ui.properties.DomainPropertyTab;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.wadmin.app.PropertyTabFactoryPluginInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.plugins.MetadataVisualsPluginInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This property tab factory plugin allows CDI Domains to display
 * a CDI Domain property tab.
 */
public class PropertyPageExtensions implements PropertyTabFactoryPluginInterface, MetadataVisualsPluginInterface {
	public PropertyPageExtensions() {
		ClassloaderResolver.resolve(this);
	}
/**
* Returns a list of property tabs in a WAPropertyTab[] that the plug-in
* provides for the supplied object.
* A property tab is a WAPropertyTab object.
*
* @param obj persistable object
* @return WAPropertyTab[] list of property tabs
*/

	public WAPropertyTab[] createTabs(IComplexPersistableObject obj) {
		List<WAPropertyTab> tabList = new ArrayList<WAPropertyTab>();
		WAPropertyTab newTab;
		// Tabs are added only for objects flagged clinical; other tables and columns get an empty
		// array, never null.
		if (obj instanceof IClinicalPhysicalTable) {
			/* We only want to show the tab for ClinicalDomains */
			IClinicalPhysicalTable t = (IClinicalPhysicalTable)obj;
			if (t.isClinical()) {
				newTab = new DomainPropertyTab(obj);
				// Only the domain tab is given an explicit name; the column tab keeps its own
				// default name.
				newTab.setName("Clinical Domain");
				tabList.add(newTab);
			}
		}
		else if (obj instanceof IClinicalColumn) {
			/* Only want to add tab for clinical columns */
			IClinicalColumn c = (IClinicalColumn)obj;
			if (c.isClinical()) {
				newTab = new DomainColumnPropertyTab(obj);
				tabList.add(newTab);
			}
		}
		// Sizing the array to the list means toArray fills it in place; an empty list gives a
		// zero-length array.
		return (WAPropertyTab[])tabList.toArray( new WAPropertyTab[tabList.size()] );
	}
/**
* dispose method; there is nothing to release
*/
	public void dispose() {
	}

	/**
	* Returns the plug-in description.
	*
	* @return pluginDescription
	*/
	public String getDescription() {
		return null;
	}

	
	/**
	* Returns the plug-in icon
	*
	* @return ImageIcon
	*/
	public Icon getIcon() {
		return null;
	}
	
	/**
	* Returns the plug-in name.
	*
	* @return pluginName
	*/
	public String getName() {
		return null;
	}

	
	/**
	* initPlugin method; there is nothing to initialize
	*/
	public void initPlugin() {
	}
/**
* Returns the cm element's icon.
*
* @param metadata metadata object
* @return ImageIcon always null
*/
	public ImageIcon getIcon(CMetadata metadata) {
		return null;
	}

	/**
	* Returns the extended menu items that the plug-in
	* provides for the supplied CMetadata.
	*
	* @param metadata metadata object
	* @return ArrayList always null, this plug-in adds no menu items
	*/
	public ArrayList getMenuItems(CMetadata metadata) {
		return null;
	}

	/**
	* Returns a list of property tabs in a ArrayList that the plug-in
	* provides for the supplied CMetadata.
	* A property tab is a WAPropertyTab object.
	*
	* @param metadata metadata object
	* @return ArrayList list of property tabs or an empty ArrayList if none exist
	*/
	public ArrayList getPropertyTabs(CMetadata metadata) {
		ArrayList tabs = new ArrayList();
		WAPropertyTab newTab;

		// Only the clinical component root folder gets a tab; any other metadata returns an empty
		// list.
		if (MetaDataServerInterfaceFactory.getServerInterface().isClinicalComponentRootFolder( metadata )) {
			try {
			newTab = new ClinicalComponentFolderPropertyTab(metadata.getId());
			tabs.add(newTab);
		}
			catch (RemoteException e) {
				// On a remote failure the error is shown and the empty list is still returned, so
				// no tab appears.
				MessageUtil.displayRemoteExceptionMessage(e);
			}
		}
		return tabs;
	}

}
