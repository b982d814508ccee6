/* Stand-in for the host program's WsAbstractAction: a Swing action (not the real host). */
package com.ralnoro.workspace;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class WsAbstractAction extends AbstractAction
{
   public WsAbstractAction()
   {
      super();
   }

   public WsAbstractAction(String name)
   {
      super(name);
   }

   public WsAbstractAction(String name, Icon icon)
   {
      super(name, icon);
   }
}
