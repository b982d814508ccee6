/*
 * Lets the user pick or clear the controlled terminology held by a ClinicalCompBasicInfo, showing
 * its name in a read-only field. The constructor builds the widgets, fills the field from the info
 * and then sets the buttons. Each later change repeats those last two steps in that order, because
 * button enablement reads the field's text rather than the info. Add opens a picker dialog over
 * the owner dialog, and Remove asks for confirmation before setting the terminology to null. The
 * same info object is changed in place and handed back by getClinicalCompInfo.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.admin.ui.ClinicalCompAddTerminologyDialog;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel that allows a user to select (or clear) the terminology to use
 * in a .clinicalComp file.
 */
public class ClinicalCompTerminologyPanel extends JPanel {
	/**
	 * Width and height handed to BoxLayoutUtils for laying out the labelled field row.
	 */
	private static final int PREFERRED_WIDGET_WIDTH = 560;
	private static final int PREFERRED_WIDGET_HEIGHT = 20;
	
	private ClinicalCompBasicInfo ccInfo;
	
	// "owner" of this panel...used to connect dialogs and such.
	private JDialog ownerDialog;

	private JTextField terminologyPackageField;
	private JButton addTerminologyButton;
	private JButton removeTerminologyButton;
	

	/**
	 * Order matters. ccInfo must be set before addComponents, which passes it to the button
	 * listeners. populateFields and updateButtonEnablement then use the field and buttons that
	 * addComponents creates.
	 */
	public ClinicalCompTerminologyPanel( JDialog ownerDialog, ClinicalCompBasicInfo ccInfo) {
		this.ownerDialog = ownerDialog;
		this.ccInfo = ccInfo;
		addComponents();
		populateFields( ccInfo);
		updateButtonEnablement();
	}
	
	/**
	 * Starts from a newly created ClinicalCompBasicInfo instead of one supplied by the caller.
	 */
	public ClinicalCompTerminologyPanel( JDialog ownerDialog) {
		this( ownerDialog, new ClinicalCompBasicInfo());
	}
	
	public void addComponents() {
		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS));
		
		add( Box.createVerticalStrut( 6));
		createAndAddTerminologyField( ccInfo);
		add( Box.createVerticalGlue());		
	}
	
	protected void createAndAddTerminologyField( final ClinicalCompBasicInfo ccInfo) {
		// Terminology Package:
		BoxLayoutUtils layoutUtils = new BoxLayoutUtils( PREFERRED_WIDGET_WIDTH, PREFERRED_WIDGET_HEIGHT);
		terminologyPackageField = layoutUtils.addTextFieldHoriz( "Terminology Package:", 
			                                                     'm',
			                                                     this);
		// The field only displays the chosen name; the terminology is changed through the buttons.
		terminologyPackageField.setEditable( false);
		terminologyPackageField.setEnabled( false);

		add( Box.createVerticalStrut( 6));
		
		// Add button for terminology
		Box termButtonBox = Box.createHorizontalBox();
		termButtonBox.add( Box.createHorizontalGlue());
		
        addTerminologyButton = new JButton();
        addTerminologyButton.setText( "Add...");
        addTerminologyButton.setMnemonic( 'A');
        addTerminologyButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The picker is seeded with the current terminology. It is made modal, so
                // setVisible blocks and the code below runs only after the dialog closes.
                ClinicalCompAddTerminologyDialog dialog = new ClinicalCompAddTerminologyDialog( ownerDialog, ccInfo.getTerminology());
                dialog.setModal( true);
                dialog.setVisible(true);
                // A cancelled dialog leaves the info untouched. Otherwise the selection is stored,
                // then the field and buttons are refreshed.
                if ( !dialog.wasCanceled()) {
                	ControlledTerminology ct = dialog.getSelectedTerminology();
                	ccInfo.setTerminology( ct);
                	populateFields( ccInfo);
                	updateButtonEnablement();
                }
            }
        });

        removeTerminologyButton = new JButton();
        removeTerminologyButton.setText( "Remove");
        removeTerminologyButton.setMnemonic( 'R');
        removeTerminologyButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Remove is enabled only while the field shows text, which requires a terminology
                // to be set when this listener reads its name. Only a Yes answer clears it.
                int confirm = JOptionPane.showConfirmDialog( ClinicalCompTerminologyPanel.this,
                                                             "Are you sure you want to make terminology package '" + ccInfo.getTerminology().getName() +
                                                             "' inaccessible?", "Confirm Removal", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if ( JOptionPane.YES_OPTION == confirm) {
                   	removeTerminologyPackage();
                }
            }
        });
                       
        termButtonBox.add( addTerminologyButton);
        termButtonBox.add( Box.createHorizontalStrut( 6));
        termButtonBox.add( removeTerminologyButton);
        add( termButtonBox);
	}
	
	protected void populateFields( final ClinicalCompBasicInfo ccInfo) {
		// With no terminology the field is blanked and its tooltip removed; otherwise the name and
		// description come from the terminology.
		final boolean isTermSpecified = ccInfo.getTerminology() != null;
		
		if ( isTermSpecified) {
			terminologyPackageField.setText( ccInfo.getTerminology().getName());
			terminologyPackageField.setToolTipText( ccInfo.getTerminology().getDescription());
		}
		else {
        	terminologyPackageField.setText( "");
        	terminologyPackageField.setToolTipText( null);			
		}
	}
	
	protected void updateButtonEnablement() {
		String termValue = terminologyPackageField.getText().trim();

        // Exactly one button is enabled: Add when the trimmed field is empty, Remove otherwise. A
        // terminology whose name is blank or only spaces therefore leaves Add enabled, as if none
        // were set.
        addTerminologyButton.setEnabled( termValue.length() == 0);
        removeTerminologyButton.setEnabled( termValue.length() != 0);
	}
	
	public ClinicalCompBasicInfo getClinicalCompInfo() {
		return ccInfo;
	}
	
	/**
	 * Clears without asking, since the confirmation lives only in the Remove listener. Afterwards
	 * the field is empty, so Add becomes enabled and Remove disabled.
	 */
	public void removeTerminologyPackage() {
        ccInfo.setTerminology( null);
        populateFields( ccInfo);
        updateButtonEnablement();
	}
}
