package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATable;

import java.util.List;

import javax.swing.ListSelectionModel;

/**
 *  The table used to display a list of Terminology Packages.
 *  Only a single row can be selected at a time.
 *  
 */
public class TerminologyPackageTable extends CDIWATable {

   /**
    * Constructor.
    */
   public TerminologyPackageTable() {      
      super(new TerminologyPackageTableModel());
      enableSorting(true);
      // Single selection keeps getSelectedTerminology simple: at most one row can be returned.
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
   }

   /**
    * Add a collection of ControlledTerminologies to this table.
    * @param terms a collection of ControlledTerminologies to add to this table
    */
   public void addTerminologies(List<ControlledTerminology> terms) {
      ((TerminologyPackageTableModel)getModel()).addTerminologies(terms);         
   }

   /**
    * Select a particular Controlled Terminology in the list.
    * @param ct the Controlled Terminology to select
    */
	public void selectTerminology(ControlledTerminology ct) {
		if (ct != null) {
			// If the package is not in the model, getIndexOf returns -1 and the interval passed on
			// is (-1, -1).
			int index = ((TerminologyPackageTableModel)getModel()).getIndexOf(ct);
			getSelectionModel().setSelectionInterval(index, index);
		}
	}

   /**
    * Returns the Terminology Package that is currently selected in this table.
    * @return the Terminology Package that is currently selected in this table;
    * returns null if no terminology is selected
    */
   public ControlledTerminology getSelectedTerminology() {
      ControlledTerminology ct = null;      
      // With no row selected, or more than one, null is returned.
      if (getSelectedRowCount() == 1) {
         int selIndex = getSelectedRow();
         ct = ((TerminologyPackageTableModel)getModel()).getTerminology(selIndex);            
      }
      return ct;
   }
}
