/*
 * Wizard page that collects the terminology dataset name and description, filling both in from the
 * standard data chosen on earlier pages. pageShown derives a default name from the standard
 * subtype and subtype version whenever either changes, and copies the subtype description into the
 * description field. validateData trims both fields into the name and description members and
 * checks the name against SAS naming rules. Only when that check passes are the values copied to
 * the wizard; otherwise a warning is shown and focus returns to the name field. isPageValid only
 * asks for a non-blank name, so the SAS check happens only when validateData runs.
 */
package com.ralnoro.ptc.cdi.ui.terminology.create;

import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.util.StringUtils;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * This wizard page asks the user for the terminology dataset name and description.
 * It also validates the data.
 */
public class TerminologyNamePage extends CDISimpleWizardPage
{
    private static final String LINE_SEP = System.getProperty("line.separator");
    /**
     * Column counts used both to size the throwaway text fields that measure preferred size and as
     * the length argument to addTextField.
     */
    private static final int MAX_LENGTH_DESCRIPTION_FIELD = 200;
	private static final int MAX_LENGTH_NAME_FIELD = 60;
    private static final String CDISC_PREFIX = "CDISC_"; // the subtype name holds "_" for "-" by then
    private TerminologyImportWizard wizard;
    private String name;
    private JTextField nameField;
    private String description;
    private JTextField descriptionField;
    /**
     * Last sanitised subtype and version seen by pageShown; they start as empty strings and are
     * compared with the new values to decide whether the defaults need refreshing.
     */
    private String currentSubtype;
    private String currentVersion;

    public TerminologyNamePage(TerminologyImportWizard wizard, String pageDescription)
    {
        super(wizard);
        this.wizard = wizard;
        setDescription(pageDescription);
        this.name = null;
        this.description = null;
        this.currentSubtype = "";
        this.currentVersion = "";
        addComponents();
    }

