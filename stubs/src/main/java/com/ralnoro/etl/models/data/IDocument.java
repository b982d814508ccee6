/* Stand-in for the host program's ETL IDocument: a file a job reads or writes, such as a define XML document (not the real host). */
package com.ralnoro.etl.models.data;

public interface IDocument extends IDataObject {
	/** The file's location. */
	String getURI();

	void setURI(String uri);
}
