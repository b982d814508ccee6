/* Stand-in for the host program's WsActionContextInterface: what an action works on (the objects
   selected in the tree) (not the real host). */
package com.ralnoro.workspace;

public interface WsActionContextInterface
{
   Object[] getSelectedObjects();
}
