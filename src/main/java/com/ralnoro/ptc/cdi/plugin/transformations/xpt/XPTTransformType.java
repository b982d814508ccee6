package com.ralnoro.ptc.cdi.plugin.transformations.xpt;

import com.ralnoro.wadmin.visuals.TransformationType;

/**
 * The <code>TransformationType</code> for the base XPT transformtion.
 *
 */
public abstract class XPTTransformType implements TransformationType
{   
}
