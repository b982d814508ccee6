package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * The Interface ProcHTTPGet.
 * 
 * Used by CDI to execute a proc http get call.
 * 
 */
public interface ProcHTTPGet {

	/**
	 * Gets the file to which the response body will be written.
	 *
	 * @return the http body filename
	 */
	public String getHttpBodyFilename();

	/**
	 * Sets the file to which the response body will be written.
	 *
	 * @param httpBodyFilename
	 *            the new http body filename
	 */
	public void setHttpBodyFilename(String httpBodyFilename);

	/**
	 * Gets the file to which the response header will be written.
	 *
	 * @return the http header filename
	 */
	public String getHttpHeaderFilename();

	/**
	 * Sets the file to which the response header will be written.
	 *
	 * @param httpHeaderFilename
	 *            the new http header filename
	 */
	public void setHttpHeaderFilename(String httpHeaderFilename);

	/**
	 * Gets the URL used when making the proc http get.
	 *
	 * @return the url
	 */
	public String getUrl();

	/**
	 * Sets the URL used when making the proc http get.
	 *
	 * @param url
	 *            the new url
	 */
	public void setUrl(String url);

	/**
	 * Gets the user name for the proc http get.
	 *
	 * @return the user name
	 */
	public String getUserName();

	/**
	 * Sets the user name for the proc http get.
	 *
	 * @param userName
	 *            the new user name
	 */
	public void setUserName(String userName);

	/**
	 * Gets the password for the proc http get.
	 *
	 * @return the user password
	 */
	public String getUserPassword();

	/**
	 * Sets the password for the proc http get.
	 *
	 * @param userPassword
	 *            the new user password
	 */
	public void setUserPassword(String userPassword);

} // ProcHTTPGet
