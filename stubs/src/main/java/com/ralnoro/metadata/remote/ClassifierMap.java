/* Stand-in for the host program's ClassifierMap (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface ClassifierMap extends Root {
    AssociationList getClassifierSources() throws RemoteException, MdException;
    AssociationList getClassifierSources(boolean fetch) throws RemoteException, MdException;
    AssociationList getClassifierTargets() throws RemoteException, MdException;
    AssociationList getClassifierTargets(boolean fetch) throws RemoteException, MdException;
}
