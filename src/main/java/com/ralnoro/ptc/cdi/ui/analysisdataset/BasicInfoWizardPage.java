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

/**
 * A page in the create dataset wizard. Used to input the name and
 * identifier of the new dataset.
 *
 */
public class BasicInfoWizardPage extends CDISimpleWizardPage
{

	// Constants
	private static final String LINE_SEP = System.getProperty( "line.separator" );

	/**
	 * The strut is taller than the page, so it takes up the leftover vertical space and keeps the
	 * fields at the top.
	 */
	private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;
	private static final int MAX_LENGTH_NAME_FIELD = 60;
	/**
	 * The ID field's visible width uses MAX_LENGTH_NAME_FIELD, but input is capped at this length
	 * of 8, which matches the upper bound checked in validateData.
	 */
	private static final int MAX_LENGTH_ID_FIELD = 8;

	/*
	 * Analysis dataset IDs must start with "AD".
	 */
	private static final String ADSL = "ADSL";
	/**
	 * Prefix given to non-ADSL templates when the page is refreshed, so that the field already
	 * passes the "AD" format check.
	 */
	private static final String AD = "AD";

	// Data members
	private IMetaDataServerInterface mdi;
	private CreateAnalysisDatasetWizardBase wizard;
	private PathUrl folder;

	private JTextField nameField;
	private JTextField idField;

	/**
	 * Template last loaded into the fields; doDataExchange compares by reference, so the fields
	 * are reset only when a different template object is selected.
	 */
	private DomainTemplateBasicInfo currentTemplate;

	/**
	 * Constructor.
	 *
	 * @param ownerWizard
	 */
	public BasicInfoWizardPage( CreateAnalysisDatasetWizardBase ownerWizard, String desc )
	{
		super( ownerWizard );
		wizard = ownerWizard;
		setDescription( desc );
		currentTemplate = null;
		addComponents();
	}

	/**
	 * Add the visual components to the page.
	 *
	 * @see com.ralnoro.workspace.WAWizardPage#addComponents()
	 */
	@Override
	public void addComponents()
	{
		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );

		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		
		createAndAddNameField();

		boxLayoutUtils.addVerticalSpacer( this );

		createAndAddIdField();

