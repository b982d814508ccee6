/* Stand-in for the host program's WsLockManager: which objects an open editor or operation holds
   locked (by metadata id) (not the real host). */
package com.ralnoro.workspace;

import java.util.HashSet;
import java.util.Set;

public class WsLockManager
{
   private static final WsLockManager instance = new WsLockManager();
   private final Set<String> locked = new HashSet<String>();

   public static WsLockManager getInstance()
   {
      return instance;
   }

   public synchronized boolean lock(String id)
   {
      return locked.add(id);
   }

   public synchronized void unlock(String id)
   {
      locked.remove(id);
   }

   public synchronized boolean isLocked(String id)
   {
      return locked.contains(id);
   }
}
