/* Stand-in for the host program's ETL model IModelListener: told of each change of a model (not the
 * real host). */
package com.ralnoro.etl.models;

import com.ralnoro.etl.models.impl.ModelEvent;

public interface IModelListener {
	void modelChanged(ModelEvent ev);
}
