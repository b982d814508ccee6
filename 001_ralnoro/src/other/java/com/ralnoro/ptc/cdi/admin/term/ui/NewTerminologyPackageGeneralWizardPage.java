package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * First page of the new terminology package wizard: collects name, version and description and
 * copies them into the shared ControlledTerminology in applyData.
 */
public class NewTerminologyPackageGeneralWizardPage extends CDIWizardPage
{
    /**
     * The bottom strut and the trailing glue keep the fields from stretching to fill the page.
     */
    private static final int BOTTOM_PUSH_STRUT_HEIGHT = 21;
    private static final int RIGHT_PUSH_STRUT_WIDTH = 0;
    private static final int MAX_LENGTH_NAME_FIELD = 60;
    private static final int MAX_LENGTH_DESCRIPTION_FIELD = 200;
    private static final int WIDGET_ROWS = 4;
    private static final int WIDGET_COLUMNS = 100;

    private ControlledTerminology terminology;

    private JTextField nameField;
    private JTextField versionField;
    private JTextArea descriptionField;

    public NewTerminologyPackageGeneralWizardPage(CDIWizard ownerWizard, ControlledTerminology terminology)
    {
        super(ownerWizard);
        this.terminology = terminology;
        setDescription("Specify general information for the new Terminology Package");
    }

    @Override
    public void addComponents()
    {
        // Use a horizontal box to add push struts to the right side of the
        // panel to prevent the components in the main vertical box from
        // growing too wide.
        // A vertical push strut at the bottom of the main vertical box will
        // keep the fields from growing too high.

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        Box outerBox = Box.createHorizontalBox();
        Box componentBox = Box.createVerticalBox();

        // Create a temporary text field to get the preferred field height.
        // This assumes all of the JTextFields will have the same height.
        JTextField tf = new JTextField(WIDGET_COLUMNS);
        Dimension d1 = tf.getPreferredSize();
        // Every text field built through boxLayoutUtils takes this preferred size, measured from a
        // 100-column JTextField.
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils(d1.width, d1.height);

        createAndAddNameField(boxLayoutUtils, componentBox);
        boxLayoutUtils.addVerticalSpacer(componentBox);
        createAndAddVersionField(boxLayoutUtils, componentBox);

        boxLayoutUtils.addVerticalSpacer(componentBox);

        // Create a temporary text area to get the preferred text area height.
        // This assumes all of the JTextAreas will have the same height.
        JTextArea ta = new JTextArea(WIDGET_ROWS, WIDGET_COLUMNS);
        Dimension d2 = ta.getPreferredSize();
        // From here on, components get the height of a 4-row text area, so this must run after the
        // single-line fields are added and before the description.
        boxLayoutUtils.setPreferredHeight(d2.height);

        createAndAddDescriptionField(boxLayoutUtils, componentBox);

        boxLayoutUtils.addVerticalSpacer(componentBox);

        // Force the main vertical box to a certain height to prevent the
        // components from being too tall.
        componentBox.add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));

        // Force the main vertical box to a certain width to prevent the
        // components from being too wide.
        outerBox.add(componentBox);
        outerBox.add(Box.createHorizontalStrut(RIGHT_PUSH_STRUT_WIDTH));
        outerBox.add(Box.createHorizontalGlue());
        add(outerBox);
    }

    protected void createAndAddNameField(BoxLayoutUtils boxLayoutUtils, Box componentBox)
    {
        nameField = boxLayoutUtils.addTextField("Name:", 'A', MAX_LENGTH_NAME_FIELD, componentBox);
        // The name field drives isPageValid, so each edit refreshes the wizard's navigation
        // buttons.
        nameField.getDocument().addDocumentListener(getDocumentUpdateListener());
    }

    protected void createAndAddVersionField(BoxLayoutUtils boxLayoutUtils, Box componentBox)
    {
        // The version field shares the 60-character limit of the name field.
        versionField =
                boxLayoutUtils.addTextField("Version:", 'V', MAX_LENGTH_NAME_FIELD, componentBox);
        versionField.getDocument().addDocumentListener(getDocumentUpdateListener());
    }

    protected void createAndAddDescriptionField(BoxLayoutUtils boxLayoutUtils, Box componentBox)
    {
        descriptionField =
                boxLayoutUtils.addTextArea("Description:", 'D', MAX_LENGTH_DESCRIPTION_FIELD,
                        componentBox);
        // Line wrapping keeps a description of up to 200 characters inside the fixed 100-column
        // width instead of scrolling sideways.
        descriptionField.setLineWrap(true);
    }

    /**
     * Return a document update listener. This listener object will have its go()
     * method called whenever the document of a text field changes. When this
     * happens, the navigation buttons for the wizard will be updated.
     * 
     * @return the listener that updates the wizard navigation buttons
     */
    @Override
    protected DocumentListener getDocumentUpdateListener()
    {
        return new DocumentListener()
        {
            @Override
            public void changedUpdate(DocumentEvent e)
            {
                go();
            }

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                go();
            }

            @Override
            public void removeUpdate(DocumentEvent e)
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
     * Values are trimmed before they are stored, so a name of "  abc " is saved as "abc".
     */
    public void applyData()
    {
        terminology.setName(nameField.getText().trim());
        terminology.setTerminologyPackageVersion(versionField.getText().trim());
        terminology.setDescription(descriptionField.getText().trim());
    }

    /**
     * Only the name is required; version and description may be empty. A name made only of blanks
     * counts as empty.
     */
    @Override
    public boolean isPageValid()
    {
        boolean nameIsValid = nameField.getText().trim().length() > 0;

        return nameIsValid;
    }

    @Override
    public void pageShown()
    {
        highlightNameField();
    }

    public void highlightNameField()
    {
        nameField.requestFocusInWindow();
        nameField.selectAll();
    }

    /**
     * Selecting all the text lets the first keystroke replace the current name.
     */
    public Component getDefaultFocusComponent()
    {
        nameField.selectAll();
        return nameField;
    }
}
