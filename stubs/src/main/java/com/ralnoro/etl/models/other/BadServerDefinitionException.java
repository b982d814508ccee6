/* Stand-in for the host program's ETL BadServerDefinitionException: a server's definition cannot be used (not the real host). */
package com.ralnoro.etl.models.other;

public class BadServerDefinitionException extends Exception
{
	private static final long serialVersionUID = 1L;

	public BadServerDefinitionException(String message)
	{
		super(message);
	}
}
