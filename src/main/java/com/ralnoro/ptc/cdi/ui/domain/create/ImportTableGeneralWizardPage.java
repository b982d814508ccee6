/*
 * Checks the define file and the target folder, then publishes them for the later pages.
 * isPageValid only needs a non-empty path and a chosen folder and makes no server call.
 * validateData does the real checks in order: the folder must lie in a study or submission, the
 * user must be able to write there, and the define file must parse with at least one table
 * definition. The three wizard entries are written only after all of these checks pass.
 */
package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.odm.api.ODMDefineMiner;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.FileLocationChooser;
import com.ralnoro.ptc.cdi.ui.util.FolderLocationChooser;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;

/**
 * First page of the import-table wizard: the define file to read and the folder (inside a study
 * or submission) that receives the tables. Leaving the page stores the define reader under
 * "STUDYMINER", the folder under "SELECTEDFOLDER" and its study or submission under
 * "COMPONENTPARENT".
 */
public class ImportTableGeneralWizardPage extends CDISimpleWizardPage
{
	private static WAdminResource Bundle = WAdminResource.getBundle(ImportTableWizard.class);

	private FileLocationChooser fileChooser;
	private FolderLocationChooser folderChooser;
	/** The file last read and its reader, kept so the later pages keep their state on Back/Next. */
	private String minedPath;
	private ODMDefineMiner miner;

	public ImportTableGeneralWizardPage(CDISimpleWizard ownerWizard) {
		super(ownerWizard);
		setDescription(Bundle.getString("ImportTableWizard.general.description.text"));
		initialize();
		layoutWidgets();
		addComponents();
	}

	@Override
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		Box mainBox = Box.createVerticalBox();

		fileChooser = new FileLocationChooser("");
		// Each path change re-runs the wizard's button check, so Next follows isPageValid.
		fileChooser.addLocationUpdateListener(new FileLocationChooser.FileLocationUpdateListener() {
			public void folderLocationUpdated() {
				getOwnerWizard().updateNavigationButtons();
			}
		});
		mainBox.add(fileChooser.getComponent());
		mainBox.add(Box.createVerticalStrut(12));

		// Starts at INITIALFOLDER, which the wizard must store before this page is built.
		folderChooser = new FolderLocationChooser((PathUrl) getOwnerWizard().getWizardData("INITIALFOLDER"));
		mainBox.add(folderChooser.getComponent());
		mainBox.add(Box.createVerticalGlue());

		add(mainBox);
	}

	@Override
	public boolean isPageValid() {
		String path = fileChooser.getSourcePath();
		return path != null && path.length() > 0 && folderChooser.getLocation() != null;
	}

	public boolean validateData() {
		IMetaDataServerInterface mdi = MetaDataServerInterfaceFactory.getServerInterface();
		PathUrl folder = folderChooser.getLocation();
		// Null when the folder is in no study or submission; otherwise this component is what is
		// stored under COMPONENTPARENT.
		ClinicalCompBasicInfo parent = mdi.getContainingClinicalComponent(folder);
		if (parent == null) {
			JOptionPane.showMessageDialog(this, "Folder '" + folder.getDisplayPath() + "' is not within a study or submission."
				+ " Tables can be imported only into studies and submissions.", "No Study/Submission", JOptionPane.WARNING_MESSAGE);
			folderChooser.highlightFolderLocationField();
			return false;
		}
		if (!mdi.isUserPermittedToWriteToFolder(folder)) {
			JOptionPane.showMessageDialog(this, "You do not have permission to write to folder \"" + folder.getDisplayPath() + "\".",
				"No Permission", JOptionPane.WARNING_MESSAGE);
			folderChooser.highlightFolderLocationField();
			return false;
		}

		String path = fileChooser.getSourcePath();
		// The file is parsed again only when nothing has been read yet or the path changed. Back
		// and Next with the same path reuse the same reader object.
		if (miner == null || !path.equals(minedPath)) {
			ODMDefineMiner newMiner = readDefine(path);
			// A parse failure and a define file with no table definitions get the same warning.
			if (newMiner == null || newMiner.getItemGroupDefs().isEmpty()) {
				JOptionPane.showMessageDialog(this, "'" + path + "' could not be read as a define file with table definitions.",
					"Invalid Define File", JOptionPane.WARNING_MESSAGE);
				fileChooser.highlightSourceField();
				return false;
			}
			// The reader is replaced only after a good read, so a failed new path leaves the
			// earlier reader and path in place.
			miner = newMiner;
			minedPath = path;
		}

		getOwnerWizard().addWizardData("STUDYMINER", miner);
		getOwnerWizard().addWizardData("SELECTEDFOLDER", folder);
		getOwnerWizard().addWizardData("COMPONENTPARENT", parent);
		return true;
	}

	public String createFinishString() {
		return "Define file         : " + fileChooser.getSourcePath() + System.getProperty("line.separator")
			+ "Location            : " + folderChooser.getLocation().getDisplayPath() + System.getProperty("line.separator");
	}

	/**
	 * Parses the file; an unreadable or malformed file gives null.
	 */
	private ODMDefineMiner readDefine(String path) {
		// Any exception from parsing or building the reader becomes null, which validateData
		// reports as an invalid file.
		try {
			return new ODMDefineMiner(ODMDefineMiner.parse(path));
		} catch (Exception e) {
			return null;
		}
	}
}
