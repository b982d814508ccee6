/*
 * Starts a full workspace session from standalone code and then copies that workspace's
 * information service, user context and a package logger into the inherited connection fields.
 * connect runs its steps in a fixed order: command-line flags, a new workspace and its settings,
 * foundation services, the application defaults file, then the server connection and desktop
 * startup, and only then the field copy. main shows the intended use: get the shared instance,
 * connect it, then log through both the default logger and the connection's own logger.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.ILogger;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.io.File;

/**
 * Class for connecting to a SAS server from stand alone code
 *
 */
public class StandaloneServerConnection extends ServerConnection
{
	public static void main(String[] args)
	{
		ServerConnection server = ServerConnection.getInstance();
		server.connect();
		
		Workspace.getWorkspace();
		ILogger log = Workspace.getDefaultLogger();
		log.info(">>>>> connected");
	
	   	server.getLogger().info(">>>>>>> connected 2");
	}

	@Override
	 public void connect()
	 {
		try
		 {
			Workspace.processCommandLineArguments(new String[]{"-debug", "-serverLog"});

			Workspace workspace = new Workspace("Test Instance");
			workspace.setSkipInitializeDesktopLayout(true);
	        workspace.setCheckJobCompatibility(true);
	        workspace.getStatusBar().setProgressShown(false);

	        // In debug mode, raise the promotion log level.
	        if (Workspace.isDebug()){
	        	try{
	        		System.setProperty("promotion.log.level", "DEBUG");
	        	}
	            catch (SecurityException se) {}
	        }

	        //Enable Foundation Services.
	        workspace.setFoundationServicesConnection(true);
	        workspace.setSingleSignOnEnabled(true); 

	        initializeFoundationServices();				 

	        WorkspaceFile appFile = initializeAppDefaultsFile(workspace);
	        appFile.setPropertyString("TheAppWA.AppDefaults.Version", "4.3");
	        workspace.setApplicationChecksProjectRepository(true);
	        workspace.setServerStatusCheckEnabled(true);
	        
	        workspace.startConnection(workspace, true);
	        workspace.startupDesktop();
			
			// The connection's fields are filled from the workspace only after startup, and
			// connected becomes true only if no ServiceException occurred. On failure the caller
			// gets an IllegalStateException and the object stays unconnected.
			connect(workspace);
            setConnected(true);
         }
		 catch (ServiceException e)
		 {
			 throw new IllegalStateException("Unable to connect to the server", e);
		 }

   }

	protected void initializeFoundationServices() throws ServiceException {
		// Both calls go through the static current workspace, so this relies on the workspace
		// built in connect being the one that Workspace.getWorkspace returns.
		Workspace.getWorkspace().startFoundationServices();
		Workspace.getWorkspace().validateFoundationServices();
	}

	protected WorkspaceFile initializeAppDefaultsFile(Workspace m_workspace) {
		String appData = Workspace.getAppDataPath();
		String separator = System.getProperty("file.separator");
		String sDIStudioEnvironmentLocation = appData + separator + "SAS" + separator + "SASDataIntegrationStudio" + separator + "4.2";
		
		String strFileName = sDIStudioEnvironmentLocation + separator + "wadef.txt";
		
	    File v92file = new File(strFileName);
	    
	    WorkspaceFile appFile = null;
	    // The file is first looked for under the application data path. When it is missing but an
	    // older wadef.txt exists in the user's home directory, that file's contents are loaded,
	    // its name is pointed at the new location and LastWorkspace is cleared.
	    if (!v92file.exists()) {
	    	String v913FileName = System.getProperty("user.home") + System.getProperty("file.separator") + "wadef.txt";
	    	File v913File = new File(v913FileName);
	    	if (v913File.exists()) {
	    		//reuse the old file under the new location
	    		appFile = new WorkspaceFile(v913FileName);
	    		appFile.setFileName(strFileName);
	    		appFile.setPropertyString("LastWorkspace", "");
	    	}
	    }
	    
	    // Reached when the new-location file exists or when neither file exists; in both cases the
	    // WorkspaceFile is opened on the new path.
	    if (appFile == null) {
			appFile = new WorkspaceFile(strFileName);
	    }
		m_workspace.setAppDefaultsFile(appFile); 
		return appFile;
	}
	
	   protected void connect(Workspace workspace)
	    {
		   setInformationService(workspace.getInformationService());
		   setUserContext(workspace.getUserContext());
	         
		   //Use the com.ralnoro.ptc logger.
		   setLogger(Workspace.getLogger("com.ralnoro.ptc"));
	    }
}
