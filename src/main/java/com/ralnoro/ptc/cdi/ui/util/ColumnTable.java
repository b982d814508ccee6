package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.properties.PropertyDefinition;
import com.ralnoro.ptc.cdi.metadata.util.SASDataTypes;
import com.ralnoro.ptc.cdi.ui.table.util.TableUtils;
import com.ralnoro.swing.visuals.tableview.BooleanRenderer;
import com.ralnoro.workspace.WAComboBox;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table of a domain's member columns, one row per column, with a column layout that depends on
 * whether the source-group column is shown.
 */
public class ColumnTable extends JTable 
{
	/**
	 * Setting this affects the behavior of the underlying column model
	 * and table model for this component. We do this to avoid having to
	 * create different models, the behavior is nearly the same.
	 */
	private boolean showSourceGroupColumn;
	
	public ColumnTable() 
	{
		this(true);
	}
	
	public ColumnTable(boolean showSourceGroupColumn)
	{
		super();
		
		// Must be set before the column model is built below, since buildModel reads it to decide
		// whether to add the "Source Group(s)" column.
		this.showSourceGroupColumn = showSourceGroupColumn;
		
		// Set up model and column model
		DefaultTableColumnModel columnModel = new DomainColumnColumnModel();
        
        // The table model takes the column model so its column count always matches the columns
        // actually built, 9 or 10.
        setModel(new DomainColumnTableModel(columnModel));
        
        setColumnModel(columnModel);
	}
	
	/**
	 * Replacing the domain changes the row count, so a full data-changed event is fired rather
	 * than a cell update.
	 */
	public void setDomain(DomainDefinition domain)
	{
		((DomainColumnTableModel)getModel()).setDomain(domain);
		((AbstractTableModel)getModel()).fireTableDataChanged();
	}
	
	/**
	 * Both models need the data model: the table model resolves group names through it, and the
	 * column model rebuilds the data type editor.
	 */
	public void setDataModel(DataModel dataModel)
	{
	    ((DomainColumnTableModel)getModel()).setDataModel(dataModel);
	    ((DomainColumnColumnModel)getColumnModel()).setDataModel(dataModel);
	}
	
	/**
     * Moves the row at the given row index one place
     * up in this table, scrolling the table if necessary.
     * If the index is already at the top (0), the row is not moved.
     * <br>
	 * <b>Note: Expects external confirmation that the domain contains at least one column
	 * before calling this method.</b>
	 * @param rowIndex the row index of the row to move up
	 */
    public void moveRowUp(int rowIndex)
    {
		((DomainColumnTableModel)getModel()).moveRowUp(rowIndex);
        ((AbstractTableModel)getModel()).fireTableDataChanged();
        // The selection follows the moved row. When rowIndex is 0 the model leaves the list
        // unchanged but this still selects row -1.
        getSelectionModel().setSelectionInterval(rowIndex - 1, rowIndex - 1);
        TableUtils.ensureRowVisible(this, rowIndex - 1);
    }
    
