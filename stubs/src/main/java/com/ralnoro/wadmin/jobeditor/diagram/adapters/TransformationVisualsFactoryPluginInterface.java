/* Stand-in for the host program's TransformationVisualsFactoryPluginInterface: a plug-in offering transformation types for jobs
   and the diagram adapters of their models (not the real host). */
package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.wadmin.visuals.TransformationType;

import javax.swing.Icon;

public interface TransformationVisualsFactoryPluginInterface extends PluginInterface
{
	TransformationType[] getTransformationTypes();

	IDiagramNodeAdapter createNodeAdapter(ITransform transformation);

	String getName();

	String getDescription();

	Icon getIcon();

	void initPlugin();

	void dispose();
}
