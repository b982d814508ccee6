/* Stand-in for the host program's ITransform, a transformation placed in a job (not the real host). */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;

public interface ITransform extends IObject
{
	IModel getModel();

	boolean isComplete();

	/** The code that the transformation's generator writes, as the job shows it. */
	String getCode() throws Exception;
}
