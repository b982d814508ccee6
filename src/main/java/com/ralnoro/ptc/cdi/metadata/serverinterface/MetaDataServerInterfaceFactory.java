package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.ptc.cdi.compliance.ComplianceMetadataServerInterfaceImpl;
import com.ralnoro.ptc.cdi.compliance.IComplianceMetadataServerInterface;
import com.ralnoro.ptc.cdi.toolkitinterface.IToolkitInterface;
import com.ralnoro.ptc.cdi.toolkitinterface.ToolkitInterfaceImpl;

/**
 * MetaDataServerInterfaceFactory is a factory class for server metadata manipulation.
 * It will return the concrete implementations of IMetaDataServerInterface, IToolkitInterface, etc. interfaces.
 *
 *
 */
public class MetaDataServerInterfaceFactory {
    /**
     * Concrete instance of IMetaDataServerInterface.
     */
    private static IMetaDataServerInterface SERVER_INTERFACE;
    private static IToolkitInterface TOOLKIT_INTERFACE;
    private static IComplianceMetadataServerInterface COMPLIANCE_INTERFACE;

    /**
     * Return the concrete instance of IMetaDataServerInterface.
     * Current implementation returns singleton instance.
     * @return IMetaDataServerInterface.
     */
    public static IMetaDataServerInterface getServerInterface() {

        // Lazy singleton without synchronization; concurrent first calls may build more than one
        // instance.
        if (SERVER_INTERFACE == null) {
            ServerConnection currentConnection = ServerConnection.getInstance();
            // Connects before constructing, since the implementation's base constructor expects a
            // usable connection.
            if (!currentConnection.isConnected()) {
                currentConnection.connect();
            }
            SERVER_INTERFACE = new MetaDataServerInterfaceImplV2();
        }

        return SERVER_INTERFACE;
    }

    /**
     * Return the concrete instance of IToolkitInterface.
     * Current implementation returns singleton instance.
     * @return IToolkitInterface.
     */
    public static IToolkitInterface getToolkitInterface() {
        // Unlike getServerInterface, this does not connect the server first.
        if (TOOLKIT_INTERFACE == null) {
            TOOLKIT_INTERFACE = new ToolkitInterfaceImpl();
        }
        return TOOLKIT_INTERFACE;
    }

    /**
     * Lazily created singleton for compliance metadata, same pattern as the others.
     */
    public static IComplianceMetadataServerInterface getComplianceInterface() {
        if (COMPLIANCE_INTERFACE == null) {
            COMPLIANCE_INTERFACE = new ComplianceMetadataServerInterfaceImpl();
        }
        return COMPLIANCE_INTERFACE;
    }
}
