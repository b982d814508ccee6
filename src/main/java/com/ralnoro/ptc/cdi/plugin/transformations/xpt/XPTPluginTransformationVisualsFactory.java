package com.ralnoro.ptc.cdi.plugin.transformations.xpt;

import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;

import javax.swing.Icon;

/**
 * Implementation of the {@link TransformationVisualsFactoryPluginInterface}.
 * Register this implementation as a SAS Data Integration Plug-In.
 */
public abstract class XPTPluginTransformationVisualsFactory implements TransformationVisualsFactoryPluginInterface {

	/** Returns the description of this plug-in. */
	public String getDescription() {
		// The description is always the subclass's plug-in name.
		return getName();
	}

	/** Returns the icon of this plug-in. */
	public Icon getIcon() {
		return null;
	}

	/** Invoked when this plug-in is initialized. */
	public void initPlugin() {
		// nothing here
	}

	/** Invoked when this plug-in is disposed. */
	public void dispose() {
		// nothing here
	}	
}
