/* Stand-in for the host program's WsAbstractTableModel: a table model over rows kept as lists
   (m_lData) with column definitions (m_aColumns) (not the real host). */
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class WsAbstractTableModel extends AbstractTableModel
{
   protected WsAbstractTableColumn[] m_aColumns;
   protected List m_lData = new ArrayList();
   protected int[] m_aRowMappings;
   protected int m_nRowInstances;
   private boolean storePopulated;

   public int getRowCount()
   {
      return m_lData.size();
   }

   public Object getValueAt(int row, int column)
   {
      return ((List) m_lData.get(row)).get(column);
   }

   public String getColumnName(int column)
   {
      return m_aColumns != null && m_aColumns[column] != null ? m_aColumns[column].getName() : super.getColumnName(column);
   }

   public Class<?> getColumnClass(int column)
   {
      return m_aColumns != null && m_aColumns[column] != null ? m_aColumns[column].getColumnClass() : Object.class;
   }

   public boolean isStorePopulated()
   {
      return storePopulated;
   }

   public void setStorePopulated(boolean b)
   {
      storePopulated = b;
   }
}
