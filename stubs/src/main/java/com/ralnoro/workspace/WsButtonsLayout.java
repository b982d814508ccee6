/* Stand-in for the host program's WsButtonsLayout: buttons in a right-aligned row (not the real host). */
package com.ralnoro.workspace;

import java.awt.FlowLayout;

public class WsButtonsLayout extends FlowLayout
{
   public WsButtonsLayout()
   {
      super(FlowLayout.RIGHT);
   }

   public WsButtonsLayout(int align)
   {
      super(align);
   }
}
