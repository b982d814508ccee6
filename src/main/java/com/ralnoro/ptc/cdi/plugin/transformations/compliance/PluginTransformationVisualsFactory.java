package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;
import com.ralnoro.wadmin.visuals.TransformationType;

import javax.swing.Icon;

/**
 * PluginTransformationVisualsFactory creates adapters for 
 * Plugin Transformations.
 */
public class PluginTransformationVisualsFactory implements TransformationVisualsFactoryPluginInterface {
    /**
     * Create a new PluginTransformationVisualsFactory instance.
     */
    public PluginTransformationVisualsFactory() {
        // Resolves class loading for this plugin instance, as the object factory does.
        ClassloaderResolver.resolve(this);        
    }
    
    // Used by getTransformationTypes().
    private static final TransformationType[] ATYPES = { 
        new ComplianceTransformType() 
    };
            
    /**
     * Gets transformation types managed by this factory.
     *
     * @return an array of TransformationType objects.
     *
     */
    public TransformationType[] getTransformationTypes() {
        return ATYPES;
    }

    /**
     * Creates and returns a new adapter for a plugin transformation.
     * 
     * @param transformation the model of the transformation with which the 
     * returned adapter is to be associated.
     * 
     * @return a new IDiagramNodeAdapter instance corresponding to the given model.
     */
    public IDiagramNodeAdapter createNodeAdapter(ITransform transformation) {
        // Test if the given transformation model is one of ours
        if (transformation instanceof ComplianceTransformModel) {
            // Only ComplianceTransformModel gets an adapter; other models return null so that
            // another visuals factory can supply one.
            return new ComplianceTransformAdapter((ComplianceTransformModel) transformation);
        }
        // No valid model found so return null.
        return null;
    }

    public String getName(){
        return "CDI Transformations Visuals Factory";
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
