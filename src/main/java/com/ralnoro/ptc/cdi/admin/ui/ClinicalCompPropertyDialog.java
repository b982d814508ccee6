/*
 * Builds the properties dialog for one clinical component by fetching its job object from the
 * workspace's authorization server and adding tabs in a fixed order: general, component
 * properties, data standards, contributing studies for submissions only, notes, extensions, then
 * any plugin tabs. If the fetch or a later step raises a remote or service exception, it is logged
 * and shown to the user, and only the tabs added before the failure remain.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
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

/**
 * Properties page for a clinical component.
 *
 *
 */
public class ClinicalCompPropertyDialog extends CDIPropertyDialog {

	private static final int WIDTH = 600;
	private static final int HEIGHT = 550;
	private WAPropertyTab generalTab;
	private ClinicalCompGeneralPropertyTab propertiesPage;
	private WAPropertyTab noteTab;
	private WAPropertyTab extTab;
	private WAPropertyTab dataStandardsTab;
	private WAPropertyTab contributingStandardsTab;
    
    

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            the frame that owns this dialog
	 */
	public ClinicalCompPropertyDialog(Frame owner, ClinicalCompBasicInfo ccInfo) {
		// This title is a fallback that stays if the fetch below fails; on success it is replaced
		// using the fetched object's type.
		super(owner, ccInfo.getTypeUppercase() + " Properties");
		setPreferredSize(new Dimension(WIDTH, HEIGHT));

		// Create Property Tabs
		ClinicalComponentInterface object = null;
		try {
			// The job is addressed by the component's metadata ID followed by "/Job", and the
			// result is cast to the component interface.
			object = (ClinicalComponentInterface) Workspace.getWorkspace()
					.getUserContext().getAuthServer()
					.fetch(ccInfo.getMetadataID() + "/Job");

			String type = object.getType();
			// Keeps the text after the first dot; for example, type "a.Study" gives "Study
			// Properties", and a type without a dot gives indexOf -1 plus one, so the whole type
			// is used.
			setTitle(type.substring(type.indexOf('.') + 1) + " Properties");

			// Properties tab
			generalTab = new WAGeneralPropertyTab((Job) object
					.getRepositoryEntity());
			addTab(generalTab);

			// CDI Specific Properties
			propertiesPage = new ClinicalCompGeneralPropertyTab(this, ccInfo);
			addTab(propertiesPage);

			dataStandardsTab = new ClinCompDataStandardsPropertyTab(ccInfo,
					this);
			addTab(dataStandardsTab);

			// Compared case-insensitively and with the literal first, so a null type value gives
			// false rather than an exception.
			if ("submission".equalsIgnoreCase(ccInfo.getType().getValue())) {
				contributingStandardsTab = new SubmissionContributingStudiesPropertyTab(ccInfo, this);
				addTab(contributingStandardsTab);
			}
			
			// Notes tab
			noteTab = new JOMANotesTab((Job) object.getRepositoryEntity());
			noteTab.setName("Notes");
			addTab(noteTab);

			// Extension tab
			extTab = new WAExtAttrPropertyTab((Job) object.getRepositoryEntity());
			extTab.setName("Extensions");
			addTab(extTab);

			// any additional plugin tabs
			List tabs = ClinicalApplicationUtils.getAuthorizationPluginTabs((CMetadata) object.getRepositoryEntity());
			// Plugin tabs are added with their own titles after all the built-in tabs; a null or
			// empty list adds nothing.
			if (tabs != null && tabs.size() > 0) {
				for (int iTab = 0; iTab < tabs.size(); iTab++) {
					final WAPropertyTab tab = (WAPropertyTab) tabs.get(iTab);
					addTab(tab.getTitle(), tab);
				}
			}

		} catch (RemoteException re1) {
			ServerConnection.getInstance().getLogger().error(re1);
			MessageUtil.displayRemoteExceptionMessage(re1);
		} catch (ServiceException se) {
			ServerConnection.getInstance().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		}
	}

}
