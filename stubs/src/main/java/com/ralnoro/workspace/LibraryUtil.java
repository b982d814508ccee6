/* Stand-in for the host program's LibraryUtil: the libname statement that assigns a library's
   libref to its directories (not the real host). */
package com.ralnoro.workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;

public class LibraryUtil
{
   /** e.g. libname SDTM BASE "/data/sdtm"; (several directories are listed in parentheses). */
   public static String getAccessPath(SASLibrary library) throws MdException, RemoteException
   {
      List<String> paths = new ArrayList<String>();
      for (Object o : library.getUsingPackages())
         if (o instanceof Directory)
            paths.add("\"" + ((Directory) o).getDirectoryName() + "\"");
      String where = paths.size() == 1 ? paths.get(0) : "(" + String.join(" ", paths) + ")";
      String engine = library.getEngine() == null ? "" : library.getEngine() + " ";
      return "libname " + library.getLibref() + " " + engine + where + ";";
   }
}
