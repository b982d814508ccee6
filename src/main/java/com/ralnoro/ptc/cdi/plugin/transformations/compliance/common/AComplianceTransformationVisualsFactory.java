/*
 * Shared base for the plugin factory that supplies compliance transform visuals. It gives every
 * subclass the same name, reused as its description, a null icon and empty dispose and init hooks.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.compliance.common;

import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;

import javax.swing.Icon;

/**
 * A factory for transform visuals
 * 
 */
public abstract class AComplianceTransformationVisualsFactory implements TransformationVisualsFactoryPluginInterface {

	/**
	 * Constructor.
	 */
	protected AComplianceTransformationVisualsFactory() {
		// Every subclass instance is handed to ClassloaderResolver when constructed.
		ClassloaderResolver.resolve(this);
	}

	public void dispose() {
	}

	public String getDescription() {
		return getName();
	}

	public Icon getIcon() {
		return null;
	}

	public String getName() {
		return "CDI Transformations Visuals Factory";
	}

	public void initPlugin() {
	}

}
