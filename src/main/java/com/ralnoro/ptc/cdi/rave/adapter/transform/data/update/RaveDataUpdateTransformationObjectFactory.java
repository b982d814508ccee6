/*
 * Plugin factory that builds a RaveDataUpdateModel when asked for the update type ID and returns
 * null for anything else. Its lifecycle methods do nothing, and it supplies no icon or template
 * map.
 */
package com.ralnoro.ptc.cdi.rave.adapter.transform.data.update;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.ClassloaderResolver;

import java.util.Map;

/**
 * Transform Factory - Update (Write)
 * 
 */
public class RaveDataUpdateTransformationObjectFactory implements TransformationObjectFactoryPluginInterface {
	public RaveDataUpdateTransformationObjectFactory() {
		// Runs once for each factory instance, before createTransformation can be called on it.
		ClassloaderResolver.resolve(this);
	}
	
	public ITransform createTransformation(String sTransformationType, String sID, IModel mdl) {
		ITransform transform = null;

		// Because equals is called on the constant, a null type string yields null rather than
		// throwing. The match is exact and case-sensitive.
		if (RaveDataUpdateModel.TRANSFORMATION_TYPE.equals(sTransformationType)) {
			transform = new RaveDataUpdateModel(sID, mdl);
		}

		return transform;
	}

	public Map getLoadFromOMRTemplateMap() {
		return null;
	}

	public void initPlugin() {}
	public void dispose() {}
	public String getDescription() { return getName(); }
	public javax.swing.Icon getIcon() { return null; }
	public String getName() { return "CDI Plugin Transformation Factory"; }
}
