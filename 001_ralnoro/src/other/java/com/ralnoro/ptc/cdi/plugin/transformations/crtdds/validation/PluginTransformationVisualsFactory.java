package com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;
import com.ralnoro.wadmin.visuals.TransformationType;

import javax.swing.Icon;

/**
 * Implementation of the {@link TransformationVisualsFactoryPluginInterface}.
 * Register this implementation as a SAS Data Integration Plug-In.
 */
public class PluginTransformationVisualsFactory implements TransformationVisualsFactoryPluginInterface {

	/**
	 * Constructor, used to resolve the classloader for this plug-in.
	 */
	public PluginTransformationVisualsFactory() {
		ClassloaderResolver.resolve(this);	
	}
	
	/** Returns the name of this plug-in. */
	public String getName() {
		return "CDI Transformations Visuals Factory";
	}

	/** Returns the description of this plug-in. */
	public String getDescription() {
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

	//
	// Initialize an array containing local TransformationType objects.
	//
	private static final TransformationType[] ATYPES = { new CrtDdsValidationType() };

	// Our transform types.
	public TransformationType[] getTransformationTypes() {
		// The same shared static array is returned on every call, so callers must not change it.
		return ATYPES;
	}

	// Create a component adapter for the specified transformation.
	public IDiagramNodeAdapter createNodeAdapter(ITransform transformation) {
		// Only models made by the matching object factory get an adapter; any other transform gets
		// null.
		if (transformation instanceof CrtDdsValidationModel) {
			return new CrtDdsValidationAdapter((CrtDdsValidationModel)transformation);
		}
		return null;
	}
}
