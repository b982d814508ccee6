/* Stand-in for the host program's WsAbstractTableColumn: a table model's column (index, title,
   header width, value width) (not the real host). */
package com.ralnoro.workspace;

public class WsAbstractTableColumn
{
   private final int index;
   private final String name;
   private final int width;
   private final int valueWidth;

   public WsAbstractTableColumn(int index, String name, int width, int valueWidth)
   {
      this.index = index;
      this.name = name;
      this.width = width;
      this.valueWidth = valueWidth;
   }

   public int getIndex()
   {
      return index;
   }

   public String getName()
   {
      return name;
   }

   public int getWidth()
   {
      return width;
   }

   public int getValueWidth()
   {
      return valueWidth;
   }

   public Class<?> getColumnClass()
   {
      return Object.class;
   }
}
