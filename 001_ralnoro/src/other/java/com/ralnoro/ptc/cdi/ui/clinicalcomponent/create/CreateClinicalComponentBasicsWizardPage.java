package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.ui.util.FolderLocationChooser;
import com.ralnoro.services.information.metadata.PathUrl;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The first page of the tabbed pane UI allowing the user to enter initial information to create a Clinical Component
 */
@SuppressWarnings("serial")
public class CreateClinicalComponentBasicsWizardPage extends CDIWizardPage {

    // A push strut at the bottom of the box layouts to group and force items off of the bottom
    private static final int BOTTOM_PUSH_STRUT_HEIGHT = 21;

    // For now we don't need the right push strut
    private static final int RIGHT_PUSH_STRUT_WIDTH = 0;

    // Maximum lengths of various fields
    private static final int MAX_LENGTH_NAME_FIELD = 60;
    /**
     * The limit is passed to BoxLayoutUtils.addTextArea together with the field.
     */
    private static final int MAX_LENGTH_DESCRIPTION_FIELD = 200;

    /**
     * The length the text component should be in order to be considered as a large text
     * field, like a description.
     */
    private static final int LARGE_TEXT_COMPONENT_LENGTH = 100;

    /**
     * The height of the clinical component description text area.
     */
    private static final int TEXT_AREA_HEIGHT = 4;

    /**
     * The clinical component name that the user selected.
     */
    private String clinicalComponentName;

    /**
     * The description that the user selected.
     */
    private String clinicalComponentDescription;

    /**
     * The text field in which the user enters the name of the clinical component.
     */
    private JTextField nameField;

    /**
     * The text area that the user uses to enter the clinical component description.
     */
    private JTextArea descriptionField;

    /**
     * The location of the initial parent folder choosing combo box (Optional)
     */
    private FolderLocationChooser locationChooser;

    /**
     * The folder selection for the clinical component (passed in)
     */
    private PathUrl initialFolderSelection;

    /**
     * The folder selected for the clinical component
     */
    private PathUrl parentFolder;

    /**
     * Constructs a new <code>CreateClinicalComponentBasicsWizardPage</code> instance
     * @param ownerWizard
     * @param initialFolderSelection 
     */
    public CreateClinicalComponentBasicsWizardPage(
            CDIWizard ownerWizard, PathUrl initialFolderSelection) {
        super(ownerWizard);

        // Save our initial folder selection
        this.initialFolderSelection = initialFolderSelection;

        setDescription("Specify general information");
    }

