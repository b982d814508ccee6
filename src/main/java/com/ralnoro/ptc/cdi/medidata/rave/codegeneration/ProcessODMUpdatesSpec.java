/*
 * Mutable holder for every setting of a ProcessODMUpdates code segment. Each setter stores its
 * argument unchanged and the matching getter returns it, with no checks on null or format. The
 * constructor stamps the segment type so that RaveCodeGeneratorFactory builds a
 * ProcessODMUpdatesImpl from this object. Unset fields keep their defaults: Snapshot updates, a
 * server name of "NOT_SPECIFIED", an empty table list, false for both flags and null for the other
 * strings.
 */
package com.ralnoro.ptc.cdi.medidata.rave.codegeneration;

import com.ralnoro.ptc.cdi.odm.ODMBasedTable;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

import java.util.ArrayList;
import java.util.List;

public class ProcessODMUpdatesSpec extends SASCodeSegmentSpec implements ProcessODMUpdates
{
	/**
	 * RaveCodeGeneratorFactory compares a spec's type with this value ignoring case, so renaming
	 * it changes which implementation is created.
	 */
	public static final String CODESEGTYPE = "ProcessODMUpdates";    


    public ProcessODMUpdatesSpec()
	{
		super();
		// Set here so every instance carries its type before it reaches the factory.
		setCodeSegmentType(CODESEGTYPE);
	}


    /**
     * Snapshot applies until setUpdateType is called; that setter accepts null as well.
     */
    private UpdateType updateType = UpdateType.Snapshot; // Use this as a default;

    
	/**
	 * The Filename and File pairs are stored independently; setting one does not fill in the
	 * other.
	 */
	private String httpResponseBodyFilename;
	private String httpResponseHeaderFilename;
	private String httpResponseBodyFile;
	private String httpResponseHeaderFile;
	private String studyName;
	/**
	 * Starts as this placeholder rather than null, so getServerName returns a non-null value until
	 * a setter replaces it.
	 */
	private String serverName = "NOT_SPECIFIED";
	private String serverProtocol;
	private String serverHostname;
	private String serverServicesBasePath;
	private String studyOID;
	private String userId;
	private String userPassword;
    /**
     * Starts as an empty list, not null. The getter returns this same list object, so changes the
     * caller makes to it change this spec.
     */
    private List<ODMBasedTable> tablesToProcess = new ArrayList<ODMBasedTable>();
	private String studyArchiveLocation;
	/**
	 * Libref and member name are stored separately; nothing here checks that both are set
	 * together.
	 */
	private String logTableLibref; 
	private String logTableMemname;
	
	/**
	 * Both flags default to false, the Java default for boolean fields.
	 */
	private boolean skippingExtractActive;
	private boolean notificationActive;
	private String emailAddress;
  
    public String getHttpResponseBodyFilename()
	{
		return httpResponseBodyFilename;
	}
	public void setHttpResponseBodyFilename(String fileName)
	{
		this.httpResponseBodyFilename = fileName;
	}

	public String getHttpResponseHeaderFilename()
	{
		return httpResponseHeaderFilename;
	}
	public void setHttpResponseHeaderFilename(String fileName)
	{
		this.httpResponseHeaderFilename = fileName;
	}

	public String getHttpResponseBodyFile()
	{
		return httpResponseBodyFile;
	}
	public void setHttpResponseBodyFile(String fileName)
	{
		this.httpResponseBodyFile = fileName;
	}

	public String getHttpResponseHeaderFile()
	{
		return httpResponseHeaderFile;
	}
	public void setHttpResponseHeaderFile(String fileName)
	{
		this.httpResponseHeaderFile = fileName;
	}
	
	public String getStudyName()
	{
		return studyName;
	}
	public void setStudyName(String studyName)
	{
		this.studyName = studyName;
	}
	
	public String getServerName()
	{
		return serverName;
	}
	public void setServerName(String raveServerName)
	{
		this.serverName = raveServerName;
	}
	
	public String getServerProtocol()
	{
		return serverProtocol;
	}
	public void setServerProtocol(String raveServerProtocol)
	{
		this.serverProtocol = raveServerProtocol;
	}
	
    public String getServerHostname()
    {
        return serverHostname;
    }
    public void setServerHostname(String raveServerHostname)
    {
        this.serverHostname = raveServerHostname;
    }

    public String getServerServicesBasePath()
    {
        return serverServicesBasePath;
    }
    public void setServerServicesBasePath(String raveServerServicesBasePath)
    {
        this.serverServicesBasePath = raveServerServicesBasePath;
    }
	
	public String getStudyOID()
	{
		return studyOID;
	}
	public void setStudyOID(String oid)
	{
		this.studyOID = oid;
	}

 	public String getUserId()
	{
		return userId;
	}
	public void setUserId(String userId)
	{
		this.userId = userId;
	}
 
	public String getUserPassword()
	{
		return userPassword;
	}
	public void setUserPassword(String userPassword)
	{
		this.userPassword = userPassword;
	}
	 
    public List<ODMBasedTable> getTablesToProcess()
	{
		return tablesToProcess;
	}
	/**
	 * Replaces the list reference without copying it; passing null makes getTablesToProcess return
	 * null.
	 */
	public void setTablesToProcess(List<ODMBasedTable> tablesToProcess)
	{
		this.tablesToProcess = tablesToProcess;
	}

    public String getStudyArchiveLocation()
	{
		return studyArchiveLocation;
	}
	public void setStudyArchiveLocation(String studyArchiveLocation)
	{
		this.studyArchiveLocation = studyArchiveLocation;
	}

	public String getLogTableLibref()
	{
		return logTableLibref;
	}
	public void setLogTableLibref(String tableLibref)
	{
		this.logTableLibref = tableLibref;
	}
	 
	public String getLogTableMemname()
	{
		return logTableMemname;
	}
	public void setLogTableMemname(String tableMemname)
	{
		this.logTableMemname = tableMemname;
	}
	 
	public UpdateType getUpdateType()
	{
		return updateType;
	}
	/**
	 * Overrides the Snapshot default; no null check is made.
	 */
	public void setUpdateType (UpdateType updateType)
	{
		this.updateType = updateType;
	}
	 
    public boolean isSkippingExtractActive()
	{
		return skippingExtractActive;
	}
	public void setSkippingExtractActive(boolean isSkippingExtractActive)
	{
		this.skippingExtractActive = isSkippingExtractActive;
	}

    
    public boolean isNotificationActive()
	{
		return notificationActive;
	}
	public void setNotificationActive(boolean isNotificationActive)
	{
		this.notificationActive = isNotificationActive;
	}
	
    public String getEmailAddress()
	{
		return emailAddress;
	}
	/**
	 * Stored as given, with no format check.
	 */
	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

}
