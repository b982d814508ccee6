/*
 * Plugin factory that builds a RaveDataExtractModel when asked for the extract type ID and returns
 * null for anything else. Its lifecycle methods do nothing, and it supplies no icon or template
 * map.
 */
package com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.ClassloaderResolver;

import java.util.Map;

/**
 * Transform Factory - Extract (Read)
 * 
 */
public class RaveDataExtractTransformationObjectFactory implements TransformationObjectFactoryPluginInterface {
	public RaveDataExtractTransformationObjectFactory() {
		// Runs once for each factory instance, before createTransformation can be called on it.
		ClassloaderResolver.resolve(this);
	}
	
	public ITransform createTransformation(String sTransformationType, String sID, IModel mdl) {
		ITransform transform = null;

		// Because equals is called on the constant, a null type string yields null rather than
		// throwing. The match is exact and case-sensitive.
		if (RaveDataExtractModel.TRANSFORMATION_TYPE.equals(sTransformationType)) {
			transform = new RaveDataExtractModel(sID, mdl);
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
