/*
 * Editable "General" tab for a default content folder, showing its name and description. applyData
 * copies the trimmed field text into the folder, and validateData then checks the name now stored
 * on the folder. applyData must therefore run first, as the dialog's onOK does. validateData
 * rejects names containing a slash and names already taken at this level, and it shows a warning
 * and selects the name field each time. isPageValid separately requires a non-blank name.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalComponentDefaultContent;
import com.ralnoro.ptc.cdi.metadata.DefaultContentFolder;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DefaultFolderGeneralPropertyTab extends WAPropertyTab
	{
		private static final int BOTTOM_PUSH_STRUT_HEIGHT=600;
		private static final int MAX_LENGTH_FOLDER_NAME=60;
		private static final int MAX_LENGTH_DESCRIPTION_FIELD=200;
		/**
		 * Used only to check whether the candidate name is already taken by another folder.
		 */
		private ClinicalComponentDefaultContent defaultContent;
		private DefaultContentFolder folder;
		private JTextField nameField;
		private JTextField descriptionField;

		public DefaultFolderGeneralPropertyTab(DefaultContentFolder folder, ClinicalComponentDefaultContent defaultContent)
			{
			setName("General");
			this.folder=folder;
			this.defaultContent=defaultContent;
			addComponents();
			}

		public void addComponents()
			{
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			BoxLayoutUtils boxLayoutUtils=new BoxLayoutUtils();

			createAndAddNameField();
			boxLayoutUtils.addVerticalSpacer(this);
			createAndAddDescriptionField();
			
			// Select the name field whenever the tab is shown
			addComponentListener(new ComponentAdapter()
				{
					@Override
					public void componentShown(ComponentEvent e)
					{
						highlightNameField();
					}
				});

			add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
			}

		protected void createAndAddNameField()
			{
			BoxLayoutUtils boxLayoutUtils=new BoxLayoutUtils();
			nameField=boxLayoutUtils.addTextField("Name:", 'A', MAX_LENGTH_FOLDER_NAME, this);
			String initialName=folder.getName();
			// A null name leaves the field empty, so the dialog's OK stays disabled until a name
			// is typed.
			if (initialName != null)
				nameField.setText(initialName);
			}

		protected void createAndAddDescriptionField()
			{
			BoxLayoutUtils boxLayoutUtils=new BoxLayoutUtils();
			descriptionField=boxLayoutUtils.addTextField("Description:", 'D', MAX_LENGTH_DESCRIPTION_FIELD, this);
			String initialDescription=folder.getDescription();
			if (initialDescription != null)
				descriptionField.setText(initialDescription);
			}

		public JTextField getNameField()
			{
			return nameField;
			}

		public boolean isPageValid()
			{
			// Whitespace-only names count as empty, so "  " fails here before validateData is ever
			// reached.
			return nameField.getText().trim().length() > 0;
			}

		public void applyData()
			{
			// Both values are trimmed before storing, so " Docs " is saved as "Docs".
			String name=nameField.getText().trim();
			String description=descriptionField.getText().trim();
			
			folder.setName(name);
			folder.setDescription(description);
			}
		
		// This does not correspond to 0 length or white-space-only names -- that's checked outside the
		// scope of the general property tab.
		@Override
		public boolean validateData()
			{
			// Is the folder name valid? Only does simple validation -- doesn't check for illegal punctuation.
			String candidateName=getFolder().getName();
			// Rejects either slash character, so names such as "a/b" or "a\b" fail.
			if (StringUtils.containsForwardOrBackwardSlash(candidateName))
				{
				JOptionPane.showMessageDialog(getParent(), "'"+candidateName+"' is not a valid folder name.", "Invalid Folder Name", JOptionPane.WARNING_MESSAGE);
				// Focuses the name field and selects all its text, so the user can retype straight
				// away.
				highlightNameField();
				return false;
				}
			else if (defaultContent.folderNameTaken(folder, candidateName))
				{
				JOptionPane.showMessageDialog(getParent(), "A default folder definition with name '"+candidateName+"' already exists at this level.", "Folder Name Already Exists", JOptionPane.WARNING_MESSAGE);
				highlightNameField();
				return false;
				}
			return true;
			}

	public void highlightNameField()
		{
			nameField.requestFocusInWindow();
			nameField.selectAll();
		}

	public DefaultContentFolder getFolder()
		{
			return folder;
		}
	}
