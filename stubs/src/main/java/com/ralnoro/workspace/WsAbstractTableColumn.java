/* Stand-in for the host program's WsAbstractTableColumn: a table model's column (index, title,
   header width, value width) (not the real host). */
package com.ralnoro.workspace;

public class WsAbstractTableColumn
{
   private final String name;

   public WsAbstractTableColumn(int index, String name, int width, int valueWidth)
   {
      this.name = name;
   }

   public String getName()
   {
      return name;
   }

   public Class<?> getColumnClass()
   {
      return Object.class;
   }
}
