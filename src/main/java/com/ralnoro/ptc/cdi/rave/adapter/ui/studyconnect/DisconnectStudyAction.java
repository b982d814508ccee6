/*
 * Asks the user to confirm, then runs CDIMetadataUtils.disconnectFromRave on the wrapped study
 * inside an OpRequestUI operation with a progress message, and refreshes the folders tree.
 * Failures inside that operation are logged and shown to the user.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.studyconnect;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.DIStudioUIUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

public class DisconnectStudyAction extends StudyConnectionAction {

	private static WAdminResource BUNDLE = WAdminResource
			.getBundle(DisconnectStudyAction.class);

	private static final int PROGRESS_CANCEL_DELAY = 500;
	private static final int PROGRESS_WIDTH = 240;
	private static final int PROGRESS_HEIGHT = 20;

	public DisconnectStudyAction(ClinicalStudyRaveWrapper raveClinComp) {
		super(raveClinComp);
	}

	public void actionPerformed(ActionEvent e) {
		String message = BUNDLE
				.getString("DisconnectStudyAction.message.deleteconfirm.txt"); //$NON-NLS-1$
		int confirm = JOptionPane
				.showConfirmDialog(
						Workspace.getWorkspace(),
						message,
						BUNDLE
								.getString("DisconnectStudyAction.message.deleteconfirm.title.txt"), //$NON-NLS-1$
						JOptionPane.YES_NO_OPTION);

		// Any answer other than Yes, including closing the dialog, does nothing.
		if (JOptionPane.YES_OPTION == confirm) {
			OpRequestUI op = new OpRequestUI();

			op.setTitle(BUNDLE
					.getString("DisconnectStudyAction.progress.title.txt")); //$NON-NLS-1$
			op.setDelayBeforeProgressCancelDialog(PROGRESS_CANCEL_DELAY);
			op.setMessagePreferredSize(new Dimension(PROGRESS_WIDTH,
					PROGRESS_HEIGHT));
			op.setMessage(BUNDLE
					.getString("DisconnectStudyAction.progress.message.txt")); //$NON-NLS-1$

			// All the work is passed to op.execute as a Runnable, so its exceptions have to be
			// handled inside run.
			op.execute(new Runnable() {
				public void run() {
					try {
						CDIMetadataUtils.disconnectFromRave(getStudy());
						// The refresh is skipped whenever disconnectFromRave throws, so the tree
						// is redrawn only after a disconnect that did not throw.
						DIStudioUIUtils.refreshFoldersTree();
					} catch (ServiceException ex) {
						Workspace.getDefaultLogger().error(ex);
						MessageUtil.displayServiceExceptionMessage(ex);
					} catch (RemoteException ex) {
						Workspace.getDefaultLogger().error(ex);
						MessageUtil.displayRemoteExceptionMessage(ex);
					}
				}
			});
		}
	}

}
