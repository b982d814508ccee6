package com.ralnoro.ptc.cdi.plugin.transformations.adam.compliance;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;

import java.util.Map;

import javax.swing.Icon;

/**
 * Plugin factory that builds the ADaM compliance transform model for one type string; every other
 * type string gets null so other factories can claim it.
 */
public class AdamComplianceTransformationObjectFactory implements TransformationObjectFactoryPluginInterface{

	//-------------------------------------------------------------------------
	/**
	 * Constructor.
	 */
	public AdamComplianceTransformationObjectFactory() {
        // Runs before anything else in this factory, so class loading for the plugin is settled
        // before any transform is created.
        ClassloaderResolver.resolve(this);
	}
	
	//-------------------------------------------------------------------------
	/**
	 * Create an ITransform with the specified type and ID.
	 * @param sTransformationType the type of ITransform to create
	 * @param sID the ID to set on the ITransform created.
	 * @param mdl the IModel associated with the ITransform.
	 * @return the ITransform with the specified type and ID, or null if the type is not supported.
	 */
	public ITransform createTransformation(String sTransformationType, String sID, IModel mdl) {
		// The type must match this package name exactly, case included; null or any other string
		// falls through to null.
		if ("com.ralnoro.ptc.cdi.plugin.transformations.adam.compliance".equals(sTransformationType)) {
			return new AdamComplianceTransformModel(sID, mdl);
		}
		return null;
	}

	/**
	 * Get a map from the information in the OMR to the properties in the OM.
	 * 
	 * @return always null.
	 */
	public Map getLoadFromOMRTemplateMap() {
		return null;
	}
	
	//-------------------------------------------------------------------------
	/**
	 * This method is used to dispose of this factory; it does nothing.
	 */
	public void dispose() {
	}
	
	//-------------------------------------------------------------------------
	/**
	 * This method is used to get the description of this template object factory.
	 * @return this factory's description.
	 */
	public String getDescription() {
		// The description is always the same fixed text as the name.
		return getName();
	}

	//-------------------------------------------------------------------------
	/**
	 * This method is used to get the icon used to represent the model.
	 * @return icon this method will always return null. 
	 */
	public Icon getIcon() {
		return null;
	}

	//-------------------------------------------------------------------------
	/**
	 * This method is used to get the name of the factory.
	 * @return the name of the factory
	 */
	public String getName() {
		return "CDI Plugin Transformation Factory";
	}

	//-------------------------------------------------------------------------
	/**
	 * This method does nothing.
	 */
	public void initPlugin() {
	}

}
