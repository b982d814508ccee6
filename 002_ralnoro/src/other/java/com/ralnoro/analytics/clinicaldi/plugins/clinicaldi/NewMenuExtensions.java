/*
 * Supplies the entries of the workspace's New menu: eleven menu items, each given its own launcher
 * listener, mnemonic and icon in the constructor. getNewMenuItems() lays them out in groups for
 * studies and submissions, domains, terminology and analysis datasets, with null entries as
 * separators at both ends and between the groups. The plugin name, description and icon getters
 * return null, and the lifecycle methods do nothing.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.plugins.NewMenuPluginInterface;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public class NewMenuExtensions implements NewMenuPluginInterface
{
	/**
	 * Null marks a separator in the array from getNewMenuItems(); the same constant fills every
	 * separator slot.
	 */
	private static final JMenuItem MENU_SEPARATOR = null;

	/**
	 * Items are created when the fields are initialised, so they exist before the constructor
	 * wires them, and the same instances are handed out on every getNewMenuItems() call.
	 */
	private JMenuItem menuItemStudy = new JMenuItem("Study...");
	private JMenuItem menuItemImportStudy = new JMenuItem("Study From CRT-DDS...");
	private JMenuItem menuItemSubmission = new JMenuItem("Submission...");
	private JMenuItem menuItemCustomDomain = new JMenuItem("Custom Domain...");
	private JMenuItem menuItemCustomDomainFromExisting = new JMenuItem("Custom Domain From Existing...");
	private JMenuItem menuItemStandardDomain = new JMenuItem("Standard Domain(s)...");
	private JMenuItem menuItemImportDomain = new JMenuItem("Domain(s) From CRT-DDS...");
	private JMenuItem menuItemImportCodeList = new JMenuItem("Codelist Table From CRT-DDS...");
	private JMenuItem menuItemTermDataset = new JMenuItem("Terminology Data Set...");
	private JMenuItem menuItemAnalysisDataset = new JMenuItem("Analysis Dataset...");
	private JMenuItem menuItemUserAnalysisDataset = new JMenuItem("User-defined Analysis Dataset...");

	public NewMenuExtensions()
	{
		// Runs before any launcher listener or icon is created.
		ClassloaderResolver.resolve(this);

		ActionListener createStudyAction = new LaunchCreateStudyWizard();
		menuItemStudy.addActionListener(createStudyAction);
		menuItemStudy.setMnemonic('u');
		// getClass().getResource resolves the path relative to this class's package; the study,
		// submission, terminology and analysis icons are loaded this way.
		menuItemStudy.setIcon(new ImageIcon(getClass().getResource("res/Study.gif")));
		
		ActionListener importStudyAction = new LaunchImportStudyWizard();
		menuItemImportStudy.addActionListener(importStudyAction);
		menuItemImportStudy.setMnemonic('c');
		menuItemImportStudy.setIcon(new ImageIcon(getClass().getResource("res/Study.gif")));

		ActionListener createSubmissionAction = new LaunchCreateSubmissionWizard();
		menuItemSubmission.addActionListener(createSubmissionAction);
		menuItemSubmission.setMnemonic('b');
		menuItemSubmission.setIcon(new ImageIcon(getClass().getResource("res/Submission.gif")));
		
		ActionListener createCustomDomainAction = new LaunchCreateCustomDomainWizard();
		menuItemCustomDomain.addActionListener(createCustomDomainAction);
		menuItemCustomDomain.setMnemonic('d');
		// Domain items load their icon through Workspace.class instead, so res/table.gif is looked
		// up relative to Workspace's package, not this plugin's.
		menuItemCustomDomain.setIcon(new ImageIcon(Workspace.class.getResource("res/table.gif")));

		ActionListener createCustomDomainFromExistingAction = new LaunchCreateCustomDomainFromExistingWizard();
		menuItemCustomDomainFromExisting.addActionListener(createCustomDomainFromExistingAction);
		menuItemCustomDomainFromExisting.setMnemonic('e');
		menuItemCustomDomainFromExisting.setIcon(new ImageIcon(Workspace.class.getResource("res/table.gif")));
		
		ActionListener createStandardDomainAction = new LaunchCreateStandardDomainWizard();
		menuItemStandardDomain.addActionListener(createStandardDomainAction);
		menuItemStandardDomain.setMnemonic('s');
		menuItemStandardDomain.setIcon(new ImageIcon(Workspace.class.getResource("res/table.gif")));

		ActionListener importDomainAction = new LaunchImportDomainWizard();
		menuItemImportDomain.addActionListener(importDomainAction);
		menuItemImportDomain.setMnemonic('i');
		menuItemImportDomain.setIcon(new ImageIcon(Workspace.class.getResource("res/table.gif")));

		ActionListener importCodeListAction = new LaunchImportCodeListWizard();
		menuItemImportCodeList.addActionListener(importCodeListAction);
		menuItemImportCodeList.setMnemonic('l');
		menuItemImportCodeList.setIcon(new ImageIcon(getClass().getResource("res/Terms.gif")));

		ActionListener createTerminologyDatasetAction = new LaunchCreateTerminologyDatasetWizard();
		menuItemTermDataset.addActionListener(createTerminologyDatasetAction);
		menuItemTermDataset.setMnemonic('T');
		menuItemTermDataset.setIcon(new ImageIcon(getClass().getResource("res/Terms.gif")));

		ActionListener createAnalysisDatasetAction = new LaunchCreateAnalysisDatasetWizard();
		menuItemAnalysisDataset.addActionListener(createAnalysisDatasetAction);
		menuItemAnalysisDataset.setMnemonic('A');
		menuItemAnalysisDataset.setIcon(new ImageIcon(getClass().getResource("res/AnalysisDataSet.gif")));

		ActionListener createUserAnalysisDatasetAction = new LaunchCreateUserDefinedAnalysisDatasetWizard();
		menuItemUserAnalysisDataset.addActionListener(createUserAnalysisDatasetAction);
		menuItemUserAnalysisDataset.setMnemonic('a');
		menuItemUserAnalysisDataset.setIcon(new ImageIcon(getClass().getResource("res/AnalysisDataSet.gif")));
	}

	/**
	 * Does nothing; listeners and items stay attached to the menu items.
	 */
	public void dispose()
	{

	}

	/**
	 * Gets the menu items to be added to the New menu.
	 * @return the menu items; null entries are separators.
	 */
	public JMenuItem[] getNewMenuItems()
	{
		// A new array is built on each call, but it holds the same JMenuItem objects each time.
		// Layout: separator, study group (3), separator, domain group (4, standard first),
		// separator, terminology group (2), separator, analysis group (2), separator, giving 16
		// slots, 5 of them separators.
		JMenuItem[] items =
		{
			MENU_SEPARATOR,
			menuItemStudy,
			menuItemImportStudy,
			menuItemSubmission,
			MENU_SEPARATOR,
			menuItemStandardDomain,
			menuItemCustomDomain,
			menuItemCustomDomainFromExisting,
			menuItemImportDomain,
			MENU_SEPARATOR,
			menuItemTermDataset,
			menuItemImportCodeList,
			MENU_SEPARATOR,
			menuItemAnalysisDataset,
			menuItemUserAnalysisDataset,
			MENU_SEPARATOR
		};
		return items;
	}

	public String getDescription()
	{
		// No description, name or icon is supplied; all three of these getters return null.
		return null;
	}

	public String getName()
	{
		return null;
	}

	public Icon getIcon()
	{
		return null;
	}

	public void initPlugin()
	{

	}
}
