package com.ralnoro.ptc.cdi.medidata.rave.codegeneration;

import com.ralnoro.ptc.cdi.odm.ODMBasedTable;

import java.util.List;

/**
 * This interface defines the properties that are specified for a ProcessODMUpdates code segment.
 */
public interface ProcessODMUpdates
{
	
	/**
	 * The name of the http response body file.
	 */
	public String getHttpResponseBodyFilename();
	/**
	 * The interface declares both a "Filename" pair and a "File" pair for the body and the header,
	 * and each is stored separately.
	 */
	public void setHttpResponseBodyFilename(String fileName);

	/**
	 * The name of the http response header file.
	 */
	public String getHttpResponseHeaderFilename();
	public void setHttpResponseHeaderFilename(String fileName);

	/**
	 * The file name of the http response body file.
	 */
	public String getHttpResponseBodyFile();
	public void setHttpResponseBodyFile(String fileName);

	/**
	 * The file name of the http response header file.
	 */
	public String getHttpResponseHeaderFile();
	public void setHttpResponseHeaderFile(String fileName);

	/**
	 * The study name, used for labeling.
	 */
	public String getStudyName();
	public void setStudyName(String studyName);

	/**
	 * The name of server being used.
	 */
	public String getServerName();
	public void setServerName(String name);

	/**
	 * The protocol being used to access the Rave server (http, https, etc.).
	 */
	public String getServerProtocol();
	public void setServerProtocol(String protocol);

    /**
     * The Rave server hostname.
     */
    public String getServerHostname();
    /**
     * Callers combine the protocol, hostname and services base path to build REST web service
     * URLs.
     */
    public void setServerHostname(String hostname);

    /**
     * The Rave services base path that is used to construct REST web service URLs.
     */
    public String getServerServicesBasePath();
    public void setServerServicesBasePath(String basePath);

	/**
	 * The oid of the study being used.
	 */
	public String getStudyOID();
	/**
	 * The study OID identifies the study in requests, whereas the study name is used only for
	 * labeling.
	 */
	public void setStudyOID(String oid);

 	/**
     * The user id for accessing the Rave web service.
     */
    public String getUserId();
    public void setUserId(String userId);
 
    /**
     * The password for the user id being used for accessing the Rave web service.
     */
    public String getUserPassword();
    /**
     * The password is held in plain form on the specification object.
     */
    public void setUserPassword(String userPassword);

	/**
	 * The list of tables in the study that will be processed by this node.
	 */
    public List<ODMBasedTable> getTablesToProcess();
    /**
     * Only the tables in this list are processed by the node.
     */
    public void setTablesToProcess(List<ODMBasedTable> tablesToProcess);
    
	/**
	 * The location of the directory in which the raw study archive is, or should be put.
	 */
    public String getStudyArchiveLocation();
    public void setStudyArchiveLocation(String studyArchiveLocation);
    
    /**
     * The library reference containing the log table for the node.  If this is null or blank
     * no logging will be performed.
     */
    public String getLogTableLibref();
    /**
     * Logging is active only when both the libref and the memname are non-blank.
     */
    public void setLogTableLibref(String logTableLibref);
    
    /**
     * The SAS data set name containing the logging information.  If this is null or blank
     * no logging will be performed.
     */
    public String getLogTableMemname();
    public void setLogTableMemname(String logTableMemname);
    
    /**
     * Indicates how to process updates: the data can be replaced completely or updated incrementally. 
     */
    public enum UpdateType {Snapshot, Transactional};
    public UpdateType getUpdateType();
    public void setUpdateType(UpdateType updateType);

	/**
	 *  Indicates whether or not CDI Studio job processing should be done if there are no changes to process.
	 */
    public boolean isSkippingExtractActive();
    /**
     * When this is true, job processing is skipped if there are no changes to process.
     */
    public void setSkippingExtractActive(boolean isSkippingExtractActive);

    /**
	 *  Indicates whether or not CDI Studio job processing should send an e-mail notification if there are extract issues.
	 */
    public boolean isNotificationActive();
    /**
     * The e-mail address below is used only when notification is active.
     */
    public void setNotificationActive(boolean isNotificationActive);

    /**
	 * The e-mail address which should be sent an e-mail on job processing issues.  All issues are sent to this 
	 * notification address.
	 */
    public String getEmailAddress();
    public void setEmailAddress(String emailAddress);
}
