/*
 * Shows a wizard page that lists the Rave codelists it is given in a fixed-size, scrollable table
 * that the user can read but not edit, with a label above it. The constructor keeps the list, lays
 * out the widgets and sets the page description. The page never blocks navigation because it
 * always reports itself valid.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.codelist;

import com.ralnoro.ptc.cdi.rave.adapter.ui.util.table.RaveCodelistsTable;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizard;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizardPage;
import com.ralnoro.ptc.rave.api.objects.odm.CodeList;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class CodelistListingWizardPage extends CDIWizardPage {
    
    private static WAdminResource    BUNDLE                       = WAdminResource.getBundle( CodelistListingWizardPage.class );

    private static final int         TABLEPANE_WIDTH              = 560;

    private static final int         TABLEPANE_HEIGHT             = 256;
    
    private List<CodeList>            availableCodelists;
    
    private RaveCodelistsTable          table;
    
    public CodelistListingWizardPage( CDIWizard wizard, List<CodeList> availableCodelists ) {
        super( wizard );
        
        // createAndAddTable builds the table from this field, so it has to be set before
        // layoutWidgets or any other call that builds the components.
        this.availableCodelists = availableCodelists;   

        layoutWidgets();
        
        setDescription( BUNDLE.getString ( "CodelistListingWizardPage.description.txt"  ) );    
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizardPage#addComponents()
     */
    @Override
    public void addComponents() {
        /*
         * Set this box to be vertical
         */
        this.setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
        
        /*
         * Add the table
         */
        createAndAddTable();   

        /*
         * Add a filler
         */
        add( Box.createVerticalGlue() );
    }

    /**
     * Create the codelists table & add to 'this'
     */
    protected void createAndAddTable() {
        table = new RaveCodelistsTable ( availableCodelists );
        table.getTables();
        table.setRowSelectionAllowed( true );
        // Disabling the table keeps the rows visible but stops the user from selecting or editing
        // them on this page.
        table.setEnabled( false );

        JScrollPane pane = new JScrollPane( table );
        
        JLabel tableLabel = new JLabel();
        tableLabel.setText( BUNDLE.getString ( "CodelistListingWizardPage.table.label.txt" ) );
        tableLabel.setDisplayedMnemonic( 'T' );
        // Because the label is bound to the table, pressing the T mnemonic moves focus to the
        // table.
        tableLabel.setLabelFor( table );
        
        Box labelBox = Box.createHorizontalBox();
        labelBox.add( tableLabel );
        labelBox.add( Box.createHorizontalGlue() );
        
        Box tableBox = Box.createHorizontalBox();
        tableBox.add( pane );
        tableBox.add( Box.createHorizontalGlue() );
        
        // Equal preferred and maximum sizes keep the scroll pane at 560 by 256 however large the
        // page grows, and the horizontal glue beside it absorbs any extra width.
        pane.setPreferredSize( new Dimension( TABLEPANE_WIDTH, TABLEPANE_HEIGHT ) );
        pane.setMaximumSize( new Dimension( TABLEPANE_WIDTH, TABLEPANE_HEIGHT ) );
        
        add( labelBox );
        add( Box.createVerticalStrut( 6 ) );
        add( tableBox );
    }
    
    @Override
    public boolean isPageValid() {

        // Nothing on this page needs input, so it always lets the wizard move on.
        return true;
    }


}
