/* Stand-in for the host program's ITransform, a transformation placed in a job (not the real host). */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;

import java.util.List;

public interface ITransform extends IObject
{
	IModel getModel();

	boolean isComplete();

	/** Why the transformation is incomplete (empty when it is complete). */
	List getReasonsIncomplete();

	/** The code that the transformation's generator writes, as the job shows it. */
	String getCode() throws Exception;
}
