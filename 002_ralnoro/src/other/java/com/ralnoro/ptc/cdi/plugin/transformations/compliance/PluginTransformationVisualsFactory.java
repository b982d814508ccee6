/*
 * Plugs the SDTM compliance transformation into the job editor by publishing a single palette type
 * and by building a node adapter for models of that type.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.AComplianceTransformationVisualsFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.visuals.TransformationType;

/**
 * Factory for the Compliance Transformation. Collects together the unique
 * transformation model, adapters, etc.
 * 
 */
public class PluginTransformationVisualsFactory extends AComplianceTransformationVisualsFactory {
	/**
	 * A single shared array that every call to getTransformationTypes returns.
	 */
	private static final TransformationType[] ATYPES = new TransformationType[] { new ComplianceTransformType(),
	};

	@Override
	public TransformationType[] getTransformationTypes() {
		return ATYPES;
	}

	@Override
	public IDiagramNodeAdapter createNodeAdapter(ITransform transformation) {
		// Only ComplianceTransformModel instances get an adapter; any other transform, and null,
		// yields null.
		if (transformation instanceof ComplianceTransformModel) {
			ComplianceTransformModel model = (ComplianceTransformModel) transformation;
			IDiagramNodeAdapter adapter = new ComplianceTransformAdapter(model);
			return adapter;
		} else {
			return null;
		}
	}
}
