/*
 * Builds a Swing row that shows which codelist tables a Rave clinical study already has, with New
 * and Remove buttons and a bold warning line. The constructor stores the study wrapper and the
 * owning property tab, then builds the widgets. Both button actions receive this chooser so they
 * can call updateTableUIs afterwards. updateTableUIs re-reads the study's codelist tables and uses
 * the result to set the buttons, the comma-separated name field and the warning, so it depends on
 * the widgets already existing.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.codelist;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.CodelistTableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.Font;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CodelistTableChooserWidget {

	/** The BUNDLE */
	private static WAdminResource BUNDLE = WAdminResource.getBundle( CodelistTableChooserWidget.class );
	
	/** New Add action */
  private JButton newCodelistTableButton;

	/** Remove codelisttable action */
	private JButton removeCodelistTableButton;

	/** The name field */
	private JTextField codelistTableNameTextField;

	/** The target table warning label */
	private JLabel codelistTableWarningLabel;

	/** Warning shown when more than one codelist table exists */
	private static final String WARNING_TEXT = BUNDLE.getString ( "CodelistTableChooserWidget.warning.codelisttable.morethanone.txt" );
	
	/** The width */
	private static final int WARNING_LABEL_WIDTH = 580;

	/** The height */
	private static final int WARNING_LABEL_HEIGHT = 20;
	
  /** The Rave Clinical Component this widget is picking tables for*/
  private ClinicalStudyRaveWrapper raveWrapper;
    
  /** The containing composite */
  private Box widget;

  /**
   * @return the widget box
   */
  public Box getWidget() {
    // The box is built once in the constructor, and the same instance is returned on each call for
    // callers to place in their own layout.
    return widget;
  }

  /**
   * The Property tab containing this chooser
   */
  private WAPropertyTab containingTab;

	/**
	 * ctor
	 */
	public CodelistTableChooserWidget( ClinicalStudyRaveWrapper raveWrapper, WAPropertyTab containingTab ) {
	  this.raveWrapper = raveWrapper;
	  this.containingTab = containingTab;
		// The fields are assigned first because createTableCreator passes raveWrapper and
		// containingTab to the button actions; reversing the order would hand them nulls.
		createTableCreator();
	}

  protected void createTableCreator() {
    widget = Box.createHorizontalBox ();
    /*
     * Create a main vertical box to hold info
     */
    Box innerBox = Box.createVerticalBox();
    Box labelBox = Box.createHorizontalBox();         
 	/*
	 * Add the label for the field to the dialog
	 */
	JLabel fieldLabel = new JLabel();                             
	fieldLabel.setText( BUNDLE.getString ( "CodelistTableChooserWidget.codelisttable.label.txt"  ) );
 	labelBox.add( fieldLabel );
 	labelBox.add( Box.createHorizontalGlue() );
 	
 	Box controlBox = Box.createHorizontalBox();

	codelistTableNameTextField = new JTextField();
	// The field only displays the table names that updateTableUIs writes, so the user cannot type
	// into it.
	codelistTableNameTextField.setEnabled(false);

	newCodelistTableButton = new JButton();
	newCodelistTableButton.setText ( BUNDLE.getString ( "CodelistTableChooserWidget.newcodelisttable.label.txt"  ) );
	controlBox.add( newCodelistTableButton );
	newCodelistTableButton.setMnemonic( 'N' );
	// Passing this chooser lets the action refresh the row after the wizard it opens has been
	// shown.
	newCodelistTableButton.addActionListener( new NewCodelistTableAction(containingTab, this, raveWrapper));
	
	removeCodelistTableButton = new JButton();
	removeCodelistTableButton.setText ( BUNDLE.getString ( "CodelistTableChooserWidget.removecodelisttable.label.txt"  ) );
	removeCodelistTableButton.addActionListener( new RemoveCodelistTableAction(containingTab, this, raveWrapper));

	// Swing moves a component that is added again to the same container, so the final row order is
	// name field, New button, spacer, Remove button.
	controlBox.add( codelistTableNameTextField );
	controlBox.add( newCodelistTableButton );
  controlBox.add( Box.createHorizontalStrut( 6 ) );
	controlBox.add( removeCodelistTableButton );
 	
	innerBox.add( labelBox );
	innerBox.add( Box.createVerticalStrut( 6 ) );
	innerBox.add( controlBox );

	/*
	 * Create the warning label
	 */
	codelistTableWarningLabel = new JLabel();                       	
	Font font = codelistTableWarningLabel.getFont();          	
	Font boldFont = font.deriveFont( Font.BOLD );             	
	codelistTableWarningLabel.setFont( boldFont );               	
	
	Box warningLabelBox = Box.createHorizontalBox();              	
	// Fixing the label and its box at 580 by 20 keeps space reserved while the warning text is
	// empty, so the layout does not shift when the warning appears. The glue on each side centres
	// the label.
	warningLabelBox.setMinimumSize( new Dimension( WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT ) );	
	warningLabelBox.setPreferredSize( new Dimension( WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT	));
	codelistTableWarningLabel.setMinimumSize( new Dimension( WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT	) );
	codelistTableWarningLabel.setPreferredSize( new Dimension( WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT ) );
	warningLabelBox.add( Box.createHorizontalGlue() );                   
	warningLabelBox.add( codelistTableWarningLabel );  
	warningLabelBox.add( Box.createHorizontalGlue() );      

	innerBox.add( warningLabelBox );
	
	widget.add(innerBox);
  
  }
  
  public void updateTableUIs() {
    try {
      List<CodelistTableRaveWrapper> allCodelistTables = CDIMetadataUtils.getCodelistTables( raveWrapper );
      // New is offered only when the study has no codelist table, and Remove only when it has at
      // least one.
      boolean codelistTableExists = !allCodelistTables.isEmpty();
      newCodelistTableButton.setEnabled( !codelistTableExists );
      removeCodelistTableButton.setEnabled( codelistTableExists );
      StringBuilder sb = new StringBuilder();
      if( codelistTableExists ) {
        for ( Iterator<CodelistTableRaveWrapper> i = allCodelistTables.iterator(); i.hasNext(); ) {
          CodelistTableRaveWrapper tableWrapper = i.next();
          sb.append( tableWrapper.getTable().getName() );
          if ( i.hasNext() ) {
            sb.append( ", " );
          }
        }
      }
      // Example: tables named A and B give the text "A, B", disable New, enable Remove and show
      // the warning. An empty list gives an empty field, enables New, disables Remove and clears
      // the warning.
      codelistTableNameTextField.setText( sb.toString() );
      // Starting from an empty string clears any warning left by an earlier call once one table or
      // none remains.
      String warningText = "";
      if ( allCodelistTables.size() > 1 ) {
        warningText = WARNING_TEXT;
      }
      codelistTableWarningLabel.setText( warningText );
    } catch( RemoteException e ) {
      // A failed lookup is only logged, and the buttons, names and warning keep whatever state the
      // previous call left.
      Workspace.getDefaultLogger().error( e );
    } catch( ServiceException  e ) {
      Workspace.getDefaultLogger().error( e );
    }
  }

}
