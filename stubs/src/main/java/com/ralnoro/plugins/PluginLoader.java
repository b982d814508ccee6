/* Stand-in for the host program's PluginLoader: finds the plug-ins of an interface with
   java.util.ServiceLoader (META-INF/services/<interface>) and keeps them once loaded (not the real host). */
package com.ralnoro.plugins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import com.ralnoro.workspace.Workspace;

public class PluginLoader
{
   private final Map<String, List> plugins = new HashMap<String, List>();

   /** The plug-ins registered for the interface named, each started (initPlugin) once. */
   public synchronized List getPlugins(String interfaceName)
   {
      List found = plugins.get(interfaceName);
      if (found != null)
         return found;
      found = new ArrayList();
      try
      {
         Class<?> type = Class.forName(interfaceName, true, PluginLoader.class.getClassLoader());
         for (Object plugin : ServiceLoader.load(type, PluginLoader.class.getClassLoader()))
         {
            if (plugin instanceof PluginInterface)
               ((PluginInterface) plugin).initPlugin();
            found.add(plugin);
         }
      }
      catch (ClassNotFoundException e)
      {
         Workspace.getDefaultLogger().debug("No plug-in interface " + interfaceName + " in the build");
      }
      catch (ServiceConfigurationError e)
      {
         Workspace.getDefaultLogger().error("Cannot load the plug-ins of " + interfaceName, e);
      }
      plugins.put(interfaceName, found);
      return found;
   }
}
