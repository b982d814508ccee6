package com.ralnoro.ptc.cdi.plugin.transformations.xpt.write;

import com.ralnoro.ptc.cdi.plugin.transformations.xpt.XPTTransformType;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;

import javax.swing.Icon;

/**
 * Describes the XPT Write transformation type: its name, type id,
 * description, category and icons.
 */
public class XPTWriteTransformType extends XPTTransformType {
	
	/**
	 * Resource bundle for the strings and icons of this transformation type.
	 */
	private static final WAdminResource BUNDLE = WAdminResource.getBundle(XPTWriteTransformType.class);
	
	/**
	 * The icons and URLs are loaded once when the class is initialised and shared by all callers.
	 */
	public static final Icon ICON_16 = BUNDLE.getIcon("XPTWriteTransformationType.Icon.16.image");
	public static final Icon ICON_24 = BUNDLE.getIcon("XPTWriteTransformationType.Icon.24.image");
	public static final URL ICON_URL_16 = BUNDLE.getIconURL("XPTWriteTransformationType.Icon.16.image");
	public static final URL ICON_URL_24 = BUNDLE.getIconURL("XPTWriteTransformationType.Icon.24.image");

	/**
	 * @return the human-readable name of this transformation model
	 */
	@Override
	public String getName() {
		return BUNDLE.getString("CDIXPTWrite.Name.txt");
	}

	/**
	 * @return the unique ID to identify this transformation type
	 */
	@Override
	public String getTypeID() {
        // The type id is the model's class string, so a type and its model pair up through this
        // value.
        return XPTWriteTransformModel.TRANSFORMATION_TYPE;
	}

	/**
	 * @return description for this transformation type
	 */
	@Override
	public String getDescription() {
		return BUNDLE.getString("CDIXPTWrite.description.txt");
	}

	/**
	 * @return category, where within the Transformation Tree the transform should be
	 * 
	 */
	@Override
	public String getCategory() {
		return BUNDLE.getString("CDIXPTWrite.Category.txt");
	}

	/**
	 * @return the icon of the requested size (16 or 24) for representing the
	 *         transform.
	 * @see #ICON_16
	 * @see #ICON_24
	 */
	@Override
	public Icon getIcon(int eSize) {
		// Only sizes 16 and 24 are supported; any other size throws, so callers must not ask for
		// other sizes.
		if (eSize == 16)
			return ICON_16;
		else if (eSize == 24)
			return ICON_24;
		else
			throw new IllegalArgumentException("Size must be SIZE_16 or SIZE_24");
	}

	/**
	 * @return the URL of the icon of the requested size (16 or 24) for
	 *         representing the transform.
	 * @see #ICON_URL_16
	 * @see #ICON_URL_24
	 */
	@Override
    public URL getIconURL(int eSize) {
		// Same rule as getIcon: 16 or 24, otherwise IllegalArgumentException.
		if (eSize == 16)
			return ICON_URL_16;
		else if (eSize == 24)
			return ICON_URL_24;
		else
			throw new IllegalArgumentException("Size must be SIZE_16 or SIZE_24");
	}
}
