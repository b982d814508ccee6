/* Stand-in for the host program's Workspace: holds the connection to the metadata server stand-in (the
   sample repository) and the loggers (not the real host). */
package com.ralnoro.workspace;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Workspace
{
   private static Workspace workspace;
   private static boolean debug;
   private static final Map<String, ILogger> loggers = new HashMap<String, ILogger>();

   private final WsStatusBar statusBar = new WsStatusBar();
   private final String title;
   private InMemoryInformationService informationService;
   private WorkspaceFile appDefaultsFile;

   public Workspace(String title)
   {
      this.title = title;
      workspace = this;
   }

   /** The running workspace; one is made (not connected) when none runs yet. */
   public static Workspace getWorkspace()
   {
      if (workspace == null)
         new Workspace("Workspace");
      return workspace;
   }

   public String getTitle()
   {
      return title;
   }

   public static void processCommandLineArguments(String[] args)
   {
      for (String a : args)
      {
         if ("-debug".equalsIgnoreCase(a))
            debug = true;
      }
   }

   public static boolean isDebug()
   {
      return debug;
   }

   public static synchronized ILogger getLogger(String name)
   {
      ILogger log = loggers.get(name);
      if (log == null)
      {
         log = new WsLogger(name);
         loggers.put(name, log);
      }
      return log;
   }

   public static ILogger getDefaultLogger()
   {
      return getLogger("com.ralnoro.workspace");
   }

   public static String getAppDataPath()
   {
      return System.getProperty("workspace.appData", System.getProperty("user.home") + File.separator + ".workspace");
   }

   /** Connects to the metadata server stand-in (the sample repository) unless connected already. */
   public void startConnection(Workspace ws, boolean bStartup) throws ServiceException
   {
      if (ws.informationService == null)
         ws.informationService = InMemoryInformationService.fromSampleRepository();
   }

   public void startFoundationServices() throws ServiceException
   {
      startConnection(this, false);
   }

   public void validateFoundationServices() throws ServiceException
   {
      if (informationService == null || getUserContext() == null)
         throw new ServiceException("The foundation services are not started.");
   }

   public InformationServiceInterface getInformationService()
   {
      return informationService;
   }

   /** Hands the workspace a repository (tests give each a fresh one). */
   public void setInformationService(InMemoryInformationService service)
   {
      informationService = service;
   }

   public UserContextInterface getUserContext()
   {
      return informationService == null ? null : informationService.getUserContext();
   }

   public WsStatusBar getStatusBar()
   {
      return statusBar;
   }

   public void setAppDefaultsFile(WorkspaceFile file)
   {
      appDefaultsFile = file;
   }

   public void startupDesktop()
   {
   }

   public void setSkipInitializeDesktopLayout(boolean b)
   {
   }

   public void setCheckJobCompatibility(boolean b)
   {
   }

   public void setFoundationServicesConnection(boolean b)
   {
   }

   public void setSingleSignOnEnabled(boolean b)
   {
   }

   public void setApplicationChecksProjectRepository(boolean b)
   {
   }

   public void setServerStatusCheckEnabled(boolean b)
   {
   }
}
