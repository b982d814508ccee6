/*
 * Links the wrapped clinical study to a study on a Rave server. It first lists the available Rave
 * API servers and warns if there are none. Otherwise it shows ConnectStudyWizard, and unless the
 * user cancels, it connects the study to the server and study picked there and refreshes the
 * folders tree. Service and remote failures are logged and shown to the user rather than thrown.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.studyconnect;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.DIStudioUIUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.RaveMessageDialogs;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.List;

public class ConnectStudyAction extends StudyConnectionAction {

	public ConnectStudyAction(ClinicalStudyRaveWrapper raveClinComp) {
		super(raveClinComp);
	}

	public void actionPerformed(ActionEvent e) {
		// The current cursor is saved so the finally block can restore it whether the connection
		// succeeds, is canceled or fails.
		Cursor oldCursor = Workspace.getWorkspace().getCursor();

		try {
			Workspace.getWorkspace().setCursor(
					new Cursor(Cursor.WAIT_CURSOR));

			List<RaveServerInfo> servers = RaveServerUtils
					.getRaveApiServerInfos();
			// An empty server list means there is nothing to choose from, so the wizard is never
			// opened.
			if (servers.size() == 0) {
				RaveMessageDialogs.showNoRaveServersFoundWarning(Workspace
						.getWorkspace());
			} else {
				ConnectStudyWizard wiz = new ConnectStudyWizard(
						Workspace.getWorkspace(), servers);
				// The selections are read from the wizard only after show returns.
				wiz.show();
				// Canceling leaves the study unconnected and the tree unrefreshed.
				if (!wiz.isCanceled()) {
					CDIMetadataUtils.connectToRave(getStudy(), wiz
							.getSelectedRaveServer(), wiz.getSelectedStudy());

					// Refreshing runs only after connectToRave returns without throwing, so the
					// tree shows the new connection.
					DIStudioUIUtils.refreshFoldersTree();
				}
			}
		} catch (ServiceException ex) {
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayServiceExceptionMessage(ex);
		} catch (RemoteException ex) {
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayRemoteExceptionMessage(ex);
		} finally {
			Workspace.getWorkspace().setCursor(oldCursor);
		}
	}

}
