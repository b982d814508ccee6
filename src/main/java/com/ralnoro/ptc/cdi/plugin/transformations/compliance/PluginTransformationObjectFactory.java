package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;

import java.util.Map;

import javax.swing.Icon;

/**
 * PluginTransformationObjectFactory creates Transformation Model objects.
 */
public class PluginTransformationObjectFactory implements TransformationObjectFactoryPluginInterface {

    /**
     * Create a new PluginTransformationObjectFactory instance.
     */
    public PluginTransformationObjectFactory() {
        // Resolves class loading for this plugin instance when the factory is constructed.
        ClassloaderResolver.resolve(this);       
    }

    /**
     * Creates and returns a new plugin transformation instance.
     *
     * @param sTransformationType the type ID of the transformation to instantiate.
     * @param sID the ID of the transformation being instantiated.
     * @param mdl the IModel that contains the new transformation.
     * @return The new ITransform instance, or null if the type is not handled here.
     */
    public ITransform createTransformation(String sTransformationType,
        String sID, IModel mdl) {
        // Test if the transformation type is one of ours
        if ("com.ralnoro.ptc.cdi.plugin.transformations.compliance.Compliance".equals(sTransformationType)) {
            // Returns null for any other type ID so that other factories can handle it; the string
            // must match ComplianceTransformType.getTypeID.
            return new ComplianceTransformModel(sID, mdl);
        }
        // No valid model found so return null.
        return null;
    }
   
    /**
     * Gets a map of the transformation OMRTypeName's and their associated 
     * DiagramNodeAdapter's.
     * 
     * @return always null; no mappings are provided.
     */
    public Map getLoadFromOMRTemplateMap() {
        // No OMR template mappings are supplied by this factory.
        return null;
    }
    
    public String getName(){
        return "CDI Plugin Transformation Factory";
    }
    
    public String getDescription(){
        return this.getName();
    }
    public Icon getIcon(){return null;}
    public void initPlugin(){
        // nothing to do
    }
    public void dispose(){
        // nothing to do
    }
}
