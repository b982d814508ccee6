/*
 * Locates Rave HTTP server definitions in the metadata repository, converts them to and from the
 * Rave API's RaveServerInfo, and looks up the current user's login for a server. getRaveServers
 * runs the metadata search that every other lookup starts from. getBasePath supplies the directory
 * path used both when building a RaveServerInfo and when matching one back to a component.
 * Credentials come from the workspace user context by way of the server's authentication domains,
 * and the stored password is decoded before it is returned.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.util;

import com.ralnoro.ptc.rave.api.auth.RaveCredentials;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.DirectoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRHttpServer;
import com.ralnoro.services.information.metadata.ServerComponentInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RaveServerUtils {
	public static final String PROPNAME_SERVER_TYPE = "SubType";
	public static final String PROPVALUE_RAVE_SERVER = "MedidataRave";
	/*
	 * Finds all servers having a property called "SubType" with a default value of "MedidataRave".
	 */
	protected static List<ServerComponentInterface> getRaveServers()
			throws ServiceException, RemoteException {
		List<ServerComponentInterface> raveServers = new ArrayList<ServerComponentInterface>();
		// Find servers having a property called "SubType" with a default value of "MedidataRave"
		StringBuilder select = new StringBuilder();
		// The assembled select reads <XMLSelect search="ServerComponent[@ProductName='Http
		// Server'][Properties/Property[@PropertyName='SubType' and @DefaultValue='MedidataRave']]"
		// />, so only Http Server components carrying that property value match.
		select.append("<XMLSelect search=\"ServerComponent");
		select.append("[@ProductName='Http Server']");
		select.append("[Properties/Property[@PropertyName='");
		select.append(PROPNAME_SERVER_TYPE);
		select.append("' and @DefaultValue='");
		select.append(PROPVALUE_RAVE_SERVER);
		select.append("']]\" />");
		Filter filter = new Filter();
		// The select is set as the explicit search string under the "omi" key, and the filter type
		// limits results to ServerComponent objects.
		filter.setExplicitSearchString("omi", select.toString());
		filter.setType("ServerComponent"); 

		// The search runs against the authentication server of the workspace's current user
		// context, and every result is cast to ServerComponentInterface.
		ServerInterface si = Workspace.getWorkspace().getUserContext().getAuthServer();
		List<MetadataInterface> results = si.search(filter);
		for (MetadataInterface mi: results) {
			raveServers.add((ServerComponentInterface) mi);
		}
		return raveServers;
	}
	/**
	 * Builds one RaveServerInfo per matching component, in search order; an empty search yields an
	 * empty list.
	 */
	public static List<RaveServerInfo> getRaveApiServerInfos() throws ServiceException, RemoteException{
		List<ServerComponentInterface> raveServerComponents = getRaveServers();
		List<RaveServerInfo> returnList = new ArrayList<RaveServerInfo>();
		for (ServerComponentInterface c : raveServerComponents) {
			returnList.add(getRaveApiServerInfo(c));
		}
		return returnList;
	}
	/**
	 * Host and base path come from the component, and the base path is null when the component has
	 * no directory data package. The name is copied so that serversAreEquivalent can later match
	 * on it.
	 */
	public static RaveServerInfo getRaveApiServerInfo(ServerComponentInterface serverComponent) throws ServiceException, RemoteException {
		RaveServerInfo serverInfo = new RaveServerInfo(serverComponent.getHost(), getBasePath(serverComponent));
		serverInfo.setName(serverComponent.getName());
		return serverInfo;
	}
	/**
	 * Returns the absolute path of the first DirectoryInterface among the component's data
	 * packages, skipping entries of other types; null when the list is null or holds no directory.
	 */
	public static String getBasePath(ServerComponentInterface serverComponent) throws ServiceException, RemoteException {
		List dataPackages = serverComponent.getDataPackages();
		if (dataPackages != null) {
			Iterator i = dataPackages.iterator();
			while (i.hasNext()) {
				Object o = i.next();
				if (o instanceof DirectoryInterface) {
					DirectoryInterface dir = (DirectoryInterface) o;
					return dir.getAbsolutePath();
				}
			}
		}
		return null;		
	}
	/*
	 * Finds the Metadata ServerComponentInterface that is equivalent to the
	 * input RaveServerinfo instance.
	 */
	public static ServerComponentInterface getServerComponent(RaveServerInfo raveApiServer) throws ServiceException, RemoteException {
		// Runs a new metadata search on every call and returns the first equivalent component, or
		// null when none matches.
		List<ServerComponentInterface> serverComponents = getRaveServers();
		for (ServerComponentInterface sci : serverComponents) {
			if (serversAreEquivalent(sci, raveApiServer)) {
				return sci;
			}
		}
		return null;
	}
	/**
	 * A non-null name on the RaveServerInfo decides alone, compared case-insensitively, and host
	 * and path are then ignored. Example: name RAVE1 matches a component named rave1 even on
	 * another host.
	 */
	public static boolean serversAreEquivalent(ServerComponentInterface serverComponent, RaveServerInfo raveApiServer) throws ServiceException, RemoteException {
		if (raveApiServer.getName() != null) {
			return raveApiServer.getName().equalsIgnoreCase(serverComponent.getName());
		} else {
			// We're looking at the host/hostname and, if non-null, the servicesBasePath. If either of
			// these are null, then corresponding entity from the other instance must
			// also be null.
			String raveApiHost = raveApiServer.getHostname();
			String serverComponentHost = serverComponent.getHost();
			if (serverComponentHost.equalsIgnoreCase(raveApiHost) == false) {
				return false;
			} else if (raveApiServer.getServicesBasePath() == null) {
				return getBasePath(serverComponent) == null;
			} else {
				return raveApiServer.getServicesBasePath().equalsIgnoreCase(getBasePath(serverComponent));
			}
		}
	}
	/**
	 * Returns null unless the component is an OMRHttpServer with an authentication domain for
	 * which the user context holds an identity.
	 */
	public static RaveCredentials getRaveCredentials(ServerComponentInterface raveServer) throws RemoteException, ServiceException, SasPasswordEncodingException{
		UserContextInterface userContext = Workspace.getWorkspace().getUserContext();
		String userid = null;
		String encodedPassword = null;
		String decodedPassword = null;
		UserIdentityInterface identity = null;
		
		if (raveServer instanceof OMRHttpServer) {
			OMRHttpServer omrServer = (OMRHttpServer) raveServer;
			List authDomains = omrServer.getDomains();
			if (authDomains != null) {
				Iterator i = authDomains.iterator();
				while (i.hasNext()) {
					Object o = i.next();
					// Domains are tried in list order and non-String entries are skipped; the
					// first domain that yields an identity wins.
					if (o instanceof String) {
						identity = userContext.getIdentityByDomain((String) o);
						if (identity != null) {
							break;
						}
					}
				}
			}			
		}
		if (identity == null) {
	    		return null;
		}
		userid = (String) identity.getPrincipal();
		encodedPassword = (String) identity.getCredential();
		
		// Jamming a raw password into a String is insecure.
		if (encodedPassword != null) {
			// The credential is decoded with SasPasswordString; a null credential leaves the
			// password null while the user id is still returned.
			String uncpw = SasPasswordString.decode(encodedPassword);
			decodedPassword = new String(uncpw.toCharArray());
		}
				
		return new RaveCredentials(userid, decodedPassword);
	}
	/**
	 * Resolves the metadata component for the server info first; returns null when no component is
	 * equivalent or when that component yields no credentials.
	 */
	public static RaveCredentials getRaveCredentials(RaveServerInfo serverInfo) throws ServiceException, RemoteException, SasPasswordEncodingException {
		ServerComponentInterface serverComponent = getServerComponent(serverInfo);
		if (serverComponent != null) {
			return RaveServerUtils.getRaveCredentials(serverComponent);
		}
		return null;
	}
}
