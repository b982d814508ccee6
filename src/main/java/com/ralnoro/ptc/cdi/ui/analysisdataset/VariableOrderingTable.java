/*
 * Shows and edits an ordered list of ADaM domain columns in a Swing table, one row per column. The
 * outer table passes add, remove and reorder requests to its inner TableModel. The model changes
 * one shared list and fires the matching change events. The table then restores the selection and
 * scrolls to it. The model reads the Values and Source text from the owning wizard page. When the
 * Key or Nullable check box is edited, a column may be both a key and nullable only if the
 * wizard's hasNonNullKeyVariableExceptThisOne check passes; otherwise a warning dialog is shown.
 * ColumnModel builds the eight visible columns with their headers, widths and editors.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.api.util.SASDataTypes;
import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.ui.table.util.TableUtils;
import com.ralnoro.ptc.cdi.ui.util.CDITableColumnModel;
import com.ralnoro.swing.visuals.tableview.BooleanRenderer;
import com.ralnoro.workspace.WAComboBox;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class VariableOrderingTable extends JTable 
{
    /**
     * Inserted into the warning dialog texts so that each message spans two lines.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    /**
     * Created once in the constructor; getTableModel returns this same instance, and every row
     * edit goes through it.
     */
    private TableModel model;
    private ColumnModel colModel;
    /**
     * Serves both as the parent of the warning dialogs and as the source of the Values and Source
     * cell text and of the key check.
     */
    private VariableOrderingWizardPage wizard;
    
    public VariableOrderingTable(VariableOrderingWizardPage wizard)
    {
        this.wizard = wizard;
        // Each model is kept in a field as it is installed, so later methods reach the concrete
        // types without casting getModel or getColumnModel.
        setModel(model = new TableModel());
        setColumnModel(colModel = new ColumnModel());
    }
    
    public TableModel getTableModel()
    {
        return model;
    }
    
    public void setElements(List<ADAMDomainColumn> elements)
    {
        model.setElements(elements);
    }
    
    /**
     * Appends at the end and reports only the one new row, whose index is the old size. For
     * example, with 4 rows the column lands at row 4, and rows 4..4 are reported as inserted.
     */
    public void addElement(ADAMDomainColumn column)
    {
        List<ADAMDomainColumn> elements = model.getElements();
        int index = elements.size();
        elements.add(column);
        model.fireTableRowsInserted(index, index);
    }
    
    /**
     * The inserted range starts at the old size. For example, 4 existing rows plus 3 new ones
     * report rows 4..6.
     */
    public void addElements(List<ADAMDomainColumn> newElements)
    {
        List<ADAMDomainColumn> elements = model.getElements();
        int index = elements.size();
        elements.addAll(newElements);
        int lastIndex = index + newElements.size() - 1;
        model.fireTableRowsInserted(index, lastIndex);
    }
    
    public void removeSelectedElements()
    {
        // getSelectedRows returns indices in ascending order, which the model's back-to-front
        // removal relies on.
        model.removeElements(this.getSelectedRows());
    }
    
    public void fireTableDataChanged()
    {
        model.fireTableDataChanged();
    }
    
    public void moveRowUp(int rowIndex)
    {
    	// After the move, the selection follows the row to its new position one above, and the
    	// table scrolls to it. A full data-changed event is fired because two rows swap places.
    	DefaultListSelectionModel selectionModel = 
    		(DefaultListSelectionModel)getSelectionModel();
    	int position = rowIndex - 1;
        model.moveRowUp(rowIndex);
        model.fireTableDataChanged();
        selectionModel.setSelectionInterval(position, position);
        TableUtils.ensureRowVisible(this, position);
    }
    
    public void moveRowsUp(int[] indexes)
    {
    	DefaultListSelectionModel selectionModel = 
    		(DefaultListSelectionModel)getSelectionModel();
    	// Only the first and last entries are read, so the selected rows are treated as one
    	// contiguous block. For example, [3,4,5] moves rows 3..5 to 2..4, and the selection
    	// becomes 2..4.
    	int startPosition = indexes[0];
    	int newPosition = startPosition - 1;
    	int endPosition = indexes[indexes.length - 1];
        model.moveRowsUp(startPosition, endPosition);
        model.fireTableDataChanged();
        selectionModel.setSelectionInterval(newPosition, endPosition - 1);
        TableUtils.ensureRowVisible(this, newPosition);
    }
    
    public void moveRowDown(int rowIndex)
    {
    	DefaultListSelectionModel selectionModel = 
    		(DefaultListSelectionModel)getSelectionModel();
    	int position = rowIndex + 1;
        model.moveRowDown(rowIndex);
        model.fireTableDataChanged();
        selectionModel.setSelectionInterval(position, position);
        TableUtils.ensureRowVisible(this, position);
    }
    
    public void moveRowsDown(int[] indexes)
    {
    	DefaultListSelectionModel selectionModel = 
    		(DefaultListSelectionModel)getSelectionModel();
    	// For example, [3,4,5] moves the block to 4..6, and the selection is set to 4..6, with row
    	// 4 scrolled into view.
    	int startPosition = indexes[0];
    	int newPosition = startPosition + 1;
    	int endPosition = indexes[indexes.length - 1];
        model.moveRowsDown(startPosition, endPosition);
        model.fireTableDataChanged();
        selectionModel.setSelectionInterval(newPosition, endPosition + 1);
        TableUtils.ensureRowVisible(this, newPosition);
    }
    
    class TableModel extends AbstractTableModel
    {
        private static final int NAME_INDEX = 0;
        private static final int DESC_INDEX = 1;
        private static final int KEY_INDEX = 2;
        private static final int TYPE_INDEX = 3;
        private static final int LENGTH_INDEX = 4;
        private static final int NULL_INDEX = 5;
        private static final int VALUES_INDEX = 6;
        private static final int SOURCE_INDEX = 7;
        private static final int COLUMN_COUNT = 8;
        /**
         * Held by reference. After setElements, the caller's own list is the one that the add,
         * remove and move calls change.
         */
        private List<ADAMDomainColumn> elements = new ArrayList<ADAMDomainColumn>();
        
        public TableModel()
        {
            
        }
        
        public void setElements(List<ADAMDomainColumn> elements)
        {
            this.elements = elements;
            this.fireTableDataChanged();
        }
        
        public void removeElements(int[] indexes) 
        {
        	// Deleting from the highest index down keeps the lower indices pointing at the same
        	// rows. With [1,3], row 3 goes first and then row 1. Removing row 1 first would shift
        	// the old row 3 to index 2.
        	for (int i = indexes.length -1; i >= 0; i--)
        	{
        		int row = indexes[i];
        		elements.remove(row);
        		this.fireTableRowsDeleted(row, row);
        	}
        }
        
        public List<ADAMDomainColumn> getElements()
        {
            return elements;
        }

        public int getRowCount() 
        {
            // A null list from setElements gives an empty table instead of an exception.
            return elements == null ? 0 : elements.size();
        }

        public int getColumnCount()
        {
            return COLUMN_COUNT;
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // Key and Nullable return booleans for the check-box renderers, and Length is turned
            // into a String. An unknown column index falls through to the empty string.
            ADAMDomainColumn column = elements.get(rowIndex);
            switch (columnIndex)
            {
            case NAME_INDEX:
                return column.getName();
            case DESC_INDEX:
                return column.getLabel();
            case KEY_INDEX:
                return column.getContributesToKey();
            case TYPE_INDEX:
                return column.getSasDataType();
            case LENGTH_INDEX:
            	return String.valueOf( column.getLength() );
            case NULL_INDEX:
                return column.isNullable();
            case VALUES_INDEX:
                // Values and Source are worked out by the wizard page for the column on each call;
                // the model does not store them.
                return wizard.getParameterValues(column);
            case SOURCE_INDEX:
                return wizard.getSourceValue(column);
            }
            return "";
        }
        
        /**
         * Return true if the cell is editable.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Only the Key and Nullable check boxes are editable. Every other column, and any
            // unknown index, is read-only.
            switch (columnIndex)
            {
            case NAME_INDEX:
                return false;
            case DESC_INDEX:
                return false;
            case KEY_INDEX:
                return true;
            case TYPE_INDEX:
                return false;
            case LENGTH_INDEX:
                return false;
            case NULL_INDEX:
                return true;
            case VALUES_INDEX:
                return false;
            case SOURCE_INDEX:
                return false;
            }
            return false;
        }
        
        public void setValueAt(Object value, int rowIndex, int columnIndex) 
        {
            ADAMDomainColumn column = elements.get(rowIndex);
            // The current values are read before the switch, so the comparisons below act only on
            // a real toggle. Re-submitting the same value changes nothing.
            boolean nullable = column.isNullable();
            boolean contributesToKey = column.getContributesToKey();
        	boolean boolValue;
        	
            switch (columnIndex) 
            {
                case KEY_INDEX:
                	boolValue = ((Boolean)value).booleanValue();
                	if (boolValue != contributesToKey)
                    {
                		// Turning the key on. A non-nullable column simply becomes a key.
                		if (boolValue)
                		{
                    		if (nullable)
                    		{
                    			// If the check passes, a nullable column becomes a key and keeps
                    			// nullable set. Otherwise the user is warned, nullable is cleared,
                    			// and the column still becomes a key.
                    			if (wizard.hasNonNullKeyVariableExceptThisOne(column))
                    			{
                    	    		column.setContributesToKey(true);
                    			}
                    			else
                    			{
                    	        	JOptionPane.showMessageDialog( wizard, 
                    	        			"Variable '" + column.getName() + 
                    	        			"' cannot be both a key and have a null value," +
                    	        			VariableOrderingTable.LINE_SEP + 
                    	        			"the nullable attribute will be set to false.", 
                    	        			"Cannot be null and part of the key", 
                    	        			JOptionPane.WARNING_MESSAGE );
                    	        	column.setNullable( false );
                    	    		column.setContributesToKey(true);
                    			}
                    		}
                    		else
                    		{
                    	    	column.setContributesToKey(true);
                    		}
                		}
                		else
                		{
                			// Turning the key off happens only when the check passes. Otherwise
                			// the dialog is shown and contributesToKey stays true.
                			if (wizard.hasNonNullKeyVariableExceptThisOne(column))
                			{
                				column.setContributesToKey(false);
                			}
                			else
                			{
            		        	JOptionPane.showMessageDialog( wizard, 
            		        			"There must be at least one key variable that is not nullable," +
                    	        		VariableOrderingTable.LINE_SEP + 
            		        			"this variable's key attribute will continue to be true.", 
                    	        		"Must have at least one non-null variable in the key", 
                    	        		JOptionPane.WARNING_MESSAGE );
                			}
                		}
                    }
                    break;
                	
                case NULL_INDEX:
                	boolValue = ((Boolean)value).booleanValue();
                	if (boolValue != nullable)
                    {
                		if (boolValue)
                		{
                			// Making a key column nullable is allowed only when the check passes.
                			// Otherwise the warning is shown and nullable stays false; the
                			// setNullable(false) call matches the value already held.
                			if (contributesToKey)
                    		{
                                if (wizard.hasNonNullKeyVariableExceptThisOne(column))
                                {
                                	column.setNullable(true);
                                }
                                else
                    			{
                		        	JOptionPane.showMessageDialog( wizard, 
                        	        		"Variable '" + column.getName() + 
                        	        		"' cannot be both a key and have a null value," +
                    	        			VariableOrderingTable.LINE_SEP + 
                        	        		"ignoring the setting of nullable to true.", 
                        	        		"Cannot be null and part of the key", 
                        	        		JOptionPane.WARNING_MESSAGE );
                                	column.setNullable(false);
                    			}
                    		}
                    		else
                    		{
                    	    	column.setNullable(true);
                    		}
                		}
                		else
                		{
                			// Clearing nullable is always accepted, whatever the key setting.
                			column.setNullable( false );
                		}			
                    }
                	break;
            }

            // Fired for the edited cell on every branch, so a rejected toggle is redrawn with the
            // model's unchanged value.
            fireTableCellUpdated(rowIndex, columnIndex);
        }
        
        public void moveRowUp(int rowIndex)
        {
            // Row 0 and out-of-range indices leave the list untouched.
            if (rowIndex > 0 && rowIndex < elements.size())
            {
                ADAMDomainColumn column = elements.get(rowIndex);
                elements.remove(rowIndex);
                elements.add((rowIndex - 1), column);
            }
        }
        
        List<ADAMDomainColumn> removeElements(int startIndex, int endIndex)
        {
        	// Removes at startIndex each time, because every removal shifts the next element into
        	// that slot. For example, (2,4) removes index 2 three times and returns the three
        	// elements in their original order.
        	int size = endIndex - startIndex + 1;
        	List<ADAMDomainColumn> values = new ArrayList<ADAMDomainColumn>(size);
        	for (int i = startIndex; i <= endIndex; i++)
        	{
        		values.add(elements.get(startIndex));
        		elements.remove(startIndex);
        	}
        	return values;
        }
        
        public void moveRowsUp(int startIndex, int endIndex)
        {
            // The block is put back one slot earlier. For example, rows 3..5 are removed and
            // re-added at index 2, so they occupy 2..4. A block starting at row 0 stays where it
            // is.
            if (startIndex > 0)
            {
            	List<ADAMDomainColumn> values = removeElements(startIndex, endIndex);
                elements.addAll((startIndex - 1), values);
            }
        }
        
        public void moveRowDown(int rowIndex)
        {
            // The last row, and any index out of range, is left in place.
            if (rowIndex >= 0 && rowIndex < (elements.size() - 1))
            {
                ADAMDomainColumn column = elements.get(rowIndex);
                elements.remove(rowIndex);
                elements.add((rowIndex + 1), column);
            }
        }
        
        public void moveRowsDown(int startIndex, int endIndex)
        {
            // A block that ends at the last row stays where it is. Otherwise, after removing 3..5
            // from 8 rows, the former row 6 sits at index 3, so adding at 4 places the block just
            // below it, at 4..6.
            if (endIndex < (elements.size() - 1))
            {
                List<ADAMDomainColumn> values = removeElements(startIndex, endIndex);
                elements.addAll((startIndex + 1), values);
            }
        }
        
    }
    
    /**
     * Builds the table's columns, each with a header text and the width constant passed to
     * addColumn.
     */
    static class ColumnModel extends CDITableColumnModel 
    {
    	private static final int NAME_LEN = 60;
        private static final int DESC_LEN = 180;
        private static final int KEY_LEN = 30;
        private static final int TYPE_LEN = 66;
        private static final int LENGTH_LEN = 45;
        private static final int NULL_LEN = 48;
        private static final int VALUES_LEN = 200;
        private static final int SOURCE_LEN = 150;
        private static final String NAME = "Name";
        private static final String DESC = "Description";
        private static final String KEY = "Key";
        private static final String TYPE = "Type";
        private static final String LENGTH = "Length";
        private static final String NULL = "Nullable";
        private static final String VALUES = "Values";
        private static final String SOURCE = "Source";
        
        /**
         * Keeps a reference to the Type column after buildModel has created it.
         */
        javax.swing.table.TableColumn dataTypeColumn;
        
        public ColumnModel()
        {
        }
        
        protected void buildModel()
        {
            // Columns are added in the same order as the TableModel index constants, NAME_INDEX
            // through SOURCE_INDEX.
            addColumn(NAME, NAME_LEN);
            addColumn(DESC, DESC_LEN);
            javax.swing.table.TableColumn col = addColumn(KEY, KEY_LEN);
            // The Key column uses one BooleanRenderer both to draw cells and as the editor
            // component. A click count of zero lets the first click start editing.
            BooleanRenderer booleanRenderer = new BooleanRenderer();
            booleanRenderer.setEnabled( true );
            DefaultCellEditor cellEditor = new DefaultCellEditor( booleanRenderer );
            cellEditor.setClickCountToStart( 0 );
            col.setCellEditor( cellEditor );
            col.setCellRenderer( booleanRenderer );
            this.dataTypeColumn = addColumn(TYPE, TYPE_LEN);
            // The combo offers the lower-case names of the two SAS data types.
            JComboBox types = new WAComboBox();
            types.addItem( SASDataTypes.CHARACTER.toString().toLowerCase() );
            types.addItem( SASDataTypes.NUMERIC.toString().toLowerCase() );
            this.dataTypeColumn.setCellEditor( new DefaultCellEditor(types) );
            addColumn(LENGTH, LENGTH_LEN);
            // Nullable gets its own BooleanRenderer and editor instead of sharing the Key
            // column's.
            BooleanRenderer booleanRendererNullable = new BooleanRenderer();
            javax.swing.table.TableColumn nullableColumn = addColumn(NULL, NULL_LEN);
            DefaultCellEditor nullableCellEditor = new DefaultCellEditor( booleanRendererNullable );
            nullableCellEditor.setClickCountToStart( 0 );
            nullableColumn.setCellEditor( nullableCellEditor );
            nullableColumn.setCellRenderer( booleanRendererNullable );
            addColumn(VALUES, VALUES_LEN);
            addColumn(SOURCE, SOURCE_LEN);
        }
        
    }
    
}
