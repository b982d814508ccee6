/* Stand-in for the host program's WAComboBox: a combo box filled from a list or array (not the real host). */
package com.ralnoro.workspace;

import java.util.List;

import javax.swing.JComboBox;

public class WAComboBox extends JComboBox
{
   public WAComboBox()
   {
      super();
   }

   public void addItems(List items)
   {
      for (Object o : items)
         addItem(o);
   }

   public void addItems(Object[] items)
   {
      for (Object o : items)
         addItem(o);
   }
}
