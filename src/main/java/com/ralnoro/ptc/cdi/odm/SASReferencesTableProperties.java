package com.ralnoro.ptc.cdi.odm;

import com.ralnoro.ptc.cdi.shared.SASCodeGeneratorProperties;

/**
 * Holds one row's worth of column values for the SAS references table. ToolkitUtils writes the
 * fields into a VALUES clause in a fixed column order, so any field that is added or reordered
 * must also change there.
 */
public class SASReferencesTableProperties implements SASCodeGeneratorProperties {
	private String standard;
	private String standardVersion;
	private String type;
	private String subType;
	private String sasRef;
	private String refType;
	private String path;
	/**
	 * This is a primitive, so an unset order is 0 rather than null. It is written without quotes
	 * as a numeric column.
	 */
	private int order;
	private String memName;
	private String comment;
	private String ioType;
	/**
	 * These are the accepted ioType strings. The setter does not check them, so any string passes
	 * through to the generated code.
	 */
	public static final String IO_TYPE_INPUT = "input";
	public static final String IO_TYPE_OUTPUT = "output";
	public static final String IO_TYPE_BOTH = "both";
	private String fileType;
	/**
	 * These are the accepted fileType strings, and they are likewise unchecked.
	 */
	public static final String FILE_TYPE_DATASET = "dataset";
	public static final String FILE_TYPE_FOLDER = "folder";
	public static final String FILE_TYPE_FILE = "file";
	private String allowOverwrite;
	/**
	 * allowOverwrite is stored as the single-character flag Y or N, not as a boolean.
	 */
	public static final String ALLOW_OVERWRITE_YES = "Y";
	public static final String ALLOW_OVERWRITE_NO = "N";
	/**
	 * A null in any String field is written out as the quoted text "null" by the code generator.
	 */
	private String relativePathPrefix;

	/**
	 * @return the ioType property
	 */
	public String getIoType() {
		return ioType;
	}

	/**
	 * @param ioType the ioType to set
	 */
	public void setIoType(String ioType) {
		this.ioType = ioType;
	}
	/**
	 * @return the fileType property
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * @param fileType the file type to set
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	
	/**
	 * @return the allowOverwrite property
	 */
	public String getAllowOverwrite() {
		return allowOverwrite;
	}

	/**
	 * @param allowOverwrite the allowOverwrite to set
	 */
	public void setAllowOverwrite(String allowOverwrite) {
		this.allowOverwrite = allowOverwrite;
	}
	/**
	 * @return the relativePathPrefix property
	 */
	public String getRelativePathPrefix() {
		return relativePathPrefix;
	}

	/**
	 * @param relativePathPrefix the relative path prefix to set
	 */
	public void setRelativePathPrefix(String relativePathPrefix) {
		this.relativePathPrefix = relativePathPrefix;
	}


	/**
	 * @return the standard property
	 */
	public String getStandard() {
		return standard;
	}

	/**
	 * @param standard the standard to set
	 */
	public void setStandard(String standard) {
		this.standard = standard;
	}

	/**
	 * @return the standardVersion property
	 */
	public String getStandardVersion() {
		return standardVersion;
	}

	/**
	 * @param standardVersion the standardVersion to set
	 */
	public void setStandardVersion(String standardVersion) {
		this.standardVersion = standardVersion;
	}

	/**
	 * @return the type property
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the subType property
	 */
	public String getSubType() {
		return subType;
	}

	/**
	 * @param subType the subType to set
	 */
	public void setSubType(String subType) {
		this.subType = subType;
	}

	/**
	 * @return the sasRef property
	 */
	public String getSasRef() {
		return sasRef;
	}

	/**
	 * @param sasRef the sasRef to set
	 */
	public void setSasRef(String sasRef) {
		this.sasRef = sasRef;
	}

	/**
	 * @return the refType property
	 */
	public String getRefType() {
		return refType;
	}

	/**
	 * @param refType the refType to set
	 */
	public void setRefType(String refType) {
		this.refType = refType;
	}

	/**
	 * @return the path property
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the order property
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * @param order the order to set
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * @return the memName property
	 */
	public String getMemName() {
		return memName;
	}

	/**
	 * @param memName the memName to set
	 */
	public void setMemName(String memName) {
		this.memName = memName;
	}

	/**
	 * @return the comment property
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

}
