/* Stand-in for the host program's logger: java.util.logging under the given name (not the real host). */
package com.ralnoro.workspace;

import com.ralnoro.services.logging.SimpleLogger;

public class WsLogger extends SimpleLogger implements ILogger
{
   public WsLogger(String name)
   {
      super(name);
   }
}
