/* Stand-in for the host program's ObjectConverter: turns the tree's objects into the other views
   of them that the plug-ins work on (not the real host). */
package com.ralnoro.wadmin.app;

public class ObjectConverter
{
   private static final ObjectConverter instance = new ObjectConverter();

   public static ObjectConverter getInstance()
   {
      return instance;
   }
}