    /**
     * Lays out the name, description and folder location components of the page.
     */
    @SuppressWarnings("hiding")
    @Override
    public void addComponents() {
        // For all our components
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Create a horizontal middle box
        Box outerBox = Box.createHorizontalBox();

        // Create a vertical box
        Box componentBox = Box.createVerticalBox();

        // Get the size of a text line entry field
        JTextField tf = new JTextField(LARGE_TEXT_COMPONENT_LENGTH);
        // A 100-column text field sets the width used for every row, including the folder chooser
        // below.
        Dimension d1 = tf.getPreferredSize();

        // Create a BoxLayoutUtils with that dimension
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils(d1.width, d1.height);

        // Create the Name: field and a spacer
        createAndAddNameField(boxLayoutUtils, componentBox);
        boxLayoutUtils.addVerticalSpacer(componentBox);

        // Get the size of a text area
        // Set the height of the large text area
        JTextArea ta = new JTextArea(TEXT_AREA_HEIGHT, LARGE_TEXT_COMPONENT_LENGTH);
        Dimension d2 = ta.getPreferredSize();
        // Only the height changes, to four text rows, so the description area keeps the width of
        // the name field.
        boxLayoutUtils.setPreferredHeight(d2.height);

        // Create the Description field and a spacer
        createAndAddDescriptionField(boxLayoutUtils, componentBox);
        boxLayoutUtils.addVerticalSpacer(componentBox);

        // Create the Folder Location choosing combo box
        locationChooser = new FolderLocationChooser(initialFolderSelection);
        // Uses d1, not d2, so the chooser is sized like one text line.
        locationChooser.setFolderLocationFieldSize(d1);
        componentBox.add(locationChooser.getComponent());
        // Add a vertical spacer
        boxLayoutUtils.addVerticalSpacer(componentBox);

        // Add a bottom strut
        componentBox.add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));

        // Add our components to the left
        outerBox.add(componentBox);

        // Put a right strut in
        outerBox.add(Box.createHorizontalStrut(RIGHT_PUSH_STRUT_WIDTH));

        // And push to the left
        outerBox.add(Box.createHorizontalGlue());

        // Add the middle box to the page
        add(outerBox);
    }

    /**
     * Creates the component in which the user enters the name of the clinical component.
     * E.g. modify <code>nameField</code>, etc.
     * @param boxLayoutUtils The <code>BoxLayoutUtils</code> instance used to easily construct the
     * component.
     * @param componentBox The vertical <code>Box</code> in which the component should be added.
     */
    protected void createAndAddNameField(BoxLayoutUtils boxLayoutUtils, Box componentBox) {
        nameField = boxLayoutUtils.addTextField("Name:", 'A', MAX_LENGTH_NAME_FIELD, componentBox);
        // Each edit to the name re-runs page validation through updateNavigationButtons; the
        // description has no listener because it never affects validity.
        nameField.getDocument().addDocumentListener(getDocumentUpdateListener());
    }

    /**
     * Creates the component in which the user enters the description for the clinical component.
     * E.g. modify <code>descriptionField</code>, etc.
     * @param boxLayoutUtils The <code>BoxLayoutUtils</code> instance used to easily construct the
     * component.
     * @param componentBox The vertical <code>Box</code> in which the component should be added.
     */
    @SuppressWarnings("hiding")
    protected void createAndAddDescriptionField(BoxLayoutUtils boxLayoutUtils, Box componentBox) {
        descriptionField = boxLayoutUtils.addTextArea(
            "Description:", 'D', MAX_LENGTH_DESCRIPTION_FIELD, componentBox);
        descriptionField.setLineWrap(true);
    }

    /**
     * Returns the <code>DocumentListener</code> used to respond to modifications to the user
     * entry fields.
     * @return The <code>DocumentListener</code> used to respond to modifications to the user
     * entry fields.
     */
    protected DocumentListener getDocumentUpdateListener() {
        // All three document events funnel into one call, so typing, deleting and attribute
        // changes all refresh the buttons.
        return new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    go();
                }

                public void insertUpdate(DocumentEvent e) {
                    go();
                }

                public void removeUpdate(DocumentEvent e) {
                    go();
                }

                public void go() {
                    getOwnerWizard().updateNavigationButtons();
                }
            };
    }

    /**
     * Stores the user's entries in the <code>clinicalComponentName</code>,
     * <code>clinicalComponentDescription</code> and <code>parentFolder</code> data members.
     */
    public void applyData() {
        // Values are trimmed before they are stored, so text made only of spaces is saved as an
        // empty string; isPageValid rejects that case for the name.
        clinicalComponentName = nameField.getText().trim();
        clinicalComponentDescription = descriptionField.getText().trim();
        setParentFolder(locationChooser.getLocation());
    }

    /**
     * Gets the clinical component name that the user entered or chose.
     * @return the clinical component name that the user entered or chose. If modified, this method
     * will not return a proper result until <code>applyData</code> is called.
     */
    public String getClinicalComponentName() {
        return clinicalComponentName;
    }

    /**
     * Sets the clinical component name <code>name</code>.
     * @param name the clinical component name.
     */
    protected void setClinicalComponentName(String name) {
        this.clinicalComponentName = name;
    }

    /**
     * Gets the clinical component description that the user entered or chose.
     * @return the clinical component description that the user entered or chose. If modified, this method
     * will not return a proper result until <code>applyData</code> is called.
     */
    public String getClinicalComponentDescription() {
        return clinicalComponentDescription;
    }

    /**
     * Sets the clinical component description <code>description</code>.
     * @param description the clinical component  description.
     */
    protected void setClinicalComponentDescription(String description) {
        this.clinicalComponentDescription = description;
    }

    /**
     * Determines whether the user entered valid information in the wizard page or not.
     */
    public boolean isPageValid() {

        // If the user has entered a clinical component name, then it is OK for them to
        // forward through the wizard.
        // Also, the clinical component description is always OK.
        boolean nameIsValid = nameField.getText().trim().length() > 0;
        return nameIsValid;
    }

    public PathUrl getParentFolder() {
        return parentFolder;
    }

    protected void setParentFolder(PathUrl parentFolder) {
        this.parentFolder = parentFolder;
    }

    public void pageShown() {
        // Give the name field the focus
        highlightNameField();        
    }
    
    public void highlightNameField() {
        // Text is selected so that typing replaces the name already there.
        nameField.requestFocusInWindow();
        nameField.selectAll();    
    }

    public Component getDefaultFocusComponent() {
        nameField.selectAll();
        return nameField;
    }

}
