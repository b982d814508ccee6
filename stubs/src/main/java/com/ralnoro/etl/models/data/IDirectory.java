/* Stand-in for the host program's ETL IDirectory: a directory of a library (not the real host). */
package com.ralnoro.etl.models.data;

public interface IDirectory {
	String getDirectoryName();
}
