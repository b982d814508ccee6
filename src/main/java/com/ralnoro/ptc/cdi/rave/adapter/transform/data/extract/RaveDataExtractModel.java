/*
 * Defines the extract transformation model: a pull model whose data processing uses the Snapshot
 * update type, plus the identifiers and names the host uses to recognize and label it. The type
 * ID, the transform class and the factory match key are all one package-name string. Changing
 * TRANSFORMATION_CLASS therefore moves the key used by the object factory, RaveDataExtractType and
 * the adapter icons. Localized names come from the class resource bundle, while getAbsoluteName
 * returns a fixed English string.
 */
package com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.ptc.cdi.medidata.rave.codegeneration.ProcessODMUpdates;
import com.ralnoro.ptc.cdi.rave.adapter.transform.data.common.ARaveDataPullModel;
import com.ralnoro.workspace.WAdminResource;

/**
 * Transform Model - Extract (Read)
 * 
 */
public class RaveDataExtractModel extends ARaveDataPullModel {
    /** The resource bundle for this class. */
    private static final WAdminResource BUNDLE = WAdminResource.getBundle(RaveDataExtractModel.class);
    
	/**
	 * Doubles as the type ID through TRANSFORMATION_TYPE, so a type string must equal it exactly
	 * to match.
	 */
	private static final String TRANSFORMATION_CLASS = "com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract";
	private static final String TRANSFORMATION_ROLE = "CDI.Rave Data Extract";
	private static final String ARM_DISPLAY_NAME = "Extract Rave Data";
	
    /** The transformation type. */
    public static final String TRANSFORMATION_TYPE = TRANSFORMATION_CLASS;
    
	public RaveDataExtractModel(String sID, IModel model) {
		super(sID, model);
	}
	/**
	 * Returning Snapshot is what separates this model from RaveDataUpdateModel, which otherwise
	 * mirrors it and returns Transactional.
	 */
	@Override
	protected ProcessODMUpdates.UpdateType getProcessingUpdateType() {
		return ProcessODMUpdates.UpdateType.Snapshot;
	}

    /**
     * Gets the transform type ID.
     * 
     * @return the transform type
     */
    public static String getTransformTypeID() {
        return TRANSFORMATION_TYPE;
    }

	@Override
	protected String getTransformRole() {
		return TRANSFORMATION_ROLE;
	}

	@Override
	protected String getTransformClass() {
		return TRANSFORMATION_CLASS;
	}
	
    /**
     * Gets the default name.
     * 
     * @return the default name
     */
    protected String getDefaultName() {
        // The bundle is queried on every call, and nothing is cached.
        return BUNDLE.getString("RaveDataExtractModel.Name.txt");
    }
	
	public String getDisplayType() {
		return BUNDLE.getString("RaveDataExtractModel.DisplayType.txt");
	}

	public String getAbsoluteName() {
		return ARM_DISPLAY_NAME;
	}
	
}
