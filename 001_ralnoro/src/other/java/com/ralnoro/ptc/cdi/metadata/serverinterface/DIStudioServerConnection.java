package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.ILogger;
import com.ralnoro.workspace.Workspace;

/**
 * DI Studio server connection
 * 
 */
public class DIStudioServerConnection extends ServerConnection {
	
	/**
	 * The one and only Workspace object in DI Studio.
	 */
	private Workspace workspace;
	
	/**
	 * DI Studio implementation of the server connection object.
	 */
	protected DIStudioServerConnection(Workspace workspace) {
		super();
		// All service and user context calls are delegated to this workspace, so it must be
		// non-null before they are used.
		this.workspace = workspace;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection#connect()
	 */
	@Override
	public void connect() {		
		// nothing to do here - DI Studio handles this automatically for us

	}

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection#getInformationService()
	 */
	@Override
	public InformationServiceInterface getInformationService() {
		return workspace.getInformationService();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection#getUserContext()
	 */
	@Override
	public UserContextInterface getUserContext() {
		return workspace.getUserContext();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection#getLogger()
	 */
	@Override
	public ILogger getLogger() {
		// The logger is looked up statically by the "com.ralnoro.ptc" name on each call, not taken
		// from the held workspace.
		return Workspace.getLogger("com.ralnoro.ptc");
	}


	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection#isConnected()
	 */
	@Override
	public boolean isConnected() {
		// Always true, matching connect(), which has nothing to do for this connection.
		return true;
	}

}
