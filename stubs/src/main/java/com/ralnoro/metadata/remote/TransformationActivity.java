/* Stand-in for the host program's TransformationActivity (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface TransformationActivity extends Root {
    AssociationList getJobs() throws RemoteException, MdException;
    String getTransformRole() throws RemoteException, MdException;
    AssociationList getTransformationTargets() throws RemoteException, MdException;
}
