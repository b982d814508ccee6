package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;

import java.util.Map;

import javax.swing.Icon;

/**
* PluginTransformationObjectFactory is a plugin factory that creates the CRT-DDS transformation model.
*/

public class PluginTransformationObjectFactory implements TransformationObjectFactoryPluginInterface {

    /**
     * Runs at construction, before the host calls any plugin method.
     */
    public PluginTransformationObjectFactory(){
        // resolve class loader
        ClassloaderResolver.resolve(this);
    }

    /**
     * @see com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface#createTransformation(java.lang.String, java.lang.String, com.ralnoro.etl.models.IModel)
     */
    public ITransform createTransformation(String sTransformationType, String sID, IModel mdl)
    {
        // Only this exact type id is handled; returning null for any other type tells the host
        // this factory does not create it.
        if("com.ralnoro.ptc.cdi.plugin.transformations.crtdds".equals(sTransformationType))
        {
            return new CrtDdsTransformModel(sID, mdl);
        }

        // if transformation type is not recognized, return null
        return null;
    }

	/**
	 * Returns null; callers get no template map from this factory.
	 */
	public Map getLoadFromOMRTemplateMap() {
		// not implemented -> return
		return null;
	}

    /**
     * @see com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface#dispose()
     */
    public void dispose() {
    }

    /**
     * @see com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface#getDescription()
     */
    public String getDescription() {
        // The description is the same text as the name.
        return getName();
    }

    /**
     * @see com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface#getIcon()
     */
    public Icon getIcon() {
        return null;
    }

    /**
     * @see com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface#getName()
     */
    public String getName() {
        return "CDI Plugin Transformation Factory";
    }

    /**
     * @see com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface#initPlugin()
     */
    public void initPlugin() {

    }

}
