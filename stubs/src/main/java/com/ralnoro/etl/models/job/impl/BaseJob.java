/* Stand-in for the host program's job model: a job and the transformations placed in it, in order (not the real host). */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;

import java.util.ArrayList;
import java.util.List;

public class BaseJob extends AbstractPersistableObject implements IJob
{
	public static final String TRANSFORMS_CHANGED = "Job:Transforms";

	private final List<ITransform> transforms = new ArrayList<ITransform>();

	public BaseJob(String id, IModel model)
	{
		super(id, model);
	}

	public String getPublicType()
	{
		return "Job";
	}

	public List<ITransform> getTransforms()
	{
		return transforms;
	}

	public void addTransform(ITransform transform)
	{
		transforms.add(transform);
		if (transform instanceof AbstractDataTransform)
			((AbstractDataTransform) transform).setJob(this);
		fireModelChangedEvent(TRANSFORMS_CHANGED, transform);
	}

	public void removeTransform(ITransform transform)
	{
		if (transforms.remove(transform))
			fireModelChangedEvent(TRANSFORMS_CHANGED, transform);
	}

	/** The job's code: each step's code in order. */
	public String getCode() throws Exception
	{
		StringBuilder code = new StringBuilder();
		for (ITransform transform : transforms)
			code.append(transform.getCode()).append('\n');
		return code.toString();
	}
}
