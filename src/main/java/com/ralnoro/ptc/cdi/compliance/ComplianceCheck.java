package com.ralnoro.ptc.cdi.compliance;

/*
 * <p>Description       : Provides information about a compliance check</p>
 */
/**
 * bean (persistable dto) for a compliance check.
 * 
 */
public class ComplianceCheck implements Cloneable
{
	
	
	private String metadataID;
	private String checkID;
	private String uniqueID;
	private String standardVersion;
	private String checkSource;
	private String sourceID;
	private String checkSeverity;
	private String checkType;
	private String codeSource;
	private String tableScope;
	private String columnScope;
	private String codeLogic;
	private String lookupType;
	private String lookupSource;
	private String useSourceMetadata;
	private String standardRef;
	private String reportingColumns;
	private String reportAll;
	private String description;
	private String standard;
	private String checkstatus;
	private String messageText;

	public ComplianceCheck()
	{
		// data should be filled in later -- usually using copyData
	}
	
	
	public String getMetadataID() {
		return metadataID;
	}

	public void setMetadataID(String metadataID) {
		this.metadataID = metadataID;
	}

	public String getCheckID() {
		return checkID;
	}

	public void setCheckID(String checkID) {
		this.checkID = checkID;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

	public String getStandardVersion() {
		return standardVersion;
	}

	public void setStandardVersion(String standardVersion) {
		this.standardVersion = standardVersion;
	}

	public String getCheckSource() {
		return checkSource;
	}

	public void setCheckSource(String checkSource) {
		this.checkSource = checkSource;
	}

	public String getSourceID() {
		return sourceID;
	}

	public void setSourceID(String sourceID) {
		this.sourceID = sourceID;
	}

	public String getCheckSeverity() {
		return checkSeverity;
	}

	public void setCheckSeverity(String checkSeverity) {
		this.checkSeverity = checkSeverity;
	}

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}
	
