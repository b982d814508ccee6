/* Stand-in for the host program's ObjectConverter: turns the tree's objects into the models the
   plug-ins work on (not the real host). */
package com.ralnoro.wadmin.app;

import com.ralnoro.metadata.logical.LogicalObject;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.RemoteObjects;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;

public class ObjectConverter
{
   private static final ObjectConverter instance = new ObjectConverter();

   public static ObjectConverter getInstance()
   {
      return instance;
   }

   /** The persistable model of a repository object (the object itself where it is one). */
   public Object convertToPersistableObject(SimpleObject so)
   {
      return so;
   }

   /** The logical (tree) view of a tree object, found by its id in the workspace's metadata server. */
   public LogicalObjectInterface convertToLogicalObject(SimpleObject so) throws RemoteException, MdException, LogicalTypeException
   {
      Object service = Workspace.getWorkspace().getInformationService();
      Metadata m = service instanceof InMemoryInformationService ? ((InMemoryInformationService) service).lookup(so.getID()) : null;
      if (m == null)
         throw new MdException("No object with id " + so.getID() + " on the metadata server.");
      return LogicalObject.of(m);
   }

   /** The logical (tree) view of a remote metadata object. */
   public LogicalObjectInterface convertToLogicalObject(Root remoteObject) throws RemoteException, MdException, LogicalTypeException
   {
      return LogicalObject.of(RemoteObjects.stored(remoteObject));
   }
}
