/*
 * Supplies the single ADaM compliance transformation type and builds an editor node adapter for
 * ADaM compliance models, returning null for any other transformation.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.adam.compliance;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.AComplianceTransformationVisualsFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.visuals.TransformationType;

public class AdamComplianceTransformationVisualsFactory extends AComplianceTransformationVisualsFactory {


		/**
		 * One shared type instance, created once and returned in the same array on every call.
		 */
		private static final TransformationType[] ATYPES = new TransformationType[] {new AdamComplianceTransformType()};

		public TransformationType[] getTransformationTypes() {
			return ATYPES;
		}

		public IDiagramNodeAdapter createNodeAdapter(ITransform transformation) {
			if (transformation instanceof AdamComplianceTransformModel) {
				final AdamComplianceTransformModel model = (AdamComplianceTransformModel)transformation;
				return new AdamComplianceTransformAdapter(model);
			} else {
				return null;
			}
		}
	}
