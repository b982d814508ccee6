package com.ralnoro.ptc.cdi.metadata.serverinterface;

/**
 * MetaDataServerUtilsBase is the abstract class that provides some common functionality for server metadata manipulation.
 *
 *
 */
public abstract class  MetaDataServerUtilsBase  {
    /**
     * Instance of ServerConnection.
     */
    private ServerConnection serverConnection;

    /**
     * Contructor for MetaDataServerUtilsBase.
     * @param serverConnection
     *            server connection
     */
    protected MetaDataServerUtilsBase(ServerConnection serverConnection) {
        // The connection is given by the caller, unlike MetaDataServerInterfaceBase, which always
        // uses the shared instance.
        super();
        this.serverConnection = serverConnection;
    }

    /**
     * Return the instance of ServerConnection for this utils.
     * @return the ServerConnection instance.
     */
    protected ServerConnection getServerConnection() {
        return serverConnection;
    }

}
