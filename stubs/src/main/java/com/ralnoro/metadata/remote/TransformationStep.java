/* Stand-in for the host program's TransformationStep (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface TransformationStep extends Root {
    AssociationList getTransformationSources() throws RemoteException, MdException;
    AssociationList getTransformationTargets() throws RemoteException, MdException;
    AssociationList getTransformations() throws RemoteException, MdException;
}
