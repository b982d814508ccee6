/* Stand-in for the host program's application server connection WsAppServer (not the real host):
 * submitted program code is kept in its log and not run. */
package com.ralnoro.workspace;

public class WsAppServer {

    private final StringBuilder log = new StringBuilder();
    private boolean open;

    public static WsAppServer createDefaultAppServer() {
        return new WsAppServer();
    }

    public void open() throws WsAppServerFailException {
        open = true;
    }

    public void openSASCodeSession() throws WsAppServerFailException {
    }

    public void submitSASCode(String code) throws WsAppServerFailException, WsAppServerCodeException {
        if (!open)
            throw new WsAppServerFailException("Application server is not open.");
        log.append(code);
        if (code.length() > 0 && code.charAt(code.length() - 1) != '\n')
            log.append('\n');
    }

    public StringBuffer getLogBuffer() {
        return new StringBuffer(log);
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }

    public void dispose() {
        open = false;
    }
}
