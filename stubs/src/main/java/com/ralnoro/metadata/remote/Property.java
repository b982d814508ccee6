/* Stand-in for the host program's Property (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.Map;

public interface Property extends Root {
    String getPropertyName() throws RemoteException;
    void setPropertyName(String name) throws RemoteException;
    String getPropertyRole() throws RemoteException;
    void setPropertyRole(String role) throws RemoteException;
    String getDefaultValue() throws RemoteException;
    void setDefaultValue(String value) throws RemoteException;
    String getDelimiter() throws RemoteException;
    boolean getIsExpert() throws RemoteException;
    boolean getIsLinked() throws RemoteException;
    boolean getIsRequired() throws RemoteException;
    boolean getIsUpdateable() throws RemoteException;
    boolean getIsVisible() throws RemoteException;
    boolean getUseValueOnly() throws RemoteException;
    int getSQLType() throws RemoteException;
    String getUsageVersion() throws RemoteException;
    /** The stored attributes by name. */
    Map<String, String> getAttrs() throws RemoteException;
    /** Writes the given attributes. */
    void setAttrs(Map<String, MdObjectAttribute> changes) throws RemoteException;

    void setDelimiter(String delimiter) throws RemoteException;

    void setIsExpert(boolean expert) throws RemoteException;

    void setIsLinked(boolean linked) throws RemoteException;

    void setIsRequired(boolean required) throws RemoteException;

    void setIsUpdateable(boolean updateable) throws RemoteException;

    void setIsVisible(boolean visible) throws RemoteException;

    void setUseValueOnly(boolean valueOnly) throws RemoteException;

    void setSQLType(int sqlType) throws RemoteException;

    void setUsageVersion(String usageVersion) throws RemoteException;

    /** The flag as a number (0 is false), as the repair tools write it. */
    void setIsExpert(int value) throws RemoteException;

    /** The flag as a number (0 is false), as the repair tools write it. */
    void setIsLinked(int value) throws RemoteException;

    /** The flag as a number (0 is false), as the repair tools write it. */
    void setIsRequired(int value) throws RemoteException;

    /** The flag as a number (0 is false), as the repair tools write it. */
    void setIsUpdateable(int value) throws RemoteException;

    /** The flag as a number (0 is false), as the repair tools write it. */
    void setIsVisible(int value) throws RemoteException;

    /** The flag as a number (0 is false), as the repair tools write it. */
    void setUseValueOnly(int value) throws RemoteException;
}
