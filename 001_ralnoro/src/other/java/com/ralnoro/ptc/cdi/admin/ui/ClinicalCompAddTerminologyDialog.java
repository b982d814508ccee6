package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.admin.term.ui.TerminologyPackageTable;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.CDIStandardDialog;

import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The add terminology dialog is displayed when the user
 * wishes to choose a terminology package.
 */
public class ClinicalCompAddTerminologyDialog extends CDIStandardDialog
{
   private static final int BORDER_SIZE = 12;
   private static final int DIALOG_WIDTH = 480;
   private static final int DIALOG_HEIGHT = 240;
   private static final int TABLE_WIDTH = 360;
   private static final int TABLE_HEIGHT = 180;
   
   private ControlledTerminology previouslySelectedTerminology;
   private TerminologyPackageTable table;
   
   /**
    * Constructor
    * 
    * @param parent the parent dialog
    * @param previouslySelectedTerminology a terminology package to preselect, or null if none
    *    to preselect
    */
   public ClinicalCompAddTerminologyDialog(JDialog parent, ControlledTerminology previouslySelectedTerminology)
   {
      // The constructor stores the preselection before building the UI and loading data, because
      // initData reads previouslySelectedTerminology to choose the initial row.
      super(parent, "Available Terminology Packages");
      this.previouslySelectedTerminology = previouslySelectedTerminology;
      // initUI must run before initData, since initData fills the table that initUI creates;
      // reversing them would leave table null.
      initUI();
      initData();
   }
   
   /**
    * Builds the UI
    */
   protected void initUI()
   {
      setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
      
      Box outerBox = Box.createVerticalBox();
      outerBox.setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE));
      
      table = new TerminologyPackageTable();
      JScrollPane pane = new JScrollPane(table);
      // Any selection change re-runs the button enablement, so the OK state always tracks
      // isDataValid.
      table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e)
         {
            updateButtonEnablement();
         }
      });
      pane.setPreferredSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
      
      JLabel tableLabel = new JLabel();
      tableLabel.setText("Select a terminology package:");
      tableLabel.setDisplayedMnemonic('S');
      // Binding the label to the table lets the 'S' mnemonic move focus into the table.
      tableLabel.setLabelFor(table);      
      
      Box labelBox = Box.createHorizontalBox();
      labelBox.add(tableLabel);
      labelBox.add(Box.createHorizontalGlue());
      
      Box tableBox = Box.createHorizontalBox();
      tableBox.add(pane);
      
      outerBox.add(labelBox);
      outerBox.add(Box.createVerticalStrut(6));
      outerBox.add(tableBox);
      add(outerBox);
   }
   
   /**
    * Loads the data into the table and performs the
    * initial selection
    */
   protected void initData()
   {
      // Every controlled terminology from the server is listed, not a filtered subset.
      List<ControlledTerminology> terms = MetaDataServerInterfaceFactory.getServerInterface().getAllControlledTerminologies();
      table.addTerminologies(terms);
      // The preselection may be null when nothing is to be preselected.
      table.selectTerminology(previouslySelectedTerminology);
   }
   
   /**
    * Considers the data valid only when exactly one table
    * row is selected
    * 
    * @return whether or not the data is considered valid
    */
   protected boolean isDataValid()
   {
      // Zero rows or a multi-row selection both count as invalid, so getSelectedTerminology is
      // only meaningful when this is true.
      return (table.getSelectedRowCount() == 1);
   }
   
   /**
    * @return the selected terminology
    */
   public ControlledTerminology getSelectedTerminology()
   {
      return table.getSelectedTerminology();
   }
}
