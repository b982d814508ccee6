package com.ralnoro.ptc.cdi.ui.table.util;

import com.ralnoro.workspace.WATable;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/*
 * CDIWATable: A WATable class for use in the CDI GUI, at most of the tables are WATables.
 */
public abstract class CDIWATable extends WATable
{

	protected CDIWATable(CDIWATableModel tableModel)
	{
		// Reordering is disabled so view column order stays equal to model order, which the
		// index-based width lookup assumes.
		super(tableModel, false, true);		
		getTableHeader().setReorderingAllowed(false);		
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setColumnSelectionAllowed(false);
		setCellSelectionEnabled(false);
		setRowSelectionAllowed(true);
		// Auto resize is off so the preferred widths set in addColumn are kept rather than
		// stretched to fit.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JTable#addColumn(javax.swing.table.TableColumn)
	 */
	@Override
	public void addColumn(TableColumn column)
	{
		// The cast requires the model to be a CDIWATableModel, which the constructor guarantees.
		super.addColumn(column);
		((CDIWATableModel) getModel()).setColumnWidth(column);		
	}

}
