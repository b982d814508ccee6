/* Stand-in for the host program's job model: a job and the transformations placed in it, in order (not the real host). */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.data.impl.BaseFolder;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.workspace.Workspace;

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

	/** The repository folder that holds the stored job of this id (the workspace's metadata server), or null. */
	public IFolder getFolder()
	{
		Workspace ws = Workspace.getWorkspace();
		if (!(ws.getInformationService() instanceof InMemoryInformationService))
			return null;
		Metadata stored = ((InMemoryInformationService) ws.getInformationService()).lookup(getID());
		if (stored == null || stored.getParent() == null)
			return null;
		try
		{
			return new BaseFolder(stored.getParent().getIdentifier(), getModel());
		}
		catch (Exception e)
		{
			return null;
		}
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
