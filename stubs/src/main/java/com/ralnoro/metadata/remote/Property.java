/* Stand-in for the host program's Property (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.Map;

public interface Property extends Root {
    String getPropertyName() throws RemoteException, MdException;
    void setPropertyName(String name) throws RemoteException, MdException;
    String getPropertyRole() throws RemoteException, MdException;
    void setPropertyRole(String role) throws RemoteException, MdException;
    String getDefaultValue() throws RemoteException, MdException;
    void setDefaultValue(String value) throws RemoteException, MdException;
    String getDelimiter() throws RemoteException, MdException;
    boolean getIsExpert() throws RemoteException, MdException;
    boolean getIsLinked() throws RemoteException, MdException;
    boolean getIsRequired() throws RemoteException, MdException;
    boolean getIsUpdateable() throws RemoteException, MdException;
    boolean getIsVisible() throws RemoteException, MdException;
    boolean getUseValueOnly() throws RemoteException, MdException;
    int getSQLType() throws RemoteException, MdException;
    String getUsageVersion() throws RemoteException, MdException;
    /** The stored attributes by name. */
    Map<String, String> getAttrs() throws RemoteException, MdException;
    /** Writes the given attributes. */
    void setAttrs(Map<String, MdObjectAttribute> changes) throws RemoteException, MdException;

    void setDelimiter(String delimiter) throws RemoteException, MdException;

    void setIsExpert(boolean expert) throws RemoteException, MdException;

    void setIsLinked(boolean linked) throws RemoteException, MdException;

    void setIsRequired(boolean required) throws RemoteException, MdException;

    void setIsUpdateable(boolean updateable) throws RemoteException, MdException;

    void setIsVisible(boolean visible) throws RemoteException, MdException;

    void setUseValueOnly(boolean valueOnly) throws RemoteException, MdException;

    void setSQLType(int sqlType) throws RemoteException, MdException;

    void setUsageVersion(String usageVersion) throws RemoteException, MdException;

    /** The flag as a number (0 is false), as the repair tools write it. */
    void setIsExpert(int value) throws RemoteException, MdException;

    /** The flag as a number (0 is false), as the repair tools write it. */
    void setIsLinked(int value) throws RemoteException, MdException;

    /** The flag as a number (0 is false), as the repair tools write it. */
    void setIsRequired(int value) throws RemoteException, MdException;

    /** The flag as a number (0 is false), as the repair tools write it. */
    void setIsUpdateable(int value) throws RemoteException, MdException;

    /** The flag as a number (0 is false), as the repair tools write it. */
    void setIsVisible(int value) throws RemoteException, MdException;

    /** The flag as a number (0 is false), as the repair tools write it. */
    void setUseValueOnly(int value) throws RemoteException, MdException;
}
