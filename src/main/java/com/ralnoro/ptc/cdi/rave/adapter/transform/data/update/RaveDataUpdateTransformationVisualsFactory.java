/*
 * Publishes the single update transformation type to the visuals layer.
 */
package com.ralnoro.ptc.cdi.rave.adapter.transform.data.update;

import com.ralnoro.ptc.cdi.rave.adapter.transform.data.common.ARaveDataPullTransformationVisualsFactory;
import com.ralnoro.wadmin.visuals.TransformationType;

/**
 * TransformationVisuals Factory - Update (Write)
 *
 */
public class RaveDataUpdateTransformationVisualsFactory extends ARaveDataPullTransformationVisualsFactory {
	/**
	 * Built once at class load. getTransformationTypes returns this same array, with its one
	 * RaveDataUpdateType instance, on every call.
	 */
	private static final TransformationType[] ATYPES;
	static {
		ATYPES = new TransformationType[] { 
			new RaveDataUpdateType()
		};
	}
	
	public TransformationType[] getTransformationTypes() { return ATYPES; }
}
