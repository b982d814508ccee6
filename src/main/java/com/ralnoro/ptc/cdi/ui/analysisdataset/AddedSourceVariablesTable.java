/*
 * A JTable that lists GenericVariables chosen from source datasets, with columns for name,
 * description, dataset path, dataset name and a compliance mark. The inner table model keeps the
 * very list given to setElements and edits it in place. addElement, addElements and
 * removeSelectedElements each change that list and then fire the matching row events. The
 * compliance mark is looked up row by row from the owning wizard page. setElements must supply a
 * non-null list before any add call, because the add methods read the list's size.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.ui.util.CDITableColumnModel;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AddedSourceVariablesTable extends JTable
{
   private GenericVariableTableModel model;
   private GenericVariableColumnModel colModel;
   /**
    * Extra pixels added to the widest rendered width of the compliance column.
    */
   private static final int COLWIDTH_BUFFER = 8;

   class GenericVariableTableModel extends AbstractTableModel
   {
      /**
       * These indexes must follow the order in which buildModel adds the header columns.
       */
      private static final int NAME = 0;
      private static final int DESC = 1;
      private static final int PATH = 2;
      private static final int DATASET = 3;
      private static final int COMPLIANT = 4;
     
      private static final String YES = "\u2713";
      private static final String NO = "\u2717";
      private List<GenericVariable> elements;
      private SelectVariablesFromSourceDatasetsWizardPage wizardPage;

      public GenericVariableTableModel(SelectVariablesFromSourceDatasetsWizardPage wizardPage)
      {
         super();
         this.wizardPage = wizardPage;

         elements = null;
      }

      public void setElements(List<GenericVariable> elements)
      {
         // Keeps the caller's list object, so later adds and removes change that list directly.
         this.elements = elements;
         fireTableDataChanged();
      }

      public void removeElements(int[] indexes)
      {
         // Removes from the last index back to the first so earlier removals do not shift rows
         // still to be removed. For example, with rows 1 and 3 selected, row 3 goes first and then
         // row 1, whereas going forward would delete what was originally row 4. The indexes are
         // expected in ascending order, as JTable.getSelectedRows returns them.
         for (int i = indexes.length - 1; i >= 0; i--)
         {
            int row = indexes[i];
            elements.remove(row);
            fireTableRowsDeleted(row, row);
         }
      }

      public List<GenericVariable> getElements()
      {
         return elements;
      }

      public int getRowCount()
      {
         // A null list shows as an empty table until setElements is called.
         return elements == null ? 0 : elements.size();
      }

      public int getColumnCount()
      {
         return GenericVariableColumnModel.COLUMN_COUNT;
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
               
            case PATH:
               return var.getSourcePath();

            case DATASET:
               return var.getSourceDataset();

            case COMPLIANT:
               // A null result from getCompliance means the variable has no failures and shows a
               // check mark; anything else shows a cross.
               return wizardPage.getCompliance(var) == null ? YES : NO;

            default:
               return "";
         }
      }
   }

   class GenericVariableColumnModel extends CDITableColumnModel
   {
      static final String NAME = "Name";
      static final String DESC = "Description";
      static final String PATH = "Dataset Path";
      static final String DATASET = "Dataset Name";
      static final String COMPLIANT = "Compliant";
      /**
       * Must equal the number of addColumn calls in buildModel.
       */
      static final int COLUMN_COUNT = 5;

      public GenericVariableColumnModel()
      {
         super();
      }

      protected void buildModel()
      {
         addColumn(NAME);
         addColumn(DESC);
         addColumn(PATH);
         addColumn(DATASET);
         addColumn(COMPLIANT); 
      }
   }

   public AddedSourceVariablesTable(SelectVariablesFromSourceDatasetsWizardPage wizardPage)
   {
      super();

      setModel(model = new GenericVariableTableModel(wizardPage));
      setColumnModel(colModel = new GenericVariableColumnModel());

      setWidthOfNameColumn();
   }

   /**
    * Fixes the name column's width to the rendered width of ten 'M' characters and caps the
    * compliance column at the width of the word "Compliant" plus the buffer. Both widths are
    * measured with the name column's renderer.
    */
   public void setWidthOfNameColumn()
   {
      // name
      TableColumn col = colModel.getColumn(0);
      
      TableCellRenderer cellRenderer = col.getCellRenderer();
      // A column with no renderer of its own uses the default label renderer for measuring.
      if (cellRenderer == null)
         cellRenderer = new DefaultTableCellRenderer();
      
      Component rendererComponent = cellRenderer.getTableCellRendererComponent(this, "MMMMMMMMMM", false, false, 0, 0);

      int maxWidth = rendererComponent.getPreferredSize().width;

      col.setMinWidth(maxWidth);
      col.setMaxWidth(maxWidth);
      
      // compliant
      rendererComponent = cellRenderer.getTableCellRendererComponent(this, "Compliant", false, false, 0, 0);
      
      maxWidth = rendererComponent.getPreferredSize().width;

      col = colModel.getColumn(4);
      col.setMaxWidth(maxWidth + COLWIDTH_BUFFER);
   }

   public void setElements(List<GenericVariable> elements)
   {
      model.setElements(elements);
   }

   public void addElement(GenericVariable var)
   {
      List<GenericVariable> elements = model.getElements();
      int index = elements.size();
      elements.add(var);
      model.fireTableRowsInserted(index, index);
   }

   public void addElements(List<GenericVariable> newElements)
   {
      List<GenericVariable> elements = model.getElements();
      int index = elements.size();
      elements.addAll(newElements);
      // Rows are appended at the end, e.g. with 3 existing rows and 2 new ones, rows 3 through 4
      // are reported as inserted.
      int lastIndex = index + newElements.size() - 1;
      model.fireTableRowsInserted(index, lastIndex);
   }

   public void removeSelectedElements()
   {
      model.removeElements(getSelectedRows());
   }

   public void fireTableDataChanged()
   {
      model.fireTableDataChanged();
   }
}
