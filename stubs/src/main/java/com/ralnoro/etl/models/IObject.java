/* Stand-in for the host program's ETL model IObject: an object of a model, with an id, a name and
 * a description (not the real host). */
package com.ralnoro.etl.models;

public interface IObject {
	String getID();

	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);

	IModel getModel();
}
