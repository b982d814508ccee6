/* Stand-in for the host program's WsAppServer (minimum for the host stand-in; the etl helper owns
   and fills this class) (not the real host). */
package com.ralnoro.workspace;

public class WsAppServer {

	public static WsAppServer createDefaultAppServer() {
		return new WsAppServer();
	}
}
