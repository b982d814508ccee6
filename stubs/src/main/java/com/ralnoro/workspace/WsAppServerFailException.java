/* Stand-in for the host program's WsAppServerFailException: thrown by the application server
 * stand-in when the server or a session cannot be handled (not the real host). Unchecked here, so that every
 * caller's catch and throws clauses compile as written. */
package com.ralnoro.workspace;

public class WsAppServerFailException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WsAppServerFailException(String message) {
		super(message);
	}

	public WsAppServerFailException(String message, Throwable cause) {
		super(message, cause);
	}
}
