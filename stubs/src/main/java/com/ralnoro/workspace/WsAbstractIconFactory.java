/* Stand-in for the host program's WsAbstractIconFactory: the host's icons by action or object type.
   The stand-in ships no image files: each is a blank placeholder of the right size (not the real host). */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class WsAbstractIconFactory
{
   private static final WsAbstractIconFactory instance = new WsAbstractIconFactory();

   public static WsAbstractIconFactory getInstance()
   {
      return instance;
   }

   public Icon getIconForAction(String action)
   {
      return blankIcon();
   }

   public Icon getIconForPublicType(String publicType)
   {
      return blankIcon();
   }

   /** A blank 16x16 placeholder icon. */
   public static Icon blankIcon()
   {
      return blankIcon(16);
   }

   public static Icon blankIcon(final int size)
   {
      return new Icon()
      {
         public void paintIcon(Component c, Graphics g, int x, int y) { }
         public int getIconWidth() { return size; }
         public int getIconHeight() { return size; }
      };
   }

   /** The base icon with the decoration drawn over it. */
   public static Icon overlay(final Icon base, final Icon decoration)
   {
      if (base == null)
         return decoration;
      return new Icon()
      {
         public void paintIcon(Component c, Graphics g, int x, int y)
         {
            base.paintIcon(c, g, x, y);
            decoration.paintIcon(c, g, x, y);
         }
         public int getIconWidth() { return Math.max(base.getIconWidth(), decoration.getIconWidth()); }
         public int getIconHeight() { return Math.max(base.getIconHeight(), decoration.getIconHeight()); }
      };
   }
}
