/*
 * Holds one process-wide connection to the metadata server, exposing its information service, user
 * context and logger to helpers such as MetaDataServerUtilsImplV2. getInstance picks the
 * implementation on its first call, depending on whether a workspace already exists. Subclasses
 * fill the three service fields and the connected flag from connect; until then the getters return
 * null and isConnected is false.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * This class represents a connection to the CDI metadata and internal API
 * server.
 */
public abstract class ServerConnection {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ServerConnection INSTANCE;

    private boolean connected;

    private InformationServiceInterface informationService;
    private UserContextInterface userContext;
    private LoggerInterface logger;

    /**
     * Gets the instance of this class.
     * 
     * The implementation used (standalone or DI Studio plug-in) is determined on the first call.
     * 
     * @return the shared connection instance
     */
    public static ServerConnection getInstance() {
        // The implementation is fixed on the first call, so a workspace created later does not
        // switch an existing standalone instance to the plug-in one.
        if (INSTANCE == null) {
            Workspace workspace = Workspace.getWorkspace();
            // check workspace exists.
            if (workspace == null) {
                INSTANCE = new StandaloneServerConnection();
            } else {
                // The new instance is returned unconnected; callers still need to call connect.
                INSTANCE = new DIStudioServerConnection(workspace);
            }
        }

        return INSTANCE;
    }

    /**
     * Connects this instance to the server.
     */
    public abstract void connect();

    public InformationServiceInterface getInformationService() {
        return informationService;
    }

    public UserContextInterface getUserContext() {
        return userContext;
    }

    public LoggerInterface getLogger() {
        return logger;
    }

    protected void setInformationService(InformationServiceInterface informationService) {
        this.informationService = informationService;
    }

    protected void setUserContext(UserContextInterface userContext) {
        this.userContext = userContext;
    }

    protected void setLogger(LoggerInterface logger) {
        this.logger = logger;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Gives "host:port", such as "server:8561"; on a service or remote failure the error is logged
     * and null is returned.
     */
    public String getHostString() {
        String returnString = null;
        try {
            ServerInterface asi = getUserContext().getAuthServer();
            String host = asi.getHost();
            int port = asi.getPort();
            returnString = host + ":" + port;
        } catch (ServiceException e) {
            getLogger().error("Failed to get host information", e);
        } catch (RemoteException e) {
            getLogger().error("Failed to get host information", e);
        }
        return returnString;
    }
}
