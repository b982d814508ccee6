/* Stand-in for the host program's WsAppServerCodeException (not the real host). */
package com.ralnoro.workspace;

public class WsAppServerCodeException extends Exception {

    public WsAppServerCodeException(String message) {
        super(message);
    }
}
