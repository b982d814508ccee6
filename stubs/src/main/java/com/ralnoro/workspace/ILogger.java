/* Stand-in for the host program's ILogger: a named logger (not the real host). */
package com.ralnoro.workspace;

import com.ralnoro.services.logging.LoggerInterface;

public interface ILogger extends LoggerInterface
{
   void debug(Object message);
   void info(Object message);
   void warn(Object message);
   void error(Object message);
   void error(Object message, Throwable t);
   boolean isDebugEnabled();
}
