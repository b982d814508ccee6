/* Stand-in for the host program's status bar: one line of text (not the real host). */
package com.ralnoro.workspace;

import javax.swing.JLabel;

public class WsStatusBar extends JLabel
{
   private boolean progressShown = true;

   public WsStatusBar()
   {
      super(" ");
   }

   public void setProgressShown(boolean b)
   {
      progressShown = b;
   }
}