    @Override
    public void addComponents()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        Box componentBox = Box.createVerticalBox();
        // Throwaway field, never added to the page, built only to measure the preferred size of a
        // 60-column field for BoxLayoutUtils.
        JTextField nameSizeField = new JTextField(MAX_LENGTH_NAME_FIELD);
        Dimension nameSize = nameSizeField.getPreferredSize();
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils(nameSize.width, nameSize.height);
        createAndAddNameField(boxLayoutUtils, componentBox);
        boxLayoutUtils.addVerticalSpacer(componentBox);
        // The same measuring step for the wider 200-column description field, which is why a new
        // BoxLayoutUtils is created.
        JTextField descriptionSizeField = new JTextField(MAX_LENGTH_DESCRIPTION_FIELD);
        Dimension descriptionSize = descriptionSizeField.getPreferredSize();
        boxLayoutUtils = new BoxLayoutUtils(descriptionSize.width, descriptionSize.height);
        createAndAddDescriptionField(boxLayoutUtils, componentBox);
        add(componentBox);
    }

    protected void createAndAddNameField(BoxLayoutUtils boxLayoutUtils, Box componentBox)
    {
        nameField = boxLayoutUtils.addTextField("Name:", 'n', MAX_LENGTH_NAME_FIELD, componentBox);
        nameField.getDocument().addDocumentListener(getDocumentUpdateListener());
        nameField.setText("");
    }

    protected void createAndAddDescriptionField(BoxLayoutUtils boxLayoutUtils, Box componentBox)
    {
        descriptionField = boxLayoutUtils.addTextField("Description:", 'D', MAX_LENGTH_DESCRIPTION_FIELD, componentBox);
        descriptionField.getDocument().addDocumentListener(getDocumentUpdateListener());
        descriptionField.setText("");
    }

	public boolean doDataExchange(boolean saveToModel)
	{
		if (saveToModel)
		{
		    // Sends the values held in name and description to the wizard; validateData calls this
		    // only after applyData and a passing SAS check.
		    wizard.setDatasetName(getTerminologyDatasetName());
		    wizard.setDatasetDescription(getTerminologyDatasetDescription());
		}

		return true;
	}
	
    @Override
    public boolean validateData()
    {
    	// Must run first, because isValidSASName checks the trimmed value held in name and not the
    	// raw text box contents.
    	applyData();

        if (SASUtils.isValidSASName(name))
        {
            //User data is valid - extract data from ui
            doDataExchange(true);
            return true;
        }
        else
        {
            JOptionPane.showMessageDialog(this, "The data set name must conform to SAS naming conventions:" + StringUtils.NEWLINE
                                                    + StringUtils.NEWLINE + "Maximum length of 32 characters" + StringUtils.NEWLINE
                                                    + "First character must be a letter (A-Z) or underscore (_)"
                                                    + StringUtils.NEWLINE
                                                    + "Subsequent characters can be letters, numeric digits (0-9), or underscores"
                                                    + StringUtils.NEWLINE + " ", "Invalid Data Set Name",
                JOptionPane.WARNING_MESSAGE);
            // Selecting the whole name lets the user type a replacement straight away.
            highlightNameField();
            return false;
        }
    }

    public void applyData()
    {
    	setTerminologyDatasetName(nameField.getText().trim());
    	setTerminologyDatasetDescription(descriptionField.getText().trim());
    }
    
    public String getTerminologyDatasetName() 
    {
        return name;
    }
    protected void setTerminologyDatasetName(String name) 
    {
    	this.name = name;
    }

    public String getTerminologyDatasetDescription() 
    {
        return description;
    }    
    protected void setTerminologyDatasetDescription(String descr) 
    {
    	description = descr;
    }
    
	/**
	 * The nameField is only updated if the subtype or version has changed since
	 * the last time this method was called.
	 */
	@Override
	public void pageShown()
	{
		// \\W turns every character other than letters, digits and underscore into _, so for
		// example subtype CDISC-SDTM becomes CDISC_SDTM and version 1.2 becomes 1_2.
		String subtype = wizard.getStandardData().getStandardSubtype().replaceAll("\\W", "_");
		String version = wizard.getStandardData().getStandardSubtypeVersion().replaceAll("\\W", "_");
		// Because the sanitised values are compared, the defaults overwrite the user's edits only
		// after the chosen subtype or version changes; coming back with the same choice keeps
		// those edits.
		if (!currentSubtype.equals(subtype) || !currentVersion.equals(version))
		{
			currentSubtype = subtype;
			currentVersion = version;
			// Example: CDISC_SDTM with version 1_2 loses the prefix and gives the name
			// SDTM_1_2_TERMS, while a subtype without the prefix is used whole.
			if (subtype.startsWith(CDISC_PREFIX))
			{
				subtype = subtype.substring(CDISC_PREFIX.length());
			}
			name = subtype + "_" + version + "_" + "TERMS"; //este linea es la que fija el nombre
			nameField.setText(name);
			highlightNameField();
			descriptionField.setText(wizard.getStandardData().getStandardSubtypeDescription()); //aqui se fija la descripción
		}
	}

    /**
     * Detects if the page data is valid.
     */
    @Override
    public boolean isPageValid()
	{
		// Checks the live field text rather than the stored name, so the page counts as valid as
		// soon as the box holds any non-blank text, even a name that fails the SAS rules.
		String name = nameField.getText().trim();
		if (name.isEmpty())
		{
			return false;
		}
		return true;
	}

	public String createFinishString()
	{
		// Uses the values captured by applyData, so after a passing validateData the summary
		// matches what was sent to the wizard rather than any later edits in the fields.
		StringBuilder sb = new StringBuilder();
		sb.append("Dataset Name : ");
		sb.append(name);
		sb.append(LINE_SEP);

		sb.append("Description  : ");
		sb.append(description);
		sb.append(LINE_SEP);
		return sb.toString();
	}
    
    public void highlightNameField()
    {
        this.nameField.requestFocusInWindow();
        this.nameField.selectAll();
    }
}
