/*
 * Plugin factory that creates the model for the CrtDds validation transformation.
 * createTransformation returns a new CrtDdsValidationModel only when the requested type equals
 * this package's type ID, and returns null for any other type. The constructor passes the factory
 * to ClassloaderResolver.resolve.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;

import java.util.Map;

import javax.swing.Icon;

public class PluginTransformationObjectFactory implements TransformationObjectFactoryPluginInterface {

	public PluginTransformationObjectFactory(){
		ClassloaderResolver.resolve(this);
	}
	public ITransform createTransformation(String sTransformationType, String sID, IModel mdl) {
		// This is the same string that CrtDdsValidationType.getTypeID returns, and the comparison
		// is exact.
		if ("com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation".equals(sTransformationType))
			return new CrtDdsValidationModel(sID, mdl);
		else
			return null;
	}

	public void dispose() {
		// intentionally empty
	}

	public String getDescription() {
		return getName();
	}

	public Icon getIcon() {
		return null;
	}

	public Map getLoadFromOMRTemplateMap() {
		// no template to load, so return null
		return null;
	}

	public String getName() {
		return "CDI Plugin Transformation Factory";
	}

	public void initPlugin() {
		// intentionally empty
		
	}

}
