/*
 * Offers one static helper that reports an exception in an error dialog and asks whether to show
 * the application server's log. Choosing yes opens that log in a modal, resizable dialog over the
 * workspace.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.util;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.visuals.SASLogDialog;

import javax.swing.JOptionPane;

public class MetadataImporterUtil {
	public static void showLogAccessErrorDialog(WsAppServer appServer, Exception e) {
		int dlgResult;
		try {
			// Asks whether to open the log.
			dlgResult = MessageUtil.displayMessage(
					e.getLocalizedMessage() + " Would you like to view the log?", JOptionPane.ERROR_MESSAGE, 
							JOptionPane.YES_NO_OPTION);

			 if (dlgResult == JOptionPane.YES_OPTION)
 	    	  {
 	    		SASLogDialog logDlg = null;
				  logDlg = new SASLogDialog( Workspace.getWorkspace(), "Log", true, appServer.getLog());
 				logDlg.setResizable(true);
 				logDlg.show();
 	    	  }
		} catch (WsAppServerFailException f) {
			// A WsAppServerFailException raised anywhere in the try, including while the log is
			// fetched, is reported here in a plain error dialog with no further prompt.
			MessageUtil.displayMessage(f.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}
}