	public String getDescription()
	{
		return description;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	
	public String getTableScope()
	{
		return tableScope;
	}
	public void setTableScope(String text)
	{
		this.tableScope = text;
	}
	public String getCodeSource()
	{
		return codeSource;
	}
	public void setCodeSource(String text)
	{
		this.codeSource = text;
	}

	
	public String getColumnScope()
	{
		return columnScope;
	}
	public void setColumnScope(String text)
	{
		this.columnScope = text;
	}

	public String getCodeLogic()
	{
		return codeLogic;
	}
	public void setCodeLogic(String text)
	{
		this.codeLogic = text;
	}

	public String getLookupType()
	{
		return lookupType;
	}
	public void setLookupType(String text)
	{
		this.lookupType = text;
	}

	public String getLookupSource()
	{
		return lookupSource;
	}
	public void setLookupSource(String text)
	{
		this.lookupSource = text;
	}

	public String getUseSourceMetadata()
	{
		return useSourceMetadata;
	}
	public void setUseSourceMetadata(String text)
	{
		this.useSourceMetadata = text;
	}

	public String getStandardRef()
	{
		return standardRef;
	}
	public void setStandardRef(String text)
	{
		this.standardRef = text;
	}

	public String getReportingColumns()
	{
		return reportingColumns;
	}
	public void setReportingColumns(String text)
	{
		this.reportingColumns = text;
	}

	public String getReportAll()
	{
		return reportAll;
	}
	public void setReportAll(String text)
	{
		this.reportAll = text;
	}
	
	/**
	 * Convenience method that should be used instead of calling getReportAll()
	 * 
	 * @return true if getReportAll() returns a NULL value or
	 * something other than "1"
	 */
	public boolean isReportingAll()
	{
		// Only the exact string "1" means not reporting all; null, "0" or any other value all
		// count as reporting all. This is the inverse of the usual flag sense.
		return !"1".equals(getReportAll());
	}
	
	/**
	 * Convenience method that sets the report all flag with 
	 * the right string to indicate whether or not the report
	 * is reporting information for all columns being evaluated
	 * 
	 * This sets "0" for true and "1" for false
	 * 
	 * @param b
	 */
	public void setReportingAll(boolean b)
	{
		// The encoding is inverted: true becomes "0" and false becomes "1". This keeps
		// setReportingAll(x) followed by isReportingAll() returning x.
		String s = "0";
		if(!b)
			s = "1";
		setReportAll(s);
	}

	public String getStandard()
	{
		return standard;
	}
	public void setStandard(String text)
	{
		this.standard = text;
	}


	public String getCheckStatus()
	{
		return checkstatus;
	}
	public void setCheckStatus(String text)
	{
		this.checkstatus = text;
	}
	
	/**
	 * We return equal if a ComplianceCheck has the same unique
	 * id
	 */
	public boolean equals(Object obj)
	{
		// Identity rests only on uniqueID, and a check with a null uniqueID throws here and in
		// hashCode. Exact class equality means subclasses never equal a ComplianceCheck.
		if(obj == null) return false;
		if(!this.getClass().equals(obj.getClass())) return false;
		return this.getUniqueID().equals(((ComplianceCheck)obj).getUniqueID());
	}

	/**
	 * This will always return the hashCode of the unique ID
	 */
	public int hashCode()
	{
		// This hash stays consistent with equals only while uniqueID is not changed after the
		// check is placed in a hashed collection.
		return this.getUniqueID().hashCode();
	}
	
	/**
	 * Convenience method that should be used instead of calling getCheckStatus()
	 * 
	 * @return true if checkStatus returns a NULL value or
	 * something other than "1"
	 */
	public boolean isDraft()
	{
		// Only the exact string "1" marks an active check; a null or unset status reads as a
		// draft.
		return !"1".equals(getCheckStatus());
	}

	/**
	 * Convenience method that sets the check status flag with 
	 * the right string to indicate whether or not the check is
	 * a draft or not
	 * 
	 * This sets "0" for a draft and "1" otherwise
	 * 
	 * @param b
	 */
	public void setDraft(boolean b)
	{
		// As with setReportingAll, draft true is stored as "0" and false as "1", the inverse of a
		// plain boolean flag.
		String checkStatus = "0";
		
		if(!b)
			checkStatus = "1";
		
		setCheckStatus(checkStatus);
	}

	/**
	 * Convenience method that should be used instead of calling getCheckSource()
	 * 
	 * @return true if checkSource returns Custom
	 */
	public boolean isCustom()
	{
		// The comparison ignores case, so "custom" and "CUSTOM" also count as custom, and a null
		// source is not custom.
		return "Custom".equalsIgnoreCase(getCheckSource());
	}

	/**
	 * Convenience method that sets the check source flag to Custom
	 * 
	 * This will always set it to Custom, whatever the argument
	 * 
	 * @param b
	 */
	public void setCustom(boolean b)
	{
		// The argument is ignored, so setCustom(false) also marks the check as Custom, and nothing
		// in this class clears the flag.
		setCheckSource("Custom");
	}

	/**
	 * All checks that have a lookup type associated with them
	 * are consider controlled term checks
	 * 
	 * @return
	 */
	public boolean isControlledTermCheck()
	{
		// An empty lookup type is treated the same as null, so the check is not a controlled term
		// check.
		if(lookupType!=null && lookupType.length()>0)
			return true;
		else
			return false;
	}
	
	/**
	 * returns a clone of this ComplianceCheck object
	 */
	public Object clone()
	{
		ComplianceCheck newObject = null;
		try
		{
			// All fields are Strings, so the shallow copy from super.clone fully separates the
			// data; if cloning ever failed, null would be returned.
			newObject = (ComplianceCheck)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return newObject;
	}
	
	/**
	 * copy the data from another ComplianceCheck to this ComplianceCheck. This will copy most of the data from the other ComplianceCheck
	 * to this one, except that the uniqueID and metadataID attributes are not copied.
	 * 
	 * @param other
	 */
	public void copyData(ComplianceCheck other)
	{
		// uniqueID and metadataID are deliberately left untouched, so the target keeps its
		// identity under equals and hashCode while taking on the other check's content.
		setCheckID(other.getCheckID());
		setCheckSeverity(other.getCheckSeverity());
		setCheckSource(other.getCheckSource());
		setCheckStatus(other.getCheckStatus());
		setCheckType(other.getCheckType());
		setCodeLogic(other.getCodeLogic());
		setCodeSource(other.getCodeSource());
		setColumnScope(other.getColumnScope());
		setDescription(other.getDescription());
		setLookupSource(other.getLookupSource());
		setLookupType(other.getLookupType());
		setReportAll(other.getReportAll());
		setReportingColumns(other.getReportingColumns());
		setSourceID(other.getSourceID());
		setStandard(other.getStandard());
		setStandardRef(other.getStandardRef());
		setStandardVersion(other.getStandardVersion());
		setTableScope(other.getTableScope());
		setUseSourceMetadata(other.getUseSourceMetadata());
		// Any field added to this class must also be copied here, or copyData will silently leave
		// it stale.
		setMessageText(other.getMessageText());
	} // copyData


	public String getMessageText() {
		return this.messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}
	

	
}
