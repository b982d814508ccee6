/*
 * Supplies an administration tab for the main tabbed pane. The tab is an AdminPanel built from the
 * data models that the metadata server reports as administrable by the user. It is produced only
 * when the server reports the user as a CDI administrator. The tab's name, title and tooltip come
 * from the resource bundle, the icon and view menu item are null, and init and dispose do nothing.
 */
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
 * Plugin implementation
 */
public class MainTabbedPaneAdminExtension implements MainTabbedPanePlugin {

	private static WAdminResource BUNDLE = WAdminResource.getBundle(MainTabbedPaneAdminExtension.class);
	
	public MainTabbedPaneAdminExtension() {
		ClassloaderResolver.resolve(this);
	}
	/**
	 * Get a tab. This will determine if the user is the CDI Admin and if yes it will render the tab
	 */
	public JComponent getTab() {
		AdminPanel panel = null;
		// Non-administrators get null instead of a panel, and the data model list is only
		// requested for administrators.
		if  (MetaDataServerInterfaceFactory.getServerInterface().isCDIAdministrator() ) {
			List<DataModelBasicInfo> dataModels = MetaDataServerInterfaceFactory.getServerInterface().getUserAdministratableDataModels();
			panel = new AdminPanel(dataModels);
		}
		return panel;
	}

	public Icon getTabIcon() {
		// getIcon() returns null, so the tab has no icon.
		return getIcon();
	}

	public String getTabName() {
		return getName();
	}

	public String getTabTitle() {
		return getName();
	}

	public String getTabToolTipText() {
		return getDescription();
	}

	public JMenuItem getViewMenuItem() {
		// No entry is offered in the View menu.
		return null;
	}

	public String getDescription() {
		return BUNDLE.getString("MainTabbedPaneAdminExtension.Tab.Description.txt");
	}

	public Icon getIcon() {
		return null;
	}

	public String getName() {
		return BUNDLE.getString("MainTabbedPaneAdminExtension.Tab.Name.txt");
	}

	public void initPlugin() {
		//No initialization necessary
	}

	/**
	 * Dispose of any resources
	 */
	public void dispose() {
		//Nothing to dispose
	}

}
