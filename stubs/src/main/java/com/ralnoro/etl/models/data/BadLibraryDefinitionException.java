/* Stand-in for the host program's ETL BadLibraryDefinitionException: a library's definition cannot be used (not the real host). */
package com.ralnoro.etl.models.data;

public class BadLibraryDefinitionException extends Exception
{
	private static final long serialVersionUID = 1L;

	public BadLibraryDefinitionException(String message)
	{
		super(message);
	}
}
