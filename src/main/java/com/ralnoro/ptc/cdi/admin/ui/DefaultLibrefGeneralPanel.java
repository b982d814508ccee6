package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalComponentDefaultContent;
import com.ralnoro.ptc.cdi.metadata.DefaultContentLibref;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.util.SASUtils;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.workspace.WAPanel;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The default libref general panel holds the name, libref and description
 * fields of a default library definition.
 */
public class DefaultLibrefGeneralPanel extends WAPanel
{
    /**
     * Height of the trailing strut added after the fields; it takes up spare vertical space so the
     * fields stay packed at the top.
     */
    private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;
    private static final int MAX_LENGTH_LIBRARY_NAME = 60;
    private static final int MAX_LENGTH_DESCRIPTION_FIELD = 200;

    private ClinicalComponentDefaultContent defaultContent;
    private DefaultContentLibref defaultLibrary;
    private JTextField nameField;
    private JTextField librefField;
    private JTextField descriptionField;

    public DefaultLibrefGeneralPanel(ClinicalComponentDefaultContent defaultContent)
    {
        this(new DefaultContentLibref(), defaultContent);
    }

    /**
     * The panel edits the given libref in place; applyData writes the field values straight into
     * it.
     */
    public DefaultLibrefGeneralPanel(DefaultContentLibref libref, ClinicalComponentDefaultContent defaultContent)
    {
        defaultLibrary = libref;
        this.defaultContent = defaultContent;
    }

    /**
     * Lays out the name, libref and description fields on this panel.
     */
    public void addComponents()
    {
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
        
        // Add the Name Field to the panel
        createAndAddNameField();

        boxLayoutUtils.addVerticalSpacer(this);

        // Add the Libref Field to the panel
        createAndAddLibrefField();

        boxLayoutUtils.addVerticalSpacer(this);

        // Add the description field to the panel
        createAndAddDescriptionField();
        
        this.add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
    }

    /**
     * This method adds the field for the Name of the default library
     */
    protected void createAndAddNameField()
    {
        // Add the Name Field to the panel
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
        // Fields are created here, so addComponents must run before applyData, isPageValid or any
        // highlight method, or those throw on a null field.
        this.nameField = boxLayoutUtils.addTextField("Name:", 'A', MAX_LENGTH_LIBRARY_NAME, this);

        // Pre-populate the name field
        String initialName = defaultLibrary.getName();
        if (initialName != null)
        {
            nameField.setText(initialName);
        }
    }

    /**
     * This method adds the field for the Libref for the default library
     */
    protected void createAndAddLibrefField()
    {
        // Add the Libref Field to the panel
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
        // Eight is the maximum libref length this field accepts.
        this.librefField = boxLayoutUtils.addTextField("Libref:", 'L', 8, this);

        // Pre-populate the libref field
        String initialLibref = defaultLibrary.getLibref();

        if (initialLibref != null)
        {
            librefField.setText(initialLibref);
        }
    }

    /**
     * This method adds the field for the Description of the default library
     */
    protected void createAndAddDescriptionField()
    {
        // Add the description field to the panel
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
        this.descriptionField = boxLayoutUtils.addTextField("Description:", 'D', MAX_LENGTH_DESCRIPTION_FIELD, this);

        // Pre-populate the description field
        String initialDescription = defaultLibrary.getDescription();
        if (initialDescription != null)
        {
            descriptionField.setText(initialDescription);
        }
    }

    /**
     * Used to apply the data from the controls to the default library
     */
    public void applyData()
    {
        // Values are trimmed before storing, so leading and trailing blanks never reach the libref
        // object.
        String libraryName = nameField.getText().trim();
        String libref = librefField.getText().trim();
        String description = descriptionField.getText().trim();

        // Update the default library with these
        defaultLibrary.setName(libraryName);
        defaultLibrary.setLibref(libref);
        defaultLibrary.setDescription(description);
    }


    /**
     * Used to determine if the current page is valid (can exit without leaving
     * empty fields)
     * 
     * @return True if both the name and the libref fields are non-empty.
     */
    public boolean isPageValid()
    {
        // A field holding only spaces counts as empty, matching the trimming done in applyData.
        boolean nameNonEmpty = nameField.getText().trim().length() > 0;
        boolean librefNonEmpty = librefField.getText().trim().length() > 0;

        return nameNonEmpty && librefNonEmpty;
    }    


    /**
     * This method is used to pre-select the name field when the page is shown
     */
    public void pageShown()
    {
        highlightNameField();
    }


    /**
     * This method is used to highlight the contents of the name field
     */
    public void highlightNameField()
    {
        nameField.requestFocusInWindow();
        nameField.selectAll();
    }


    /**
     * This method is used to highlight the contents of the libref field
     */
    public void highlightLibrefField()
    {
        librefField.requestFocusInWindow();
        librefField.selectAll();
    }


    /**
     * @return Returns the defaultLibrary.
     */
    public DefaultContentLibref getDefaultLibrary()
    {
        return defaultLibrary;
    }


    /**
     * @return Returns the nameField.
     */
    public JTextField getNameField()
    {
        return nameField;
    }


    /**
     * @return Returns the librefField.
     */
    public JTextField getLibrefField()
    {
        return librefField;
    }

    
    /**
     * Validates the user's input for library name and libref.
     * 
     * @return True if the data is valid, false if it is not.
     */
    @Override
    public boolean validateData() {
        // This reads from the libref object, not from the text fields, so applyData must be called
        // first or stale values are checked.
        String candidateName = getDefaultLibrary().getName();

        // disallow forward slash and backslash in library name
        if (StringUtils.containsForwardOrBackwardSlash(candidateName)) {
            JOptionPane.showMessageDialog(getParent(),
                                          "'" + candidateName + "' is not a valid library name.",
                                          "Invalid Library Name",
                                          JOptionPane.WARNING_MESSAGE);
            highlightNameField();
            return false;
        }

        String candidateLibref = getDefaultLibrary().getLibref();

        // The first-character check runs before the full check so the user gets the more specific
        // message.
        if (!SASUtils.isSASLibrefFirstCharValid(candidateLibref)) {
            JOptionPane.showMessageDialog(getParent(),
                                          "Librefs must begin with a letter or an underscore.",
                                          "Invalid Libref",
                                          JOptionPane.WARNING_MESSAGE);
            highlightLibrefField();
            return false;
        }

        if (!SASUtils.isSASLibrefValid(candidateLibref)) {
            JOptionPane.showMessageDialog(getParent(),
                                          "Librefs may contain only letters, numbers, or underscores.",
                                          "Invalid Libref",
                                          JOptionPane.WARNING_MESSAGE);
            highlightLibrefField();
            return false;
        }

        // Make sure the specified libname doesn't already exist for this
        // clinical component
        if (defaultContent.libnameExists(candidateName)) {
            JOptionPane.showMessageDialog(getParent(),
                                          "A default library definition with name '"
                                              + candidateName
                                              + "' already exists for this component type.",
                                          "Library Name Already Exists",
                                          JOptionPane.WARNING_MESSAGE);
            highlightNameField();
            return false;
        }

        // Make sure the specified libref name doesn't already exist for this
        // clinical component
        if (defaultContent.librefExists(candidateLibref)) {
            JOptionPane.showMessageDialog(getParent(),
                                          "A default library definition with libref '"
                                              + candidateLibref
                                              + "' already exists for this component type.",
                                          "Libref Already Exists",
                                          JOptionPane.WARNING_MESSAGE);
            highlightLibrefField();
            return false;
        }

        return true;
    }

}
