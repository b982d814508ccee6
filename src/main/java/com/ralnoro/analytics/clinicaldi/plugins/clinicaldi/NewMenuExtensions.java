/*
 * Adds the clinical items to the workspace's New menu. The constructor attaches one Launch action
 * listener to each of twelve fixed-label menu items and gives each a mnemonic and an icon.
 * getNewMenuItems() then arranges the items into four groups, which cover study and submission,
 * domains, terminology, and analysis datasets. The groups are separated by null entries that stand
 * for separators. The plugin's description, icon and name are all null, and init and dispose do
 * nothing.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.plugins.NewMenuPluginInterface;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * This class provides the extensions for the New menu
 * 
 */
public class NewMenuExtensions implements NewMenuPluginInterface {
//TODO: Generify MenuItem
//TODO: Use resource bundles for label
	/**
	 * A JMenuItem used as a menu separator.
	 * 
	 */
	private static final JMenuItem MENU_SEPARATOR = null;
	/**
	 * Each item is created once per plugin instance, and getNewMenuItems() returns these same
	 * objects on every call.
	 */
	private JMenuItem menuItemStudy = new JMenuItem("Study...");
	private JMenuItem menuItemImportStudy = new JMenuItem("Study From Define...");
	private JMenuItem menuItemSubmission = new JMenuItem("Submission...");
	private JMenuItem menuItemCustomDomain = new JMenuItem("Custom Domain...");
	private JMenuItem menuItemCustomDomainFromExisting = new JMenuItem("Custom Domain From Existing...");
	private JMenuItem menuItemStandardDomain = new JMenuItem("Standard Domain(s)...");
	private JMenuItem menuItemImportDomain = new JMenuItem("Domain(s) From Define...");
	private JMenuItem menuItemImportCodeList = new JMenuItem("Codelist Table From Define...");
	private JMenuItem menuItemTermDataset = new JMenuItem("Terminology Data Set...");
	private JMenuItem menuItemAnalysisDataset = new JMenuItem("Analysis Dataset...");
	private JMenuItem menuItemUserAnalysisDataset = new JMenuItem("User-defined Analysis Dataset...");
	private JMenuItem menuItemImportAnalysisDataset = new JMenuItem("Analysis Dataset(s) from Define...");

	/**
	 * Create a menu extension instance and initializes the action listeners.
	 */

