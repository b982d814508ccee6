/*
 * A table of ADAM domain columns that shows name and description read-only, with four source
 * fields that edit the column objects in place. The model wraps a list by reference, so edits
 * change the caller's objects directly. The derivation column is declared with the
 * ADAMDomainColumn class, which routes it to a renderer that shows the first line with the full
 * text as a tooltip. Its text editor is registered for that class in the constructor.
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

public class AllVariablesTable extends JTable {

	//Model column indices
	static final int NAME = 0;
	static final int DESC = 1;
	static final int SRC_FOLDER = 2;
	static final int SRC_DATASET = 3;
	static final int SRC_VARIABLE = 4;
	/**
	 * Index 5 must line up with the last entry of COL_TYPES and with the sixth column that
	 * ColumnModel adds.
	 */
	static final int SRC_SOURCEDERIVATION = 5;
	
	private TableModel model;
	private ColumnModel colModel;

	static class TableModel extends AbstractTableModel {
		
		/**
		 * Starts as an empty list. setElements may replace it with null, which gives zero rows.
		 */
		private List<ADAMDomainColumn> elements;

		private static final int COLUMN_COUNT = 6;
		/**
		 * The last column is typed ADAMDomainColumn only so the renderer and the text editor
		 * registered for that class draw and edit it; the cell value is still a String.
		 */
		private static final Class<?>[] COL_TYPES = {
			String.class, String.class, String.class, 
			String.class,	String.class, ADAMDomainColumn.class };
	
		public TableModel() {
			elements = new ArrayList<ADAMDomainColumn>();
		}

		public void setElements(List<ADAMDomainColumn> elements) {
			this.elements = elements;
			fireTableDataChanged();
		}

		public List<ADAMDomainColumn> getElements() {
			return elements;
		}

		@Override
		public int getRowCount() {
			return elements == null ? 0 : elements.size();
		}

		@Override
		public int getColumnCount() {
			return COLUMN_COUNT;
		}

		@Override
		public Class<?> getColumnClass(int column)
		{
			// Indexes the array directly, so a column index above 5 throws.
			return COL_TYPES[column];
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ADAMDomainColumn var = elements.get(rowIndex);
			switch (columnIndex) {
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

		/**
		 * Columns 2 to 5 are editable; name and description are read-only.
		 */
		@Override
		public boolean isCellEditable( int rowIndex, int columnIndex )
		{
			//Only 'source' columns may be edited
			return columnIndex >= SRC_FOLDER;
		}
		
		@Override
		public void setValueAt( Object value, int rowIndex, int columnIndex )
		{
			ADAMDomainColumn var = elements.get( rowIndex );
			// The text editors deliver String values, which this cast relies on.
			String val = (String)value;
			
			switch( columnIndex )
			{
				case SRC_FOLDER:
					var.setSourceFolder( val );
					break;

				case SRC_DATASET:
					var.setSourceDataset( val );
					break;

				case SRC_VARIABLE:
					var.setSourceColumn( val );
					break;

				case SRC_SOURCEDERIVATION:
					var.setSourceDerivation( val );
					break;

				//No default
			}
			
			// This event fires even for columns that no case above handles.
			fireTableCellUpdated( rowIndex, columnIndex );
		}
		
			
	}

	

	static class ColumnModel extends CDITableColumnModel {
		/**
		 * Preferred widths, given in the same order as the headers below.
		 */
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
		
		public ColumnModel() {
			super();
		}
		
		javax.swing.table.TableColumn dataTypeColumn;

		@Override
		protected void buildModel() {
			addColumn(NAME, NAME_LEN);
			addColumn(DESC, DESC_LEN);
			addColumn(SRC_FOLDER, SRC_FOLDER_LEN);
			addColumn(SRC_DATASET, SRC_DATASET_LEN);
			addColumn(SRC_VARIABLE, SRC_VARIABLE_LEN);
			addColumn(SRC_DERIVATION, SRC_DERIVATION_LEN);

		}

	}

	//Shows the first line of the source derivation, with the full text as a tooltip
	class SourceDerivationRenderer extends JLabel implements TableCellRenderer {
	
		public SourceDerivationRenderer() {
		}
	
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
	
			// JLabel is not opaque by default, so without this the selection background would not
			// be painted.
			setOpaque( true );
			fillColor( table, this, isSelected );
			
			String srcderiv = (String)value;
			
			//put first line in label
			
			String val = srcderiv;
			// A null value clears both the text and the tooltip, so nothing from an earlier row
			// carries over.
			if( val == null )
			{
				setText( val );
				setToolTipText( null );
				return this;
			}
			
			// Keeps only the first line. For example, "A\nB" shows "A" with the tooltip
			// "<html>A<br>B".
			int endOfLine = val.indexOf( '\n' );
			if( endOfLine != -1 )
			{
				val = val.substring( 0, endOfLine );
			}
			
			super.setText( val );
	
			StringBuilder builder = new StringBuilder( "<html>" );
			builder.append( srcderiv.replace( "\n", "<br>" ) );
			setToolTipText( builder.toString() );
			
			return this;
		}

		public void fillColor(JTable table, JLabel label, boolean isSelected) {
			label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		}
	}
	

	public AllVariablesTable() {
		super();

		setModel(model = new TableModel());
		setColumnModel(colModel = new ColumnModel());
		
		// Applies the renderer and a text editor to the derivation column through its declared class.
		setDefaultRenderer( ADAMDomainColumn.class, new SourceDerivationRenderer() );
		setDefaultEditor( ADAMDomainColumn.class, new DefaultCellEditor( new JTextField() ) );
	}

	/**
	 * Looks a column up by its position in this table's column model, not by header name.
	 */
	javax.swing.table.TableColumn getColumn(int col) {
		return colModel.getColumn(col);
	}

	public TableModel getTableModel() {
		return model;
	}

	public void setElements(List<ADAMDomainColumn> elements ) {
		model.setElements(elements);
	}

	public ADAMDomainColumn getElement(int row) {
		// The row is used as a model index.
		return (ADAMDomainColumn) model.getElements().get(row);
	}

	public void fireTableDataChanged() {
		model.fireTableDataChanged();
	}

}
