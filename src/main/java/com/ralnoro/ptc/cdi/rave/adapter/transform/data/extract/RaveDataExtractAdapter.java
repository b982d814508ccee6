/*
 * Wraps an extract pull model together with its containing study, and supplies the icons for that
 * wrapper. The 16 and 24 pixel icons are looked up once, when the class loads, from the
 * application icon factory. The lookup uses the type ID of RaveDataExtractModel, so these icons
 * follow whatever that factory registers for the extract type.
 */
package com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.transform.data.common.ARaveDataPullAdapter;
import com.ralnoro.ptc.cdi.rave.adapter.transform.data.common.ARaveDataPullModel;
import com.ralnoro.wadmin.app.AppIconFactory;

import javax.swing.Icon;

/**
 * Wrapper class for the CDI Read (Extract) transformation adapter.
 */
public class RaveDataExtractAdapter extends ARaveDataPullAdapter {
	/** The 16x16 icon. */
	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(RaveDataExtractModel.getTransformTypeID(), 16);
	
	/** The 24x24 icon. */
	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(RaveDataExtractModel.getTransformTypeID(), 24);
		
	/**
	 * Accepts any ARaveDataPullModel, not only RaveDataExtractModel, and passes the model and
	 * study unchanged to the superclass.
	 */
	public RaveDataExtractAdapter(ARaveDataPullModel model, ClinicalStudyRaveWrapper containingStudy) {
		super(model, containingStudy);
	}
    /**
     * Only sizes 16 and 24 are served. Any other size throws, and the message names the adapter
     * through getName.
     */
    public Icon getIcon(int size) {
        if(size == 16) {
            return ICON_SMALL;
        } else if(size == 24) {
            return ICON_MEDIUM;
        } else {
            throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
        }
    }
    /**
     * Returns the same two cached icons as getIcon under the same size rule, so a size of 32 also
     * throws IllegalArgumentException.
     */
    public Icon getDecoratedIcon(int size) {
        if(size == 16) {
            return ICON_SMALL;
        } else if(size == 24) {
            return ICON_MEDIUM;
        } else {
            throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
        }
    }
}
