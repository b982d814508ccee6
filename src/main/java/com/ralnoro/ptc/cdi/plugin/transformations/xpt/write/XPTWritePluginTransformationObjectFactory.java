package com.ralnoro.ptc.cdi.plugin.transformations.xpt.write;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.plugin.transformations.xpt.XPTPluginTransformationObjectFactory;

/**
 * This object factory will create all the transforms for XPT Write.
 */
public class XPTWritePluginTransformationObjectFactory extends XPTPluginTransformationObjectFactory
{

   ///////////////////////////////////////////////////////////////////////////////
   /**
    * Create the transformation for the given type, or null if the type is not supported.
    */
   public ITransform createTransformation(String sTransformationType, String sID, IModel mdl)
   {
      // Only this exact type id is handled; any other type returns null.
      if ("com.ralnoro.ptc.cdi.plugin.transformations.xpt.write".equals(sTransformationType)) //$NON-NLS-1$
      {
         return new XPTWriteTransformModel(sID, mdl);
      }
      else
      {
         return null;
      }
   }
   
   /**
    * Factory name.
    */
   @Override
   public String getName()
   {
      // Fixed factory name, not localized.
      return "CDI Plugin XPT Write Transformation Object Factory"; //$NON-NLS-1$
   }

}
