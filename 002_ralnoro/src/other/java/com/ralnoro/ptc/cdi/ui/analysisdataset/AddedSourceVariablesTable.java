/*
 * A table of source variables added to the analysis dataset, one row per GenericVariable. Each row
 * shows name, label, source path and dataset, plus a check or cross from the wizard page's
 * getCompliance, where null means compliant. The model keeps the caller's list by reference, and
 * addElement and addElements change that same list before firing insert events. The name column is
 * fixed to the width of ten wide characters, and the compliance column is capped.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.ui.util.CDITableColumnModel;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class AddedSourceVariablesTable extends JTable
{

    /**
     * Wraps the list last passed to setElements. The list is null until then.
     */
    private GenericVariableTableModel model;
    private GenericVariableColumnModel colModel;

    //Additional width for gaps between columns.
    private static final int COLWIDTH_BUFFER = 8;

    //-------------------------------------------------------------------------
    // GenericVariableTableModel
    //-------------------------------------------------------------------------
    class GenericVariableTableModel extends AbstractTableModel
    {
        /**
         * These indices must follow the order in which buildModel adds the column headers.
         */
        private static final int NAME = 0;
        private static final int DESC = 1;
        private static final int PATH = 2;
        private static final int DATASET = 3;
        private static final int COMPLIANT = 4;

        //Unicode encodings for check and "x"
        private static final String YES = new String( "\u2713" );
        private static final String NO = new String("\u2717");

        private List<GenericVariable> elements;
        private SelectVariablesFromSourceDatasetsWizardPage wizardPage;

        public GenericVariableTableModel( final SelectVariablesFromSourceDatasetsWizardPage page )
        {
            wizardPage = page;
            elements = null;
        }

        public void setElements( final List<GenericVariable> elems )
        {
            // Keeps the caller's list itself, so later changes made through this table show up in
            // it.
            elements = elems;
            fireTableDataChanged();
        }

        public void removeElements( final int[] indexes )
        {
            // Removes from the last index backwards, so earlier removals do not shift rows still
            // to be removed. This relies on ascending indexes. For rows {1,3}, row 3 goes first
            // and then row 1, whereas going forwards would delete the old row 4.
            for( int i = indexes.length - 1; i >= 0; --i )
            {
                int row = indexes[i];

                elements.remove( row );
                fireTableRowsDeleted( row, row );
            }
        }

        public List<GenericVariable> getElements()
        {
            return elements;
        }

        @Override
		public int getRowCount()
        {
            return elements == null ? 0 : elements.size();
        }

        @Override
		public int getColumnCount()
        {
            return 5;
        }

        @Override
		public Object getValueAt( final int rowIndex, final int columnIndex )
        {
            GenericVariable var = elements.get( rowIndex );

            switch( columnIndex )
            {
                case NAME:
                {
                    return var.getName();
                }

                case DESC:
                {
                    return var.getLabel();
                }

                case PATH:
                {
                    return var.getSourcePath();
                }

                case DATASET:
                {
                    return var.getSourceDataset();
                }

                case COMPLIANT:
                {
                    // Any non-null compliance result shows the cross.
                    return wizardPage.getCompliance( var ) == null ? YES : NO; 
                }

                default:
                    return "";
            }
        }

    }

    //-------------------------------------------------------------------------
    // GenericVariableColumnModel
    //-------------------------------------------------------------------------
    class GenericVariableColumnModel extends CDITableColumnModel
    {
        static final String NAME = "Name";
        static final String DESC = "Description";
        static final String PATH = "Dataset Path";
        static final String DATASET = "Dataset Name";
        static final String COMPLIANT = "Compliant";

        /**
         * Must equal the model's getColumnCount of 5.
         */
        static final int COLUMN_COUNT = 5;

        public GenericVariableColumnModel()
        {
            super();
        }

        @Override
		protected void buildModel()
        {
            addColumn( NAME );
            addColumn( DESC );
            addColumn( PATH );
            addColumn( DATASET );
            addColumn( COMPLIANT );

        }
    }


    //-------------------------------------------------------------------------
    // AddedSourceVariablesTable
    //-------------------------------------------------------------------------
    public AddedSourceVariablesTable( final SelectVariablesFromSourceDatasetsWizardPage wizardPage )
    {
        super();

        setModel( model = new GenericVariableTableModel( wizardPage ) );
        setColumnModel( colModel = new GenericVariableColumnModel() );

        //Manually size the name column; it should be big enough to hold the
        //name of any variable (10 characters).
        setWidthOfNameColumn();
    }

    /** Obtains the cell renderer, from which we get the current font
     * metrics for adding the right amount of padding to the column
     * width; this padding can vary with screen resolution and the Java
     * L&F. */
    public void setWidthOfNameColumn()
    {
        // The model index is used as a column-model position, which is valid only while the
        // columns keep their build order.
        javax.swing.table.TableColumn col = colModel.getColumn( GenericVariableTableModel.NAME );
        TableCellRenderer cellRenderer = col.getCellRenderer();

        if( cellRenderer == null ) //In case JTable doesn't assign us one
            cellRenderer = new DefaultTableCellRenderer();

        // Measures ten 'M' characters in the current font. Setting the minimum and maximum to that
        // width fixes the column's size.
        Component rendererComponent = cellRenderer.getTableCellRendererComponent( this, "MMMMMMMMMM", false, false, 0, 0 );
        int maxWidth = rendererComponent.getPreferredSize().width;

        col.setMinWidth( maxWidth );
        col.setMaxWidth( maxWidth );

		//The "Compliant" column should show the check or x without being too wide.
		rendererComponent = cellRenderer.getTableCellRendererComponent( this, "Compliant", false, false, 0, 0 );
		maxWidth = rendererComponent.getPreferredSize().width;

		// The compliance column may be no wider than the text "Compliant" plus the 8-pixel buffer.
		col = colModel.getColumn( GenericVariableTableModel.COMPLIANT );
		col.setMaxWidth( maxWidth + COLWIDTH_BUFFER );

    }

    public void setElements( final List<GenericVariable> elements )
    {
        model.setElements( elements );
    }

    public void addElement( final GenericVariable var )
    {
        // setElements must have been given a mutable list first; a null list throws here.
        List<GenericVariable> elements = model.getElements();

        int index = elements.size();

        elements.add( var );
        model.fireTableRowsInserted( index, index );
    }

    public void addElements( final List<GenericVariable> newElements )
    {
        List<GenericVariable> elements = model.getElements();

        // The old size is the index of the new row. With 3 rows, the added row is row 3.
        int index = elements.size();

        elements.addAll( newElements );

        // For example, 3 existing rows plus 2 new ones fire inserts for rows 3 to 4.
        int lastIndex = ( index + newElements.size() ) - 1;

        model.fireTableRowsInserted( index, lastIndex );
    }

    public void removeSelectedElements()
    {
        // Selected view rows are used as model indexes, which holds only while the rows are not
        // sorted or filtered.
        model.removeElements( getSelectedRows() );
    }

	public void fireTableDataChanged()
    {
        model.fireTableDataChanged();
    }

    
}
