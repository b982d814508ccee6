/* Stand-in for the host program's logical FolderInterface: a folder as the host's logical (tree) layer sees it (not the real host). */
package com.ralnoro.metadata.logical;

import java.rmi.RemoteException;

public interface FolderInterface extends LogicalObjectInterface {
    /** Whether the current user may add objects to the folder. */
    boolean isCreateChildAllowed() throws RemoteException;
}
