package com.ralnoro.ptc.cdi.rave.adapter.ui.studyconnect;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CharacterLengthMultiplier;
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

/**
 * Action implementation that lets the end-user select Rave server from a list,
 * then select a study from a list on the server. The selected study is then (re-)connected
 * to the Clinical Data Integration Studio clinical component object and the
 * folders tree refreshed.
 */
public class ConnectStudyAction extends StudyConnectionAction {

	public ConnectStudyAction(ClinicalStudyRaveWrapper raveClinComp) {
		super(raveClinComp);
	}

	/**
	 * Shows the wizard and, unless it is canceled, stores the chosen multiplier on the study and
	 * connects it to the chosen Rave study. The wait cursor is put back on every path, including
	 * the error returns.
	 */
	public void actionPerformed(ActionEvent e) {
		Cursor oldCursor = Workspace.getWorkspace().getCursor();
		try {
			Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			List<RaveServerInfo> servers = RaveServerUtils.getRaveApiServerInfos();
			// With no servers configured the wizard is never built, because its first page would
			// have nothing to offer.
			if (servers.size() == 0) {
				RaveMessageDialogs.showNoRaveServersFoundWarning(Workspace.getWorkspace());
			} else {
				ConnectStudyWizard wiz = new ConnectStudyWizard(Workspace.getWorkspace(), servers);
				wiz.show();
				// The multiplier is set before connecting so that the connect step already sees
				// the value the user picked.
				if (!wiz.isCanceled()) {
					// Register specified multiplier in the wrapper instance...
					CharacterLengthMultiplier m = wiz.getCharacterLengthMultiplier();
					getStudy().setCharacterLengthMultiplier( m.getMultiplier() );
					
					// Connect to the specified Rave study...
					CDIMetadataUtils.connectToRave(
							getStudy(), wiz.getSelectedRaveServer(), wiz.getSelectedStudy());
					
					// Refresh the folders tree...
					DIStudioUIUtils.refreshFoldersTree();
				}
			}
		} catch (ServiceException ex) {
			// Service and remote failures are logged and reported, and nothing after the failing
			// step runs, so the tree is not refreshed.
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayServiceExceptionMessage(ex);
			return;
		} catch (RemoteException ex) {
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayRemoteExceptionMessage(ex);
			return;
		} finally {
			Workspace.getWorkspace().setCursor(oldCursor);
		}
	}

}
