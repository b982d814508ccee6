package com.ralnoro.ptc.cdi.odm.codegeneration;

/**
 * 
 * Common interface to get the parameters needed to configure CST processing.
 * 
 *
 */
public interface GenerateCSTCode {

	/**
	 * Gets the SAS references dataset name. 
	 *
	 * @return the SAS references dataset name
	 */
	public abstract String getSasReferencesDatasetName();

	/**
	 * Sets the SAS references dataset name.
	 *
	 * @param sasReferencesDatasetName the new SAS references dataset name
	 */
	public abstract void setSasReferencesDatasetName(String sasReferencesDatasetName);

	/**
	 * Gets the SAS references libref. 
	 *
	 * @return the SAS references libref
	 */
	public abstract String getSASReferencesLibref();

	/**
	 * Sets the SAS references libref.
	 *
	 * @param sasReferencesLibref the new SAS references libref
	 */
	public abstract void setSASReferencesLibref(String sasReferencesLibref);


	/**
	 * Gets the CST results dataset name.
	 *
	 * @return the CST results dataset name
	 */
	public abstract String getCSTResultsDatasetName() ;

	/**
	 * Sets the CST results dataset name.
	 *
	 * @param cstResultsDatasetName the new CST results dataset name
	 */
	public abstract void setCSTResultsDatasetName(String cstResultsDatasetName);

	/**
	 * Gets the CST results libref. 
	 *
	 * @return the CST results libref
	 */
	public abstract String getCSTResultsLibref();

	/**
	 * Sets the CST results libref.
	 *
	 * @param cstResultsLibref the new CST results libref
	 */
	public abstract void setCSTResultsLibref(String cstResultsLibref);

	/**
	 * Gets the odm filename.
	 *
	 * @return the odm filename
	 */
	public abstract String getODMFilename();

	/**
	 * Sets the odm filename.
	 *
	 * @param odmFilename the new odm filename
	 */
	public abstract void setODMFilename(String odmFilename);


}
