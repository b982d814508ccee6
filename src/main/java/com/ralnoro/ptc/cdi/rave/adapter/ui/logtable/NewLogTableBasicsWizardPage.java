package com.ralnoro.ptc.cdi.rave.adapter.ui.logtable;

import com.ralnoro.ptc.cdi.rave.adapter.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizard;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizardPage;
import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 
 * Wizard panel to collect name and description for a new log table metadata object.
 */
public class NewLogTableBasicsWizardPage extends CDIWizardPage {

    /**
     * Locale-specific resource file, localized text accessed from this resource
     * file should use the form: BUNDLE.getString("NewLogTableBasicsWizardPage.someKey.txt")
     */
    private static WAdminResource BUNDLE = WAdminResource.getBundle(NewLogTableBasicsWizardPage.class);

    /**
     * A tall empty strut added last takes up the free space, which keeps the fields at the top of
     * the page.
     */
    private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;

    /**
     * Limits passed to the text field helper for the name and the description.
     */
    private static final int MAX_LENGTH_NAME_FIELD = 32;

    private static final int MAX_LENGTH_DESCRIPTION_FIELD = 200;

    private String tableName;

    private String tableDescription;

    private JTextField tableNameField;

    private JTextField tableDescriptionField;

    public NewLogTableBasicsWizardPage(CDIWizard owner)
    {
        super(owner);

        //create and lay out widgets on panel
        layoutWidgets();

        //associate descriptive text with this panel
        setDescription(BUNDLE.getString("NewLogTableBasicsWizardPage.description.txt"));
    }

    /**
     * Lays the components on the canvas.
     *
     * @see com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizardPage#addComponents()
     */
    @Override
    public void addComponents() {
        //use a BoxLayout to manage the layout of the canvas
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();

        //create a box to hold the name field
        createAndAddNameField();

        //add some space between fields
        boxLayoutUtils.addVerticalSpacer(this);

        //create a box to hold the description field
        createAndAddDescriptionField();

        //push fields to the top of the panel
        add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
    }

    protected void createAndAddNameField()
    {
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
        // The mnemonic is 'a', not 'N', likely to avoid a clash with a 'N' mnemonic elsewhere in
        // the wizard, such as a Next button.
        tableNameField = boxLayoutUtils.addTextField("Name:", 'a', MAX_LENGTH_NAME_FIELD, this);
        // Only the name field drives navigation, because only the name decides isPageValid. Edits
        // to the description do not re-check the buttons.
        tableNameField.getDocument().addDocumentListener(getDocumentUpdateListener());
    }

    protected void createAndAddDescriptionField()
    {
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
        tableDescriptionField = boxLayoutUtils.addTextField("Description:", 'D', MAX_LENGTH_DESCRIPTION_FIELD, this);
    }

    /**
     * Any edit to the name, whether an insert, a removal or an attribute change, makes the owner
     * wizard re-check its navigation buttons.
     */
    @Override
    protected DocumentListener getDocumentUpdateListener()
    {
        return new DocumentListener() {

            /**
             * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
             */
            public void changedUpdate(DocumentEvent e)
            {
                go();
            }

            /**
             * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
             */
            public void insertUpdate(DocumentEvent e)
            {
                go();
            }

            /**
             * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
             */
            public void removeUpdate(DocumentEvent e)
            {
                go();
            }

            /**
             * Notify the owner wizard that its navigation buttons need updating.
             */
            public void go()
            {
                getOwnerWizard().updateNavigationButtons();
            }

        };
    }

    /**
     * Cache the data collected in this panel
     */
    public void applyData() {
        // The cached values are trimmed, matching the trimmed text that isPageValid checks. The
        // getters return null until this method has run.
        setTableName(tableNameField.getText().trim());
        setTableDescription(tableDescriptionField.getText().trim());
    }

    /**
     * @see com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizardPage#isPageValid()
     **/
    @Override
    public boolean isPageValid() {
        //name must be DI Studio-valid
        return SASUtils.isValidSASName(tableNameField.getText().trim());
    }

    /**
     * When the page is shown update the UI, such as assuring that the name field
     * has the correct focus.
     */
    @Override
    public void pageShown() {
        highlightNameField();
    }

    public void highlightDescriptionField()
    {
        tableDescriptionField.requestFocusInWindow();
        tableDescriptionField.selectAll();
    }

    public void highlightNameField()
    {
        tableNameField.requestFocusInWindow();
        tableNameField.selectAll();
    }

    public String getTableName()
    {
        return tableName;
    }

    public void setTableName(String tableName)
    {
        this.tableName = tableName;
    }

    public String getTableDescription()
    {
        return tableDescription;
    }

    public void setTableDescription(String tableDescription)
    {
        this.tableDescription = tableDescription;
    }
}
