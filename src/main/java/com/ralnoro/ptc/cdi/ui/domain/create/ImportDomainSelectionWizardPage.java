package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.odm.objects.ItemGroupDef;
import com.ralnoro.ptc.cdi.ui.table.util.TableSelectAllWidget;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.CDIStudyMiner;
import com.ralnoro.ptc.cdi.ui.util.ItemGroupDefTable;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The domain selection wizard page.
 */
public class ImportDomainSelectionWizardPage extends CDISimpleWizardPage {

    /** The number of domain names to display per row of text. */
    private static final int DOMAINS_PER_ROW = 7;

    /** The metadata server interface - used to check for existing domains in the target folder */
    private IMetaDataServerInterface mdi = MetaDataServerInterfaceFactory.getServerInterface();

    /** The currently selected study miner. */
    private CDIStudyMiner currentStudyMiner;

    /** A list of selected ItemGroupDefs */
    private List<ItemGroupDef> selectedItemGroupDefs = new ArrayList<ItemGroupDef>();

    /** Table of current ItemGroupDefs */
    private ItemGroupDefTable itemGroupDefTable;

    /** A widget for selecting and deselecting all the entries in the itemGroup def table. */
    private TableSelectAllWidget selectAllWidget;

    private boolean isPageValid;

    /** Resource bundle used to get access to all global NLS messages. */
    private static WAdminResource Bundle = WAdminResource.getBundle( ImportDomainWizard.class );

    /** Create a new domain selection wizard page. */
    public ImportDomainSelectionWizardPage( CDISimpleWizard ownerWizard ) {
        // The order matters: setDescription and initialize run before the widgets are built, and
        // addComponents must follow them because it creates the table that pageShown and the
        // select-all widget later rely on.
        super( ownerWizard );
        setDescription( Bundle.getString( "ImportDomainWizard.domainSelection.description.text" ) ); //$NON-NLS-1$
        initialize();
        layoutWidgets();
        addComponents();
    }

