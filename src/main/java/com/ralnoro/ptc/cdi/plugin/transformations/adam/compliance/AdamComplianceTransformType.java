/*
 * Describes the ADaM compliance transformation type for the editor: a name, a description and a
 * category from the resource bundle, the type ID shared with the model, and icons at two sizes.
 * The type ID is the same constant that the object factory compares against, which links this type
 * to the model the factory creates.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.adam.compliance;

import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;

import javax.swing.Icon;

public class AdamComplianceTransformType implements com.ralnoro.wadmin.visuals.TransformationType {
	private static final WAdminResource BUNDLE = WAdminResource.getBundle(AdamComplianceTransformType.class);
	/**
	 * These icons and their URLs are loaded once from the bundle, when the class initialises.
	 */
	public static final Icon ICON_16 = AdamComplianceTransformType.BUNDLE.getIcon("AdamComplianceTransformationType.Icon.16.image"); //$NON-NLS-1$
	public static final Icon ICON_24 = AdamComplianceTransformType.BUNDLE.getIcon("AdamComplianceTransformationType.Icon.24.image"); //$NON-NLS-1$
	public static final java.net.URL ICON_URL_16 = AdamComplianceTransformType.BUNDLE.getIconURL("AdamComplianceTransformationType.Icon.16.image"); //$NON-NLS-1$
	public static final java.net.URL ICON_URL_24 = AdamComplianceTransformType.BUNDLE.getIconURL("AdamComplianceTransformationType.Icon.24.image"); //$NON-NLS-1$

	public AdamComplianceTransformType() {
	}

	public String getName() {
		return BUNDLE.getString("AdamComplianceTransform.Name.txt");
	}

	public String getTypeID() {
		return AdamComplianceTransformModel.TRANSFORMATION_TYPE;
	}

	public String getDescription() {
		return BUNDLE.getString("AdamCompliance.description.txt");
	}

	public String getCategory() {
		return BUNDLE.getString("Clinical.Category.txt");
	}

	/**
	 * Accepts only 16 or 24; any other size throws IllegalArgumentException.
	 */
	public Icon getIcon(int eSize) {
		if (eSize == 16) {
			return ICON_16;
		} else if (eSize == 24) {
			return ICON_24;
		} else {
			throw new IllegalArgumentException("Size must be SIZE_16 or SIZE_24"); //$NON-NLS-1$
		}

	}

	/**
	 * Uses the same size rule as getIcon.
	 */
	public URL getIconURL(int eSize) {
		if (eSize == 16) {
			return ICON_URL_16;
		} else if (eSize == 24) {
			return ICON_URL_24;
		} else {
			throw new IllegalArgumentException("Size must be SIZE_16 or SIZE_24"); //$NON-NLS-1$
		}
	}

}
