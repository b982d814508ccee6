/*
 * A JTable whose rows come from a list of GenericVariable supplied through setElements. When the
 * third column is drawn, it asks the owning page for each variable's compliance. The nested column
 * model supplies the three headers in the same order as the table model's column indices.
 * setElements replaces the whole list and fires a full data change, so every row is redrawn.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.ui.util.CDITableColumnModel;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Table of the variables of the source dataset chosen on the page, with a tick or cross showing
 * whether each one is compliant.
 */
public class GenericVariableTable extends JTable
{
   /**
    * Kept in a field so setElements can reach the model without casting getModel().
    */
   private GenericVariableTableModel model;

   /**
    * Read-only view of the list: column 0 is the name, column 1 the label, column 2 the compliance
    * mark.
    */
   class GenericVariableTableModel extends AbstractTableModel
   {
      private static final int NAME = 0;
      private static final int DESC = 1;
      private static final int COMPLIANT = 2;

      private static final String YES = "\u2713";
      private static final String NO = "\u2717";
      /**
       * Null until setElements is called; getRowCount then reports zero rows, so no row is
       * requested.
       */
      private List<GenericVariable> elements;
      private SelectVariablesFromSourceDatasetsWizardPage wizardPage;

      public GenericVariableTableModel(SelectVariablesFromSourceDatasetsWizardPage wizardPage)
      {
         this.wizardPage = wizardPage;
      }

      public void setElements(List<GenericVariable> elements)
      {
         this.elements = elements;
         fireTableDataChanged();
      }

      public int getRowCount()
      {
         return elements == null ? 0 : elements.size();
      }

      public int getColumnCount()
      {
         return 3;
      }

      public Object getValueAt(int rowIndex, int columnIndex)
      {
         GenericVariable var = elements.get(rowIndex);
         switch (columnIndex)
         {
            case NAME:
               return var.getName();
            case DESC:
               return var.getLabel();
            case COMPLIANT:
               // A null result from getCompliance counts as compliant and shows YES; any non-null
               // result shows NO.
               return wizardPage.getCompliance(var) == null ? YES : NO;
            default:
               // Reached only for an index outside the three columns.
               return "";
         }
      }
   }

   class GenericVariableColumnModel extends CDITableColumnModel
   {
      protected void buildModel()
      {
         // The header order must match NAME, DESC and COMPLIANT, or headers and values would fall
         // under the wrong columns.
         addColumn("Name");
         addColumn("Description");
         addColumn("Compliant");
      }
   }

   public GenericVariableTable(SelectVariablesFromSourceDatasetsWizardPage wizardPage)
   {
      setModel(model = new GenericVariableTableModel(wizardPage));
      setColumnModel(new GenericVariableColumnModel());
   }

   public void setElements(List<GenericVariable> elements)
   {
      model.setElements(elements);
   }
}
