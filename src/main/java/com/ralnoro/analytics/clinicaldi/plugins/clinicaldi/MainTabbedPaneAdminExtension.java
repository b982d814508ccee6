package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.admin.ui.AdminPanel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.plugins.MainTabbedPanePlugin;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * This class implements the MainTabbedPanePlugin and represents a single plugin tab for the CDI Admin user.
 * <p>
 * This class implements {@link MainTabbedPanePlugin} and represents a single plugin
 * tab for Admin Workspace.. 
 * <p>
 */
public class MainTabbedPaneAdminExtension implements MainTabbedPanePlugin 
{
	/**
	 *  A static constant to hold an instance of  ResourceBundle
	 */
	private static WAdminResource BUNDLE = WAdminResource.getBundle(MainTabbedPaneAdminExtension.class);
	/**
	 *  A public constructor to initialize the plugin
	 */
	public MainTabbedPaneAdminExtension() 
	{
		// Called before any other work so the plugin's classes resolve through the proper class
		// loader.
		ClassloaderResolver.resolve(this);
	}
	/**
	 * Returns the AdminPanel Component of the tab if the user is logged in as CDI Administrator,
	 * otherwise null
	 * @see com.ralnoro.workspace.plugins.MainTabbedPanePlugin#getTab()
	 */
	public JComponent getTab() 
	{
		AdminPanel panel=null;
		// Users who are not CDI administrators get a null tab component instead of the admin
		// panel.
		if (MetaDataServerInterfaceFactory.getServerInterface().isCDIAdministrator())
		{
			// The panel is limited to the data models this user may administer.
			List<DataModelBasicInfo> dataModels = MetaDataServerInterfaceFactory.getServerInterface().getUserAdministratableDataModels();
			panel = new AdminPanel(dataModels);
		}
		return panel;
	}

	/**
	 * Returns the Tab's icon @see {@link #getIcon()}
	 * @return Icon
	 * @see com.ralnoro.workspace.plugins.MainTabbedPanePlugin#getTabIcon()
	 */
	public Icon getTabIcon() 
	{
		// Always null, because getIcon() returns no icon.
		return getIcon();
	}

	/**
	 * Returns the Tab's name, @see {@link MainTabbedPaneAdminExtension#getName()}
	 * @return String
	 * @see com.ralnoro.workspace.plugins.MainTabbedPanePlugin#getTabName()
	 */
	public String getTabName() 
	{
		// The name and title both come from the same bundle string.
		return getName();
	}

	/**
	 * Returns the Tab's title, @see {@link MainTabbedPaneAdminExtension#getName()}
	 * @return String
	 * @see com.ralnoro.workspace.plugins.MainTabbedPanePlugin#getTabTitle()
	 */
	public String getTabTitle() 
	{
		return getName();
	}

	/**
	 * Returns the Tab's tooltip, @see {@link MainTabbedPaneAdminExtension#getDescription()}
	 * @return String
	 * @see com.ralnoro.workspace.plugins.MainTabbedPanePlugin#getTabToolTipText()
	 */
	public String getTabToolTipText() 
	{
		return getDescription();
	}

	/**
	 * Returns null, this tab has no view menu item
	 * @return JMenuItem
	 * @see com.ralnoro.workspace.plugins.MainTabbedPanePlugin#getViewMenuItem()
	 */
	public JMenuItem getViewMenuItem() 
	{
		return null;
	}

	/**
	 * Returns the Tab Description
	 * @return String
	 */
	public String getDescription() 
	{
		return BUNDLE.getString("MainTabbedPaneAdminExtension.Tab.Description.txt"); //$NON-NLS-1$
	}

	/**
	 * Returns the Tab Icon
	 * @return Icon
	 */
	public Icon getIcon() 
	{
		return null;
	}

	/**
	 * Returns the name of this plugin
	 * @return String
	 */
	public String getName() 
	{
		return BUNDLE.getString("MainTabbedPaneAdminExtension.Tab.Name.txt"); //$NON-NLS-1$
	}

	/**
	 * A empty method used to initialize the plugin
	 */
	public void initPlugin() 
	{

	}

	/**
	 * A empty method used to dispose any resources held by this plugin
	 */
	public void dispose() 
	{

	}
}
