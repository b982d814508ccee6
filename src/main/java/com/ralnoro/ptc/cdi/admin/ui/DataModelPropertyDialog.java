/*
 * Builds the tabbed property dialog for a data standard. It fetches the standard's object from the
 * authorization server and adds tabs in a fixed order: General, Properties, Domain Properties,
 * Column Properties, Notes, Extensions, and then any plugin tabs. Remote and service failures are
 * logged and reported to the user, and the dialog is still constructed. Tabs added before the
 * failure remain.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.ui.metadata.properties.PropertyDefinitionTab;
import com.ralnoro.ptc.cdi.ui.util.CDIPropertyDialog;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.visuals.JOMANotesTab;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;

import java.awt.Dimension;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public class DataModelPropertyDialog extends CDIPropertyDialog
{
	private static final int WIDTH=600;
	private static final int HEIGHT=550;
	
	private WAPropertyTab generalTab;
	private DataModelGeneralPropertyTab propertyPage;
	private WAPropertyTab noteTab;
	private WAPropertyTab extTab;
	/**
	 * The domain and column property models read from the fetched standard, each shown in its own
	 * PropertyDefinitionTab.
	 */
	private Map domainMap;
	private Map columnMap;
	

	public DataModelPropertyDialog(Frame owner, DataModelBasicInfo dmInfo)
	{
		super(owner, "Data Standard Properties");
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
		ClinicalDataStandardInterface object = null;
		try
		{
			// The object is looked up by the metadata ID with "/Job" appended and cast to
			// ClinicalDataStandardInterface. Its repository entity is then used as a Job for the
			// General, Notes and Extensions tabs.
			object=(ClinicalDataStandardInterface) Workspace.getWorkspace().getUserContext().getAuthServer().fetch(dmInfo.getMetadataID()+"/Job");
			generalTab=new WAGeneralPropertyTab((Job)object.getRepositoryEntity());
			addTab(generalTab);
			propertyPage=new DataModelGeneralPropertyTab(dmInfo);
			addTab(propertyPage);
			domainMap=object.getDomainPropertyModel();
			// The false flag is passed the same way to both definition tabs.
			WAPropertyTab domainTab = new PropertyDefinitionTab(domainMap, false);
			domainTab.setName("Domain Properties");
			addTab(domainTab);
			columnMap=object.getDomainColumnPropertyModel();
			WAPropertyTab columnTab = new PropertyDefinitionTab(columnMap, false);
			columnTab.setName("Column Properties");
			addTab(columnTab);
			noteTab = new JOMANotesTab((Job)object.getRepositoryEntity());
			noteTab.setName("Notes");
			addTab(noteTab);
			extTab=new WAExtAttrPropertyTab((Job)object.getRepositoryEntity());
			extTab.setName("Extensions");
			addTab(extTab);
			
			// Plugin tabs come from the entity seen as CMetadata. Each is added under its own
			// title, after all built-in tabs.
			List tabs=ClinicalApplicationUtils.getAuthorizationPluginTabs((CMetadata)object.getRepositoryEntity());
			if (tabs != null && tabs.size() > 0) 
			{
				for (int iTab = 0; iTab < tabs.size(); iTab++)
				{
					WAPropertyTab tab = (WAPropertyTab) tabs.get(iTab);
					addTab(tab.getTitle(),tab);
				}
			}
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
}
