/*
 * The wizard's second page, which lists the studies of one Rave server in a single-selection
 * RaveStudiesTable. The table is created, placed on the page and given the constructor's server.
 * Later the wizard calls setRaveServer with the server chosen on the first page, checks getStudies
 * for an empty list, and reads getSelectedStudy when this page is left. Selection changes make the
 * owner wizard update its navigation buttons, and the page counts as valid only when the table
 * exists and exactly one row is selected.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.studyconnect;

import com.ralnoro.ptc.cdi.rave.adapter.ui.util.RaveMessageDialogs;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.table.RaveStudiesTable;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizard;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizardPage;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionException;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConnectStudyStudyChooserWizardPage extends CDIWizardPage {
	private static WAdminResource BUNDLE = WAdminResource
			.getBundle(ConnectStudyStudyChooserWizardPage.class);

	/**
	 * Both the preferred and the maximum size of the scroll pane use these values.
	 */
	private static final int TABLEPANE_WIDTH = 560;
	private static final int TABLEPANE_HEIGHT = 256;

	private RaveServerInfo raveServer;

	/**
	 * The table stays null until createAndAddStudiesTable starts, which is why isPageValid checks
	 * it for null.
	 */
	private RaveStudiesTable table;

	public ConnectStudyStudyChooserWizardPage(CDIWizard wizard,
			RaveServerInfo raveServer) {
		super(wizard);

		this.raveServer = raveServer;

		layoutWidgets();

		setDescription(BUNDLE
				.getString("ConnectStudyStudyChooserWizardPage.description.txt")); //$NON-NLS-1$
	}

	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Load failures are logged and reported here rather than thrown, so the page is still
		// built, its studies table empty until the next server choice loads it again.
		try {
			createAndAddStudiesTable();
		} catch (ServiceException ex) {
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayServiceExceptionMessage(ex);
		} catch (RemoteException ex) {
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayRemoteExceptionMessage(ex);
		} catch (SasPasswordEncodingException e) {
			Workspace.getDefaultLogger().error(e);
			RaveMessageDialogs.showRaveCredentialsRetrievalError(getOwnerWizard(), raveServer);
		} catch (RaveTransactionException e) {
			RaveMessageDialogs.showRaveApiError(getOwnerWizard(), e);
			Workspace.getDefaultLogger().error(e);
		}

		// Vertical glue at the bottom keeps the label and table at the top of the page.
		add(Box.createVerticalGlue());
	}

	/**
	 * Builds the studies table, then loads its studies from the given server, so loading can fail
	 * with the server and transaction exceptions listed.
	 */
	protected void createAndAddStudiesTable() throws ServiceException,
			RemoteException, SasPasswordEncodingException,
			RaveTransactionException {
		// The table is assigned first, before anything that can throw, so it exists even when the
		// study load at the end of this method fails.
		table = new RaveStudiesTable(null);
		table.setRowSelectionAllowed(true);
		// Single selection means a selected row count of exactly one, as isPageValid requires, is
		// the only valid state.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						getOwnerWizard().updateNavigationButtons();
					}
				});

		JScrollPane pane = new JScrollPane(table);
		JLabel tableLabel = new JLabel();
		tableLabel
				.setText(BUNDLE
						.getString("ConnectStudyStudyChooserWizardPage.table.label.txt")); //$NON-NLS-1$
		// Because of setLabelFor, the mnemonic S moves keyboard focus to the table.
		tableLabel.setDisplayedMnemonic('S');
		tableLabel.setLabelFor(table);

		Box labelBox = Box.createHorizontalBox();
		labelBox.add(tableLabel);
		labelBox.add(Box.createHorizontalGlue());

		Box tableBox = Box.createHorizontalBox();
		tableBox.add(pane);
		tableBox.add(Box.createHorizontalGlue());

		// With the maximum equal to the preferred size, BoxLayout cannot stretch the pane beyond
		// 560 by 256.
		pane.setPreferredSize(new Dimension(TABLEPANE_WIDTH, TABLEPANE_HEIGHT));
		pane.setMaximumSize(new Dimension(TABLEPANE_WIDTH, TABLEPANE_HEIGHT));

		add(labelBox);
		add(Box.createVerticalStrut(6));
		add(tableBox);

		// Loading comes last, after every widget has been added, so a load failure still leaves
		// the label and the table on the page.
		table.setRaveServer(raveServer);
	}

	public boolean isPageValid() {
		return (table != null && table.getSelectedRowCount() == 1);
	}

	public Study getSelectedStudy() {
		return table.getSelectedStudy();
	}

	/**
	 * Unlike addComponents, this method lets load failures reach its caller, and the wizard
	 * handles them in onLeavingPage.
	 */
	public void setRaveServer(RaveServerInfo server) throws ServiceException,
			RemoteException, SasPasswordEncodingException,
			RaveTransactionException {
		table.setRaveServer(server);
	}

	/**
	 * The wizard uses this list only to check whether the chosen server has any studies.
	 */
	public List<Study> getStudies() {
		return table.getStudies();
	}
}
