/* Stand-in for the host program's IJob, a job holding transformations (not the real host). */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IFolder;

import java.util.List;

public interface IJob extends IObject
{
	List<ITransform> getTransforms();

	/** The folder of the repository that holds the job, or null. */
	IFolder getFolder();
}
