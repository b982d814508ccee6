/*
 * Shows the general properties of a clinical data standard as one property tab, by fetching the
 * smart object behind the given metadata and wrapping it in a DataStandardGeneralPanel. Loading,
 * saving, validation and workspace UI updates are passed to that panel. The tab itself keeps the
 * data-changed flag and lays the panel out.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.ptc.cdi.metadata.logical.clinicaldatastandard.RB;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.rmi.RemoteException;

public class GeneralPropertyTab extends WAPropertyTab
{

	private DataStandardGeneralPanel m_generalPanel;
	private static final int PANEL_WIDTH = 350;
	private static final int PANEL_HEIGHT = 400;
	
	public GeneralPropertyTab(CMetadata oMetadata)
	{
		
		this(oMetadata, null);
	}
	
	public GeneralPropertyTab(CMetadata oMetadata,  String sFeatureMessage)
	{
		ClinicalDataStandardInterface cStandard = null; 
		try
		{
			// The cast to Root requires the metadata to be a Root. If the fetch fails, the message
			// is shown and cStandard stays null, so the panel is still built, just without a
			// standard.
			cStandard = (ClinicalDataStandardInterface) UtilPlatformServices.getSmartObject((Root) oMetadata);
		}
		catch (ServiceException e)
		{
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e)
		{
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		m_generalPanel = new DataStandardGeneralPanel(cStandard);
		// The panel must exist before initialize registers the tab for its data changes and before
		// layoutWidgets adds it.
		initialize();
		layoutWidgets();
	}
	
	protected void initialize()
	{
		super.listenForDataChangesTo(m_generalPanel);
		setName(RB.getStringResource("DomainTemplateTab.Title.txt"));
	}
	
	protected void layoutWidgets()
	{
		setLayout(new BorderLayout());	
		add(m_generalPanel, BorderLayout.CENTER);
		m_generalPanel.setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
	}
	
	public void moveDataToView()
	{
		try
		{
			// A remote failure during loading is shown here rather than thrown, unlike
			// doDataExchange, which passes RemoteException to its caller.
			m_generalPanel.moveDataToView();
		}
		catch (RemoteException e)
		{
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	public boolean doDataExchange(boolean bSaveToModel) throws RemoteException
	{
		m_generalPanel.doDataExchange(bSaveToModel);
		if (bSaveToModel)
		{
			// After a save the panel's values are in the model, so the changed flag is reset; a
			// load leaves it as it was, and both return true.
			setDataChanged(false);
		}
		return true;
	}

	/* (non-Javadoc)
	 * 
	 * @see com.ralnoro.workspace.WAPropertyTab#validateData() */
	@Override
	public boolean validateData()
	{
		return m_generalPanel.validateData();
	}
	
	public void updateWorkspaceUIComponents(boolean bActive)
	{
		m_generalPanel.updateWorkspaceUIComponents(bActive);
	}
	
	/* (non-Javadoc)
	 * 
	 * @see com.ralnoro.workspace.WAPropertyTab#onParentOK() */
	@Override
	public void onParentOK()
	{
		super.onParentOK();
	}
}
