package com.ralnoro.ptc.cdi.rave.adapter.ui.toolsactions;

import com.ralnoro.ptc.cdi.rave.adapter.ui.util.CDICloseOnlyDialog;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.RaveServersPanel;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.List;

import javax.swing.Box;
import javax.swing.border.EmptyBorder;

/**
 * A modeless dialog which displays a panel of Rave servers. It has only a 
 * Close button (there is no editing of data in this panel).
 */
public class RaveServersDialog extends CDICloseOnlyDialog
{
	private static WAdminResource BUNDLE = 
		WAdminResource.getBundle(RaveServersDialog.class);

	/**
	 * Pixel margin kept empty on all four sides of the servers panel.
	 */
	private static final int BORDER_WIDTH = 6;
	
	private RaveServersPanel serversPanel;
	
	/**
	 * Builds the panel from the given list right away, so the dialog shows the servers as they
	 * were when it was opened.
	 */
	public RaveServersDialog(List<RaveServerInfo> servers)
	{
		super(Workspace.getWorkspace(), 
				BUNDLE.getString("RaveServersDialog.title.txt"));
		setResizable(true);
		addComponents(servers);
	}	// constructor
	
	
	public void addComponents(List<RaveServerInfo> servers)
	{	
		createAndAddServersPanel(servers);
	}	// addComponents()
	
	
	/**
	 * Protected so a subclass can change how the panel is wrapped; the panel is kept in
	 * serversPanel for later use.
	 */
	protected void createAndAddServersPanel(List<RaveServerInfo> servers)
	{
		Box box = Box.createHorizontalBox();
		box.setBorder(new EmptyBorder(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, 
				BORDER_WIDTH));
		serversPanel = new RaveServersPanel(servers);
		box.add(serversPanel);
		this.add(box);
	}	// createAndAddServersPanel()
}	// class RaveServersDialog
