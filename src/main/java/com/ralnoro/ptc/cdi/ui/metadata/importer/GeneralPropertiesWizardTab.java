/*
 * Wraps the data standard panel as a wizard step that creates a new data standard from the import
 * source chosen earlier. On load it compares the wizard's SOURCE, TYPE and VERSION with the values
 * last seen. Only when one of them differs does it build a fresh standard from the source, store
 * it as DATASTANDARD and load it into the panel. On save it copies the panel's values into that
 * standard, sets its uses-model flag from the source and stores it again; validation is delegated
 * to the panel.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

public class GeneralPropertiesWizardTab extends WsDescriptionWizardTab  
{
	protected DataStandardGeneralPanel m_appPanel;
	protected WAWizardDialog wizard;
	protected ClinicalDataStandardInterface dataStandard;
	protected ClinicalMetadataImportInterface source;
	private ClinicalMetadataImportInterface lastSource;
	
	private String lastType;
	private String lastVersion;


	/**
	 * The panel starts with no standard; doDataExchange binds one before loading it.
	 */
	public GeneralPropertiesWizardTab(MetadataImportWizard wizard) {
		this.wizard = wizard;
		m_appPanel = new DataStandardGeneralPanel(null);
		initialize();
		layoutWidgets();
	}


	@Override
    protected void initialize() {
        setLayout(new BorderLayout(0,0));
        add(m_appPanel, BorderLayout.NORTH);
	}
	
	/**
	 * All three checks run and each updates its remembered value, so one call records every
	 * current value. The first call always reports a change because lastSource starts null.
	 * SOURCE, TYPE and VERSION must be set in the wizard, since each one is dereferenced.
	 */
	protected boolean checkDataStandardChanged()
	{
		boolean standardChanged = false;
		ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
		if (!source.equals(this.lastSource)) {
			standardChanged = true;
			this.lastSource = source;
		}
		
		String type = (String)wizard.getWizardData("TYPE");
		if (!type.equals(this.lastType)) {
			standardChanged = true;
			this.lastType = type;
		}
		
		String version = (String)wizard.getWizardData("VERSION");
		if (!version.equals(this.lastVersion)) {
			standardChanged = true;
			this.lastVersion = version;
		}
		
		return standardChanged;
	
	}
	

	public boolean doDataExchange(boolean saveToModel) throws RemoteException
	{
		if (!saveToModel) {
			if (checkDataStandardChanged()) {
				this.source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
				this.dataStandard = (ClinicalDataStandardInterface)wizard.getWizardData("DATASTANDARD");
				// initializeData replaces the standard read from the wizard with a newly created
				// one. If creation fails, nothing is stored and the next visit tries again.
				initializeData();
				if (dataStandard == null) {
					// Clearing lastSource makes the next comparison report a change, because
					// source.equals(null) is false.
					lastSource = null;
					return false;
				}
				wizard.addWizardData("DATASTANDARD", dataStandard);
				m_appPanel.setMetadataObject(this.dataStandard);
				m_appPanel.doDataExchange(saveToModel);
			}
		} else {
			// Saving relies on the source and dataStandard set by an earlier successful load. A
			// failure from usesColumnGroups is shown, but the step still returns true.
			m_appPanel.doDataExchange(saveToModel);
			String type = (String)wizard.getWizardData("TYPE");
			String version = (String)wizard.getWizardData("VERSION");
			try {
				dataStandard.setUsesModel(source.usesColumnGroups(type, version));
			} catch (ServiceException e) {
				MessageUtil.displayServiceExceptionMessage(e);
			}
			wizard.addWizardData("DATASTANDARD", dataStandard);
		}
		return true;
	}
	
	private void initializeData() {
		ServerInterface si = null; 
		ServerConnection connection = ((MetaDataServerInterfaceBase)MetaDataServerInterfaceFactory.getServerInterface()).getServerConnection();
		ClinicalObjectFactory factory =  ClinicalObjectFactory.getInstance();
		try {
			si = connection.getUserContext().getAuthServer();
			String type = (String)wizard.getWizardData("TYPE");
			String version = (String)wizard.getWizardData("VERSION");
			// A name made unique for the given type and base text is used both to create the
			// standard and as its name.
			String name = WsMetadataNameUtil.getUniqueNameForType("Job", "New Data Standard");
			dataStandard = (ClinicalDataStandardInterface) factory.newMetadata(null, name, si.getFoundationRepository(), "ClinicalDataStandard");
			dataStandard.setName(name);
			dataStandard.setStandardVersion(version);
			dataStandard.setDescription(source.getDataStandardComment(type, version));
			// The source's base type is stored as the standard type and in the BaseType property,
			// while the chosen type becomes the standard name.
			dataStandard.setStandardType(source.getBaseType(type, version));
			dataStandard.setStandardName(type);
			dataStandard.setStandardIdentifier(source.getIdentifier(type, version));
			dataStandard.getClinicalProperty("BaseType").setValue(source.getBaseType(type, version));
			dataStandard.getClinicalProperty("SupportsValidation").setValue(Boolean.valueOf(source.supportsToolkitValidation(type, version)));
		} catch (ServiceException e) {
			dataStandard = null;
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			dataStandard = null;
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}


	@Override
	public boolean validateData() {
		return m_appPanel.validateData();
	}

}
