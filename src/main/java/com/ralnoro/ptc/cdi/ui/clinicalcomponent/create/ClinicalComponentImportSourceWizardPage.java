package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.odm.api.ODMDefineMiner;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.FileLocationChooser;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;

/**
 * First page of the wizard that creates a study from a define file: the define file to read.
 * Leaving the page stores its reader under "STUDYMINER"; the general page then takes the new
 * study's name and description from the define file's study.
 */
public class ClinicalComponentImportSourceWizardPage extends CDISimpleWizardPage
{
	/**
	 * The bundle is looked up by the wizard class, so this page reads the same resource strings as
	 * the other pages of that wizard.
	 */
	private static WAdminResource Bundle = WAdminResource.getBundle(ClinicalComponentWizard.class);

	private final ClinicalComponentWizard wizard;
	private FileLocationChooser fileChooser;
	/** The file last read and its reader; the same reader is kept while the file is unchanged. */
	private String minedPath;
	private ODMDefineMiner miner;

	public ClinicalComponentImportSourceWizardPage(ClinicalComponentWizard ownerWizard)
	{
		super(ownerWizard);
		wizard = ownerWizard;
		setDescription(Bundle.getString("ClinicalComponentWizard.source.description.text"));
		initialize();
		layoutWidgets();
		addComponents();
	}

	public void addComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		fileChooser = new FileLocationChooser("");
		fileChooser.addLocationUpdateListener(new FileLocationChooser.FileLocationUpdateListener() {
			public void folderLocationUpdated() {
				// Each change of the chosen path re-evaluates the navigation buttons, so
				// isPageValid is checked again.
				wizard.updateNavigationButtons();
			}
		});
		Box box = Box.createVerticalBox();
		box.add(fileChooser.getComponent());
		box.add(Box.createVerticalGlue());
		add(box);
	}

	public boolean isPageValid()
	{
		String path = fileChooser.getSourcePath();
		// This only checks that a path is given. Whether the file parses is left to validateData
		// on leaving.
		return path != null && path.length() > 0;
	}

	public boolean validateData()
	{
		String path = fileChooser.getSourcePath();
		// The file is read again only when there is no reader yet or the path differs from the one
		// last read. Leaving with the same path reuses the reader.
		if (miner == null || !path.equals(minedPath))
		{
			ODMDefineMiner newMiner = readDefine(path);
			// A file that parses but holds no study is refused like an unreadable one. On refusal
			// the earlier reader and path are kept, and the page stays.
			if (newMiner == null || newMiner.getStudy() == null)
			{
				JOptionPane.showMessageDialog(this, "'" + path + "' could not be read as a define file with a study.",
						"Invalid Define File", JOptionPane.WARNING_MESSAGE);
				fileChooser.highlightSourceField();
				return false;
			}
			miner = newMiner;
			minedPath = path;
		}
		// Stored on every successful leave, also when the reader was reused, so STUDYMINER always
		// matches the current path.
		wizard.addWizardData("STUDYMINER", miner);
		return true;
	}

	public String createFinishString()
	{
		return "Define file         : " + fileChooser.getSourcePath() + System.getProperty("line.separator");
	}

	/**
	 * Parses the file; an unreadable or malformed file gives null.
	 */
	private ODMDefineMiner readDefine(String path)
	{
		try
		{
			return new ODMDefineMiner(ODMDefineMiner.parse(path));
		}
		catch (Exception e)
		{
			// Any exception from parsing or building the reader becomes null, so the caller shows
			// one warning for every kind of failure.
			return null;
		}
	}
}
