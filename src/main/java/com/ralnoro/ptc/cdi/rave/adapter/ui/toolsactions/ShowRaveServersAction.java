package com.ralnoro.ptc.cdi.rave.adapter.ui.toolsactions;

import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.CDIStandardDialog;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.RaveMessageDialogs;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Action which displays a modeless dialog containing a table of Rave 
 * servers, or a warning if no Rave servers are found.
 */
public class ShowRaveServersAction implements ActionListener
{
	/**
	 * Preferred dialog size of 560 by 260 pixels, applied before show().
	 */
	private static final int DIALOG_WIDTH = 560;
	private static final int DIALOG_HEIGHT = 260;

	   
    public void actionPerformed(ActionEvent e)
    {
    	List<RaveServerInfo> servers;
		// Saved before the try so the finally block can restore it even when loading fails.
		Cursor oldCursor = Workspace.getWorkspace().getCursor();
		
    	try
    	{
    		// Show the wait cursor while the servers are loaded
    		Workspace.getWorkspace().setCursor(
    				new Cursor(Cursor.WAIT_CURSOR));
        	servers = RaveServerUtils.getRaveApiServerInfos();
        	// An empty list gives a warning instead of an empty dialog.
        	if (servers.size() == 0)
        	{
        		RaveMessageDialogs.showNoRaveServersFoundWarning(
        				Workspace.getWorkspace());
        	}	// if no Rave servers
        	else
        	{
                CDIStandardDialog dlg = new RaveServersDialog(servers);
                dlg.setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
                dlg.show();
        	}	// else 1 or more Rave servers exist
    	}	// try
    	catch(ServiceException ex)
		{
			// Each failure is logged and also reported to the user; the finally block still
			// restores the cursor.
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayServiceExceptionMessage(ex);
		}	// catch ServiceException    	
		catch(RemoteException ex)
		{
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayRemoteExceptionMessage(ex);
		}	// catch RemoteException
		finally
		{
			// Return cursor back to where it was when action was performed
			Workspace.getWorkspace().setCursor(oldCursor);
		}	// finally reset cursor
    }	// actionPerformed()

}	// class ShowRaveServersAction
