/* Stand-in for the host program's view of a table's data: Open on a physical table shows its columns and rows,
   read-only, as the application server stand-in (WsAppServer) reads the table of its libref (not the real host). */
package com.ralnoro.wadmin.app;

import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.models.SimpleObject;

public class TableDataView extends JFrame
{
   /** Opens a physical table of the repository in a data view. */
   public static final AppViewFactory.Opener OPENER = new AppViewFactory.Opener()
   {
      public boolean open(SimpleObject so)
      {
         if (!"PhysicalTable".equals(so.getMetadataType()))
            return false;
         WsAppServer server = WsAppServer.createDefaultAppServer();
         try
         {
            OMRPhysicalTable table = (OMRPhysicalTable) ((InMemoryInformationService) Workspace.getWorkspace()
               .getInformationService()).lookup(so.getID());
            SASLibraryInterface library = table.getLibrary();
            server.open();
            server.assignLibref(library.getLibref(), library.getEngine(), null, null);
            new TableDataView(library.getLibref() + "." + table.getTableName(),
               server.getTable(library.getLibref(), table.getTableName(), null, null, null)).setVisible(true);
         }
         catch (Exception e)
         {
            MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
         }
         finally
         {
            server.dispose();
         }
         return true;
      }
   };

   private TableDataView(String name, ResultSet rows) throws java.sql.SQLException
   {
      super("Table: " + name);
      Vector<String> columns = new Vector<String>();
      for (int c = 1; c <= rows.getMetaData().getColumnCount(); c++)
         columns.add(rows.getMetaData().getColumnLabel(c));
      DefaultTableModel model = new DefaultTableModel(columns, 0)
      {
         public boolean isCellEditable(int row, int column)
         {
            return false;
         }
      };
      while (rows.next())
      {
         Vector<Object> row = new Vector<Object>();
         for (int c = 1; c <= columns.size(); c++)
            row.add(rows.getObject(c));
         model.addRow(row);
      }
      rows.close();
      JTable table = new JTable(model);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      add(new JScrollPane(table));
      setSize(800, 500);
      setLocationRelativeTo(Workspace.getWorkspace());
   }
}
