package com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;

import java.util.Map;

import javax.swing.Icon;

/**
 * The plug-in transformation object factory.
 * Register this object factory as a plug-in implementing
 * the <code>TransformationObjectFactoryPluginInterface</code>.
 *
 */
public class PluginTransformationObjectFactory implements TransformationObjectFactoryPluginInterface {

	/**
	 * Constructor, used to resolve the classloader for this plug-in object.
	 *
	 */
	public PluginTransformationObjectFactory() {
		// Runs when the factory is constructed, so the classloader is resolved before the
		// framework asks it for transformations.
		ClassloaderResolver.resolve(this);
	}
	
	/** Returns the name of the plug-in object factory */
	public String getName() {
		return "CDI Plugin Transformation Factory";
	}

	/** Returns the plug-in description. */
	public String getDescription() {
		return getName();
	}

	/** Returns the plug-in icon. */
	public Icon getIcon() {
		return null;
	}

	/** Invoked when the plug-in is initialized. */
	public void initPlugin() {
		// empty implementation
	}

	/** Invoked when the plug-in is disposed. */
	public void dispose() {
		// empty implementation
	}

	/**
	 * Creates new Transformation instances.
	 *
	 * @param sTransformationType transformation type
	 * @param sId transformation ID
	 * @param mdl data model
	 * @return the new transformation, or <code>null</code> if the type is not handled here
	 */
	public ITransform createTransformation(String sTransformationType, String sId, IModel mdl) {

		// The type string is the package name of this transformation, and the match must be exact;
		// equals is called on the literal, so a null type simply falls through.
		if ("com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation".equals(sTransformationType)) {
			return new CrtDdsValidationModel(sId, mdl);
		} 
		
		// Returning null lets the framework pass types this factory does not handle on to other
		// registered factories.
		return null;
	}

	/** Not implemented */
	public Map getLoadFromOMRTemplateMap() {
		return null;
	}
}
