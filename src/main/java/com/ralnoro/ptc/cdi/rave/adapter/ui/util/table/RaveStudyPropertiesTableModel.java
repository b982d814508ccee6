/*
 * Turns a wrapped Rave study into name–value rows: the constructor reads the server and the study,
 * looks up credentials for that server, then adds server, user name and study rows in that order.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.rave.api.auth.RaveCredentials;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;

import java.rmi.RemoteException;

public class RaveStudyPropertiesTableModel extends PropertyPairsTableModel
{
	private RaveServerInfo raveServer;
	
	private RaveCredentials raveCredentials;
	
	private Study raveStudy;
	
	public RaveStudyPropertiesTableModel(ClinicalStudyRaveWrapper raveStudyWrapper) 
			throws ServiceException, RemoteException, SasPasswordEncodingException
	{
		raveServer = raveStudyWrapper.getRaveServer();
		raveStudy = raveStudyWrapper.getRaveStudy();
		// Without a server no credentials are looked up and populate never runs, so the table
		// stays empty even when the study is set.
		if (raveServer != null)
		{
			raveCredentials = RaveServerUtils.getRaveCredentials(raveServer);
			populate();
		}
	}


	@Override
	protected void populate() 
	{
		buildPropertyList();
	}

	
	protected void buildPropertyList()
	{
		buildServerProperties();
		buildCredentialsProperties();
		buildStudyProperties();
	}
	
	protected void buildServerProperties()
	{
		if (raveServer != null)
		{
			addProperty("Rave Server Name", raveServer.getName());
			addProperty("Rave Server Host", raveServer.getHostname());
			addProperty("Rave Server Base Path", raveServer.getServicesBasePath());
		}
	}
	
	protected void buildCredentialsProperties()
	{
		// Only the user name is shown from the credentials.
		if (raveCredentials != null)
		{
			addProperty("Rave Username", raveCredentials.getUsername());
		}
	}
	
	protected void buildStudyProperties()
	{
		// Each group is skipped when its source is null, so rows appear only for the parts that
		// exist.
		if (raveStudy != null)
		{
			addProperty("Rave Study OID", raveStudy.getOid());
			addProperty("Rave Study Name", raveStudy.getName());
			addProperty("Rave Study Protocol Name", raveStudy.getProtocolName());
		}
	}
	
}
