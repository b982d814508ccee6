package com.ralnoro.ptc.cdi.plugin.transformations.xpt;

import com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface;

import java.util.Map;

import javax.swing.Icon;

/**
 * Base plug-in transformation object factory for the XPT transformations.  
 * Register subclasses as plug-ins implementing
 * the <code>TransformationObjectFactoryPluginInterface</code>.
 *
 */
public abstract class XPTPluginTransformationObjectFactory implements TransformationObjectFactoryPluginInterface {

	/** Returns the plug-in description. */
	public String getDescription() {
		// Subclasses supply getName, so the description always matches the plug-in name.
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

	/** Not implemented */
	public Map getLoadFromOMRTemplateMap() {
		// Returns null, so this factory adds no template map entries.
		return null;
	}
}
