/*
 * Provides property tabs for clinical metadata objects in two plugin roles. createTabs chooses a
 * domain tab or a domain-column tab for a persisted model, first checking the model's Java type
 * and only then asking the metadata server, so the result holds at most one tab and is empty when
 * nothing matches. getPropertyTabs adds a folder tab only for the clinical component root folder.
 * The other plugin methods return null or do nothing.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalTable;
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

public class PropertyPageExtensions implements PropertyTabFactoryPluginInterface, MetadataVisualsPluginInterface
{

	public PropertyPageExtensions()
	{
		ClassloaderResolver.resolve(this);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.wadmin.app.PropertyTabFactoryPluginInterface#createTabs(com.ralnoro.etl.models.IComplexPersistableObject)
	 */
	public WAPropertyTab[] createTabs(IComplexPersistableObject model)
	{
		List<WAPropertyTab> tabList = new ArrayList<WAPropertyTab>();
		if(model instanceof IClinicalTable)
		{
			WAPropertyTab newTab = new DomainPropertyTab(model);
			// Domain tabs are renamed "Clinical"; column tabs keep whatever name their own class
			// gives them.
			newTab.setName("Clinical");
       		tabList.add(newTab);
		}
		else if(model instanceof IClinicalColumn)
		{
			WAPropertyTab newTab = new DomainColumnPropertyTab(model);
			tabList.add(newTab);
		}
		else if(MetaDataServerInterfaceFactory.getServerInterface().isDomain(model))
		{
			WAPropertyTab newTab = new DomainPropertyTab(model);
			newTab.setName("Clinical");
       		tabList.add(newTab);
		}
		else if(MetaDataServerInterfaceFactory.getServerInterface().isDomainColumn(model))
		{
			WAPropertyTab newTab = new DomainColumnPropertyTab(model);
			tabList.add(newTab);
		}
		// The sized array keeps the runtime type WAPropertyTab[]; with no match the result is a
		// zero-length array, never null.
		return tabList.toArray(new WAPropertyTab[tabList.size()]);
	}

	public void dispose()
	{

	}

	public String getDescription()
	{
		return null;
	}

	public Icon getIcon()
	{
		return null;
	}

	public String getName()
	{
		return null;
	}

	public void initPlugin()
	{
		
	}

	public ImageIcon getIcon(CMetadata metadata)
	{
		return null;
	}

	/**
	 * Returns null rather than an empty list, so this plugin adds no menu items.
	 */
	public ArrayList getMenuItems(CMetadata metadata)
	{
		return null;
	}

	public ArrayList getPropertyTabs(CMetadata metadata)
	{
    	// The raw list stays empty unless the metadata is the clinical component root folder.
    	ArrayList tabs = new ArrayList();
    	
    	if(MetaDataServerInterfaceFactory.getServerInterface().isClinicalComponentRootFolder(metadata))
    	{
        	try
        	{
				WAPropertyTab newTab = new ClinicalComponentFolderPropertyTab(metadata.getId());
	
				tabs.add(newTab);
        	}
        	catch (RemoteException e)
			{
				// A RemoteException while building the tab is shown to the user, and the empty
				// list is still returned.
				MessageUtil.displayRemoteExceptionMessage(e);
			}
    	}
    	return tabs;
	}
}
