/*
 * Holds the two filerefs and the record length for copying one stream file to another; the
 * constructor stamps the segment type, and the setters fill the rest before the spec is used.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * Value object for CopyStreamFilenameToStreamFilenameImpl: the input and output filerefs and the
 * record length of the stream files.
 */
public class CopyStreamFilenameToStreamFilenameSpec extends SASCodeSegmentSpec implements CopyStreamFilenameToStreamFilename {

	/**
	 * Segment type string given to every instance by the constructor.
	 */
	public static final String CODESEGTYPE = "CopyStreamFilenameToStreamFilename";

	private String inputFilename;
	private String outputFilename;
	/**
	 * Stays 0 until setLrecl is called, since an int field starts at zero.
	 */
	private int lrecl;

	public CopyStreamFilenameToStreamFilenameSpec() {
		super();
		setCodeSegmentType(CODESEGTYPE);
	}

	public String getInputFilename() {
		return inputFilename;
	}

	public void setInputFilename(String inputFilename) {
		this.inputFilename = inputFilename;
	}

	public String getOutputFilename() {
		return outputFilename;
	}

	public void setOutputFilename(String outputFilename) {
		this.outputFilename = outputFilename;
	}

	public int getLrecl() {
		return lrecl;
	}

	public void setLrecl(int lrecl) {
		this.lrecl = lrecl;
	}
}
