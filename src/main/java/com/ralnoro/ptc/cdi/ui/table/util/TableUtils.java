package com.ralnoro.ptc.cdi.ui.table.util;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JViewport;

public class TableUtils
{
	
	/**
	 * Ensures that the given row (index) is visible by scrolling as needed.
	 * @param table The table the row is in.
	 * @param row The index of the row (counting starts at 0).
	 */
	public static void ensureRowVisible(JTable table, int row)
	{
		Component parent = table.getParent();
		// Climbs to the nearest JViewport, typically the one inside a JScrollPane.
		while (parent != null && !(parent instanceof JViewport))
		{
			parent = parent.getParent();
		}
		Rectangle rec = null;
		// Assumes uniform row height; rows with individual heights would be scrolled to the wrong
		// position. For example row 10 at height 16 gives y 160.
		int height = table.getRowHeight();
		if (parent == null) // no JViewport parent -> create the rectangle covering the row 
		{
			rec = new Rectangle(0, row * height, 1, height);
		} 
		else
		{
			// Keeps the viewport's x and width so scrolling is vertical only, and horizontal
			// scroll is not reset.
			rec = ((JViewport) parent).getViewRect();
			rec.y = row * height;
			rec.height = height;
		}
		table.scrollRectToVisible(rec);		
	}
	
	
	
	/**
	 * Returns true if all rows of the given table are selected
	 * @param table
	 * @return true if the number of selected rows equals the number of rows
	 */
	public static boolean isTableFullySelected(JTable table)
	{
		// Also true for an empty table, where both counts are 0.
		return table.getRowCount() == table.getSelectedRowCount();
	}
}
