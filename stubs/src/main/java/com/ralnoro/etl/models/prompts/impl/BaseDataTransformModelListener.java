/* Stand-in for the host program's BaseDataTransformModelListener: hears the transformation's model events for its prompt model (not the real host). */
package com.ralnoro.etl.models.prompts.impl;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.prompts.IPromptModel;

public class BaseDataTransformModelListener implements IModelListener
{
	private final ITransform modelObject;
	private final IPromptModel promptModel;

	public BaseDataTransformModelListener(ITransform modelObject, IPromptModel promptModel)
	{
		this.modelObject = modelObject;
		this.promptModel = promptModel;
	}

	public void modelChanged(ModelEvent ev)
	{
	}

	public Object getModelObject()
	{
		return modelObject;
	}

	public IPromptModel getPromptModel()
	{
		return promptModel;
	}
}
