package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;

import javax.swing.Icon;

/**
 * Describes the compliance transformation to the job editor: name, category, description and 16 or
 * 24 pixel icons from the resource bundle.
 */
public class ComplianceTransformType implements TransformationType {
    private final static WAdminResource BUNDLE
        = WAdminResource.getBundle(ComplianceTransformType.class);
    public final static Icon ICON_16=BUNDLE.getIcon
        ("ComplianceTransformationType.Icon.16.image");
    public final static Icon ICON_24=BUNDLE.getIcon
        ("ComplianceTransformationType.Icon.24.image");
    public final static URL ICON_URL_16=BUNDLE.getIconURL
        ("ComplianceTransformationType.Icon.16.image");
    public final static URL ICON_URL_24=BUNDLE.getIconURL
        ("ComplianceTransformationType.Icon.24.image");

    /**
     * Creates a new instance of ComplianceTransformType
     */
    public ComplianceTransformType() {}

    /**
     * Gets the Name of the transformation type.
     * @return the user-readable name of the transformation type.
     * @see #getCategory
     * @see #getDescription
     */
    public String getName() {
        return BUNDLE.getString("CDICompliance.Name.txt");
    }
    
    /**
     * Returns the TypeID of the transformation type.
     * The TypeID must match the model's getTypeID, to provide the
     * correct interface for editing a form.
     * @return the type ID of the transformation type.
     */
    public String getTypeID() {
        // Must equal the type ID checked in
        // PluginTransformationObjectFactory.createTransformation, or the model for this type is
        // never created.
        return "com.ralnoro.ptc.cdi.plugin.transformations.compliance.Compliance";
    }
    
    /**
     * Gets the Description of the transformation type.
     * @return a description of the transformation type that can be shown to the
     * user.
     * @see #getCategory
     * @see #getName
     */
    public String getDescription() {
        return BUNDLE.getString("CDICompliance.description.txt");
    }
    
    /**
     * Gets the Category of this transformation type.
     * Transformation categories are used to organize groups of transformations.
     * @return a string that contains the name of the category.
     * @see #getDescription
     * @see #getName
     */
    public String getCategory() {
        return BUNDLE.getString("CDICompliance.Category.txt");
    }
    
    /**
     * Retrieves the Icon associated with the transformation.
     * @param eSize the size of the icon, 16 or 24
     * @return an Icon.
     * @see #getIconURL
     * @see javax.swing.Icon
     */
    public Icon getIcon(int eSize) {
        // Only sizes 16 and 24 are supported; any other value throws IllegalArgumentException
        // rather than returning null.
        if (eSize == 16) {
            return ICON_16;
        }
        if (eSize == 24) {
            return ICON_24;
        }
        throw new IllegalArgumentException("Size must be SIZE_16 or SIZE_24");
    }
    
    /**
     * Retrieves the URL reference to the Icon associated with the transformation.
     * @param eSize the size of the icon, 16 or 24
     * @return a URL to an Icon.
     * @see #getIcon
     */
    public URL getIconURL(int eSize) {
        // Same size rule as getIcon: 16 or 24, anything else throws.
        if (eSize == 16) {
            return ICON_URL_16;
        }
        if (eSize == 24) {
            return ICON_URL_24;
        }
        throw new IllegalArgumentException("Size must be SIZE_16 or SIZE_24");    
    }
}
