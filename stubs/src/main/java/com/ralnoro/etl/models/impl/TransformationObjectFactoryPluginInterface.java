/* Stand-in for the host program's TransformationObjectFactoryPluginInterface: a plug-in that makes the models of the
   transformations it knows by type id (not the real host). */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.plugins.PluginInterface;

import java.util.Map;

import javax.swing.Icon;

public interface TransformationObjectFactoryPluginInterface extends PluginInterface
{
	/** The model of a new transformation of the given type, or null when the type is not this factory's. */
	ITransform createTransformation(String transformationType, String id, IModel model);

	Map getLoadFromOMRTemplateMap();

	String getName();

	String getDescription();

	Icon getIcon();

	void initPlugin();

	void dispose();
}
