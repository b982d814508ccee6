package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.visuals.SASLogDialog;

import javax.swing.JOptionPane;

public class MetadataImporterUtil
{
	/**
	 * Shows the error message and, if the user agrees, a dialog with the application server log.
	 * @param appServer the server whose log is shown.
	 * @param e the error to report.
	 */
	public static void showLogAccessErrorDialog (WsAppServer appServer, Exception e)
	{
		try
		{
			// The question is appended to the error text, so the user sees the cause and the
			// choice in one dialog.
			String msg = e.getLocalizedMessage() + "  Would you like to view the log?";

			int result = MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);

			// Any answer but Yes, including closing the dialog, shows no log.
			if (result == JOptionPane.YES_OPTION)
			{
				SASLogDialog logDlg = null;
				 
				logDlg = new SASLogDialog(Workspace.getWorkspace(), "log", 
							 true, appServer.getLog());
				logDlg.setResizable(true);
				logDlg.show();	
			}		
		}
		catch (WsAppServerFailException fail)
		{
			String errMsg = fail.getLocalizedMessage();
			MessageUtil.displayMessage(errMsg, JOptionPane.ERROR_MESSAGE);
		}
	}
}
