/*
 * Describes a transformation type to the workspace: its name, description and category come from a
 * resource bundle, its type ID is a fixed string, and its 16- and 24-pixel icons and icon URLs are
 * loaded once when the class initializes.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;

import javax.swing.Icon;

public class CrtDdsTransformType implements TransformationType {

	/**
	 * Declared before the icon fields because static initializers run in textual order and those
	 * fields read this bundle.
	 */
	private static final WAdminResource BUNDLE = WAdminResource.getBundle(CrtDdsTransformType.class);
	public static final Icon ICON_16 = BUNDLE.getIcon("CrtDdsTransformationType.Icon.16.image");
	public static final Icon ICON_24 = BUNDLE.getIcon("CrtDdsTransformationType.Icon.24.image");
     
    public static final URL ICON_URL_16 =
                BUNDLE.getIconURL("CrtDdsTransformationType.Icon.16.image");
     
    public static final URL ICON_URL_24 =
                BUNDLE.getIconURL("CrtDdsTransformationType.Icon.24.image");
     
	public String getName() {
		return BUNDLE.getString("CDICrtDds.Name.txt");
	}

	public String getTypeID() {
		// Matches this class's package name.
		return "com.ralnoro.ptc.cdi.plugin.transformations.crtdds";
	}

	public String getDescription() {
		return BUNDLE.getString("CDICrtDds.description.txt");
	}

	public String getCategory() {
		return BUNDLE.getString("CDICrtDds.Category.txt");
	}

	@Override
	public Icon getIcon(int eSize) {		
		if (eSize == 16) {		
			return ICON_16;
		} else if(eSize == 24){
			return ICON_24;
		}
		// Any other size, such as 32, throws instead of returning null; getIconURL applies the
		// same rule.
		throw new IllegalArgumentException("Size must be SIZE_16 or SIZE_24");		
	}

	@Override
	public URL getIconURL(int eSize) {
		if (eSize == 16) {		
			return ICON_URL_16;
		} else if (eSize == 24){
			return ICON_URL_24;
		}
		throw new IllegalArgumentException("Size must be SIZE_16 or SIZE_24");
	}
	
	
}
