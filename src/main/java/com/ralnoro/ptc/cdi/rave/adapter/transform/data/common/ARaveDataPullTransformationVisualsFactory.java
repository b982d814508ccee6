/*
 * Job-editor plugin factory that gives every Rave data-pull transformation the same diagram node
 * adapter, built from the model and the connected Rave study that contains it. Each concrete
 * subclass resolves the plugin class loader on construction and reports a fixed name, which also
 * serves as its description, and no icon.
 */
package com.ralnoro.ptc.cdi.rave.adapter.transform.data.common;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.ClassloaderResolver;
import com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract.RaveDataExtractAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;

import javax.swing.Icon;

public abstract class ARaveDataPullTransformationVisualsFactory implements TransformationVisualsFactoryPluginInterface{

    protected ARaveDataPullTransformationVisualsFactory(){
    	// resolve the class loader for this plugin
        ClassloaderResolver.resolve(this);
    }

	/**
	 * For a Rave data-pull model, the containing study may be null when none is found or it is not
	 * connected to Rave, and the adapter receives that null as is.
	 */
	public IDiagramNodeAdapter createNodeAdapter(ITransform transformation) {
	     if (transformation instanceof ARaveDataPullModel){
	    	 ARaveDataPullModel model = (ARaveDataPullModel) transformation;
	    	 ClinicalStudyRaveWrapper containingRaveStudy = model.getContainingRaveStudy();
	    	 return new RaveDataExtractAdapter(model, containingRaveStudy);//same adapter for all Rave data pull transformations
	     }
		// Any other kind of transformation gets no adapter from this factory.
		return null;
	}

	public void dispose() {}

	public String getDescription() {
		return getName();
	}

	public Icon getIcon() {
		return null;
	}

	public String getName() {
		return "CDI Transformations Visuals Factory";
	}

	public void initPlugin() {}

}
