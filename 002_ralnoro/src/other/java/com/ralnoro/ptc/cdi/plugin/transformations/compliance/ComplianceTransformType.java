/*
 * Describes the SDTM compliance transformation to the designer palette: its localized name,
 * description, category and icons. All text and images come from the resource bundle bound to this
 * class, and the icons and icon URLs are read once, when the class loads. getTypeID returns the
 * model's TRANSFORMATION_TYPE constant, which ties this palette entry to ComplianceTransformModel.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;

import javax.swing.Icon;

/*
 * Provides the unique compliance transformation type along with 
 * its name, category and description. This is used for the GUI, so that the transformation can be dragged 
 * into the Designer.
 * 
 */
public class ComplianceTransformType implements TransformationType {

	private static final WAdminResource BUNDLE = WAdminResource.getBundle(ComplianceTransformType.class);

	public static final Icon ICON_16 = BUNDLE.getIcon("ComplianceTransformationType.Icon.16.image");
	public static final Icon ICON_24 = BUNDLE.getIcon("ComplianceTransformationType.Icon.24.image");
	public static final URL ICON_URL_16 = BUNDLE.getIconURL("ComplianceTransformationType.Icon.16.image");
	public static final URL ICON_URL_24 = BUNDLE.getIconURL("ComplianceTransformationType.Icon.24.image");

	@Override
	public String getName() {
		return BUNDLE.getString("SdtmComplianceTransform.Name.txt");
	}

	@Override
	public String getTypeID() {
		return ComplianceTransformModel.TRANSFORMATION_TYPE;
	}

	@Override
	public String getDescription() {
		return BUNDLE.getString("SdtmCompliance.description.txt");
	}

	@Override
	public String getCategory() {
		return BUNDLE.getString("Clinical.Category.txt");
	}

	@Override
	public Icon getIcon(int size) {
		// Only 16 and 24 map to a preloaded icon, and any other size throws; getIconURL applies
		// the same rule to the URLs.
		if (size == 16)
			return ICON_16;
		else if (size == 24)
			return ICON_24;
		else
			throw new IllegalArgumentException("Size must be SIZE_16 or SIZE_24");
	}

	@Override
	public URL getIconURL(int size) {
		if (size == 16)
			return ICON_URL_16;
		else if (size == 24)
			return ICON_URL_24;
		else
			throw new IllegalArgumentException("Size must be SIZE_16 or SIZE_24");
	}

}
