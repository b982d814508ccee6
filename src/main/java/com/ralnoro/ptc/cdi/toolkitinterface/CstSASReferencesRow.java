package com.ralnoro.ptc.cdi.toolkitinterface;

/**
 * This class supports construction of rows in the CST SAS References dataset.
 */
public class CstSASReferencesRow implements Cloneable {

	private String standard;
	private String standardVersion;
	private String type;
	private String subType;
	private String sasRef;
	private String refType;
	private String ioType;
	private String fileType;
	private String allowOverwrite;
	private String path;
	private String relPathPrefix;
	private String order;
	private String memName;
	private String comment;

	/**
	 * Each field defaults to "" so that unset columns produce empty values.
	 */
	public CstSASReferencesRow() {
		standard = "";
		standardVersion = "";
		type = "";
		subType = "";
		sasRef = "";
		refType = "";
		ioType = "";
		fileType = "";
		allowOverwrite = "";
		path = "";
		relPathPrefix = "";
		order = "";
		memName = "";
		comment = "";
	}

	/**
	 * Creates a new cst SAS Reference row.
	 * 
	 * @param standard
	 *            The standard ID associated with this row (e.g. CST-FRAMEWORK).
	 * @param standardVersion
	 *            The version of the standard (e.g. 1.7).
	 * @param type
	 *            The type of reference (e.g. source, library, metadata,etc).
	 * @param subType
	 *            The subtype of the reference (e.g. log, meta).
	 * @param sasRef
	 *            The sas reference name (e.g. sasrefsSdtm).
	 * @param refType
	 *            The reference type (e.g. libref, fileref)
	 * @param ioType
	 *            The type of io (e.g. input or output).
	 * @param fileType
	 *            The file type (e.g. dataset).
	 * @param allowOverwrite
	 *            Indicates whether this library overwrites the existing
	 *            libref/fileref.
	 * @param path
	 *            The path associated with this reference.
	 * @param order
	 *            The order.
	 * @param memName
	 *            The member name associated with this reference.
	 * @param comment
	 *            The comment associated with this reference.
	 */
	public CstSASReferencesRow(String standard, String standardVersion,
			String type, String subType, String sasRef, String refType,
			String ioType, String fileType, String allowOverwrite,
			String path, String order, String memName, String comment) {

		this.standard = (standard == null ? "" : standard);
		this.standardVersion = (standardVersion == null ? "" : standardVersion);
		this.type = (type == null ? "" : type);
		this.subType = (subType == null ? "" : subType);
		this.sasRef = (sasRef == null ? "" : sasRef);
		this.refType = (refType == null ? "" : refType);
		this.ioType = (ioType == null ? "" : ioType);
		this.fileType = (fileType == null ? "" : fileType);
		this.allowOverwrite = (allowOverwrite == null ? "" : allowOverwrite);
		this.path = (path == null ? "" : path);
		// This reads the field itself, which is null at this point, so the result is always "".
		this.relPathPrefix = (relPathPrefix == null ? "" : relPathPrefix);
		this.order = (order == null ? "" : order);
		this.memName = (memName == null ? "" : memName);
		this.comment = (comment == null ? "" : comment);
	}

	/**
	 * Creates a row without io type, file type and overwrite setting (they stay "").
	 */
	public CstSASReferencesRow(String standard, String standardVersion,
			String type, String subType, String sasRef, String refType,
			String path, String order, String memName, String comment) {
		this(standard, standardVersion, type, subType, sasRef, refType, "", "", "", path, order, memName, comment);
	}

	/**
	 * Gets the standard.
	 */
	public String getStandard() {
		return standard;
	}

	/**
	 * Sets the standard.
	 * 
	 * @param standard
	 *            The standard.
	 */
	public void setStandard(String standard) {
		this.standard = standard;
	}

	/**
	 * Gets the standard version
	 */
	public String getStandardVersion() {
		return standardVersion;
	}

	/**
	 * Sets the standard version
	 * 
	 * @param standardVersion
	 *            The standard version.
	 */
	public void setStandardVersion(String standardVersion) {
		this.standardVersion = standardVersion;
	}

	/**
	 * Gets the comment.
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets the comment.
	 * 
	 * @param comment
	 *            The comment.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Gets the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * sets the type.
	 * 
	 * @param type
	 *            The type.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Gets the sub type.
	 */
	public String getSubType() {
		return subType;
	}

	/**
	 * sets the sub type.
	 * 
	 * @param subType
	 *            The sub type.
	 */
	public void setSubType(String subType) {
		this.subType = subType;
	}

	/**
	 * Gets the sasref.
	 */
	public String getSasRef() {
		return sasRef;
	}

	/**
	 * Sets the sas ref.
	 * 
	 * @param sasRef
	 *            The SAS ref.
	 */
	public void setSasRef(String sasRef) {
		this.sasRef = sasRef;
	}

	/**
	 * Gets RefType.
	 */
	public String getRefType() {
		return refType;
	}

	/**
	 * Sets the RefType.
	 * 
	 * @param refType
	 *            The refType.
	 */
	public void setRefType(String refType) {
		this.refType = refType;
	}

	/**
	 * Gets the IOType.
	 */
	public String getIOType() {
		return ioType;
	}

	/**
	 * Sets the IOType.
	 * 
	 * @param ioType
	 *            The ioType.
	 */
	public void setIOType(String ioType) {
		this.ioType = ioType;
	}

	/**
	 * Gets the FileType.
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * Sets the FileType.
	 * 
	 * @param fileType
	 *            The file type.
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * Gets the allowOverwrite.
	 */
	public String getAllowOverwrite() {
		return allowOverwrite;
	}

	/**
	 * Sets the allow overwrite.
	 * 
	 * @param allowOverwrite
	 *            The allow overwrite.
	 */
	public void setAllowOverwrite(String allowOverwrite) {
		this.allowOverwrite = allowOverwrite;
	}

	/**
	 * Gets the path.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Sets the path.
	 * 
	 * @param path
	 *            The path.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Gets the rel path prefix.
	 */
	public String getRelPathPrefix() {
		return relPathPrefix;
	}

	/**
	 * Sets the rel path prefix.
	 * 
	 * @param relPathPrefix
	 *            The rel path prefix.
	 */
	public void setRelPathPrefix(String relPathPrefix) {
		this.relPathPrefix = relPathPrefix;
	}

	/**
	 * Gets the order.
	 */
	public String getOrder() {
		return order;
	}

	/**
	 * Sets the order.
	 * 
	 * @param order
	 *            The order.
	 */
	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * Gets the member name.
	 */
	public String getMemName() {
		return memName;
	}

	/**
	 * Sets the member name.
	 * 
	 * @param memName
	 *            The member name.
	 */
	public void setMemName(String memName) {
		this.memName = memName;
	}

	/**
	 * Override Object.clone method, return a shallow copy of this object.
	 */
	@Override
	public Object clone() {
		CstSASReferencesRow newObject = null;

		try {
			newObject = (CstSASReferencesRow) super.clone();

		} catch (CloneNotSupportedException e) {
		}

		return newObject;
	}
}
