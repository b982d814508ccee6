/* Stand-in for the host program's IJob, a job holding transformations (not the real host). */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;

import java.util.List;

public interface IJob extends IObject
{
	List<ITransform> getTransforms();
}
