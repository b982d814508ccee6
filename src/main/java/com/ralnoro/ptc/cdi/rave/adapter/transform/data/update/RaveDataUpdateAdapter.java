/*
 * Wraps an update model together with its containing study, and supplies the icons for that
 * wrapper. The 16 and 24 pixel icons are looked up once, at class load, from the application icon
 * factory by the type ID of RaveDataUpdateModel.
 */
package com.ralnoro.ptc.cdi.rave.adapter.transform.data.update;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.transform.data.common.ARaveDataPullAdapter;
import com.ralnoro.wadmin.app.AppIconFactory;

import javax.swing.Icon;

/**
 * Wrapper class for the CDI Write (Update) transformation adapter.
 */
public class RaveDataUpdateAdapter extends ARaveDataPullAdapter {
	/** The 16x16 icon. */
	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(RaveDataUpdateModel.getTransformTypeID(), 16);
	
	/** The 24x24 icon. */
	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(RaveDataUpdateModel.getTransformTypeID(), 24);
		
	/**
	 * Unlike the extract adapter, this constructor accepts only a RaveDataUpdateModel. The model
	 * and study pass unchanged to the superclass.
	 */
	public RaveDataUpdateAdapter(RaveDataUpdateModel model, ClinicalStudyRaveWrapper containingStudy) {
		super(model, containingStudy);
	}
    /**
     * Serves only sizes 16 and 24. Any other size throws, and the message names the adapter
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
     * Returns the same cached icons as getIcon under the same size rule.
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
