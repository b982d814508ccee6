/*
 * Shows a list of ADAMDomainColumn objects as a six-column Swing table and lets the user edit
 * their source fields in place. TableModel maps each fixed column index to a getter and setter on
 * the row object, ColumnModel supplies headers and widths in the same order, and
 * SourceDerivationRenderer draws the derivation cell. Edits are written straight into the caller's
 * objects through their setters. The constructor installs both models and registers the renderer
 * and editor under the ADAMDomainColumn class used by the last column.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.ui.util.CDITableColumnModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Editable table of ADAM columns. Only the source folder, dataset, variable and derivation cells
 * can be changed.
 */
public class AllVariablesTable extends JTable
{
   /**
    * These indexes must stay in the same order as the columns added in ColumnModel.buildModel and
    * within COLUMN_COUNT, since getValueAt, setValueAt and COL_TYPES all index by them.
    */
   static final int NAME = 0;
   
   static final int DESC = 1;
   
   static final int SRC_FOLDER = 2;
   
   static final int SRC_DATASET = 3;
   
   static final int SRC_VARIABLE = 4;
   
   static final int SRC_SOURCEDERIVATION = 5;

   private TableModel model;

   private ColumnModel colModel;

   static class TableModel extends AbstractTableModel
   {
      /**
       * setElements may store null; getRowCount then reports zero rows so the table draws nothing.
       */
      private List<ADAMDomainColumn> elements;
      
      private static final int COLUMN_COUNT = 6;

      /**
       * The derivation column is typed as ADAMDomainColumn.class only so that it picks up the
       * SourceDerivationRenderer and the text editor registered for that class. The cell values
       * themselves are strings.
       */
      private static final Class<?>[] COL_TYPES = {String.class, String.class, String.class, String.class, String.class, ADAMDomainColumn.class};

      public TableModel()
      {
         super();
         elements = new ArrayList<ADAMDomainColumn>();
      }

      public void setElements(List<ADAMDomainColumn> elements)
      {
         // The caller's list itself is kept, so edits reach the caller's objects, and
         // fireTableDataChanged makes the table redraw every row.
         this.elements = elements;
         fireTableDataChanged();
      }

      public List<ADAMDomainColumn> getElements()
      {
         return elements;
      }

      public int getRowCount()
      {
         return elements == null ? 0 : elements.size();
      }

      public int getColumnCount()
      {
         return COLUMN_COUNT;
      }

      public Class<?> getColumnClass(int column)
      {
         // The column must be 0 to 5, the length of COL_TYPES.
         return COL_TYPES[column];
      }

      public Object getValueAt(int rowIndex, int columnIndex)
      {
         // The row index must lie within the current element list.
         ADAMDomainColumn var = elements.get(rowIndex);

         switch (columnIndex)
         {
         case NAME:
            return var.getName();
         case DESC:
            return var.getLabel();
         case SRC_FOLDER:
            return var.getSourceFolder();
         case SRC_DATASET:
            return var.getSourceDataset();
         case SRC_VARIABLE:
            return var.getSourceColumn();
         case SRC_SOURCEDERIVATION:
            return var.getSourceDerivation();
         default:
            return "";
         }
      }
      
      public boolean isCellEditable(int rowIndex, int columnIndex)
      {
         // Relies on the editable columns coming last, from SRC_FOLDER onwards.
         return columnIndex >= SRC_FOLDER;
      }
      
      public void setValueAt(Object value, int rowIndex, int columnIndex)
      {
         ADAMDomainColumn var = elements.get(rowIndex); 
         // The JTextField editors return the typed text as a String, which is why this cast holds
         // for every editable column.
         String val = (String)value;                    // all known values to be edited are strings
         
         // NAME and DESC have no case here, so such a call changes nothing but still fires a cell
         // update; isCellEditable keeps the table from making it.
         switch (columnIndex)
         {
         case SRC_FOLDER:
           var.setSourceFolder(val);
            break;
            
         case SRC_DATASET:
           var.setSourceDataset(val);
            break;
            
         case SRC_VARIABLE:
            var.setSourceColumn(val);
            break;
            
         case SRC_SOURCEDERIVATION:
           var.setSourceDerivation(val);
            break;
         }
         
         // Only the one edited cell is repainted.
         fireTableCellUpdated(rowIndex, columnIndex);
      }
   }

