package com.ralnoro.ptc.cdi.rave.adapter.ui.util;

import com.ralnoro.ptc.rave.api.auth.RaveCredentials;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionException;
import com.ralnoro.ptc.rave.api.util.StringUtils;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * This class represents a simple utility class for showing dialogs to users
 * with frequently-used error/warning messages presented by UI components in the
 * app.
 */
public class RaveMessageDialogs {
    /**
     * Shows a generic dialog citing a Rave API error.
     * 
     * @param messageBoxParent
     *            component which will parent the dialog that's opened
     * @param e
     *            an instance of RaveTransactionException explaining the failure
     */
    public static void showRaveApiError(Component messageBoxParent,
            RaveTransactionException e) {
        // Dialog titles and texts in this class are fixed English strings, not bundle lookups, so
        // they are not localized.
        String title = "Rave API Error";
        // StringUtils.NEWLINE separates the lines of the message. A null exception message shows
        // up as the text "null".
        String message = "The remote operation failed to execute properly."
                + StringUtils.NEWLINE + e.getMessage() + StringUtils.NEWLINE
                + "Consult your Rave servers administrator for details.";

        JOptionPane.showMessageDialog(messageBoxParent, message, title,
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a generic dialog citing a server API error.
     * 
     * @param messageBoxParent
     *            component which will parent the dialog that's opened
     * @param t
     *            an exception explaining the server failure
     */
    public static void showRaveApiError(Component messageBoxParent, Throwable t) {
        String title = "Rave API Error";
        String message = "The remote operation failed to execute properly."
                + StringUtils.NEWLINE + t.getMessage() + StringUtils.NEWLINE
                + "Consult your Rave servers administrator for details.";

        JOptionPane.showMessageDialog(messageBoxParent, message, title,
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a generic dialog citing a Rave API error.
     * 
     * @param messageBoxParent
     *            component which will parent the dialog that's opened
     */
    public static void showRaveApiError(Component messageBoxParent) {
        String title = "Rave API Error";
        String message = "The remote operation failed to execute properly."
                + StringUtils.NEWLINE
                + "Consult your Rave servers administrator for details.";

        JOptionPane.showMessageDialog(messageBoxParent, message, title,
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows an error dialog about an unreachable Rave server
     * 
     * @param messageBoxParent
     *            component which will parent the dialog that's opened
     * @param serverInfo
     *            representing the Rave Server that couldn't be reached
     */
    public static void showRaveServerDownError(Component messageBoxParent,
            RaveServerInfo serverInfo) {
        String title = "Rave Server Unavailable";
        // Assumes serverInfo is non-null; a null value throws NullPointerException before any
        // dialog is shown.
        String message = "The Rave Server at "
                + serverInfo.getServicesUrl()
                + " could not be contacted."
                + StringUtils.NEWLINE
                + "Consult your Rave servers administrator for details.";

        JOptionPane.showMessageDialog(messageBoxParent, message, title,
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a error dialog about rejected credentials
     * 
     * @param messageBoxParent
     *            component which will parent the dialog that's opened
     * @param serverInfo
     *            representing the Rave Server the credentials are for
     * @param credentials
     *            the user credentials, provided for specificity
     */
    public static void showRaveCredentialsRejectedError(
            Component messageBoxParent, RaveServerInfo serverInfo,
            RaveCredentials credentials) {
        String title = "Rave Credentials Rejected";
        // Only the username from the credentials goes into the message; the password is never
        // included.
        String message = "The Rave Server at "
                + serverInfo.getServicesUrl()
                + " rejected the username/password combination for user '"
                + credentials.getUsername() + "'." + StringUtils.NEWLINE
                + "Consult your Rave servers administrator for details.";

        JOptionPane.showMessageDialog(messageBoxParent, message, title,
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a error dialog about a problem retrieving credentials
     * 
     * @param messageBoxParent
     *            component which will parent the dialog that's opened
     * @param serverInfo
     *            representing the Rave Server we couldn't get credentials for
     */
    public static void showRaveCredentialsRetrievalError(
            Component messageBoxParent, RaveServerInfo serverInfo) {
        String title = "Could Not Retrieve Rave Credentials";
        String message = "Credentials for the Rave Server at "
                + serverInfo.getServicesUrl() + " could not be retrieved."
                + StringUtils.NEWLINE
                + "Consult your Rave servers administrator for details.";

        JOptionPane.showMessageDialog(messageBoxParent, message, title,
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a warning dialog for the case where there are no Rave servers
     * registered
     * 
     * @param messageBoxParent
     *            component which will parent the dialog that's opened
     */
    public static void showNoRaveServersFoundWarning(Component messageBoxParent) {
        // Warnings in this class use WARNING_MESSAGE, while failures above use ERROR_MESSAGE.
        JOptionPane.showMessageDialog(messageBoxParent,
                "No Rave Servers have been registered to the Clinical DI Server."
                        + StringUtils.NEWLINE
                        + "Contact your Rave servers administrator to have one added.",
                "No Rave Servers Registered", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows a warning dialog stating that no credentials were registered for
     * the currently logged-in user with respect to the provided RaveServerInfo
     * instance passed in.
     * 
     * @param messageBoxParent
     *            the parent component for the popup box
     * @param raveServerInfo
     *            the Rave server that had no associated credentials
     */
    public static void showNoRaveCredentialsFoundWarning(
            Component messageBoxParent, RaveServerInfo raveServerInfo) {
        JOptionPane
                .showMessageDialog(
                        messageBoxParent,
                        "Your current login has no registered credentials to this study's Rave server, '"
                                + raveServerInfo.getName()
                                + "'."
                                + StringUtils.NEWLINE
                                + "Contact your Rave servers administrator to have your credentials added.",
                        "No Credentials Registered",
                        JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows a warning dialog stating that no codelists were found for the
     * currently selected Rave server and study.
     * 
     * @param messageBoxParent
     *            the parent component for the popup box
     */
    public static void showNoRaveCodelistsFoundWarning(
            Component messageBoxParent) {
        JOptionPane.showMessageDialog(messageBoxParent,
                "No Rave codelists were found for the selected study.",
                "No Rave Codelists", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows a warning dialog stating that no Rave-connected CDI studies were
     * available.
     * 
     * @param messageBoxParent
     *            the parent component for the popup box
     */
    public static void showNoConnectedStudiesFoundWarning(
            Component messageBoxParent) {
        JOptionPane.showMessageDialog(messageBoxParent,
                "No Rave-connected CDI Studies were found.",
                "No Connected Studies", JOptionPane.WARNING_MESSAGE);
    }

    public static void showNoRaveStudiesFoundWarning(Component messageBoxParent) {
        JOptionPane.showMessageDialog(messageBoxParent,
                "No studies are registered to the selected Rave server.",
                "No Studies Available", JOptionPane.WARNING_MESSAGE);
    }

    public static void showNoStudyMetadataMessage(Component messageBoxParent) {
        JOptionPane.showMessageDialog(messageBoxParent,
                "No metadata is registered to the selected Rave study.",
                "No Metadata Available", JOptionPane.WARNING_MESSAGE);
    }

    public static void showNoRaveTablesFoundWarning(Component messageBoxParent) {
        JOptionPane
                .showMessageDialog(
                        messageBoxParent,
                        "No table definitions were found in the selected Rave study.",
                        "No Table Definitions Available",
                        JOptionPane.WARNING_MESSAGE);
    }
}
