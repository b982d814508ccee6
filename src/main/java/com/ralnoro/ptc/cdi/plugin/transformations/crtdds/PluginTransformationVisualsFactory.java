/*
 * Supplies the diagram side of the transformation: it advertises one transformation type and wraps
 * matching models in a node adapter for the job editor. The constructor resolves the plugin's
 * classloader first. createNodeAdapter returns a CrtDdsTransformAdapter only for
 * CrtDdsTransformModel instances and null otherwise. Name and description share one fixed string,
 * and the icon is null.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;
import com.ralnoro.wadmin.visuals.TransformationType;

import javax.swing.Icon;

public class PluginTransformationVisualsFactory
	implements TransformationVisualsFactoryPluginInterface {
	
	public PluginTransformationVisualsFactory() {
		// Make sure the plugin's classloader is resolved.
		ClassloaderResolver.resolve(this);
	}

	/**
	 * A single static array shared by every instance. getTransformationTypes hands out this same
	 * array on each call, so anything written into it is seen by every later caller.
	 */
	private static final TransformationType[] ATYPES = {
		new CrtDdsTransformType()};
		
	/**
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface#getTransformationTypes()
	 */
	public TransformationType[] getTransformationTypes() {
		return ATYPES;
	}
	
	/**
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface#createNodeAdapter(com.ralnoro.etl.models.job.ITransform)
	 */
	public IDiagramNodeAdapter createNodeAdapter(ITransform transformation) {

		// instanceof is false for null, so a null transformation also yields null.
		if (transformation instanceof CrtDdsTransformModel) {
			return new CrtDdsTransformAdapter((CrtDdsTransformModel)transformation);
		}
		
		return null;
	}

	/**
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface#dispose()
	 */
	public void dispose() {
		// nothing to do here
	}
	
	/**
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface#getDescription()
	 */
	public String getDescription() {
		return getName();
	}

	/**
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface#getIcon()
	 */
	public Icon getIcon() {
		return null;
	}

	/**
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface#getName()
	 */
	public String getName() {
		return "CDI Transformations Visuals Factory";
	}

	/**
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface#initPlugin()
	 */
	public void initPlugin() {
		// nothing to do here
	}
}
