package com.ralnoro.workspace;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTable;

/** Test helper: finds the components inside a container and picks table rows, as the user does. */
public final class Swing
{
   private Swing()
   {
   }

   /** The first component of the kind inside the container (depth first), or null. */
   public static <T> T find(Container c, Class<T> kind)
   {
      // Collects every match and returns the first.
      List<T> all = findAll(c, kind);
      return all.isEmpty() ? null : all.get(0);
   }

   /** The components of the kind inside the container, depth first. */
   public static <T> List<T> findAll(Container c, Class<T> kind)
   {
      List<T> found = new ArrayList<T>();
      // A child is added before its own descendants, so the list is in depth-first preorder.
      for (Component child : c.getComponents())
      {
         if (kind.isInstance(child))
            found.add(kind.cast(child));
         if (child instanceof Container)
            found.addAll(findAll((Container) child, kind));
      }
      return found;
   }

   /** The push button with this text inside the container, or null. */
   public static JButton findButton(Container c, String text)
   {
      // Only JButton is searched, so toggle buttons and menu items are not found here. button()
      // below covers any AbstractButton.
      for (JButton b : findAll(c, JButton.class))
         if (text.equals(b.getText()))
            return b;
      return null;
   }

   /** The button (of any kind) with this text inside the container; fails when there is none. */
   public static AbstractButton button(Container c, String text)
   {
      for (AbstractButton b : findAll(c, AbstractButton.class))
         if (text.equals(b.getText()))
            return b;
      fail("no button " + text);
      return null;
   }

   /** The first row of the table with a cell showing this text, or -1. */
   public static int rowNaming(JTable t, String text)
   {
      return row(t, text, false);
   }

   /** Selects the first row of the table with a cell showing this text; fails when there is none. */
   public static void selectRow(JTable t, String text)
   {
      select(t, row(t, text, false), text);
   }

   /** Selects the first row of the table with a cell whose text holds this text; fails when there is none. */
   public static void selectRowContaining(JTable t, String text)
   {
      select(t, row(t, text, true), text);
   }

   private static int row(JTable t, String text, boolean part)
   {
      for (int r = 0; r < t.getRowCount(); r++)
         for (int c = 0; c < t.getColumnCount(); c++)
         {
            // String.valueOf makes a null cell read "null", so it matches the text "null".
            String cell = String.valueOf(t.getValueAt(r, c));
            // Every column of a row is checked. The first row with a match is returned.
            if (part ? cell.contains(text) : text.equals(cell))
               return r;
         }
      return -1;
   }

   private static void select(JTable t, int r, String text)
   {
      // fail throws, so the selection is never set with -1.
      if (r < 0)
         fail("no row " + text);
      t.setRowSelectionInterval(r, r);
   }
}
