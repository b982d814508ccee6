/* Stand-in for the host program's WsServerRequest: a request to the application server, made on
   a session of its own (not the real host). */
package com.ralnoro.workspace;

public class WsServerRequest
{
   private WsAppServer appServer;

   public synchronized WsAppServer getAppServer()
   {
      if (appServer == null)
         appServer = WsAppServer.createDefaultAppServer();
      return appServer;
   }
}
