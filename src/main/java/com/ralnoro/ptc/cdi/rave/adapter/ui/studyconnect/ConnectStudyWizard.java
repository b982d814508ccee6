/*
 * A two-page dialog in which the user picks a Rave server and then one of its studies. When the
 * server page is left, onLeavingPage records the chosen server and has the study page load that
 * server's studies. It blocks navigation and tells the user why if loading fails or finds no
 * studies. When the study page is left, the selected study is recorded. onFinish runs the same
 * check for the current page before the base finish, so getSelectedRaveServer and getSelectedStudy
 * return the values taken as the pages were left, and both stay null until then.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.studyconnect;

import com.ralnoro.ptc.cdi.rave.adapter.ui.util.RaveMessageDialogs;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizard;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionException;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JFrame;

public class ConnectStudyWizard extends CDIWizard {
	private static WAdminResource BUNDLE = WAdminResource
			.getBundle(ConnectStudyWizard.class);

	private static final int WIZARD_WIDTH = 520;
	private static final int WIZARD_HEIGHT = 380;

	/**
	 * These IDs register the pages and select the branch taken in onLeavingPage.
	 */
	private static final String TAB_ID_BASICS = "tab0";
	private static final String TAB_ID_STUDIES = "tab1";

	private ConnectStudyServerChooserWizardPage tab0;
	private ConnectStudyStudyChooserWizardPage tab1;

	private RaveServerInfo selectedServer;
	private Study selectedStudy;

	public ConnectStudyWizard(JFrame ownerFrame, List<RaveServerInfo> raveServers) {
		super(ownerFrame, BUNDLE
				.getString("ConnectStudyWizard.title.txt")); //$NON-NLS-1$

		setPreferredSize(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT));
		setSize(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT));

		AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
		setWizardModel(wizModel);

		tab0 = new ConnectStudyServerChooserWizardPage(this, raveServers);
		addWizardPage(
				BUNDLE.getString("ConnectStudyWizard.pagetitle.serverchooser.txt"), //$NON-NLS-1$
				TAB_ID_BASICS, tab0);
		// Finishing is allowed only from the study page, so a server is always chosen and its
		// studies loaded before the wizard can finish.
		tab0.setCanFinish(false);

		// selectedServer is still null at this point; the page receives the real server later,
		// through setRaveServer in onLeavingPage.
		tab1 = new ConnectStudyStudyChooserWizardPage(this, selectedServer);
		addWizardPage(
				BUNDLE.getString("ConnectStudyWizard.pagetitle.studychooser.txt"), //$NON-NLS-1$
				TAB_ID_STUDIES, tab1);
		tab1.setCanFinish(true);
	}

	/**
	 * Returning false keeps the user on the current page.
	 */
	protected boolean onLeavingPage(String tabID) {
		if (TAB_ID_BASICS.equals(tabID)) {
			Cursor oldCursor = getCursor();

			try {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				selectedServer = tab0.getSelectedRaveServer();
				tab1.setRaveServer(selectedServer);

				List<Study> availableStudies = tab1.getStudies();
				// For example, a server that has zero studies leads to the no-studies warning and
				// a false result, which keeps the user on the server page.
				if (!availableStudies.isEmpty())
					return true;

				RaveMessageDialogs.showNoRaveStudiesFoundWarning(this);
				return false;
			} catch (ServiceException e) {
				Workspace.getDefaultLogger().error(e);
				RaveMessageDialogs.showRaveCredentialsRetrievalError(
						this, selectedServer);
				return false;
			} catch (RemoteException e) {
				Workspace.getDefaultLogger().error(e);
				RaveMessageDialogs.showRaveCredentialsRetrievalError(
						this, selectedServer);
				return false;
			} catch (SasPasswordEncodingException e) {
				Workspace.getDefaultLogger().error(e);
				RaveMessageDialogs.showRaveCredentialsRetrievalError(
						this, selectedServer);
				return false;
			} catch (RaveTransactionException e) {
				RaveMessageDialogs.showRaveApiError(this, e);
				Workspace.getDefaultLogger().error(e);
				return false;
			} finally {
				setCursor(oldCursor);
			}
		} else if (TAB_ID_STUDIES.equals(tabID)) {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			selectedStudy = tab1.getSelectedStudy();
		}

		return true;
	}

	protected boolean onFinish() {
		// The current page's tab name is used, so finishing from the study page also records the
		// selected study.
		String tabID = getWizardModel().getCurrent().getTabName();
		boolean canLeave = onLeavingPage(tabID);
		if (canLeave) {
			// The base finish runs only when the leaving check passes, so a failed check keeps the
			// wizard open.
			super.onFinish();
		}

		return canLeave;
	}

	public RaveServerInfo getSelectedRaveServer() {
		return selectedServer;
	}

	public Study getSelectedStudy() {
		return selectedStudy;
	}
}
