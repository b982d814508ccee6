package com.ralnoro.ptc.cdi.plugin.transformations.xpt;

import com.ralnoro.etl.models.job.ICodeSegment;

/**
 * XPTTransformCodeGenerator is an abstract class for generating the SAS code that
 * is associated with one of the data transformations.  Most users can simply work with the
 * generated SAS code by writing SAS macro calls to the input code segment.  Expert users, 
 * however, can work with the CDI model object (which is available when building the 
 * code segment) to created their own layout.
 *
 */
public abstract class XPTTransformCodeGenerator
{
   /**
    * Generate SAS code for this transformation.  You are to add the 
    * code to the input code segment.
    *
    * @param codeSegment The code segment to which you can add code 
    * @return the same codeSegment
    */
   public abstract com.ralnoro.etl.models.job.ICodeSegment getGeneratedCode(com.ralnoro.etl.models.job.ICodeSegment codeSegment);
}
