/*
 * Shared connection state (information service, user context, logger and a connected flag) lives
 * here and is filled in by subclasses through the protected setters, so each getter returns null
 * until a subclass has called the matching setter. getInstance lazily builds one shared instance:
 * a standalone connection when no workspace exists, otherwise one bound to the current workspace.
 * Callers then call connect before they use the service or the user context.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.ILogger;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

public abstract class ServerConnection
{
	private static ServerConnection INSTANCE = null;
	private boolean connected = false;

	private InformationServiceInterface informationService;
	private UserContextInterface userContext;
	
	private ILogger logger;
	
	public static ServerConnection getInstance()
	{
		// The subclass is chosen only on the first call; later calls return the same object even
		// if a workspace appears afterwards.
		if (INSTANCE == null)
		{
			Workspace workspace = Workspace.getWorkspace();
			
			if (workspace == null)
			{
				INSTANCE = new StandaloneServerConnection();
			}
			else
			{
				INSTANCE = new DIStudioServerConnection(workspace);
			}
		}
		
		return INSTANCE;
	}
	
    abstract public void connect();

	public InformationServiceInterface getInformationService() 
	{
		return informationService;
	}

	public UserContextInterface getUserContext() 
	{
		return userContext;
	}

	public ILogger getLogger()
	{
		return logger;
	}
	
	protected void setInformationService(InformationServiceInterface informationService)
	{
		this.informationService = informationService;
	}

	protected void setUserContext(UserContextInterface userContext) 
	{
		this.userContext = userContext;
	}
	
	protected void setLogger(ILogger logger)
	{
		this.logger = logger;
	}
	
	public boolean isConnected()
	{
		return connected;
	}
	
	public void setConnected(boolean connected)
	{
		this.connected = connected;
	}
	
	public String getHostString() 
    {
        String returnString = null;
        try 
        {
            ServerInterface asi = getUserContext().getAuthServer();
            String host = asi.getHost();
            int port = asi.getPort();
            
            // For host "meta" and port 8561 this gives "meta:8561"; if the auth server lookup
            // fails, the error is logged and null is returned.
            returnString = host + ":" + port;

        } 
        catch (ServiceException e) 
        {
           getLogger().error("Failed to get host information", e);
        } 
        catch (RemoteException e) 
        {
  		    getLogger().error("Failed to get host information", e);
        }
        return returnString;
    }

}
