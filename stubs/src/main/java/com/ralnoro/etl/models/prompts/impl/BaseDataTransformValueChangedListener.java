/* Stand-in for the host program's BaseDataTransformValueChangedListener: hears option value changes made on the Options tab (not the real host). */
package com.ralnoro.etl.models.prompts.impl;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.prompts.PromptValueChangeEventInterface;

public class BaseDataTransformValueChangedListener implements IPromptValueChangeListener
{
	private final ITransform owner;
	protected IPromptModel m_model;

	public BaseDataTransformValueChangedListener(ITransform owner, IPromptModel promptModel)
	{
		this.owner = owner;
		this.m_model = promptModel;
	}

	/** Marks the transformation changed. */
	public void promptValueChanged(PromptValueChangeEventInterface event)
	{
		if (owner instanceof AbstractDataTransform)
			((AbstractDataTransform) owner).setChanged(true);
	}

	public boolean isListeningForChanges()
	{
		return m_model.isListeningForChanges();
	}

	public ITransform getOwner()
	{
		return owner;
	}
}
