/*
 * Property dialog for a controlled terminology. It fetches the matching server object using the
 * terminology's metadata id with a Job suffix. It then builds general, properties, notes and
 * extension tabs around that object's repository entity, and appends any authorization plug-in
 * tabs. On a service or remote failure the error is logged and shown, and the dialog keeps
 * whatever tabs were added before the failure.
 */
package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIPropertyDialog;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.visuals.JOMANotesTab;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;

import java.awt.Dimension;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.List;

public class ControlledTerminologyPropertyDialog extends CDIPropertyDialog {

	private static final int WIDTH = 600;
	private static final int HEIGHT = 550;

	private WAPropertyTab generalTab;
	private ControlledTerminologyGeneralPropertyTab propertyPage;
	private WAPropertyTab noteTab;
	private WAPropertyTab extTab;

	public ControlledTerminologyPropertyDialog(Frame owner,
			ControlledTerminology term) {
		super(owner, "Controlled Terminology Properties");
		setPreferredSize(new Dimension(WIDTH, HEIGHT));

		ControlledTerminologyInterface object = null;

		try {
			// The fetched object is cast to the terminology interface, and its repository entity
			// is cast to Job for the general, notes and extensions tabs.
			object = (ControlledTerminologyInterface) Workspace.getWorkspace()
					.getUserContext().getAuthServer()
					.fetch(term.getMetadataID() + "/Job");
			generalTab = new WAGeneralPropertyTab(
					(Job) object.getRepositoryEntity(), null, false,
					false, false, false);

			addTab(generalTab);

			// Receives both the local terminology and the fetched server object, and uses the
			// server object to send the update when OK is pressed.
			propertyPage = new ControlledTerminologyGeneralPropertyTab(term,
					object);

			addTab(propertyPage);

			noteTab = new JOMANotesTab((Job) object.getRepositoryEntity());
			noteTab.setName("Notes");
			addTab(noteTab);

			extTab = new WAExtAttrPropertyTab(
					(Job) object.getRepositoryEntity());
			extTab.setName("Extensions");
			addTab(extTab);

			// Load authorization plug-in tabs
			List tabs = ClinicalApplicationUtils
					.getAuthorizationPluginTabs((CMetadata) object
							.getRepositoryEntity());
			// A null or empty plug-in list adds no tabs. Each plug-in tab is added under its own
			// title.
			if (tabs != null && tabs.size() > 0) {
				WAPropertyTab tab = null;
				for (int iTab = 0; iTab < tabs.size(); iTab++) {
					tab = (WAPropertyTab) tabs.get(iTab);
					addTab(tab.getTitle(), tab);
				}
			}

		} catch (ServiceException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
}
