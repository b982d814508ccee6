/* Stand-in for the host program's BasicButton: a plain button (not the real host). */
package com.ralnoro.swing.visuals;

import javax.swing.JButton;

public class BasicButton extends JButton
{
   public BasicButton()
   {
      super();
   }
}
