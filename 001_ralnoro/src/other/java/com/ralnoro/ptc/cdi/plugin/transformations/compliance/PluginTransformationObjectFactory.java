/*
 * Plugin factory that builds compliance transformation models from a type string. Its name doubles
 * as its description, and its icon is null.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;

import java.util.Map;

import javax.swing.Icon;

public class PluginTransformationObjectFactory implements TransformationObjectFactoryPluginInterface {

	public PluginTransformationObjectFactory() {
		// Each new factory instance is passed to ClassloaderResolver before it is used.
		ClassloaderResolver.resolve(this);
	}

	@Override
	public ITransform createTransformation(String sTransformationType, String sID, IModel mdl) {
		// Only an exact match on this fully qualified type string yields a new model bound to sID
		// and mdl. Any other string, including null, returns null.
		if ("com.ralnoro.ptc.cdi.plugin.transformations.compliance.Compliance".equals(sTransformationType)) {
			return new ComplianceTransformModel(sID, mdl);
		}
		return null;
	}

	@Override
	public Map getLoadFromOMRTemplateMap() {
		return null;
	}

	@Override
	public void dispose() {
	}

	@Override
	public String getDescription() {
		return getName();
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public String getName() {
		return "CDI Plugin Transformation Factory";
	}

	@Override
	public void initPlugin() {
	}
}
