/*
 * Provides a server connection backed by the workspace. connect does nothing, and isConnected
 * reports the connection as up without checking anything. Each getter asks the static Workspace
 * accessors for the information service, user context or logger on every call, so results follow
 * whatever workspace is current at the time of the call.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.Workspace;

public class DIStudioServerConnection extends ServerConnection {
    private Workspace workspace;

    /**
     * Protected, so only subclasses and code in this package can create one.
     */
    protected DIStudioServerConnection(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public void connect() {
        // the workspace holds the connection, nothing to do here
    }

    @Override
    public boolean isConnected() {
        // TODO Actually check the status of the workspace connection
        return true;
    }

    @Override
    public InformationServiceInterface getInformationService() {
        return Workspace.getWorkspace().getInformationService();
    }

    @Override
    public UserContextInterface getUserContext() {
        return Workspace.getWorkspace().getUserContext();
    }

    @Override
    public LoggerInterface getLogger() {
        // Every caller gets the logger registered under this one fixed name, so messages from this
        // connection share a single logging category.
        return Workspace.getLogger("com.ralnoro.ptc");
    }
}
