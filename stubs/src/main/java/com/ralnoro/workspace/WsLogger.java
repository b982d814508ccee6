/* Stand-in for the host program's logger implementation: writes to java.util.logging (not the real host). */
package com.ralnoro.workspace;

import java.util.logging.Level;
import java.util.logging.Logger;

class WsLogger implements ILogger
{
   private final Logger log;

   WsLogger(String name)
   {
      log = Logger.getLogger(name);
   }

   private void write(Level level, Object message, Throwable t)
   {
      log.log(level, String.valueOf(message), t);
   }

   public void debug(Object message) { write(Level.FINE, message, null); }
   public void debug(Object message, Throwable t) { write(Level.FINE, message, t); }
   public void info(Object message) { write(Level.INFO, message, null); }
   public void info(Object message, Throwable t) { write(Level.INFO, message, t); }
   public void warn(Object message) { write(Level.WARNING, message, null); }
   public void warn(Object message, Throwable t) { write(Level.WARNING, message, t); }
   public void error(Object message) { write(Level.SEVERE, message, null); }
   public void error(Object message, Throwable t) { write(Level.SEVERE, message, t); }
   public void fatal(Object message) { write(Level.SEVERE, message, null); }
   public void fatal(Object message, Throwable t) { write(Level.SEVERE, message, t); }
   public boolean isDebugEnabled() { return Workspace.isDebug() || log.isLoggable(Level.FINE); }
   public boolean isInfoEnabled() { return log.isLoggable(Level.INFO); }
}
