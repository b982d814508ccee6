/* Stand-in for the host program's WsAppServerFailException (not the real host). */
package com.ralnoro.workspace;

public class WsAppServerFailException extends Exception {

    public WsAppServerFailException(String message) {
        super(message);
    }
}
