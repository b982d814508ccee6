/* Stand-in for the host program's ETL ServerException: a server the job needs failed (not the real host). */
package com.ralnoro.etl.models;

public class ServerException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ServerException(String message)
	{
		super(message);
	}
}
