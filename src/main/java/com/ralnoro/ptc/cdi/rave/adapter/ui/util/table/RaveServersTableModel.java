/*
 * Table model of Rave servers sorted by host name with case ignored, then by services base path.
 * Credentials are fetched once per server at construction into a list parallel to the servers, so
 * index i of each list refers to the same server. A failed fetch stores null, and that row's user
 * ID cell shows blank. The cells show the name, host, base path and user ID.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.rave.api.auth.RaveCredentials;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RaveServersTableModel extends CDIWATableModel {
	private static WAdminResource BUNDLE = WAdminResource.getBundle(RaveServersTableModel.class);
	private static final int COLINDEX_NAME = 0;
	private static final int COLINDEX_HOSTNAME = 1;
	private static final int COLINDEX_SERVICEPATH = 2;
	private static final int COLINDEX_USERID = 3;
	private static final int COLWIDTH_NAME = 136;
	private static final int COLWIDTH_HOSTNAME = 128;
	private static final int COLWIDTH_SERVICEPATH = 192;
	private static final int COLWIDTH_USERID = 80;
	
	private List<RaveServerInfo> servers;
	private List<RaveCredentials> credentials;
	private int extraNameColumnWidth;
	
	public RaveServersTableModel(Collection<RaveServerInfo> servers, int extraNameColumnWidth) {
		this.extraNameColumnWidth = extraNameColumnWidth;
		this.servers = new ArrayList<RaveServerInfo>(servers);
		// Hosts "beta" and "Alpha" sort with Alpha first. Equal hosts then compare paths with
		// case, so "/Z" sorts before "/a".
		Collections.sort(this.servers, new Comparator<RaveServerInfo>() {
			public int compare(RaveServerInfo o1, RaveServerInfo o2) {
				int hostComp = o1.getHostname().compareToIgnoreCase(o2.getHostname());
				if (hostComp != 0) return hostComp;
				return o1.getServicesBasePath().compareTo(o2.getServicesBasePath());
			}
		});
		
		credentials = new ArrayList<RaveCredentials>();
		// The loop iterates the sorted copy so each credential index matches its row, and every
		// branch adds one entry so both lists stay the same length.
		for (RaveServerInfo serv: this.servers) {
			try {
				credentials.add(RaveServerUtils.getRaveCredentials(serv));
			} catch (ServiceException e) {
				credentials.add(null);
				Workspace.getDefaultLogger().error(e);
			} catch (RemoteException e) {
				credentials.add(null);
				Workspace.getDefaultLogger().error(e);
			} catch (SasPasswordEncodingException e) {
				credentials.add(null);
				Workspace.getDefaultLogger().error(e);
			}
		}
	}

	public RaveServersTableModel(Collection<RaveServerInfo> servers) {
		// Zero extra width leaves the name column at its base width of 136.
		this(servers, 0);
	}

	// column widths
	protected int getPreferredColumnWidth(int columnIndex) {
		switch(columnIndex) {
			// Only the name column takes the extra width: with 50 extra it is 136 + 50 = 186.
			case COLINDEX_NAME: return COLWIDTH_NAME + extraNameColumnWidth;
			case COLINDEX_HOSTNAME: return COLWIDTH_HOSTNAME;
			case COLINDEX_SERVICEPATH: return COLWIDTH_SERVICEPATH;
			case COLINDEX_USERID: return COLWIDTH_USERID;
		}
		return 0;
	}

	// column names
	protected String[] getTableColumnNamesArray() {
		return new String[] {
			BUNDLE.getString("RaveServersTableModel.column.name.label.txt"),
			BUNDLE.getString("RaveServersTableModel.column.host.label.txt"),
			BUNDLE.getString("RaveServersTableModel.column.servicespath.label.txt"),
			BUNDLE.getString("RaveServersTableModel.column.userid.label.txt")
		};
	}

	public int getRowCount() {
		return servers.size();
	}

	public Object getValueAt(int row, int col) {
		RaveServerInfo server = servers.get(row);
		// This local shadows the field and holds this row's credentials, or null if their fetch
		// failed.
		RaveCredentials credentials = this.credentials.get(row);
		switch(col) {
		case COLINDEX_NAME: return server.getName();
		case COLINDEX_HOSTNAME: return server.getHostname();
		case COLINDEX_SERVICEPATH: {
			String basePath = server.getServicesBasePath(); 
			// A null base path is shown as an empty string, while the name and host are returned
			// as they are.
			if (basePath == null) return "";
			return basePath;
		}
		case COLINDEX_USERID: {
			if (credentials == null) return "";
			String username = credentials.getUsername();
			if (username == null) return "";
			return username;
		}
		}
		return "";
	}
	
	public RaveServerInfo getServerInfo(int selectedRowIndex) {
		return servers.get(selectedRowIndex);
	}

}
