/*
 * Creates the ADaM compliance model when asked for its transformation type ID and returns null for
 * any other type. The remaining plugin methods return fixed values or do nothing.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.adam.compliance;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;

import java.util.Map;

import javax.swing.Icon;

public class AdamComplianceTransformationObjectFactory	implements TransformationObjectFactoryPluginInterface {
		public AdamComplianceTransformationObjectFactory() {
			ClassloaderResolver.resolve(this);
		}

		public ITransform createTransformation(String sTransformationType, String sID, IModel mdl) {
			// A model is created only on an exact match with the model's TRANSFORMATION_TYPE.
			if (AdamComplianceTransformModel.TRANSFORMATION_TYPE.equals(sTransformationType)) {
				return new AdamComplianceTransformModel(sID, mdl);
			} else {
				return null;
			}
		}

		public Map getLoadFromOMRTemplateMap() {
			return null;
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
			return "CDI Plugin Transformation Factory";
		}

		public void initPlugin() {
		}

	}
