/*
 * Collects the name and identifier for a new analysis dataset and writes them back to the owning
 * wizard. doDataExchange(false) loads the target folder and the selected template from the wizard
 * and fills both fields with defaults whenever the template changes. Every edit in either field
 * asks the wizard to refresh its navigation buttons, which depend on the cheap checks in
 * isPageValid. validateData runs the stricter checks, including a server lookup in the folder
 * loaded earlier. onNext and doDataExchange(true) store the trimmed text in the wizard.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.Workspace;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BasicInfoWizardPage extends CDISimpleWizardPage
{

	private static final String LINE_SEP = System.getProperty("line.separator");
	private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;
	private static final int MAX_LENGTH_NAME_FIELD = 60;
	private static final int MAX_LENGTH_ID_FIELD = 8;
	private static final String ADSL = "ADSL";
	private static final String AD = "AD";
	private IMetaDataServerInterface mdi;
	private CreateAnalysisDatasetWizardBase wizard;
	private PathUrl folder;
	private JTextField nameField;
	private JTextField idField;
	/**
	 * Remembers which template last filled the fields, so reloading the page keeps the user's
	 * edits unless the template itself has changed.
	 */
	private DomainTemplateBasicInfo currentTemplate;

	/** Creates a new instance of BasicInfoWizardPage */
	public BasicInfoWizardPage(CreateAnalysisDatasetWizardBase ownerWizard, String desc)
	{
		super(ownerWizard);

		this.wizard = ownerWizard;
		this.setDescription(desc);
		currentTemplate = null;
		addComponents();
	}

	/**
	 * Used to lay out the input forms for this page
	 */
	public void addComponents()
	{
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();

		createAndAddNameField();

		boxLayoutUtils.addVerticalSpacer(this);

		createAndAddIdField();

		this.add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
	}

	protected void createAndAddNameField()
	{
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		this.nameField = boxLayoutUtils.addTextField("Name:", 'a', MAX_LENGTH_NAME_FIELD, this);
		((WATextField) nameField).setMaxCharacters(MAX_LENGTH_NAME_FIELD);
		// Each field gets its own listener instance from getDocumentUpdateListener.
		this.nameField.getDocument().addDocumentListener(getDocumentUpdateListener());
	}

	protected void createAndAddIdField()
	{
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		this.idField = boxLayoutUtils.addTextField("Identifier:", 'a', MAX_LENGTH_NAME_FIELD, this);
		((WATextField) idField).setMaxCharacters(MAX_LENGTH_ID_FIELD);
		this.idField.getDocument().addDocumentListener(getDocumentUpdateListener());
	}

	protected DocumentListener getDocumentUpdateListener()
	{
		// All three document events do the same thing, so any insert, removal or attribute change
		// re-evaluates isPageValid through the wizard.
		return new DocumentListener(){

			public void changedUpdate(DocumentEvent e)
			{
				go();
			}

			public void insertUpdate(DocumentEvent e)
			{
				go();
			}

			public void removeUpdate(DocumentEvent e)
			{
				go();
			}

			public void go()
			{
				BasicInfoWizardPage.this.getOwnerWizard().updateNavigationButtons();
			}
		};
	}

	/**
	 * @see com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage#validateData()
	 */
	public boolean validateData()
	{

		// The checks run in order, and the first failure shows a warning and returns false. The
		// folder comes from the last doDataExchange(false) call.
		mdi = wizard.getMetadataServerInterface();
		String id = idField.getText().trim();
		int id_len = id.length();
		if(!DomainBasicInfo.isLegalName(id))
		{
			JOptionPane.showMessageDialog(this, "'" + id + "' is not a valid dataset identifier.", "Invalid Dataset Identifier", JOptionPane.WARNING_MESSAGE);
			highlightDomainIdentifierField();
			return false;
		}
		else if(mdi.domainIDExistsInFolder(folder, id))
		{
			// This is the only failure that leaves focus where it is rather than selecting the
			// identifier text.
			JOptionPane.showMessageDialog(this, "A dataset with that identifier already exists in folder '" + folder.getDisplayPath() + "'.", "Dataset Identifier Already Exists in Folder", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		else
		{
			boolean idValid = false;
			// The check is a case-insensitive "AD" prefix with a length from 3 to 8. For example,
			// "adae" (length 4) passes, while "AE" fails on the prefix and "ADVERSEEV" fails on
			// its length of 9. The length check runs first, so charAt(1) is never reached on a
			// string shorter than 3.
			idValid = id_len > 2 && id_len < 9 && (id.charAt(0) == 'A' || id.charAt(0) == 'a') && (id.charAt(1) == 'D' || id.charAt(1) == 'd');
			if(!idValid)
			{
				JOptionPane.showMessageDialog(Workspace.getWorkspace(),
				        "The dataset identifier must begin with \"AD\" and be between 3 and 8 characters in length.",
				        "Invalid Dataset Identifier", JOptionPane.WARNING_MESSAGE);
				highlightDomainIdentifierField();
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets the focus on the name field and selects all of the text in the name field
	 */
	public void highlightNameField()
	{
		this.nameField.requestFocusInWindow();
		this.nameField.selectAll();
	}

	/**
	 * Sets the focus on the identifier field and selects all of the text in the identifer field
	 */
	public void highlightDomainIdentifierField()
	{
		this.idField.requestFocusInWindow();
		this.idField.selectAll();
	}

	public boolean doDataExchange(boolean saveToModel)
	{
		// A true flag pushes the field text to the wizard. A false flag pulls the folder and
		// template from the wizard into the page.
		if(saveToModel)
		{
			wizard.setDatasetName(nameField.getText().trim());
			wizard.setDatasetIdentifier(idField.getText().trim());
		}
		else
		{
			mdi = wizard.getMetadataServerInterface();
			folder = wizard.getSelectedFolder();
			DomainTemplateBasicInfo template = wizard.getSelectedTemplate();
			// This compares by reference, so a different but equal template object still resets
			// both fields.
			if(template != currentTemplate)
			{
				currentTemplate = template;
				nameField.setText(currentTemplate.getName());
				String tempId = currentTemplate.getDomainIdentifier();
				// An ADSL template fixes the identifier as "ADSL" and locks the field. Any other
				// template starts the field with the editable "AD" prefix that validateData
				// requires.
				if(ADSL.equals(tempId))
				{
					idField.setText(ADSL);
					idField.setEditable(false);
				}
				else
				{
					idField.setText(AD);
					idField.setEditable(true);
				}
			}
		}
		return true;
	}

	/**
	 * @see com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage#isPageValid()
	 */
	public boolean isPageValid()
	{
		String id = idField.getText();
		String name = nameField.getText();
		// This looser check enables navigation. It uses the untrimmed text, so "AD " counts as
		// three characters here, and the full rules are left to validateData.
		return id != null && name != null && id.length() > 2 && name.length() > 0;
	}

	public void onNext()
	{
		// This stores the same trimmed values as doDataExchange(true).
		wizard.setDatasetName(this.nameField.getText().trim());
		wizard.setDatasetIdentifier(this.idField.getText().trim());
	}

	public String createFinishString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Dataset id: ");
		// The summary shows the raw field text, which is not trimmed like the values stored in the
		// wizard.
		sb.append(idField.getText());
		sb.append(LINE_SEP);
		sb.append("Dataset name: ");
		sb.append(nameField.getText());
		sb.append(LINE_SEP);
		
		return sb.toString();
	}

}
