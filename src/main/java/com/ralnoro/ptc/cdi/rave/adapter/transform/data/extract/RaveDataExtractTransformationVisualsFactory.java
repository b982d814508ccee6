/*
 * Publishes the single extract transformation type to the visuals layer.
 */
package com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract;

import com.ralnoro.ptc.cdi.rave.adapter.transform.data.common.ARaveDataPullTransformationVisualsFactory;
import com.ralnoro.wadmin.visuals.TransformationType;

/**
 * TransformationVisuals Factory - Extract (Read)
 *
 */
public class RaveDataExtractTransformationVisualsFactory extends ARaveDataPullTransformationVisualsFactory {
	/**
	 * Built once at class load. getTransformationTypes returns this same array, with its one
	 * RaveDataExtractType instance, on every call.
	 */
	private static final TransformationType[] ATYPES;
	static {
		ATYPES = new TransformationType[] { 
			new RaveDataExtractType()
		};
	}
	
	public TransformationType[] getTransformationTypes() { return ATYPES; }
}
