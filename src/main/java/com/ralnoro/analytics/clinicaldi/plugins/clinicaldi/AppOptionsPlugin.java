/*
 * Supplies a tab for the application options screen. The tab is created on first request and
 * reused after that, and its name and the plugin's description come from a resource bundle.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.wadmin.app.ApplicationOptionsPluginInterface;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Plugin to put forth user configurable options
 */
public class AppOptionsPlugin implements ApplicationOptionsPluginInterface {

    /**
     * Null until the first getApplicationOptionTab call; every later call returns this same tab
     * object.
     */
    private WAPropertyTab propertyTab;
    private static WAdminResource BUNDLE = WAdminResource.getBundle(AppOptionsPlugin.class);
    
	/**
	 * @see com.ralnoro.wadmin.app.ApplicationOptionsPluginInterface#getApplicationOptionTab()
	 */
	public WAPropertyTab getApplicationOptionTab() {
		if ( propertyTab == null ){
			propertyTab = new WAPropertyTab();
			propertyTab.setName(BUNDLE.getString("AppOptions.name.txt"));
		}
		return propertyTab;
	}

	/**
	 * @see com.ralnoro.wadmin.app.ApplicationOptionsPluginInterface#dispose()
	 */
	public void dispose() {

	}

	/**
	 * @see com.ralnoro.wadmin.app.ApplicationOptionsPluginInterface#getDescription()
	 */
	public String getDescription() {
		// Read from the bundle on each call, not cached.
		return (BUNDLE.getString("AppOptions.desc.txt"));
	}

	/**
	 * @see com.ralnoro.wadmin.app.ApplicationOptionsPluginInterface#getIcon()
	 */
	public Icon getIcon() {
		return null;
	}

	/**
	 * @see com.ralnoro.wadmin.app.ApplicationOptionsPluginInterface#getName()
	 */
	public String getName() {
		// Uses the same bundle key as the tab name, so the plugin name and the tab name always
		// match.
		return (BUNDLE.getString("AppOptions.name.txt"));
	}

	/**
	 * @see com.ralnoro.wadmin.app.ApplicationOptionsPluginInterface#initPlugin()
	 */
	public void initPlugin() {

	}

}
