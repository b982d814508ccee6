package com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;
import com.ralnoro.wadmin.visuals.TransformationType;

import javax.swing.Icon;

/**
 * Visuals factory plugin that supplies the transformation type and the diagram
 * node adapter for the CrtDds validation transformation.
 */
public class PluginTransformationVisualsFactory implements
		TransformationVisualsFactoryPluginInterface {

	public PluginTransformationVisualsFactory(){
		ClassloaderResolver.resolve(this);
	}
	
	/**
	 * One shared type instance is returned to every caller; the array is not copied, so callers
	 * must not modify it.
	 */
	private static final TransformationType[] ATYPES = new TransformationType[] { new CrtDdsValidationType() };

	public TransformationType[] getTransformationTypes() {
		return ATYPES;
	}

	/**
	 * Returns a node adapter for a CrtDdsValidationModel transformation, or
	 * null for any other transformation.
	 */
	public IDiagramNodeAdapter createNodeAdapter(ITransform transformation) {
		// Returns null for other transformations so other visuals factories can supply their
		// adapters.
		if (transformation instanceof CrtDdsValidationModel)
			return new CrtDdsValidationAdapter((CrtDdsValidationModel) transformation);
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

	public String getName() {
		return "CDI Transformations Visuals Factory";
	}

	public void initPlugin() {
		// intentionally empty
	}

}
