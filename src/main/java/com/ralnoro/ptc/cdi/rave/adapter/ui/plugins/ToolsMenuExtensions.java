/*
 * Adds one submenu to the application's Tools menu. It contains two items that open the server
 * list and the study mapping list. Each call to getToolsMenuItems builds new menu and listener
 * objects. The shared label bundle and icon are loaded once, when the class is initialized.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.plugins;

import com.ralnoro.ptc.cdi.rave.adapter.ui.toolsactions.ShowRaveServersAction;
import com.ralnoro.ptc.cdi.rave.adapter.ui.toolsactions.ShowRaveStudyMappingsAction;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.plugins.ToolsMenuPluginInterface;

import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ToolsMenuExtensions implements ToolsMenuPluginInterface {
    
	private static WAdminResource BUNDLE = WAdminResource.getBundle(ToolsMenuExtensions.class);
	/**
	 * The path is relative, so it resolves against this class's package. The icon instance is
	 * shared by the submenu and both items.
	 */
	private static Icon RAVE_ICON = new ImageIcon(ToolsMenuExtensions.class.getResource("res/MedidataRave_16.gif"));

    /**
     * Creates a submenu of Rave Menu items that will be added to the Tools Menu
     */
    public JMenuItem[] getToolsMenuItems() {
        // The returned array always has two entries, and the second is null.
        return new JMenuItem [] { createRaveSubmenu(), null };
    }
    
    protected JMenu createRaveSubmenu() 
    {
        JMenu submenu =  new JMenu(BUNDLE.getString("ToolsMenuExtensions.menu.main.label.txt"));
        // The submenu uses mnemonic R, and its items use S and M, so the keys do not clash inside
        // the submenu.
        submenu.setMnemonic(KeyEvent.VK_R);
        submenu.setIcon(RAVE_ICON);
        submenu.add(createRaveServersMenuItem());
        submenu.add(createRaveStudyMappingsMenuItem());
        return submenu;
    }
    
    protected JMenuItem createRaveServersMenuItem() 
    {
        JMenuItem raveMenuItem = new JMenuItem(BUNDLE.getString("ToolsMenuExtensions.menu.servers.label.txt"), KeyEvent.VK_S);
        raveMenuItem.setIcon(RAVE_ICON);
        raveMenuItem.addActionListener(new ShowRaveServersAction());
        return raveMenuItem;
    }
    
    protected JMenuItem createRaveStudyMappingsMenuItem() 
    {
        JMenuItem raveMenuItem = new JMenuItem(BUNDLE.getString("ToolsMenuExtensions.menu.mappings.label.txt"), KeyEvent.VK_M);
        raveMenuItem.setIcon(RAVE_ICON);
        raveMenuItem.addActionListener(new ShowRaveStudyMappingsAction());
        return raveMenuItem;
    }
    
    /**
     * No state is held, so dispose and the other plugin hooks do nothing or return null.
     */
    public void dispose() 
    {

    }

    public String getDescription() {
        return null;
    }

    public Icon getIcon() {
        return null;
    }

    public String getName() {
        return null;
    }

    public void initPlugin() {

    }

}
