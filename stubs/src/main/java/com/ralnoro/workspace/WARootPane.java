/* Stand-in for the host program's WARootPane: the root pane of the host's dialogs (not the real host). */
package com.ralnoro.workspace;

import javax.swing.JButton;
import javax.swing.JRootPane;

public class WARootPane extends JRootPane
{
   public void setRealDefaultButton(JButton button)
   {
      setDefaultButton(button);
   }
}
