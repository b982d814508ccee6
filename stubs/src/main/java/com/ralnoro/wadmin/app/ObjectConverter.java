/* Stand-in for the host program's ObjectConverter: turns the tree's objects into the models the
   plug-ins work on (not the real host). */
package com.ralnoro.wadmin.app;

import com.ralnoro.workspace.models.SimpleObject;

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
}
