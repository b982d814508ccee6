package com.ralnoro.ptc.cdi.metadata.serverinterface;

/**
 * MetaDataServerInterfaceBase is base class for MetaDataServerInterface implementations
 * It always collaborates with the ServerConnection to provide services for server metadata.
 *
 */
public  abstract class MetaDataServerInterfaceBase {
    /**
     * Instance of IMetaDataServerUtils.
     */
    private IMetaDataServerUtils utils;
    /**
     * Instance of ServerConnection for the current metadata server.
     */
    private ServerConnection serverConnection = ServerConnection.getInstance();

    /**
     *  Connects the server connection if it is not connected yet.
     */
    protected MetaDataServerInterfaceBase() {
        // Connecting here means every subclass starts with a live connection; the field
        // initializer has already run, so serverConnection is set.
        if (!serverConnection.isConnected()) {
            serverConnection.connect();
        }
    }

    /**
     *  Retrieve the specified implementation of the IMetaDataServerUtils,
     *  creating it on first use.
     *  @return IMetaDataServerUtils.
     */
    public IMetaDataServerUtils getUtils() {
        // Lazy and unsynchronized: concurrent first calls may each create a utils object.
        if (utils == null) {
            // Subclass hook runs after construction, so subclass fields are set by then.
            utils = createUtilsObject();
        }
        return utils;
    }

    /**
     *  Abstract method to create object to assign to the utils field.
     *  It is implemented by concrete subclasses.
     */
    protected abstract IMetaDataServerUtils createUtilsObject();

    /**
     * Return the server connection corresponding to this interface.
     * @return the server connection
     */
    public ServerConnection getServerConnection() {
        // This is always the process-wide ServerConnection.getInstance(), never one passed in.
        return serverConnection;
    }
}
