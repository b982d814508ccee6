/*
 * The wizard's first page, which shows the given Rave servers in a RaveServersPanel table. Any
 * change in the table's selection makes the owner wizard update its navigation buttons. The page
 * is valid only while exactly one row is selected. The wizard reads getSelectedRaveServer when the
 * user leaves this page.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.studyconnect;

import com.ralnoro.ptc.cdi.rave.adapter.ui.util.RaveServersPanel;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizard;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizardPage;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConnectStudyServerChooserWizardPage extends CDIWizardPage {
	private static WAdminResource BUNDLE = WAdminResource
			.getBundle(ConnectStudyServerChooserWizardPage.class);

	/**
	 * These sizes go straight into the RaveServersPanel constructor, together with
	 * EXTRA_TABLE_WIDTH.
	 */
	private static final int SERVERS_PANEL_WIDTH = 568;
	private static final int SERVERS_PANEL_HEIGHT = 198;

	/**
	 * Together with the vertical glue, this bottom gap keeps the servers panel near the top of the
	 * page.
	 */
	private static final int BOTTOM_PUSH_STRUT_HEIGHT = 98;

	private static final int EXTRA_TABLE_WIDTH = 27;

	private List<RaveServerInfo> raveServers;
	private RaveServersPanel serversPanel;

	public ConnectStudyServerChooserWizardPage(CDIWizard wizard,
			List<RaveServerInfo> raveServers) {
		super(wizard);

		// The list is stored before layoutWidgets runs because createAndAddServersPanel reads this
		// field when it builds the panel.
		this.raveServers = raveServers;

		initialize();
		layoutWidgets();

		setDescription(BUNDLE
				.getString("ConnectStudyServerChooserWizardPage.description.txt")); //$NON-NLS-1$
	}

	protected void initialize() {
	}

	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// A fixed 24-pixel gap separates the top of the page from the servers panel.
		add(Box.createVerticalStrut(24));
		createAndAddServersPanel();
		add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
		add(Box.createVerticalGlue());

	}

	/**
	 * A wait cursor is shown while the panel is built, and the finally block restores the previous
	 * cursor even if construction throws.
	 */
	protected void createAndAddServersPanel() {
		Cursor oldCursor = Workspace.getWorkspace().getCursor();

		try {
			Workspace.getWorkspace().setCursor(
					new Cursor(Cursor.WAIT_CURSOR));

			final Box serversBox = Box.createHorizontalBox();

			serversPanel = new RaveServersPanel(raveServers,
					SERVERS_PANEL_WIDTH, SERVERS_PANEL_HEIGHT,
					EXTRA_TABLE_WIDTH);
			// Re-evaluating the navigation buttons on every selection change lets Next follow
			// isPageValid as rows are picked or cleared.
			serversPanel.getTable().getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							getOwnerWizard().updateNavigationButtons();
						}
					});

			// Glue placed before the panel in the horizontal box pushes the panel toward the right
			// edge.
			serversBox.add(Box.createHorizontalGlue());
			serversBox.add(serversPanel);
			add(serversBox);
		} finally {
			Workspace.getWorkspace().setCursor(oldCursor);
		}

	}

	/**
	 * For example, no selection or two selected rows both give false, which blocks leaving the
	 * page.
	 */
	public boolean isPageValid() {
		return (serversPanel.getTable().getSelectedRowCount() == 1);
	}

	public void applyData() {
	}

	/**
	 * The wizard calls this from onLeavingPage and then uses the result to load the study list.
	 */
	public RaveServerInfo getSelectedRaveServer() {
		return serversPanel.getTable().getSelectedServerInfo();
	}
}
