/* Stand-in for the host program's Root (metadata server API; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Root {
    String getFQID() throws RemoteException;

    String getCMetadataType() throws RemoteException;

    String getName() throws RemoteException, MdException;

    void setName(String name) throws RemoteException, MdException;

    String getDesc() throws RemoteException, MdException;

    void setDesc(String desc) throws RemoteException, MdException;

    void updateMetadataAll() throws RemoteException, MdException;

    void deleteMetadataObject() throws RemoteException, MdException;
}
