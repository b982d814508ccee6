/* Stand-in for the host program's Columns tab of a table's Properties: the table's columns; a
   double-click opens a column's Properties (not the real host). */
package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

public class WAColumnsPropertyTab extends WAPropertyTab
{
   public WAColumnsPropertyTab(OMRPhysicalTable table)
   {
      setName("Columns");
      setLayout(new BorderLayout());
      final DefaultListModel<Metadata> columns = new DefaultListModel<Metadata>();
      for (Object c : table.getColumns())
         columns.addElement((Metadata) c);
      final JList<Metadata> list = new JList<Metadata>(columns);
      list.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            Metadata c = list.getSelectedValue();
            if (e.getClickCount() == 2 && c != null)
               AppPropertiesDialogFactory.getInstance().showPropertiesDialog((Frame) SwingUtilities.getAncestorOfClass(Frame.class, list),
                     new SimpleObjectImpl(c.getName(), c.getIdentifier(), c.getMetadataType(), "Column"));
         }
      });
      add(new JScrollPane(list), BorderLayout.CENTER);
   }
}
