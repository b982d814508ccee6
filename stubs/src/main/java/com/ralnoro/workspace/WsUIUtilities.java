/* Stand-in for the host program's WsUIUtilities: gives the items of a popup menu without an icon
   a blank one, so their texts line up (not the real host). */
package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class WsUIUtilities
{
   public static void addSpaceIconToPopupMenu(JPopupMenu menu)
   {
      for (Component c : menu.getComponents())
         if (c instanceof JMenuItem && ((JMenuItem) c).getIcon() == null)
            ((JMenuItem) c).setIcon(WsAbstractIconFactory.blankIcon());
   }
}
