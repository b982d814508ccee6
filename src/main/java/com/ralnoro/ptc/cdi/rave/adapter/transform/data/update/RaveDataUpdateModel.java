/*
 * Defines the update transformation model: a pull model whose data processing uses the
 * Transactional update type, plus the identifiers and names the host uses to recognize and label
 * it. The type ID, the transform class and the factory match key are one package-name string.
 * Changing TRANSFORMATION_CLASS therefore moves the key used by
 * RaveDataUpdateTransformationObjectFactory, RaveDataUpdateType and the adapter icons. Localized
 * names come from the class resource bundle, while getAbsoluteName returns a fixed English string.
 */
package com.ralnoro.ptc.cdi.rave.adapter.transform.data.update;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.ptc.cdi.medidata.rave.codegeneration.ProcessODMUpdates;
import com.ralnoro.ptc.cdi.rave.adapter.transform.data.common.ARaveDataPullModel;
import com.ralnoro.workspace.WAdminResource;

/**
 * Transform Model - Update (Write)
 * 
 */
public class RaveDataUpdateModel extends ARaveDataPullModel {
    /** The resource bundle for this class. */
    private static final WAdminResource BUNDLE = WAdminResource.getBundle(RaveDataUpdateModel.class);
    
	/**
	 * Also serves as the type ID through TRANSFORMATION_TYPE, so a type string must equal it
	 * exactly to match.
	 */
	private static final String TRANSFORMATION_CLASS = "com.ralnoro.ptc.cdi.rave.adapter.transform.data.update";
	private static final String TRANSFORMATION_ROLE = "CDI.Rave Data Update";
	private static final String ARM_DISPLAY_NAME = "Update Rave Data";
	
    /** The transformation type. */
    public static final String TRANSFORMATION_TYPE = TRANSFORMATION_CLASS;
    
	public RaveDataUpdateModel(String sID, IModel model) {
		super(sID, model);
	}
	
	/**
	 * Returning Transactional is the one behavioral difference from RaveDataExtractModel, which
	 * returns Snapshot.
	 */
	@Override
	protected ProcessODMUpdates.UpdateType getProcessingUpdateType() {
		return ProcessODMUpdates.UpdateType.Transactional;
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
        return BUNDLE.getString("RaveDataUpdateModel.Name.txt");
    }
	
	public String getDisplayType() {
		return BUNDLE.getString("RaveDataUpdateModel.DisplayType.txt");
	}

	public String getAbsoluteName() {
		return ARM_DISPLAY_NAME;
	}
}
