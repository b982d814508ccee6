/*
 * Describes the extract transformation to the user interface. Its localized name, description and
 * category come from the class resource bundle. Its type ID is taken from RaveDataExtractModel, so
 * the visual type and the model factory share one key. Icons and their URLs are resolved once,
 * when the class loads, and are served by size.
 */
package com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract;

import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

/**
 * TransformationType - Extract (Read)
 * 
 */
public class RaveDataExtractType implements TransformationType {
    /** The resource bundle for this class. */
    private static final WAdminResource BUNDLE = WAdminResource.getBundle(RaveDataExtractType.class);
    
	/**
	 * Loaded at class initialization. Each size variant has one bundle key, which is shared by the
	 * icon and its URL.
	 */
	public static final javax.swing.Icon ICON_16 = BUNDLE.getIcon("RaveDataExtractType.Icon.16.image");
	public static final javax.swing.Icon ICON_24 = BUNDLE.getIcon("RaveDataExtractType.Icon.24.image");
	public static final java.net.URL ICON_URL_16 = BUNDLE.getIconURL("RaveDataExtractType.Icon.16.image");
	public static final java.net.URL ICON_URL_24 = BUNDLE.getIconURL("RaveDataExtractType.Icon.24.image");
	
  /*DEFAULT TransformationType METHODS*/

    public String getName() {
        return BUNDLE.getString("RaveDataExtractTransformation.Name.txt");
    }

    public String getTypeID() {
        return RaveDataExtractModel.TRANSFORMATION_TYPE;
    }

    public String getDescription() {
        return BUNDLE.getString("RaveDataExtractTransformation.description.txt");
    }

    /**
     * RaveDataUpdateType reads this same category key, so both types fall in one category.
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