    /**
     * Moves the row at the given row index one place
     * down in this table, scrolling the table if necessary.
     * If the index is already at the bottom, the row is not moved.
     * <br>
     * <b>Note: Expects external confirmation that the domain contains at least one column
     * before calling this method.</b>
     * @param rowIndex the row index of the row to move down
     */
    public void moveRowDown(int rowIndex)
    {
		((DomainColumnTableModel)getModel()).moveRowDown(rowIndex);
        ((AbstractTableModel)getModel()).fireTableDataChanged();
        
        // The cast assumes the default selection model has not been replaced.
        DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) getSelectionModel();
        // The selection follows the moved row. At the last row the model does nothing, but this
        // still selects one past the end.
        selectionModel.setSelectionInterval(rowIndex + 1, rowIndex + 1);
        TableUtils.ensureRowVisible(this, rowIndex + 1);
    }
    
    /* Column model for domain column table */
	class DomainColumnColumnModel extends CDITableColumnModel
	{
		/**
		 * Preferred widths in pixels, one for each column added in buildModel.
		 */
		private static final int WIDTH_KEY_COLUMN = 32;
        private static final int WIDTH_NAME_COLUMN = 72;
        private static final int WIDTH_DATATYPE_COLUMN = 64;
        private static final int WIDTH_LENGTH_COLUMN = 48;
        private static final int WIDTH_LABEL_COLUMN = 128;
        private static final int WIDTH_NULLABLE_COLUMN = 48;
        private static final int WIDTH_ROLE_COLUMN = 48;
        private static final int WIDTH_GROUPS_COLUMN = 96;
        private static final int WIDTH_ORIGIN_COLUMN = 96;
        private static final int WIDTH_TERMID_COLUMN = 96;
        
        /**
         * Kept so updateColumnDefinitions can replace this column's editor after the model is
         * built.
         */
        private TableColumn dataTypeColumn;
        
        /**
         * Builds the model for this column model.
         */
        @Override
        protected void buildModel()
        {
            // Key is boolean and specially rendered
            TableColumn keyColumn = addColumn("Key", WIDTH_KEY_COLUMN);
            BooleanRenderer booleanRenderer = new BooleanRenderer();
            booleanRenderer.setEnabled(true);
            DefaultCellEditor cellEditor = new DefaultCellEditor(booleanRenderer);
            // A click count of 0 lets a single click toggle the checkbox instead of needing a
            // double click.
            cellEditor.setClickCountToStart(0);
            keyColumn.setCellEditor(cellEditor);
            keyColumn.setCellRenderer(booleanRenderer);
            
            // Column name - standard renderer
            addColumn("Name", WIDTH_NAME_COLUMN);
            
            // Data type.  standard renderer, will have a combo box editor defined later
            dataTypeColumn = addColumn("Data Type", WIDTH_DATATYPE_COLUMN);
            
            // Length
            addColumn("Length", WIDTH_LENGTH_COLUMN);
            
            // Label
            addColumn("Label", WIDTH_LABEL_COLUMN);
            
            // Nullable - standard checkbox renderer
            BooleanRenderer booleanRendererNullable = new BooleanRenderer();
            TableColumn nullableColumn = addColumn("Nullable", WIDTH_NULLABLE_COLUMN);
            DefaultCellEditor nullableCellEditor = new DefaultCellEditor(booleanRendererNullable);
            nullableCellEditor.setClickCountToStart(0);
            nullableColumn.setCellEditor(nullableCellEditor);
            nullableColumn.setCellRenderer(booleanRendererNullable);
            
            // Role
            addColumn("Role", WIDTH_ROLE_COLUMN);
            
            // Source Groups - space separated list
            if (showSourceGroupColumn)
            {
            	// Only added when the group column is shown; the table model shifts indexes of 7
            	// and above to match when it is absent.
            	addColumn("Source Group(s)", WIDTH_GROUPS_COLUMN);
            }
            
            // Data origin
            addColumn("Data Origin", WIDTH_ORIGIN_COLUMN);
            
            // Controlled Term ID
            addColumn("Terminology ID", WIDTH_TERMID_COLUMN);
        }
        
        /**
         * The argument is unused; the data type editor gets its choices from the fixed type list,
         * not from the data model.
         */
        public void setDataModel(DataModel dataModel)
        {
            updateColumnDefinitions();
        }
        
        protected void updateColumnDefinitions()
        {
        	// The choices are the upper-case enum names; setValueAt upper-cases again before
        	// valueOf, so either case is accepted.
        	updateColumnDefinition(dataTypeColumn, (new String[] { SASDataTypes.CHARACTER.toString(),
        			SASDataTypes.NUMERIC.toString() }));
        }
        
        protected void updateColumnDefinition(
                TableColumn column,
                PropertyDefinition propDef)
		{
			// TODO Make renderer and cell editor robust.
        	
			JComboBox comboBox = new WAComboBox();
			
			// The editor is left unchanged when the property has no enumeration.
			if (propDef.isEnumerationDefined())
			{
			    List<String> enumValues = propDef.getEnumValues().getValues();
			
			    Iterator<String> i = enumValues.iterator();
			    
			    
			    while (i.hasNext())
			    {
			        // The values are lower-cased here, unlike the String[] overload, which keeps
			        // them as given.
			        comboBox.addItem(i.next().toLowerCase());
			    }
			    
			    column.setCellEditor(new DefaultCellEditor(comboBox));
			}
		}
        
        protected void updateColumnDefinition(
                TableColumn column,
                String[] enumValues)
        {
            // TODO Make renderer and cell editor robust.
            
            JComboBox comboBox = new WAComboBox();
            
            for (int i=0; i<enumValues.length; i++)
            {
                comboBox.addItem(enumValues[i]);
            }
            
            column.setCellEditor(new DefaultCellEditor(comboBox));
        }
    }
	
	/**
	 * Column indexes here are the full 10-column layout. View indexes are shifted by one from 7
	 * upward when the group column is hidden, so Data Origin at view index 7 maps to 8.
	 */
	public class DomainColumnTableModel extends AbstractTableModel 
	{	
		protected static final int COLUMNINDEX_CONTRIBUTESTOKEY = 0;
        protected static final int COLUMNINDEX_NAME = 1;
        protected static final int COLUMNINDEX_DATATYPE = 2;
        protected static final int COLUMNINDEX_LENGTH = 3;
        protected static final int COLUMNINDEX_LABEL = 4;
        protected static final int COLUMNINDEX_NULLABLE = 5;
        protected static final int COLUMNINDEX_ROLE = 6;
        protected static final int COLUMNINDEX_PARENTGROUPIDS = 7;
        protected static final int COLUMNINDEX_DATAORIGIN = 8;
        protected static final int COLUMNINDEX_CONTROLLEDTERMID = 9;

		private TableColumnModel columnModel;
		
		private DomainDefinition domain;
		private DataModel dataModel;
		
		public DomainColumnTableModel(TableColumnModel columnModel) 
		{
			this.columnModel = columnModel;
		}
		
		@Override
		public int getColumnCount() 
		{
			return columnModel.getColumnCount();
		}

		@Override
		public int getRowCount() 
		{
			// No domain means no rows, so the table can exist before setDomain is called.
			if (domain == null) return 0;
			return domain.getMemberColumns().size();
		}
		
        /**
         * Moves the row at the given row index one place
         * up in the domain's column list.
         * If the index is already at the top (0), does nothing.
         * <br>
    	 * <b>Note: Expects external confirmation that the domain contains at least one column
    	 * before calling this method.</b>
    	 * @param rowIndex the row index of the row to move up
    	 */
        public void moveRowUp(int rowIndex)
        {
        	List<DomainColumn> domainColumns = domain.getMemberColumns();
        	
        	// Row 0 and indexes out of range are ignored. This changes the domain's own member
        	// list in place.
        	if (rowIndex > 0 && rowIndex < domainColumns.size())
        	{
        		DomainColumn selectedDomainColumn = domainColumns.get(rowIndex);
        		domainColumns.remove(rowIndex);
        		domainColumns.add(rowIndex - 1, selectedDomainColumn);
        	}
        }
        
        /**
         * Moves the row at the given row index one place
         * down in the domain's column list.
         * If the index is already at the bottom, does nothing.
         * <br>
         * <b>Note: Expects external confirmation that the domain contains at least one column
         * before calling this method.</b>
         * @param rowIndex the row index of the row to move down
         */
        public void moveRowDown(int rowIndex)
        {
        	List<DomainColumn> domainColumns = domain.getMemberColumns();
        	
        	// The last row and indexes out of range are ignored. With an empty list the bound is
        	// -1, so nothing moves.
        	if (rowIndex >= 0 && rowIndex < domainColumns.size() - 1)
        	{
        		DomainColumn selectedDomainColumn = domainColumns.get(rowIndex);
        		domainColumns.remove(rowIndex);
        		domainColumns.add(rowIndex + 1, selectedDomainColumn);
        	}
        }

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) 
		{
			Object value = null;
			// Called only for rows below getRowCount, so a domain has been set.
			DomainColumn dc = domain.getMemberColumns().get(rowIndex);
        	
        	// There may be no group column
        	if (showSourceGroupColumn == false && columnIndex >= COLUMNINDEX_PARENTGROUPIDS)
        	{
        		// Skips the hidden group slot so view index 7 reads Data Origin and view index 8
        		// reads Terminology ID.
        		columnIndex++;
        	}
        	
        	switch (columnIndex)
        	{
        	case COLUMNINDEX_CONTRIBUTESTOKEY:
        		value = dc.getContributesToKey();
        	    break;
        	case COLUMNINDEX_NAME:
        		value = dc.getName();
        	    break;
        	case COLUMNINDEX_DATATYPE:
        		value = dc.getSasDataType();
        	    break;
        	case COLUMNINDEX_LENGTH:
        		// Builds a string because the Length cell is edited as text and setValueAt parses
        		// it back with Integer.parseInt.
        		value = "" + dc.getLength();
        	    break;
        	case COLUMNINDEX_LABEL:
        		value = dc.getLabel();
        	    break;
        	case COLUMNINDEX_NULLABLE:
        		value = dc.isNullable();
        	    break;
        	case COLUMNINDEX_ROLE:
        		value = dc.getRole().getValue();
        	    break;
        	case COLUMNINDEX_PARENTGROUPIDS:
        		
        		// TODO Make a function to print the group names as a list
        		StringBuilder groupIDsBuffer = new StringBuilder();
        		
        		// Concatenate each group name, delimited by spaces
        		Iterator<String> i = dc.getParentGroupIDs().iterator();
        		// For example, IDs [a, b] give "NameA NameB", with no trailing space. An empty ID
        		// list gives "".
        		while(i.hasNext())
        		{
        			String groupID = getGroupName(i.next());
        			groupIDsBuffer.append(groupID);
        			
        			// If there are more, put a space in between
        			if (i.hasNext())
        			{
        				groupIDsBuffer.append(' ');
        			}
        		}
        		
        		value = groupIDsBuffer.toString();
        		
        		break;
        	case COLUMNINDEX_DATAORIGIN:
        		value = dc.getDataOrigin();
        	    break;
        	case COLUMNINDEX_CONTROLLEDTERMID:
        		value = dc.getControlledTermID();
        	    break;
        	}
        	
        	return value;
		}

		protected String getGroupName(String groupID)
		{
			String returnVal = groupID;
			
			// Needs setDataModel to have been called, or this fails whenever a column has parent
			// groups.
			List<DomainColumnGroup> definedGroups = getDataModel().getDefinedGroups();
			
			for (Iterator<DomainColumnGroup> i = definedGroups.iterator();
			     i.hasNext(); )
			{
				DomainColumnGroup candidateGroup = i.next();
				String candidateGroupID = candidateGroup.getGroupID();
				// An ID with no matching defined group is shown as the raw ID.
				if (groupID.equals(candidateGroupID))
				{
					returnVal = candidateGroup.getName();
					break;
				}
			}
			
			return returnVal;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			DomainColumn col = domain.getMemberColumns().get(rowIndex);
			
			// There may be no group column
			if (showSourceGroupColumn == false && columnIndex >= COLUMNINDEX_PARENTGROUPIDS)
			{
				// Same index shift as getValueAt; both must agree with buildModel.
				columnIndex++;
			}
    		
    		switch (columnIndex)
    		{
        		case COLUMNINDEX_CONTRIBUTESTOKEY:
        			return true;
        		case COLUMNINDEX_NAME:
        			return false;
        		case COLUMNINDEX_DATATYPE:
        			// Data type, length and label are locked for required columns.
        			if (col.isRequired())
        			{
        				return false;
        			}
        			else
        			{
        				return true;
        			}
        		case COLUMNINDEX_LENGTH:
        			if (col.isRequired())
        			{
        				return false;
        			}
        			else
        			{
        				return true;
        			}
        		case COLUMNINDEX_LABEL:
        			if (col.isRequired())
        			{
        				return false;
        			}
        			else
        			{
        				return true;
        			}
        		case COLUMNINDEX_NULLABLE:
        			return true;
        		case COLUMNINDEX_ROLE:
        			return false;
        		case COLUMNINDEX_PARENTGROUPIDS:
        			return false;
        		case COLUMNINDEX_DATAORIGIN:
        			return true;
        		case COLUMNINDEX_CONTROLLEDTERMID:
        			return true;
    		}
    		
    		return false;
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) 
		{
			DomainColumn dc = domain.getMemberColumns().get(rowIndex);
			
			// There may be no group column
			int modelColumnIndex = columnIndex;
			// The shifted index chooses the field, but the event below uses the original view
			// index, which is what listeners expect.
			if (showSourceGroupColumn == false && modelColumnIndex >= COLUMNINDEX_PARENTGROUPIDS)
			{
				modelColumnIndex++;
			}
        	
        	switch (modelColumnIndex)
        	{
        	case COLUMNINDEX_CONTRIBUTESTOKEY:
        	    dc.setContributesToKey((Boolean)value);
        	    break;
        	case COLUMNINDEX_NAME:
        		dc.setName((String)value);
        	    break;
        	case COLUMNINDEX_DATATYPE:
        		String valueString = (String)value;
        		// Accepts either case from the combo box. A value that is not a SASDataTypes name
        		// throws IllegalArgumentException.
        		dc.setSasDataType(SASDataTypes.valueOf(valueString.toUpperCase()));
        	    break;
        	case COLUMNINDEX_LENGTH:
    			// Non-numeric text is not taken, and the column is left unchanged.
    			try
    			{
    				dc.setLength(Integer.parseInt((String)value));
    			}
    			catch (NumberFormatException e)
    			{
    			}
        	    break;
        	case COLUMNINDEX_LABEL:
        		dc.setLabel((String)value);
        	    break;
        	case COLUMNINDEX_NULLABLE:
        		dc.setNullable((Boolean)value);
        	    break;
        	case COLUMNINDEX_ROLE:
        		
        		dc.getRole().setValue((String)value);  // Role is read-only
        	    break;
        	case COLUMNINDEX_PARENTGROUPIDS:
        		// Set by group membership only
        		break;
        	case COLUMNINDEX_DATAORIGIN:
        		dc.setDataOrigin((String)value);
        	    break;
        	case COLUMNINDEX_CONTROLLEDTERMID:
        		dc.setControlledTermID((String)value);
        	    break;
        	default:
        		// Only reached for indexes outside 0 to 9; AbstractTableModel's version does
        		// nothing.
        		super.setValueAt(value, rowIndex, columnIndex);
        		break;
        	}
        	
        	fireTableCellUpdated(rowIndex, columnIndex);
		}

		public DomainDefinition getDomain() {
			return domain;
		}

		protected void setDomain(DomainDefinition domain) {
			this.domain = domain;
		}

        public DataModel getDataModel()
        {
            return dataModel;
        }
        
        public void setDataModel(DataModel dataModel)
        {
            this.dataModel = dataModel;
        }

        /**
         * Returns 0 when no domain is set, so callers can check before using the move methods.
         */
        public int getKeyColumnCount()
        {
        	if (domain == null) return 0; 
        	return domain.getKeyColumnCount();
        }
	}
}
