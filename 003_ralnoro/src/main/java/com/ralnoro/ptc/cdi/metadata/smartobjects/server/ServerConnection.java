package com.ralnoro.ptc.cdi.metadata.smartobjects.server;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

/**
 * The smart objects' way to the metadata server: the information service, the user context,
 * the metadata server and the logger of the connection the plug-ins use
 * ({@link com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection}).
 */
public class ServerConnection {

	private static ServerConnection instance;

	protected ServerConnection() {
	}

	public static synchronized ServerConnection getInstance() {
		if (instance == null) {
			instance = new ServerConnection();
		}
		return instance;
	}

	protected com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection getConnection() {
		return com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection.getInstance();
	}

	public InformationServiceInterface getInformationService() {
		return getConnection().getInformationService();
	}

	public UserContextInterface getUserContext() {
		return getConnection().getUserContext();
	}

	/** The metadata server the user is connected to. */
	public ServerInterface getServer() throws ServiceException, RemoteException {
		return getUserContext().getAuthServer();
	}

	public LoggerInterface getLogger() {
		return getConnection().getLogger();
	}
}
