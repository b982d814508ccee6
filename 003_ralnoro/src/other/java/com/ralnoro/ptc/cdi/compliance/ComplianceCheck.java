/*
 * Holds one compliance check as plain string fields with getters and setters, plus a few boolean
 * views over coded fields: the report-all flag, the draft status, the custom source and whether a
 * lookup type is set. Objects are compared by unique ID alone. They can be duplicated in two ways:
 * clone makes a field-for-field copy, while copyData overwrites every field except the two
 * identifiers with another check's values.
 */
package com.ralnoro.ptc.cdi.compliance;

/**
 * Represents a single Compliance Check.
 * 
 */
public class ComplianceCheck implements Cloneable { 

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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTableScope() {
		return tableScope;
	}
	public void setTableScope(String tableScope) {
		this.tableScope = tableScope;
	}
	public String getCodeSource() {
		return codeSource;
	}
	public void setCodeSource(String codeSource) {
		this.codeSource = codeSource;
	}
	public String getColumnScope() {
		return columnScope;
	}
	public void setColumnScope(String columnScope) {
		this.columnScope = columnScope;
	}
	public String getCodeLogic() {
		return codeLogic;
	}
	public void setCodeLogic(String codeLogic) {
		this.codeLogic = codeLogic;
	}
	public String getLookupType() {
		return lookupType;
	}
	public void setLookupType(String lookupType) {
		this.lookupType = lookupType;
	}
	public String getLookupSource() {
		return lookupSource;
	}
	public void setLookupSource(String lookupSource) {
		this.lookupSource = lookupSource;
	}
	public String getUseSourceMetadata() {
		return useSourceMetadata;
	}
	public void setUseSourceMetadata(String useSourceMetadata) {
		this.useSourceMetadata = useSourceMetadata;
	}
	public String getStandardRef() {
		return standardRef;
	}
	public void setStandardRef(String standardRef) {
		this.standardRef = standardRef;
	}
	public String getReportingColumns() {
		return reportingColumns;
	}
	public void setReportingColumns(String reportingColumns) {
		this.reportingColumns = reportingColumns;
	}
	public String getReportAll() {
		return reportAll;
	}
	public void setReportAll(String reportAll) {
		this.reportAll = reportAll;
	}
	/**
	 * A stored "1" means not reporting all; any other value, including null or "0", reads as
	 * reporting all.
	 */
	public boolean isReportingAll() {
		return !"1".equals(getReportAll());
	}
	/**
	 * Writes the inverse code that isReportingAll reads back: true stores "0" and false stores
	 * "1", so the pair round-trips.
	 */
	public void setReportingAll(boolean reportingAll) {
		String reportAllValue = "0";
		if (!reportingAll) {
			reportAllValue = "1";
		}
		setReportAll(reportAllValue);
	}
	
	public String getStandard() {
		return standard;
	}
	public void setStandard(String standard) {
		this.standard = standard;
	}
	
	public String getCheckStatus() {
		return checkstatus;
	}
	public void setCheckStatus(String checkstatus) {
		this.checkstatus = checkstatus;
	}

	/**
	 * Equality depends only on uniqueID and the exact runtime class, so two checks with different
	 * contents but the same unique ID are equal. This object's uniqueID is dereferenced, so it
	 * must be set before comparing.
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(getClass().equals(obj.getClass()))) {
			return false;
		}
		return this.getUniqueID().equals(((ComplianceCheck)obj).getUniqueID());
	}
	
	
	/**
	 * Only a status of exactly "1" counts as active; null, "0" or any other text counts as draft.
	 */
	public boolean isDraft() {
		return !"1".equals(getCheckStatus());
	}
	/**
	 * Mirrors isDraft: true stores "0" and false stores "1".
	 */
	public void setDraft(boolean draft) {
		String statusString = "0";
		if (!draft) {
			statusString = "1";
		}
		setCheckStatus(statusString);
	}

	/**
	 * Case-insensitive, so "custom" or "CUSTOM" in checkSource also count.
	 */
	public boolean isCustom() {
		return "Custom".equalsIgnoreCase(getCheckSource());
	}
	
	public void setCustom(boolean custom) {
		setCheckSource("Custom");
	}
	
	/**
	 * A check counts as a controlled-term check when lookupType holds at least one character; a
	 * value of only spaces still counts.
	 */
	public boolean isControlledTermCheck() {
		if (lookupType == null || lookupType.length() <= 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Object.clone copies each field reference, and since every field is an immutable String the
	 * copy can be changed through its setters without affecting this check.
	 */
	public Object clone() {
		Object newObject = null;
		try {
			newObject = super.clone();
		} catch (CloneNotSupportedException e) {
			// should not really happen
			e.printStackTrace();
		}
		return newObject;
	}
	
	/**
	 * Copies twenty fields but leaves metadataID and uniqueID unchanged, so the target keeps its
	 * identity and its equals result stays the same after the copy.
	 */
	public void copyData(ComplianceCheck other) {
		this.setCheckID(other.getCheckID());
		this.setCheckSeverity(other.getCheckSeverity());
		this.setCheckSource(other.getCheckSource());
		this.setCheckStatus(other.getCheckStatus());
		this.setCheckType(other.getCheckType());
		this.setCodeLogic(other.getCodeLogic());
		this.setCodeSource(other.getCodeSource());
		this.setColumnScope(other.getColumnScope());
		this.setDescription(other.getDescription());
		this.setLookupSource(other.getLookupSource());
		this.setLookupType(other.getLookupType());
		this.setReportAll(other.getReportAll());
		this.setReportingColumns(other.getReportingColumns());
		this.setSourceID(other.getSourceID());
		this.setStandard(other.getStandard());
		this.setStandardRef(other.getStandardRef());
		this.setStandardVersion(other.getStandardVersion());
		this.setTableScope(other.getTableScope());
		this.setUseSourceMetadata(other.getUseSourceMetadata());
		this.setMessageText(other.getMessageText());		
	}

	public String getMessageText() {
		return messageText;
	}
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

}
