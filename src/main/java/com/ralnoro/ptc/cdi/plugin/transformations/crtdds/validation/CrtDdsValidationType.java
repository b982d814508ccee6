package com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation;

import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;

import javax.swing.Icon;

/**
 * This class make the type for the CrtDdsValidation Transformation
 * 
 */
public class CrtDdsValidationType implements TransformationType {
    /**
     * All names, descriptions and icons come from the resource bundle resolved against this class,
     * so the keys below must exist in the bundle next to it.
     */
    private static final WAdminResource BUNDLE = WAdminResource
            .getBundle(CrtDdsValidationType.class);

    /**
     * Icons and their URLs are loaded once when the class initialises and shared by every
     * instance.
     */
    public static final Icon ICON_16 = BUNDLE.getIcon("CrtDdsValidationType.Icon.16.image");
    public static final Icon ICON_24 = BUNDLE.getIcon("CrtDdsValidationType.Icon.24.image");

    public static final URL ICON_URL_16 = BUNDLE
            .getIconURL("CrtDdsValidationType.Icon.16.image");
    public static final URL ICON_URL_24 = BUNDLE
            .getIconURL("CrtDdsValidationType.Icon.24.image");

    public String getName() {
        return BUNDLE.getString("CDICrtDds.Name.txt");
    }

    /**
     * Must match the type string PluginTransformationObjectFactory.createTransformation checks, or
     * no model is created for this type.
     */
    public String getTypeID() {
        return "com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation";
    }

    public String getDescription() {
        return BUNDLE.getString("CDICrtDds.description.txt");
    }

    public String getCategory() {
        return BUNDLE.getString("CDICrtDds.Category.txt");
    }

    /**
     * Get the icon for this type at the given resolution.
     * 
     * Icons may be of two resolutions: <code>SIZE_16</code> and
     * <code>SIZE_24</code> representing 16x16 icons and 24x24 icons
     * (respectively).
     * 
     * Any other size will throw an <code>IllegalArgumentException</code>.
     * 
     * @param size
     *            The size of the icon. Must be either SIZE_16 or SIZE_24
     * @return The icon at the requested resolution
     */
    public Icon getIcon(int size) {
        // Only the literal sizes 16 and 24 are accepted; any other value throws rather than
        // falling back to a default.
        if (size == 16) {
            return ICON_16;
        } else if (size == 24) {
            return ICON_24;
        } else {
            throw new IllegalArgumentException("Size must be SIZE_16 or SIZE_24");
        }
    }

    /**
     * Gets an URL to the icon for this type at the given resolution.
     * 
     * Icons may be of two resolutions: 16x16 and 24x24 (respectively).
     * 
     * Any other size will throw an <code>IllegalArgumentException</code>.
     * 
     * @param size
     *            The size of the icon. Must be either 16 or 24.
     * @return The URL of the icon at the requested resolution
     */
    public URL getIconURL(int size) {
        if (size == 16) {
            return ICON_URL_16;
        } else if (size == 24) {
            return ICON_URL_24;
        } else {
            throw new IllegalArgumentException("Size must be SIZE_16 or SIZE_24");
        }
    }

}
