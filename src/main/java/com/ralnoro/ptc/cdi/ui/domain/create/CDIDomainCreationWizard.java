package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.information.metadata.PathUrl;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Abstract parent class for a wizard which creates a Domain.
 */
public abstract class CDIDomainCreationWizard extends CDIWizard {
	/**
	 * Stays null until a subclass sets it; validateFolderDataStandard needs it non-null when
	 * building its warning message.
	 */
	private PathUrl targetFolder;
	private DataModel currentDataModel;
	private SASLibrary selectedLibrary;


	protected CDIDomainCreationWizard(Frame ownerFrame, String title) {
		super(ownerFrame, title);
	}

//--------
// Domain creation support
//--------
	/**
	 * Check whether a given data model info is consistent for domain creation
	 * in the currently selected target folder. Brings up a warning dialog
	 * if not.
	 * @param selectedDataModelInfo the data model info to check
	 * @return true if the given data model info is fine
	 */
	protected boolean validateFolderDataStandard(DataModelBasicInfo selectedDataModelInfo) {
		// Asks the metadata server which data model the domains already in the target folder use;
		// a null result means the folder holds no domains that constrain the choice.
		DataModelBasicInfo folderDataModel 
			= MetaDataServerInterfaceFactory.getServerInterface().getDataModelUsedByMemberDomains(getTargetFolder());
		if (folderDataModel != null) {
			// A folder model without a metadata ID is accepted as compatible; only a known,
			// differing ID blocks creation, so data standards never get mixed in one folder.
			if (folderDataModel.getMetadataID() != null && !folderDataModel.getMetadataID().equals(selectedDataModelInfo.getMetadataID())) {
				// The dialog is modal and owned by this wizard, so the caller gets false only
				// after the user has dismissed the warning.
				JOptionPane.showMessageDialog(this, 
						"Existing domains in folder '" + getTargetFolder().getDisplayPath() + "' reference a different data standard (" + folderDataModel.getDisplayString() + ")." + StringUtils.NEWLINE 
							+ "Data standards cannot be mixed within a single folder. Please choose another location.",
							"Data Standard Invalid for Folder", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}


//--------
// Standard getters/setters
//--------
	/**
	 * Gets the user's currently selected target folder.
	 * @return a URL
	 */
	protected PathUrl getTargetFolder() {
		return targetFolder;
	}

	/**
	 * Sets the target folder.
	 * @param targetFolder the folder in which to create the Domain
	 */
	protected void setTargetFolder(PathUrl targetFolder) {
		this.targetFolder = targetFolder;
	}

	/**
	 * Gets the current data model used for the domain creation.
	 * @return the current data model. 
	 */
	public DataModel getCurrentDataModel() {
		return currentDataModel;
	}

	/**
	 * Sets the current data model.
	 * @param currentDataModel the given data model
	 */
	public void setCurrentDataModel(DataModel currentDataModel) {
		this.currentDataModel = currentDataModel;
	}

	/**
	 * Gets the current SASLibrary for the Domain to create
	 * @return the selected SASLibrary
	 */
	public SASLibrary getSelectedLibrary() {
		return selectedLibrary;
	}

	/**
	 * Sets the SASLibrary in which the Domain being created should be located.
	 * @param selectedLibrary the library for the new Domain
	 */
	public void setSelectedLibrary(SASLibrary selectedLibrary) {
		this.selectedLibrary = selectedLibrary;
	}
}
