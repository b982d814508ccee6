/*
 * Supplies the host with transformation model objects. createTransformation returns a new
 * CrtDdsTransformModel only for the one type string it recognises, and null for any other type.
 * The constructor resolves the plugin's classloader before the host calls any other method. Name
 * and description return the same fixed text, the template map and icon are null, and dispose and
 * initPlugin do nothing.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;

import java.util.Map;

import javax.swing.Icon;

public class PluginTransformationObjectFactory
	implements TransformationObjectFactoryPluginInterface {

	public PluginTransformationObjectFactory() {
		// Make sure the plugin's classloader is resolved.
		ClassloaderResolver.resolve(this);
	}
	
	/**
	 * @see com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface
	 *			#createTransformation(java.lang.String, java.lang.String, 
	 * 													 com.ralnoro.etl.models.IModel)
	 */
	public ITransform createTransformation(String sTransformationType, 
											String sID, IModel mdl) {
				
		// The type key is a package-style string that must match exactly and case-sensitively; the
		// new model receives the caller's ID and parent model.
		if ("com.ralnoro.ptc.cdi.plugin.transformations.crtdds".equals(sTransformationType)) {
			return new CrtDdsTransformModel(sID, mdl);
		}
		return null;
	}
	
	/**
	 * @see com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface
	 *			#getLoadFromOMRTemplateMap()
	 */
	public Map getLoadFromOMRTemplateMap() {
		return null;
	}
		
	/**
	 * @see com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface#dispose()
	 */
	public void dispose() {
		// Nothing to do here
	}
	
	/**
	 * @see com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface
	 *			#getDescription()
	 */
	public String getDescription() {
		return getName();
	}

	/**
	 * @see com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface
	 *			#getIcon()
	 */
	public Icon getIcon() {
		return null;
	}
	
	/**
	 * @see com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface#getName()
	 */
	public String getName() {
		return "CDI Plugin Transformation Factory";
	}
	
	/**
	 * @see com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface
	 *			#initPlugin()
	 */
	public void initPlugin() {

	}
}
