/*
 * Checks from a Swing component whether a Rave server answers and accepts the stored credentials,
 * and reports the outcome in dialogs. run looks up credentials for the server, and if that fails
 * it shows an error dialog, logs it and stops; otherwise it calls doPing under a wait cursor.
 * doPing builds and executes a ping request and passes the response to handleSuccess or
 * handleFailure, while request and parsing errors end in an API error dialog. The credentials
 * field is set by run and read by the other three methods, so run must come first.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util;

import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.rave.api.auth.RaveCredentials;
import com.ralnoro.ptc.rave.api.connect.RaveRequest;
import com.ralnoro.ptc.rave.api.connect.RaveRequestBuilder;
import com.ralnoro.ptc.rave.api.connect.RaveResponse;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.connect.RaveTransaction;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionException;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionFactory;
import com.ralnoro.ptc.rave.api.objects.RaveTransactionPingResponse;
import com.ralnoro.ptc.rave.api.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Cursor;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Utility action class that does a "ping" of a serverInfo to check if it is
 * alive and the serverInfo credentials are valid.
 */
public class RaveServerPingAction implements Runnable {
    /**
     * Server to ping; set once in the constructor and never reassigned.
     */
    private RaveServerInfo serverInfo;
    /**
     * Filled by run before doPing is called; null until then, and doPing, handleSuccess and
     * handleFailure all read it.
     */
    private RaveCredentials credentials;
    /**
     * Parent of every dialog shown here, and the component whose cursor is swapped while the ping
     * runs.
     */
    private Component messageBoxParent;

    public RaveServerPingAction(Component messageBoxParent, RaveServerInfo serverInfo) {
        this.serverInfo = serverInfo;
        this.messageBoxParent = messageBoxParent;
    }

    @Override
    public void run() {
        // All three lookup failures are handled the same way: show the retrieval error for this
        // server, log the exception and return without pinging.
        try {
            credentials = RaveServerUtils.getRaveCredentials(serverInfo);
        } catch (ServiceException e) {
            RaveMessageDialogs.showRaveCredentialsRetrievalError(messageBoxParent, serverInfo);
            Workspace.getDefaultLogger().error(e);
            return;

        } catch (RemoteException e) {
            RaveMessageDialogs.showRaveCredentialsRetrievalError(messageBoxParent, serverInfo);
            Workspace.getDefaultLogger().error(e);
            return;

        } catch (SasPasswordEncodingException e) {
            RaveMessageDialogs.showRaveCredentialsRetrievalError(messageBoxParent, serverInfo);
            Workspace.getDefaultLogger().error(e);
            return;

        }

        // The ping runs only when credential lookup succeeds, so it never uses stale or null
        // credentials.
        Cursor oldCursor = messageBoxParent.getCursor();
        try {

            // Busy cursor while the request blocks; the finally block puts back the saved cursor
            // even if doPing throws an unchecked exception.
            messageBoxParent.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            doPing();

        } finally {
            messageBoxParent.setCursor(oldCursor);
        }
    }

    protected void doPing() {
        try {
            RaveRequestBuilder builder = new RaveRequestBuilder(serverInfo, credentials);
            RaveRequest request = builder.getPing();
            RaveTransaction transactionObject = RaveTransactionFactory.getTransaction(request);

            try {
                RaveResponse responseObject = transactionObject.execute();
                // A response that arrives but reports no success is examined by handleFailure
                // rather than treated as an exception.
                if (!responseObject.success()) {
                    handleFailure(responseObject);
                } else {
                    handleSuccess(responseObject);
                }
            } catch (IOException e) {
                // IO and parser errors are wrapped in RaveTransactionException so they reach the
                // single handler below, together with errors from the factory.
                throw new RaveTransactionException(e);

            } catch (ParserConfigurationException e) {
                throw new RaveTransactionException(e);

            }
        } catch (RaveTransactionException e) {
            RaveMessageDialogs.showRaveApiError(messageBoxParent, e);
            Workspace.getDefaultLogger().error(e);
        }

    }

    protected void handleSuccess(RaveResponse responseObject) {
        String title = "Success";
        // The password is deliberately not displayed.
        String message = "The Rave server at " + serverInfo.getServicesUrl() + " is live, " + StringUtils.NEWLINE
                + "and the credentials for username '" + credentials.getUsername() + "' are valid.";

        // The dialog shows the services URL of the server and the username from the credentials
        // fetched in run.
        JOptionPane.showMessageDialog(messageBoxParent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    protected void handleFailure(RaveResponse responseObject) {
        // Checks run in order: a dead server is reported first, then rejected credentials, and a
        // failure that matches neither gets the generic API error. For example, a live server that
        // refuses the credentials shows the rejection dialog for this server and these
        // credentials.
        RaveTransactionPingResponse pingResponse = new RaveTransactionPingResponse(responseObject);
        if (!pingResponse.isServerAlive()) {
            RaveMessageDialogs.showRaveServerDownError(messageBoxParent, serverInfo);
        } else if (!pingResponse.isCredentialValid()) {
            RaveMessageDialogs.showRaveCredentialsRejectedError(messageBoxParent, serverInfo, credentials);
        } else {
            RaveMessageDialogs.showRaveApiError(messageBoxParent);
        }
    }

}
