package com.ralnoro.ptc.cdi.rave.adapter.ui.codelist;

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
 * This class collects the name of codelist table. 
 */
public class NewCodelistTableBasicsWizardPage extends CDIWizardPage {

    /** The Bundle */
    private static WAdminResource BUNDLE = WAdminResource.getBundle( NewCodelistTableBasicsWizardPage.class );

    /** Bottom push strut height */
    private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;

    /** Max length of table name field */
    private static final int MAX_LENGTH_NAME_FIELD = 32;

    /** Max length of table description field */
    private static final int MAX_LENGTH_DESCRIPTION_FIELD = 200;

    /** The name of the new table */
    private String tableName;

    /** The description of the new table */
    private String tableDescription;

    /** The table name field */
    private JTextField tableNameField;

    /** The table description field */
    private JTextField tableDescriptionField;

    /**
     * Construct a NewCodelistTableBasicsWizardPage
     * 
     * @param wizard - the owner wizard
     */
    public NewCodelistTableBasicsWizardPage( CDIWizard wizard ) {
        super( wizard );

        layoutWidgets();

        setDescription( BUNDLE.getString( "NewCodelistTableBasicsWizardPage.description.txt" ) );
    }

    /**
     * This method must be implemented to provide the components for your wizard page.
     */
    @Override
    public void addComponents() {

        /*
         * Set the layout of this panel
         */
        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );

        /*
         * Create a BoxLayoutUtils
         */
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
        
        /*
         * Create and add the name field
         */
        createAndAddNameField();
        
        boxLayoutUtils.addVerticalSpacer (  this);

        /*
         * Create and add the description field
         */
        createAndAddDescriptionField();

        /*
         * Add a filler to the bottom of the wizard page
         */
        add( Box.createVerticalStrut( BOTTOM_PUSH_STRUT_HEIGHT ) );

    }

    /**
     * Create the name field & add to panel
     */
    protected void createAndAddNameField() {
        
        /*
         * Create a BoxLayoutUtils
         */
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();

        // The name field holds at most 32 characters; each change in it triggers a check of the
        // navigation buttons.
        tableNameField = boxLayoutUtils.addTextField( "Name:", 'a', MAX_LENGTH_NAME_FIELD , this );

        /*
         * Get a listener from this page to listen to the text field & react to user typing
         */
        tableNameField.getDocument().addDocumentListener ( getDocumentUpdateListener() );
    }
    
    /**
     * Create the description field & add to panel
     */
    protected void createAndAddDescriptionField() {
        
        /*
         * Create a BoxLayoutUtils
         */
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();

        // The description field gets no listener, because page validity depends only on the name.
        tableDescriptionField = boxLayoutUtils.addTextField( "Description:", 'D', MAX_LENGTH_DESCRIPTION_FIELD , this );

    }
    
    /**
     * @see com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizardPage#getDocumentUpdateListener()
     */
    @Override
    protected DocumentListener getDocumentUpdateListener() {
        return new DocumentListener() {
            public void changedUpdate( DocumentEvent e ) {
                go();
            }
            public void insertUpdate( DocumentEvent e ) {
                go();
            }
            public void removeUpdate( DocumentEvent e ) {
                go();
            }
            public void go() {
            	// Asks the wizard to enable or disable its navigation buttons again, based on
            	// isPageValid after each edit.
            	getOwnerWizard().updateNavigationButtons();
            }
        };
    }
    
    /**
     * Store the trimmed field values
     */
    public void applyData() {
        // Values are trimmed before they are stored; getTableName and getTableDescription stay
        // null until applyData is called.
        setTableName( tableNameField.getText().trim() );
        setTableDescription( tableDescriptionField.getText().trim() );
    }
    
    /**
     * Trims the name the same way applyData does, so leading or trailing spaces do not affect
     * validity.
     */
    @Override
    public boolean isPageValid() {
    	/*
    	 * The only condition is that the table name must be a valid SAS name
    	 */
    	return ( SASUtils.isValidSASName( tableNameField.getText().trim() ) );
    }

    

    /**
     * @see com.ralnoro.workspace.WAWizardPage#pageShown()
     */
    @Override
    public void pageShown() {
      // Focuses the name field and selects its text each time the page is shown, so typing
      // replaces the old value.
      highlightNameField();
    }

    /**
     * Highlight & set focus to the description field
     */
    public void highlightDescriptionField() {
        tableDescriptionField.requestFocusInWindow();
        tableDescriptionField.selectAll();
    }
    
    /**
     * Highlight & set focus to the name field
     */
    public void highlightNameField() {
    	tableNameField.requestFocusInWindow();
    	tableNameField.selectAll();
    }


    /**
     * @return the tableName
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * @param tableName the tableName to set
     */
    public void setTableName( String tableName ) {
        this.tableName = tableName;
    }

    /**
     * @return the tableDescription
     */
    public String getTableDescription() {
        return tableDescription;
    }

    /**
     * @param tableDescription the tableDescription to set
     */
    public void setTableDescription( String tableDescription ) {
        this.tableDescription = tableDescription;
    }

}
