/*
 * Describes the update transformation to the user interface. Its localized name, description and
 * category come from the class resource bundle. Its type ID is taken from RaveDataUpdateModel, so
 * the visual type and the model factory share one key. Icons and their URLs are resolved once,
 * when the class loads, and are served by size.
 */
package com.ralnoro.ptc.cdi.rave.adapter.transform.data.update;

import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

/**
 * TransformationType - Update (Write)
 * 
 */
public class RaveDataUpdateType implements TransformationType {
    /** The resource bundle for this class. */
    private static final WAdminResource BUNDLE = WAdminResource.getBundle(RaveDataUpdateType.class);
    
	/**
	 * Loaded at class initialization. Each size variant has one bundle key, which is shared by the
	 * icon and its URL.
	 */
	public static final javax.swing.Icon ICON_16 = BUNDLE.getIcon("RaveDataUpdateType.Icon.16.image");
	public static final javax.swing.Icon ICON_24 = BUNDLE.getIcon("RaveDataUpdateType.Icon.24.image");
	public static final java.net.URL ICON_URL_16 = BUNDLE.getIconURL("RaveDataUpdateType.Icon.16.image");
	public static final java.net.URL ICON_URL_24 = BUNDLE.getIconURL("RaveDataUpdateType.Icon.24.image");
	
  /*DEFAULT TransformationType METHODS*/

    public String getName() {
        return BUNDLE.getString("RaveDataUpdateTransformation.Name.txt");
    }

    public String getTypeID() {
        return RaveDataUpdateModel.TRANSFORMATION_TYPE;
    }

    public String getDescription() {
        return BUNDLE.getString("RaveDataUpdateTransformation.description.txt");
    }

    /**
     * RaveDataExtractType reads this same category key, so both types fall in one category.
     */
    public String getCategory() {
        return BUNDLE.getString("Clinical.Category.txt");
    }

    /**
     * Only 16 and 24 are accepted. Any other size, such as 32, throws IllegalArgumentException.
     */
    public javax.swing.Icon getIcon(int eSize) {
        if (eSize == 16) {
            return ICON_16;
        } else if (eSize == 24) {
            return ICON_24;
        } else {
            throw new IllegalArgumentException(
                "Size must be SIZE_16 or SIZE_24");
        }
    }

    /**
     * Follows the same size rule as getIcon and returns the URL read from the same bundle key as
     * the matching icon.
     */
    public java.net.URL getIconURL(int eSize) {
        if (eSize == 16) {
            return ICON_URL_16;
        } else if (eSize == 24) {
            return ICON_URL_24;
        } else {
            throw new IllegalArgumentException(
                "Size must be SIZE_16 or SIZE_24");
        }
    }
}
