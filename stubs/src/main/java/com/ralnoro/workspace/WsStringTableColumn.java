/* Stand-in for the host program's WsStringTableColumn: a column of text (not the real host). */
package com.ralnoro.workspace;

public class WsStringTableColumn extends WsAbstractTableColumn
{
   public WsStringTableColumn(int index, String name, int width, int valueWidth)
   {
      super(index, name, width, valueWidth);
   }

   public Class<?> getColumnClass()
   {
      return String.class;
   }
}
