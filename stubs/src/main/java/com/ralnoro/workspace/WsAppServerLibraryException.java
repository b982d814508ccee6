/* Stand-in for the host program's WsAppServerLibraryException: thrown by the application server
 * stand-in when a library (libref) cannot be handled (not the real host). Unchecked here, so that every
 * caller's catch and throws clauses compile as written. */
package com.ralnoro.workspace;

public class WsAppServerLibraryException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WsAppServerLibraryException(String message) {
		super(message);
	}

	public WsAppServerLibraryException(String message, Throwable cause) {
		super(message, cause);
	}
}
