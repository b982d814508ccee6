/* Stand-in for the host program's WsServerRequest (not the real host). */
package com.ralnoro.workspace;

public class WsServerRequest
{
}
