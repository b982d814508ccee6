package com.ralnoro.ptc.cdi.plugin.transformations.compliance.common;

import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;

import javax.swing.Icon;

/**
 * Factory for the Compliance Transformation. Collects together the unique
 * transformation model, adapters, etc.
 * 
 * This is the abstract version of the PluginTransformationVisualsFactory,
 * which the plugins will extend.
 */
public abstract class AComplianceTransformationVisualsFactory implements TransformationVisualsFactoryPluginInterface {

	/**
	 * Resolves the class loader when the plugin object is built, before any type or adapter is
	 * requested.
	 */
	protected AComplianceTransformationVisualsFactory() {
		ClassloaderResolver.resolve(this);
	}

	public void dispose() {
		// nothing to do here
	}

	public String getDescription() {
		return getName();
	}

	/**
	 * No plugin-level icon; the types carry their own icons.
	 */
	public Icon getIcon() {
		return null;
	}

	public String getName() {
		return "CDI Transformations Visuals Factory";
	}

	public void initPlugin() {
		// nothing to do here
	}
}
