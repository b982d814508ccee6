package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.plugins.NewMenuPluginInterface;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * This class is responsible for placing the necessary menu items under SAS menu->New in  SAS Data Integration Studio application.
 * It has menu items for Study, Submission, Custom Domain, Custom Domain From Existing and Standard Domain.
 */

public class NewMenuExtensions implements NewMenuPluginInterface
{
	/**
	 * A null entry which stands for a separator
	 */
	private static final JMenuItem MENU_SEPARATOR = null;

	/**
	 * Menu Item to launch the create study wizard.
	 *  
	 */
	private JMenuItem menuItemStudy = new JMenuItem("Study...");
	
	/**
	 * Menu Item to launch the create submission wizard.
	 *  
	 */
	private JMenuItem menuItemSubmission = new JMenuItem("Submission...");

	/**
	 * Menu Item to launch the create custom domain wizard.
	 *  
	 */
	private JMenuItem menuItemCustomDomain = new JMenuItem("Custom Domain...");
	
	/**
	 * Menu Item to launch the create custom domain from existing wizard.
	 *  
	 */
	private JMenuItem menuItemCustomDomainFromExisting = new JMenuItem("Custom Domain From Existing...");

	/**
	 * Menu Item to launch the create standard domain wizard.
	 *  
	 */
	private JMenuItem menuItemStandardDomain = new JMenuItem("Standard Domain(s)...");


	/**
	 * Default Constructor. It creates menu items for New Study/Submission and Custom/Standard Domain.
	 */
	public NewMenuExtensions()
	{
		// Resolved first because the launch wizard listeners created below rely on this plugin's
		// classes.
		ClassloaderResolver.resolve(this);

		/**
		 * Creating and setting the Study Menu Item
		 */
		ActionListener createStudyAction = new LaunchCreateStudyWizard();
		menuItemStudy.addActionListener(createStudyAction);
		menuItemStudy.setMnemonic('u');
		// The Study and Submission icons are loaded relative to this class, and the domain icons
		// relative to Workspace. A missing resource makes getResource return null and the
		// ImageIcon constructor throw.
		menuItemStudy.setIcon(new ImageIcon(this.getClass().getResource("res/Study.gif")));

		/**
		 * Creating and setting the Submission Menu Item
		 */
		ActionListener createSubmissionAction = new LaunchCreateSubmissionWizard();
		menuItemSubmission.addActionListener(createSubmissionAction);
		menuItemSubmission.setMnemonic('b');
		menuItemSubmission.setIcon(new ImageIcon(this.getClass().getResource("res/Submission.gif")));
		
		/**
		 * Creating and setting the Custom Domain Menu Item
		 */
		ActionListener createCustomDomainAction = new LaunchCreateCustomDomainWizard();
		menuItemCustomDomain.addActionListener(createCustomDomainAction);
		menuItemCustomDomain.setMnemonic('d');
		menuItemCustomDomain.setIcon(new ImageIcon(Workspace.class.getResource("res/table.gif")));

		/**
		 * Creating and setting the Custom Domain From Existing Menu Item
		 */
		ActionListener createCustomDomainFromExistingAction = new LaunchCreateCustomDomainFromExistingWizard();
		menuItemCustomDomainFromExisting.addActionListener(createCustomDomainFromExistingAction);
		menuItemCustomDomainFromExisting.setMnemonic('e');
		menuItemCustomDomainFromExisting.setIcon(new ImageIcon(Workspace.class.getResource("res/table.gif")));

		/**
		 * Creating and setting the Standard Domain Menu Item
		 */
		ActionListener createStandardDomainAction = new LaunchCreateStandardDomainWizard();
		menuItemStandardDomain.addActionListener(createStandardDomainAction);
		menuItemStandardDomain.setMnemonic('s');
		menuItemStandardDomain.setIcon(new ImageIcon(Workspace.class.getResource("res/table.gif")));

	}
	
	/**
	 * This method implements NewMenuPluginInterface and returns 
	 * Menu items along with separators for the New menu in SAS Data Integration Studio application.
	 * @return JMenuItem[] an array of JMenuItems
	 */
	public JMenuItem[] getNewMenuItems() {
		// The null entries are read as separators, so the Study/Submission group and the domain
		// group are each bracketed by separators.
		JMenuItem[] items = {MENU_SEPARATOR, menuItemStudy, menuItemSubmission, MENU_SEPARATOR, 
			menuItemStandardDomain, menuItemCustomDomain, menuItemCustomDomainFromExisting, MENU_SEPARATOR};
		return items;
	}
	

	/**
	 * dispose method is used to perform clean up of resources used by this plug in 
	 */
	public void dispose() {
	}

	/**
	 * Returns description of this plugin.
	 * @return String description
	 */
	public String getDescription() {
		return null;
	}


	/**
	 * Returns Icon for this plugin.
	 * @return Icon
	 */
	public Icon getIcon() {
		return null;
	}


	/**
	 * Returns name of this plug In
	 * @return String name
	 */
	public String getName() {
		return null;
	}


	/**
	 * initPlugin method is used to initialize this plug 
	 */
	public void initPlugin() {
		
	}
}