   static class ColumnModel extends CDITableColumnModel
   {
      private static final int NAME_LEN = 60;
      private static final int DESC_LEN = 180;
      private static final int SRC_FOLDER_LEN = 100;
      private static final int SRC_DATASET_LEN = 120;
      private static final int SRC_VARIABLE_LEN = 100;
      private static final int SRC_DERIVATION_LEN = 110;
      private static final String NAME = "Name";
      private static final String DESC = "Description";
      private static final String SRC_FOLDER = "Source Folder";
      private static final String SRC_DATASET = "Source Dataset";
      private static final String SRC_VARIABLE = "Source Variable";
      private static final String SRC_DERIVATION = "Source Derivation";
      
      /**
       * Never assigned in the code here.
       */
      TableColumn dataTypeColumn;

      public ColumnModel()
      {
         super();
      }

      protected void buildModel()
      {
         // Headers are added in the index order of the outer constants, so header i labels the
         // value getValueAt returns for index i.
         addColumn(NAME, NAME_LEN);
         addColumn(DESC, DESC_LEN);
         addColumn(SRC_FOLDER, SRC_FOLDER_LEN);
         addColumn(SRC_DATASET, SRC_DATASET_LEN);
         addColumn(SRC_VARIABLE, SRC_VARIABLE_LEN);
         addColumn(SRC_DERIVATION, SRC_DERIVATION_LEN);
      }
   }

   /**
    * Shows only the first line of a multi-line derivation in the cell and the full text in an HTML
    * tooltip, with newlines turned into <br>.
    */
   class SourceDerivationRenderer extends JLabel implements TableCellRenderer
   {
      public SourceDerivationRenderer()
      {
      }

      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
      {
         // A JLabel is not opaque by default, so without this the selection background set by
         // fillColor would not be painted.
         setOpaque(true);
         fillColor(table, this, isSelected);
         String sourceDerivation = (String)value;

         String val = sourceDerivation;
         if (val == null)
         {
            setText(val);
            setToolTipText(null);
            // A null value clears both the cell text and the tooltip.
            return this;
         }

         // For "A\nB" the cell shows "A" and the tooltip becomes "<html>A<br>B"; text without a
         // newline is shown whole.
         int endOfLine = val.indexOf('\n');
         if (endOfLine != -1)
         {
            val = val.substring(0, endOfLine);
         }

         super.setText(val);

         StringBuilder builder = new StringBuilder("<html>");
         builder.append(sourceDerivation.replace("\n", "<br>"));
         setToolTipText(builder.toString());
         return this;
      }
      
      public void fillColor(JTable table, JLabel label, boolean isSelected)
      {
         // Matching the table's own selection colours keeps this column in step with the
         // default-rendered ones.
         label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
         label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
      }

   }

   public AllVariablesTable()
   {
      super();
      // Both models are kept in fields so getTableModel, getColumn and the forwarding methods
      // reach them without casting.
      setModel(model = new TableModel());
      setColumnModel(colModel = new ColumnModel());

      // Registering by ADAMDomainColumn.class reaches only column 5, whose COL_TYPES entry is that
      // class; the text-field editor hands back the String that setValueAt casts.
      setDefaultRenderer(ADAMDomainColumn.class, new SourceDerivationRenderer());
      setDefaultEditor(ADAMDomainColumn.class, new DefaultCellEditor(new JTextField()));
   }

   TableColumn getColumn(int col)
   {
      // Looks the column up in the column model by position, unlike JTable's getColumn that takes
      // an identifier.
      return colModel.getColumn(col);
   }

   public TableModel getTableModel()
   {
      return model;
   }

   public void setElements(List<ADAMDomainColumn> elements)
   {
      model.setElements(elements);
   }

   public ADAMDomainColumn getElement(int row)
   {
      // Throws if the element list is null or the row is out of range.
      return model.getElements().get(row);
   }

   public void fireTableDataChanged()
   {
      // Use after changing row objects outside setValueAt so every row is redrawn.
      model.fireTableDataChanged();
   }
}
