package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

/**
 * Plain holder for the GenerateCSTCode settings; the setters accept any value, including null, and
 * validation happens in GenerateCSTCodeImpl.getCompletenessIssues.
 */
public class GenerateCSTCodeSpec extends SASCodeSegmentSpec implements GenerateCSTCode {
	
	
	/** The code segment type. */
	public static final String CODESEGTYPE = "GenerateCSTCode";
	
	/** Name of the SAS Table that contains the CST references */
	private String sasRefName;
	
	/** Libname of the SAS Table that contains the CST references */
	private String sasRefLibref;
	
	/** Name of the dataset that will contain the results of the read */
	private String cstResultsDatasetName;
	
	/** Libref of the dataset that will contain the results of the read */
	private String cstResultsLibref;

	/** Filename of the ODM file to process */
	private String odmFileName;

	/**
	 * Constructor.
	 */
	public GenerateCSTCodeSpec() {
		super();
		// Sets the type string that identifies this spec as a GenerateCSTCode segment.
		setCodeSegmentType(CODESEGTYPE);
	}

	@Override
	public String getSasReferencesDatasetName() {
		return sasRefName;
	}

	@Override
	public void setSasReferencesDatasetName(String sasRefName) {
		this.sasRefName = sasRefName;
	}

	@Override
	public String getSASReferencesLibref() {
		return sasRefLibref;
	}

	@Override
	public void setSASReferencesLibref(String sasRefLibref) {
		this.sasRefLibref = sasRefLibref;
	}
	
	@Override
	public String getCSTResultsDatasetName() {
		return cstResultsDatasetName;
	}

	@Override
	public void setCSTResultsDatasetName(String cstResultsDatasetName) {
		this.cstResultsDatasetName = cstResultsDatasetName;
	}

	@Override
	public String getCSTResultsLibref() {
		return cstResultsLibref;
	}

	@Override
	public void setCSTResultsLibref(String cstResultsLibref) {
		this.cstResultsLibref = cstResultsLibref;
	}

	@Override
	public String getODMFilename(){
		return odmFileName;
	}

	@Override
	public void setODMFilename(String odmFileName){
		this.odmFileName = odmFileName;
	}
}
