/* Stand-in for the host program's WsAppServerCodeException: thrown by the application server
 * stand-in when a submitted program or statement cannot be handled (not the real host). Unchecked here, so that every
 * caller's catch and throws clauses compile as written. */
package com.ralnoro.workspace;

public class WsAppServerCodeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WsAppServerCodeException(String message) {
		super(message);
	}

	public WsAppServerCodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