    /** Adds the various components to the wizard page. */
    @Override
    public void addComponents() {
        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
        Box labelBox = Box.createHorizontalBox();
        JLabel tableLabel = new JLabel();
        tableLabel.setText( Bundle.getString( "ImportDomainWizard.domainSelection.label.text" ) ); //$NON-NLS-1$
        tableLabel.setDisplayedMnemonic( 'T' );
        labelBox.add( tableLabel );

        labelBox.add( Box.createHorizontalGlue() );

        itemGroupDefTable = new ItemGroupDefTable( );
        // The selection listener is the only place that refreshes the cached selection list, so
        // validateData, doDataExchange and createFinishString all see the table selection as of
        // its last change event.
        itemGroupDefTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged( ListSelectionEvent e ) {
                        selectedItemGroupDefs = itemGroupDefTable.getSelectedItemGroupDefs();
                        // The page is valid only while at least one domain is selected, and this
                        // value gates forward navigation.
                        setIsPageValid( selectedItemGroupDefs.size() != 0 );
                        // The navigation buttons are refreshed right away so that Next is enabled
                        // or disabled as soon as the selection changes.
                        getOwnerWizard().updateNavigationButtons();
                    }
                } );

        Box tableBox = Box.createHorizontalBox();
        JScrollPane tablePane = new JScrollPane( itemGroupDefTable );
        tablePane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
        tablePane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        tableBox.add( tablePane );
        tableLabel.setLabelFor( itemGroupDefTable );

        add( labelBox );
        add( Box.createVerticalStrut( 6 ) );
        add( tableBox );
        add( Box.createVerticalStrut( 6 ) );
        createAndAddSelectionButtons();
    }

    /** Creates the select all / deselect all buttons and add to the wizard page. */
    protected void createAndAddSelectionButtons() {

        // The overrides keep page validity in step with select all and deselect all. Validity is
        // set directly here rather than being taken from the selection listener.
        selectAllWidget = new TableSelectAllWidget( itemGroupDefTable ){

            @Override
            protected void onSelectAll() {
                super.onSelectAll();
                // Select all forces the page valid even when the table holds no rows.
                setIsPageValid( true );
            }

            @Override
            protected void onDeselectAll() {
                super.onDeselectAll();
                setIsPageValid( false );
            }

        };

        add( selectAllWidget.getUnifiedWidget() );
    }

    /**
     *
     * @see com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage#doDataExchange(boolean)
     */
    public boolean doDataExchange( boolean writeToModel ) {
        // Data is written to the wizard only when writing to the model; reading back is a no-op
        // that always succeeds.
        if ( writeToModel ) {
            getOwnerWizard().addWizardData( "DOMAINS", getSelectedItemGroupDefs() ); //$NON-NLS-1$
        }
        return true;
    }

    /**
     * Validates the data on the page.
     *
     * @see com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage#validateData()
     */
    @Override
    public boolean validateData() {
        // The identifier check runs first, and its warning dialog stops the name check because &&
        // short-circuits, so the user sees at most one dialog per attempt. The selected domains
        // reach the wizard only when neither check finds a collision.
        if ( checkDomainIdentifierCollisionInFolder() && checkDomainNameCollisionInFolder() ) {
            doDataExchange( true );
            return true;
        } else {
            return false;
        }
    }

    /**
     * Repopulates the domains table when the selected study miner has changed.
     *
     * @see com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage#pageShown()
     */
    @Override
    public void pageShown() {
        CDIStudyMiner newStudyMiner = ( CDIStudyMiner ) getOwnerWizard().getWizardData( "STUDYMINER" ); //$NON-NLS-1$
        // The table is rebuilt only when the study miner has changed, so returning to this page
        // with the same miner keeps the earlier selection. The equals call assumes the wizard
        // holds a non-null study miner.
        if ( currentStudyMiner == null || !newStudyMiner.equals( currentStudyMiner ) ) {
            currentStudyMiner = newStudyMiner;
            itemGroupDefTable.repopulate( currentStudyMiner.getItemGroupDefs() );
            // After a rebuild the old selection no longer applies, so it is cleared and the page
            // is marked invalid until the user chooses again.
            itemGroupDefTable.clearSelection();
            selectAllWidget.updateEnablement();
            setIsPageValid( false );
        }
    }

    /**
     * Creates the string listing the domains to be imported.
     *
     * @return String listing the to be imported domains, separated by commas and wrapped onto new rows.
     */
    public String createFinishString() {
        List<ItemGroupDef> domains = getSelectedItemGroupDefs();
        StringBuffer sb = new StringBuffer();
        sb.append( "Domains to import   : " ); //$NON-NLS-N$
        // Each name is followed by ", " except the last, which is followed by a line separator.
        // After indices 7, 14, 21 and so on, the comma is followed by a line break and an indent
        // that lines up under the text after the label. With 10 domains, names 0 to 7 go on the
        // first row and names 8 and 9 on the second.
        for ( int i = 0; i < domains.size(); i++ ) {
            sb.append( domains.get( i ).getName() );
            if ( ( i + 1 ) != domains.size() ) {
                // The i != 0 test stops index 0 from breaking the row, because 0 % 7 == 0.
                if ( i != 0 && i % DOMAINS_PER_ROW == 0 ) {
                    sb.append( "," + System.getProperty( "line.separator" ) + "                      " ); //$NON-NLS-1$
                } else {
                    sb.append( ", " ); //$NON-NLS-1$
                }

            } else {
                sb.append( System.getProperty( "line.separator" ) );
            }
        }

        return sb.toString();
    }

    /** @return <code>true</code> if the page is valid - this controls page navigation forward. */
    @Override
    public boolean isPageValid() {
        return isPageValid;
    }

    /** Sets whether or not the current page is valid - this is used to control forward page navigation. */
    public void setIsPageValid( boolean state ) {
        isPageValid = state;
    }

    /**
     * @return the selectedItemGroupDefs
     */
    private List<ItemGroupDef> getSelectedItemGroupDefs() {
        return selectedItemGroupDefs;
    }

    /**
     * This returns false, after warning the user, when any selected domain's name, used as its
     * identifier, already exists in the target folder. It returns true when nothing is selected.
     */
    private boolean checkDomainIdentifierCollisionInFolder() {
        PathUrl targetFolder = (PathUrl) getOwnerWizard().getWizardData( "SELECTEDFOLDER" ); //$NON-NLS-1$
        List<ItemGroupDef> collidingDomains = new ArrayList<ItemGroupDef>();
        for ( ItemGroupDef domain : selectedItemGroupDefs ) {
            if ( mdi.domainIDExistsInFolder( targetFolder, domain.getName() ) ) {
                collidingDomains.add( domain );
            }
        }

        // One collision gets a singular message. Several collisions are joined with ", " into one
        // plural message.
        if ( collidingDomains.size() != 0 ) {
            if ( collidingDomains.size() == 1 ) {
                JOptionPane.showMessageDialog( this,
                        "A domain with identifier '" + collidingDomains.get( 0 ).getName() + "' already exists in folder '" //$NON-NLS-1$ //$NON-NLS-2$
                                + targetFolder.getDisplayPath() + "'.", "Domain ID Already Exists in Folder", //$NON-NLS-1$
                        JOptionPane.WARNING_MESSAGE );
            } else {
                StringBuilder idString = new StringBuilder();
                for ( Iterator<ItemGroupDef> i = collidingDomains.iterator(); i.hasNext(); ) {
                    idString.append( i.next().getName() );
                    if ( i.hasNext() ) {
                        idString.append( ", " ); //$NON-NLS-1$
                    }
                }
                JOptionPane.showMessageDialog( this,
                        "Domains with identifiers " + idString + " already exist in folder '" + targetFolder.getDisplayPath() + "'.", "Domain IDs Already Exist in Folder", //$NON-NLS-1$ //$NON-NLS-2$
                        JOptionPane.WARNING_MESSAGE );
            }
            return false;
        }
        return true;
    }

    /**
     * This is the same check as the identifier check, but it matches each domain's label against
     * the existing domain names in the folder.
     */
    private boolean checkDomainNameCollisionInFolder() {
        PathUrl targetFolder = (PathUrl) getOwnerWizard().getWizardData( "SELECTEDFOLDER" ); //$NON-NLS-1$
        List<ItemGroupDef> collidingDomains = new ArrayList<ItemGroupDef>();
        for ( ItemGroupDef domain : selectedItemGroupDefs ) {
            if ( mdi.domainNameExistsInFolder( targetFolder, domain.getLabel() ) ) {
                collidingDomains.add( domain );
            }
        }

        if ( collidingDomains.size() != 0 ) {
            if ( collidingDomains.size() == 1 ) {
                JOptionPane.showMessageDialog( this,
                        "A domain with name '" + collidingDomains.get( 0 ).getLabel() + "' already exists in folder '" //$NON-NLS-1$ //$NON-NLS-2$
                                + targetFolder.getDisplayPath() + "'.", "Domain Name Already Exists in Folder", //$NON-NLS-1$
                        JOptionPane.WARNING_MESSAGE );
            } else {
                StringBuilder idString = new StringBuilder();
                for ( Iterator<ItemGroupDef> i = collidingDomains.iterator(); i.hasNext(); ) {
                    idString.append( i.next().getLabel() );
                    if ( i.hasNext() ) {
                        idString.append( ", " ); //$NON-NLS-1$
                    }
                }
                JOptionPane.showMessageDialog( this,
                        "Domains named " + idString + " already exist in folder '" + targetFolder.getDisplayPath() + "'.", "Domain Names Already Exist in Folder", //$NON-NLS-1$ //$NON-NLS-2$
                        JOptionPane.WARNING_MESSAGE );
            }
            return false;
        }
        return true;
    }

}
