/* Stand-in for the host program's WsLockManager: which objects an open editor holds locked. No
   editor of the stand-in locks an object, so none is locked (not the real host). */
package com.ralnoro.workspace;

public class WsLockManager
{
   private static final WsLockManager instance = new WsLockManager();

   public static WsLockManager getInstance()
   {
      return instance;
   }

   public boolean isLocked(String id)
   {
      return false;
   }
}
