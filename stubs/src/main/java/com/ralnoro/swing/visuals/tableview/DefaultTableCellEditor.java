/* Stand-in for the host program's DefaultTableCellEditor: edits a cell as text (not the real host). */
package com.ralnoro.swing.visuals.tableview;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class DefaultTableCellEditor extends DefaultCellEditor
{
   public DefaultTableCellEditor()
   {
      super(new JTextField());
      setClickCountToStart(1);
   }
}
