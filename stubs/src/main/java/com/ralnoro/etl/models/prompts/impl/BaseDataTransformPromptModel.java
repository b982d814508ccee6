/* Stand-in for the host program's BaseDataTransformPromptModel: option values of a transformation, filled from the
   transformation (setValuesFromModel) and kept in step with it by a model listener and a value change listener (not the real host). */
package com.ralnoro.etl.models.prompts.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class BaseDataTransformPromptModel implements IPromptModel
{
	private final IModel model;
	private final ITransform owner;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private boolean listening = true;
	private IPromptValueChangeListener changeListener;

	public BaseDataTransformPromptModel(IModel model, ITransform owner) throws IOException, ParserConfigurationException,
		SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException
	{
		this.model = model;
		this.owner = owner;
		try
		{
			setValuesFromModel();
		}
		catch (RemoteException e)
		{
			throw new IOException(e);
		}
		IModelListener modelListener = createModelListener();
		if (modelListener != null && model != null)
			model.addModelListener(modelListener);
		changeListener = createChangeListener();
	}

	protected void setValuesFromModel() throws RemoteException, MdException, ServiceException, ServerConnectionException
	{
	}

	protected IModelListener createModelListener()
	{
		return null;
	}

	protected IPromptValueChangeListener createChangeListener()
	{
		return null;
	}

	public IModel getModel()
	{
		return model;
	}

	public ITransform getOwner()
	{
		return owner;
	}

	public List<String> getOptionNames()
	{
		return new ArrayList<String>(values.keySet());
	}

	public Object getOptionValue(String name)
	{
		return values.get(name);
	}

	public void setOptionValue(String name, Object value) throws RemoteException, MdException, ServiceException, ServerConnectionException
	{
		values.put(name, value);
	}

	public void changeOptionValue(final String name, Object value)
	{
		final Object old = values.put(name, value);
		final Object now = value;
		if (changeListener != null && listening)
		{
			changeListener.promptValueChanged(new PromptValueChangeEventInterface()
			{
				public PromptDefinitionInterface getPromptDefinition()
				{
					return new PromptDefinitionInterface()
					{
						public String getPromptName()
						{
							return name;
						}
					};
				}

				public Object getOldValue()
				{
					return old;
				}

				public Object getNewValue()
				{
					return now;
				}
			});
		}
	}

	public boolean isListeningForChanges()
	{
		return listening;
	}

	public void setListeningForChanges(boolean listening)
	{
		this.listening = listening;
	}
}
