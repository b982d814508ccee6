/* Stand-in for the host program's LibraryUtil: the libname statement that gives a job access to a library (not the real host). */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class LibraryUtil
{
   /** "libname LIBREF ENGINE "path";", with the paths in parentheses when there are several. */
   public static String getAccessPath(SASLibrary library) throws RemoteException, MdException
   {
      List<String> paths = new ArrayList<String>();
      for (Object o : library.getUsingPackages())
         if (o instanceof Directory)
            paths.add("\"" + ((Directory) o).getDirectoryName() + "\"");
      StringBuilder sb = new StringBuilder("libname ").append(library.getLibref());
      if (library.getEngine() != null && library.getEngine().length() > 0)
         sb.append(' ').append(library.getEngine());
      if (paths.size() == 1)
         sb.append(' ').append(paths.get(0));
      else if (paths.size() > 1)
         sb.append(" (").append(String.join(" ", paths)).append(')');
      return sb.append(';').toString();
   }
}
