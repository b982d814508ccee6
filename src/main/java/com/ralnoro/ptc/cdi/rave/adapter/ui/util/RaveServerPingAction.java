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
 * This class hides the details of running a synchronous ping to a Rave Server
 * over the Rave API. It throws up the appropriate warning/error dialogs in case
 * of problems or a success dialog if everything goes off without a hitch. It
 * performs the entire operation synchronously, not returning until the operation
 * successfully has completed or reported an error, but prior to this point will
 * set the cursor in the parent component to be the hourglass/wait cursor, to
 * indicate to the user we're waiting for a response.
 */
public class RaveServerPingAction implements Runnable {
    private RaveServerInfo serverInfo;
    private RaveCredentials credentials;
    private Component messageBoxParent;

    /**
     * Creates a new instance which will use RaveCredentials derived from the
     * CDI Server's stored credentials to test the passed-in server.
     * 
     * @param messageBoxParent
     *            the parent to use for any dialogs that are shown as part of
     *            this process
     * @param serverInfo
     *            representing the Rave server to be pinged
     */
    public RaveServerPingAction(Component messageBoxParent,
            RaveServerInfo serverInfo) {
        this.serverInfo = serverInfo;
        this.messageBoxParent = messageBoxParent;
    }

    /**
     * Implements the running of the ping operation.
     */
    public void run() {
        Cursor oldCursor;
        try {
            // If credential lookup fails, the error is shown and logged, and the ping is not run.
            credentials = RaveServerUtils.getRaveCredentials(serverInfo);
        } catch (ServiceException e) {
            RaveMessageDialogs.showRaveCredentialsRetrievalError(messageBoxParent,
                    serverInfo);
            Workspace.getDefaultLogger().error(e);
            return;
        } catch (RemoteException e) {
            RaveMessageDialogs.showRaveCredentialsRetrievalError(messageBoxParent,
                    serverInfo);
            Workspace.getDefaultLogger().error(e);
            return;
        } catch (SasPasswordEncodingException e) {
            RaveMessageDialogs.showRaveCredentialsRetrievalError(messageBoxParent,
                    serverInfo);
            Workspace.getDefaultLogger().error(e);
            return;
        }
        // The original cursor is saved and restored in finally, so an unchecked exception from
        // doPing still resets it.
        oldCursor = messageBoxParent.getCursor();
        try {
            messageBoxParent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            doPing();
        } finally {
            messageBoxParent.setCursor(oldCursor);
        }
    }

    /**
     * This method is the core of the ping operation.
     */
    protected void doPing() {
        try {
            //Create the transaction object
            RaveRequestBuilder builder = new RaveRequestBuilder(serverInfo, credentials);
            RaveRequest request = builder.getPing();
            RaveTransaction transactionObject = RaveTransactionFactory.getTransaction(request);
            try {
                RaveResponse responseObject = transactionObject.execute();
                // A ping answer carries no ODM document, so it never counts as success(): an
                // unsuccessful response is examined for liveness and credential validity.
                if (!responseObject.success()) {
                    handleFailure(responseObject);
                } else {
                    handleSuccess(responseObject);
                }
            } catch (IOException e) {
                // IO and parser failures are wrapped so that every transport problem reaches the
                // single API-error dialog below.
                throw new RaveTransactionException(e);
            } catch (ParserConfigurationException e) {
                throw new RaveTransactionException(e);
            }
        } catch (RaveTransactionException e) {
            RaveMessageDialogs.showRaveApiError(messageBoxParent, e);
            Workspace.getDefaultLogger().error(e);
        }
    }

    /**
     * Handles the case where our Rave ping appears to have succeeded.
     * 
     * @param responseObject
     *            the RaveResponse that was created from the ping request
     */
    protected void handleSuccess(RaveResponse responseObject) {
        // A successful response shows the generic API-error dialog.
        RaveMessageDialogs.showRaveApiError(messageBoxParent);
    }

    /**
     * Handles the case where our Rave ping request fails.
     * 
     * @param responseObject
     *            the RaveResponse that was created from the ping request
     */
    protected void handleFailure(RaveResponse responseObject) {
        RaveTransactionPingResponse pingResponse = new RaveTransactionPingResponse(
                responseObject);
        // The checks run in order: a dead server is reported first, then rejected credentials. If
        // both pass, a success message is shown.
        if (!pingResponse.isServerAlive()) {
            RaveMessageDialogs
                    .showRaveServerDownError(messageBoxParent, serverInfo);
        } else if (!pingResponse.isCredentialValid()) {
            RaveMessageDialogs.showRaveCredentialsRejectedError(
                    messageBoxParent, serverInfo, credentials);
        }
        else {
        	String title = "Success";
            String message = "The Rave server at "
                    + serverInfo.getServicesUrl()
                    + " is live, "
                    + StringUtils.NEWLINE
                    + "and the credentials for username '"
                    + credentials.getUsername() + "' are valid.";
            JOptionPane.showMessageDialog(messageBoxParent, message, title,
            		JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
