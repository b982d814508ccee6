/*
 * Shows a list of DatasetInFolderTree entries as a two-column Swing table, path first and name
 * second. The inner table model reads rows straight from the list it holds, and the inner column
 * model supplies the two matching headers. The outer table installs both and passes list
 * replacement and change notices on to the model.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.ui.util.CDITableColumnModel;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class DatasetTable extends JTable
{

    class DatasetTableModel extends AbstractTableModel
    {

        private List<DatasetInFolderTree> elements;

        public DatasetTableModel( List<DatasetInFolderTree> elements )
        {
            this.elements = elements;
        }

        public void setElements( List<DatasetInFolderTree> elements )
        {
            this.elements = elements;
            fireTableDataChanged();
        }

        public List<DatasetInFolderTree> getElements()
        {
            return elements;
        }

        @Override
        public int getRowCount()
        {
            // A null list counts as zero rows, so the table shows empty and never asks getValueAt
            // for a row.
            return ( elements == null ? 0 : elements.size() );
        }

        @Override
        public int getColumnCount()
        {
            return DatasetColumnModel.COLUMN_COUNT;
        }

        @Override
        public Object getValueAt( int rowIndex, int columnIndex )
        {
            DatasetInFolderTree ds = elements.get( rowIndex );

            // Column 0 gives the path; any other index, which with two columns means only 1, gives
            // the name.
            if ( 0 == columnIndex )
            {
                return ds.getPath();
            }
            else
            {
                return ds.getName();
            }
        }
    }

    // ---------------------------------------------------------------------------------------

    class DatasetColumnModel extends CDITableColumnModel
    {
        static final String PATH = "Dataset Path";
        static final String NAME = "Dataset Name";

        /**
         * Must equal the number of columns added in buildModel, or the data columns and headers
         * disagree.
         */
        static final int COLUMN_COUNT = 2;

        // Constructor.
        public DatasetColumnModel()
        {
        }

        @Override
        protected void buildModel()
        {
            // Order matters here: the path header comes first because getValueAt returns the path
            // for column 0.
            addColumn( PATH );
            addColumn( NAME );
        }
    }

    // ---------------------------------------------------------------------------------------

    private DatasetTableModel model;
    private DatasetColumnModel colModel;

    /**
     * Constructor.
     *
     * @param elements
     *            the list of analysis datasets in the folder.
     */
    public DatasetTable( List<DatasetInFolderTree> elements )
    {
        setModel( model = new DatasetTableModel( elements ) );
        setColumnModel( colModel = new DatasetColumnModel() );
    }

    public void setElements( List<DatasetInFolderTree> elements )
    {
        model.setElements( elements );
    }

    /**
     * The model keeps the caller's list itself, so callers that change that list in place call
     * this to make the view refresh.
     */
    public void fireTableDataChanged()
    {
        model.fireTableDataChanged();
    }
}
