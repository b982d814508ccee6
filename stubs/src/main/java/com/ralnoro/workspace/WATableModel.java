/* Stand-in for the host program's WATableModel: the base of the application's table models (not the real host). */
package com.ralnoro.workspace;

import javax.swing.table.AbstractTableModel;

public abstract class WATableModel extends AbstractTableModel
{
}
