package com.ralnoro.ptc.cdi.metadata.smartobjects.server;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.ILogger;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * The smart objects' way to the metadata server: the information service, the user context and
 * the metadata server of the workspace, and the plug-ins' logger.
 */
public class ServerConnection {

	/**
	 * Made on first request. The synchronized getInstance makes concurrent first callers share one
	 * instance.
	 */
	private static ServerConnection instance;

	protected ServerConnection() {
	}

	public static synchronized ServerConnection getInstance() {
		if (instance == null) {
			instance = new ServerConnection();
		}
		return instance;
	}

	/**
	 * Asks the current workspace on every call, so nothing here goes stale after the workspace
	 * changes.
	 */
	public InformationServiceInterface getInformationService() {
		return Workspace.getWorkspace().getInformationService();
	}

	public UserContextInterface getUserContext() {
		return Workspace.getWorkspace().getUserContext();
	}

	/** The metadata server the user is connected to. */
	public ServerInterface getServer() throws ServiceException, RemoteException {
		return getUserContext().getAuthServer();
	}

	public ILogger getLogger() {
		return Workspace.getLogger("com.ralnoro.ptc");
	}
}