	public NewMenuExtensions() {
		// Runs before any listeners or icons are set up.
		ClassloaderResolver.resolve(this);

		// icons are loaded from the jar via getResource
		ActionListener createStudyAction = new LaunchCreateStudyWizard();
		menuItemStudy.addActionListener(createStudyAction);
		menuItemStudy.setMnemonic('u');
		// A relative name passed to this.getClass().getResource resolves against this class's
		// package. The image must exist there, since a null URL makes the ImageIcon constructor
		// throw and fails the whole constructor.
		menuItemStudy.setIcon(new ImageIcon(this.getClass().getResource(
				"res/Study.gif")));
		
		ActionListener importStudyAction  = new LaunchImportStudyWizard();
		menuItemImportStudy.addActionListener(importStudyAction);
		menuItemImportStudy.setMnemonic('c');
		menuItemImportStudy.setIcon(new ImageIcon(this.getClass().getResource(
				"res/Study.gif")));

		ActionListener createSubmissionAction = new LaunchCreateSubmissionWizard();
		menuItemSubmission.addActionListener(createSubmissionAction);
		menuItemSubmission.setMnemonic('b');
		menuItemSubmission.setIcon(new ImageIcon(this.getClass().getResource(
				"res/Submission.gif")));

		ActionListener createCustomDomainAction = new LaunchCreateCustomDomainWizard();
		menuItemCustomDomain.addActionListener(createCustomDomainAction);
		menuItemCustomDomain.setMnemonic('d');
		// Table icons resolve against the Workspace class's package instead of this plugin's
		// package.
		menuItemCustomDomain.setIcon(new ImageIcon(Workspace.class
				.getResource("res/table.gif")));

		ActionListener createCustomDomainFromExistingAction = new LaunchCreateCustomDomainFromExistingWizard();
		menuItemCustomDomainFromExisting.addActionListener(createCustomDomainFromExistingAction);
		menuItemCustomDomainFromExisting.setMnemonic('e');
		menuItemCustomDomainFromExisting.setIcon(new ImageIcon(Workspace.class
				.getResource("res/table.gif")));

		
		ActionListener createStandardDomainAction = new LaunchCreateStandardDomainWizard();
		menuItemStandardDomain.addActionListener(createStandardDomainAction);
		menuItemStandardDomain.setMnemonic('s');
		menuItemStandardDomain.setIcon(new ImageIcon(Workspace.class
				.getResource("res/table.gif")));

		ActionListener importDomainAction = new LaunchImportDomainWizard();
		menuItemImportDomain.addActionListener(importDomainAction);
		menuItemImportDomain.setMnemonic('i');
		menuItemImportDomain.setIcon(new ImageIcon(Workspace.class.getResource("res/table.gif")));

		ActionListener importCodeListAction = new LaunchImportCodeListWizard();
		menuItemImportCodeList.addActionListener(importCodeListAction);
		menuItemImportCodeList.setMnemonic('l');
		// The codelist import shares the terminology icon.
		menuItemImportCodeList.setIcon(new ImageIcon(this.getClass().getResource("res/Terms.gif")));

		ActionListener createTerminologyDatasetAction = new LaunchCreateTerminologyDatasetWizard();
		menuItemTermDataset.addActionListener(createTerminologyDatasetAction);
		// setMnemonic(char) upper-cases letters, so 'T' and 't' would give the same key.
		menuItemTermDataset.setMnemonic('T');
		menuItemTermDataset.setIcon(new ImageIcon(this.getClass().getResource(
				"res/Terms.gif")));

		ActionListener createAnalysisDatasetAction = new LaunchCreateAnalysisDatasetWizard();
		menuItemAnalysisDataset.addActionListener(createAnalysisDatasetAction);
		menuItemAnalysisDataset.setMnemonic('A');
		menuItemAnalysisDataset
				.setIcon(new ImageIcon(this.getClass().getResource(
						"res/AnalysisDataSet.gif")));

		ActionListener createUserAnalysisDatasetAction = new LaunchCreateUserDefinedAnalysisDatasetWizard();
		menuItemUserAnalysisDataset.addActionListener(createUserAnalysisDatasetAction);
		menuItemUserAnalysisDataset.setMnemonic('a');
		menuItemUserAnalysisDataset.setIcon(new ImageIcon(this.getClass().getResource(
				"res/AnalysisDataSet.gif")));

		ActionListener importAnalysisDatasetAction = new LaunchImportAnalysisDatasetWizard();
		menuItemImportAnalysisDataset.addActionListener(importAnalysisDatasetAction);
		menuItemImportAnalysisDataset.setMnemonic('m');
		menuItemImportAnalysisDataset.setIcon(new ImageIcon(this.getClass().getResource(
				"res/AnalysisDataSet.gif")));
	}

	/**
	 * Defines and returns the menu items that will appear in the layout of the
	 * New menu.
	 * 
	 * @return The menu items, with null entries acting as separators.
	 */
	public JMenuItem[] getNewMenuItems() {
		// 17 entries: separators at positions 0, 4, 9, 12 and 16 bracket the groups of 3, 4, 2 and
		// 3 items.
		JMenuItem[] newMenuitems = { MENU_SEPARATOR, menuItemStudy, menuItemImportStudy,
				menuItemSubmission,
				MENU_SEPARATOR, menuItemStandardDomain, menuItemCustomDomain, menuItemCustomDomainFromExisting, menuItemImportDomain,
				MENU_SEPARATOR, menuItemTermDataset, menuItemImportCodeList,
				MENU_SEPARATOR, menuItemAnalysisDataset, menuItemUserAnalysisDataset, menuItemImportAnalysisDataset,
				MENU_SEPARATOR };

		// A new array is built on each call, so callers may change it without affecting later
		// calls.
		return newMenuitems;
	}

	/**
	 * Any needed initialization can take place within this method. This
	 * implementation is empty.
	 */
	public void initPlugin() {

	}

	/**
	 * This method is used to dispose of any resources.
	 */
	public void dispose() {

	}

	/**
	 * Description, icon and name are all null for this plugin.
	 */
	public String getDescription() {

		return null;
	}

	public Icon getIcon() {

		return null;
	}

	public String getName() {

		return null;
	}

}