		// Add a strut at the bottom to push all other components to the top.
		add( Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT) );
	}

	/**
	 * Create and add the name widgets to the UI. Includes a JLabel and a JTextField
	 */
	protected void createAndAddNameField()
	{
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		nameField = boxLayoutUtils.addTextField( "Name:", 'a', MAX_LENGTH_NAME_FIELD, this );
		((WATextField)nameField).setMaxCharacters( MAX_LENGTH_NAME_FIELD );
		// Every edit refreshes the wizard's navigation buttons, so isPageValid is checked again on
		// each keystroke.
		nameField.getDocument().addDocumentListener( getDocumentUpdateListener() );
	}

	/**
	 * Create and add the identifier widgets to the UI. Includes a JLabel and
	 * a JTextField.
	 */
	protected void createAndAddIdField()
	{
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		idField = boxLayoutUtils.addTextField( "Identifier:", 'a', MAX_LENGTH_NAME_FIELD, this );
		((WATextField)idField).setMaxCharacters( MAX_LENGTH_ID_FIELD );
		idField.getDocument().addDocumentListener( getDocumentUpdateListener() );
	}

	@Override
	protected DocumentListener getDocumentUpdateListener()
	{
		// One listener is used for both fields, and any kind of document change triggers the same
		// button refresh.
		return new DocumentListener()
		{
			@Override
			public void changedUpdate( DocumentEvent e )
			{
				go();
			}

			@Override
			public void insertUpdate( DocumentEvent e )
			{
				go();
			}

			@Override
			public void removeUpdate( DocumentEvent e )
			{
				go();
			}

			public void go()
			{
				getOwnerWizard().updateNavigationButtons();
			}
		};
	}

	/**
	 * Validate the entered data. Ensures the entered domain identifier is
	 * legal and not already in use.
	 *
	 * @see com.ralnoro.workspace.WAWizardPage#validateData()
	 */
	@Override
	public boolean validateData()
	{
		// The server interface is fetched again here in case validation runs before doDataExchange
		// has set it.
		mdi = wizard.getMetadataServerInterface();
		String id = idField.getText().trim();
		int idLength = id.length();

		// Ensure it is a legal domain name
		if( !DomainBasicInfo.isLegalName( id ) )
		{
			JOptionPane.showMessageDialog( this, "'" + id +
												 "' is not a valid dataset identifier.",
			                               "Invalid Dataset Identifier",
			                               JOptionPane.WARNING_MESSAGE );
			highlightDomainIdentifierField();
			return false;
		}

		// Ensure the ID is unique in the given folder
		if( mdi.domainIDExistsInFolder( folder, id ) )
		{
			JOptionPane.showMessageDialog( this,
			                               "A dataset with that identifier already exists in folder '" +
			                                    folder.getDisplayPath() + "'.",
			                               "Dataset Identifier Already Exists in Folder",
			                               JOptionPane.WARNING_MESSAGE );
			return false;
		}

		// Ensure format of ID is correct
		boolean idValid = ( idLength > 2 && idLength < 9 ) &&
		                  ( id.charAt( 0 ) == 'A' || id.charAt( 0 ) == 'a' ) &&
		                  ( id.charAt( 1 ) == 'D' || id.charAt( 1 ) == 'd' );
		if( !idValid )
		{
			JOptionPane.showMessageDialog( Workspace.getWorkspace(),
			                               "The dataset identifier must begin with \"AD\" and " +
			                                    "be between 3 and 8 characters in length.",
			                               "Invalid Dataset Identifier",
			                               JOptionPane.WARNING_MESSAGE );
			highlightDomainIdentifierField();
			return false;
		}

		return true;
	}

	/**
	 * Select the text in the domain name field and focus on that field
	 */
	public void highlightNameField()
	{
		nameField.requestFocusInWindow();
		nameField.selectAll();
	}

	/**
	 * Select the text in the domain ID field and focus on that field
	 */
	public void highlightDomainIdentifierField()
	{
		idField.requestFocusInWindow();
		idField.selectAll();
	}

	/**
	 * Save the entered values to the wizard, or refresh the fields from the
	 * wizard's selected template.
	 */
	public boolean doDataExchange( boolean saveToModel )
	{
		if( saveToModel )
		{
			wizard.setDatasetName( nameField.getText().trim() );
			wizard.setDatasetIdentifier( idField.getText().trim() );
		}
		else
		{
			mdi = wizard.getMetadataServerInterface();
			// Refreshing from the wizard picks up any folder or template change made on earlier
			// pages.
			folder = wizard.getSelectedFolder();
			
            DomainTemplateBasicInfo template = wizard.getSelectedTemplate();

            // AVOID WIPING OUT MODIFIED VALUES
            if ( template != currentTemplate )
            {
                currentTemplate = template;
                nameField.setText( currentTemplate.getName() );

                // ADSL keeps its fixed identifier; other templates start from the AD prefix.
                String tempId = currentTemplate.getDomainIdentifier();
                // An ADSL template locks the ID to "ADSL". Any other template resets the ID to
                // "AD" and lets the user edit it.
                if ( ADSL.equals(tempId) )
                {
                    idField.setText( ADSL );
                    idField.setEditable( false ); 
                }
                else
                {
                    idField.setText( AD );
                    idField.setEditable(true);
                }
            }
		}

		return true;
	}

	/**
	 * Returns true if the text in each field is valid.
	 *
	 * @see com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage#isPageValid()
	 */
	@Override
	public boolean isPageValid()
	{
		String id = idField.getText();
		String name = nameField.getText();

		// This is only the check that enables the buttons: the ID needs more than 2 characters and
		// the name at least 1, counting untrimmed text. validateData applies the full rules.
		return ( id != null && name != null ) && ( id.length() > 2 && name.length() > 0 );
	}

	/**
	 * Save entered values to the model (in case the user goes back
	 * or moves to the next page).
	 *
	 * @see com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage#onNext()
	 */
	@Override
	public void onNext()
	{
		wizard.setDatasetName( nameField.getText().trim() );
		wizard.setDatasetIdentifier( idField.getText().trim() );
	}

	/**
	 * Returns the finish string to be displayed in the summary page. Includes the
	 * entered name and ID.
	 *
	 */
	public String createFinishString()
	{
		StringBuilder sb = new StringBuilder( "Dataset id: " );

		sb.append( idField.getText() );
		sb.append( LINE_SEP );
		sb.append( "Dataset name: " );
		sb.append( nameField.getText() );
		sb.append( LINE_SEP );

		return sb.toString();
	}
}
