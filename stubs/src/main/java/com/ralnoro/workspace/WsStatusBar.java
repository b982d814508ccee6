/* Stand-in for the host program's status bar: one line of text (not the real host). */
package com.ralnoro.workspace;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class WsStatusBar extends JLabel
{
   private boolean progressShown = true;

   public WsStatusBar()
   {
      super(" ");
      setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
   }

   public void setProgressShown(boolean b)
   {
      progressShown = b;
   }
}
