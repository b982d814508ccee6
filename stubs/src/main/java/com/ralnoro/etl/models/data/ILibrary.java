/* Stand-in for the host program's ETL ILibrary: a library (libref and paths) holding tables (not the
 * real host). */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;

import java.util.List;

public interface ILibrary extends IComplexPersistableObject {
	String getLibref();

	void setLibref(String libref);

	List<String> getPaths();

	/** The library's directories, one per path. */
	IDirectory[] getDirectories();
}
