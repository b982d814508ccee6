package com.ralnoro.ptc.cdi.plugin.transformations.xpt.write;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.plugin.transformations.xpt.XPTPluginTransformationVisualsFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.visuals.TransformationType;

/**
 * Factory for visualizing the XPT Write plugin components.
 *
 */
public class XPTWritePluginTransformationVisualsFactory extends XPTPluginTransformationVisualsFactory
{
   /**
    * One shared array is built once and returned on every call, so callers see the same instance.
    */
   private static final TransformationType ATYPES[] = new TransformationType[] { new XPTWriteTransformType() };

   /**
    * Return the transformations supported by this factory.
    */
   public TransformationType[] getTransformationTypes()
   {
      return ATYPES;
   }

   /**
    * Get an adapter for a transform.
    */
   public IDiagramNodeAdapter createNodeAdapter(ITransform transformation)
   {
      // Other transform kinds get null.
      if (transformation instanceof XPTWriteTransformModel) {
         return new XPTWriteTransformAdapter((XPTWriteTransformModel) transformation);
      }
      return null;
   }
   
   /**
    * Factory name.
    */
   @Override
   public String getName()
   {
      // Fixed factory name, not localized.
      return "CDI XPT Transformations Visuals Factory"; //$NON-NLS-1$
   }
}
