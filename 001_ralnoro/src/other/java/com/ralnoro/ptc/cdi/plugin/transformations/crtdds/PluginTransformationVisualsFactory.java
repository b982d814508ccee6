/*
 * Registers the CRT-DDS transformation with the job editor's diagram: getTransformationTypes
 * offers one CrtDdsTransformType, and createNodeAdapter wraps a CrtDdsTransformModel in a
 * CrtDdsTransformAdapter, returning null for any other transform. The name doubles as the
 * description, and no icon is supplied.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;
import com.ralnoro.wadmin.visuals.TransformationType;

import javax.swing.Icon;

/**
* PluginTransformationVisualsFactory implements TransformationVisualsFactoryPluginInterface
*/

public class PluginTransformationVisualsFactory implements TransformationVisualsFactoryPluginInterface {

    /**
     * Calls ClassloaderResolver.resolve with this instance on every construction, as the object
     * factory does.
     */
    public PluginTransformationVisualsFactory(){
        // resolve class loader
        ClassloaderResolver.resolve(this);
    }

    /**
     * Built once when the class loads; every call to getTransformationTypes returns this same
     * array rather than a copy.
     */
    private static final TransformationType [] ATYPES = new TransformationType [] { 
        new CrtDdsTransformType() };

    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface#getTransformationTypes()
     */
    public TransformationType[] getTransformationTypes() {
        return ATYPES;
    }

    /** 
     *  @see com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface#createNodeAdapter(com.ralnoro.etl.models.job.ITransform)
     */
    public IDiagramNodeAdapter createNodeAdapter(ITransform transformation) {
        // instanceof is false for null, so a null transform also yields null.
        if (transformation instanceof CrtDdsTransformModel){
            return new CrtDdsTransformAdapter((CrtDdsTransformModel) transformation);
        } 
        return null;
    }


    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface#dispose()
     */
    public void dispose() {

    }

    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface#getDescription()
     */
    public String getDescription() {
        // Reuses the name, so changing getName changes both.
        return getName();
    }

    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface#getIcon()
     */
    public Icon getIcon() {
        // No icon is supplied for the factory itself.
        return null;
    }

    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface#getName()
     */
    public String getName() {
        return "CDI Transformations Visuals Factory";
    }

    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface#initPlugin()
     */
    public void initPlugin() {
    }
}
