/* Stand-in for the host program's WAExtAttrPropertyTab: the extended attributes (extensions) of a
   metadata object, by name and value (not the real host). */
package com.ralnoro.wadmin.visuals;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WsTable;

public class WAExtAttrPropertyTab extends WAPropertyTab
{
   private final CMetadata object;
   private final DefaultTableModel rows = new DefaultTableModel(new Object[] { "Name", "Value" }, 0);

   public WAExtAttrPropertyTab(CMetadata object)
   {
      this.object = object;
      setName("Extended Attributes");
      WsTable table = new WsTable(rows);
      table.setEditable(false);
      setLayout(new BorderLayout());
      add(new JScrollPane(table), BorderLayout.CENTER);
   }

   public void moveDataToView() throws MdException, RemoteException
   {
      rows.setRowCount(0);
      for (Object o : object.getExtensions())
      {
         Extension x = (Extension) o;
         rows.addRow(new Object[] { x.getName(), x.getValue() });
      }
   }
}
