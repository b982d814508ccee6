package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.visuals.SASLogDialog;

public class MetadataImporterUtil {

  /**
   * Display the error message and prompt the user to view the log. If the user chooses to view the log, then the log dialog is displayed.
   * 
   * @param appServer the application server whose log is shown
   * @param e Exception the exception that triggers the message
   * 
   */
  public static void showLogAccessErrorDialog(WsAppServer appServer, Exception e) {
    try {
      int showMessage = MessageUtil.displayMessage(e.getLocalizedMessage() + "  Would you like to view the log?", 0, 0);
      // Zero is the first button of the prompt, taken as the user agreeing to view the log.
      if (showMessage == 0) {
        SASLogDialog logDlg = new SASLogDialog(Workspace.getWorkspace(), "log", true, appServer.getLog());
        logDlg.setResizable(true);
        logDlg.show();
      }
    } catch (WsAppServerFailException fail) {
      MessageUtil.displayMessage(fail.getLocalizedMessage(), 0);
    }
  }
}
