/* Stand-in for the host program's AutoSizingGridLayout: a grid whose columns take the width of
   their widest component and rows the height of their tallest (instead of equal cells); hidden
   components can be left out of the sizes (not the real host). */
package com.ralnoro.visuals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

public class AutoSizingGridLayout extends GridLayout
{
   private final boolean sizeColumns;
   private final boolean sizeRows;
   private boolean ignoreNonVisible;

   public AutoSizingGridLayout(int rows, int cols, int hgap, int vgap, boolean bSizeColumns, boolean bSizeRows,
                               boolean bFillLastColumn)
   {
      super(rows, cols, hgap, vgap);
      sizeColumns = bSizeColumns;
      sizeRows = bSizeRows;
   }

   public void setIgnoreSizeOfNonVisibleComponents(boolean b)
   {
      ignoreNonVisible = b;
   }

   private int[][] sizes(Container parent)
   {
      int n = parent.getComponentCount();
      int cols = getColumns() > 0 ? getColumns() : (n + getRows() - 1) / Math.max(getRows(), 1);
      int rows = (n + cols - 1) / Math.max(cols, 1);
      int[] w = new int[cols];
      int[] h = new int[rows];
      for (int i = 0; i < n; i++)
      {
         Component c = parent.getComponent(i);
         if (ignoreNonVisible && !c.isVisible())
            continue;
         Dimension d = c.getPreferredSize();
         w[i % cols] = Math.max(w[i % cols], d.width);
         h[i / cols] = Math.max(h[i / cols], d.height);
      }
      if (!sizeColumns)
         fill(w);
      if (!sizeRows)
         fill(h);
      return new int[][] { w, h };
   }

   private static void fill(int[] a)
   {
      int max = 0;
      for (int v : a)
         max = Math.max(max, v);
      java.util.Arrays.fill(a, max);
   }

   public Dimension preferredLayoutSize(Container parent)
   {
      int[][] s = sizes(parent);
      Insets in = parent.getInsets();
      int width = in.left + in.right + getHgap() * Math.max(s[0].length - 1, 0);
      int height = in.top + in.bottom + getVgap() * Math.max(s[1].length - 1, 0);
      for (int v : s[0])
         width += v;
      for (int v : s[1])
         height += v;
      return new Dimension(width, height);
   }

   public Dimension minimumLayoutSize(Container parent)
   {
      return preferredLayoutSize(parent);
   }

   public void layoutContainer(Container parent)
   {
      int[][] s = sizes(parent);
      Insets in = parent.getInsets();
      int cols = s[0].length;
      int y = in.top;
      for (int r = 0; r < s[1].length; r++)
      {
         int x = in.left;
         for (int c = 0; c < cols; c++)
         {
            int i = r * cols + c;
            if (i < parent.getComponentCount())
               parent.getComponent(i).setBounds(x, y, s[0][c], s[1][r]);
            x += s[0][c] + getHgap();
         }
         y += s[1][r] + getVgap();
      }
   }
}
