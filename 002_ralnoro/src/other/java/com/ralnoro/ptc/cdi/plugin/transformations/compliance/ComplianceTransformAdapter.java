/*
 * Supplies the diagram-node adapter for the SDTM compliance transformation. It keeps the ports,
 * connection rules and property tabs of its abstract parent and replaces only the icons. Both
 * icons are fetched once, when the class loads, from the application icon factory using this
 * model's type ID, and getIcon and getDecoratedIcon return the same images.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.AComplianceTransformAdapter;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.AComplianceTransformModel;
import com.ralnoro.wadmin.app.AppIconFactory;

import javax.swing.Icon;

/**
 * Adapter for the Compliance Transformation.
 */
public class ComplianceTransformAdapter extends AComplianceTransformAdapter {

	// one icon for compliance transformation
	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance()
			.getIconForTransformation(ComplianceTransformModel.getTransformTypeID(), 16);
	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance()
			.getIconForTransformation(ComplianceTransformModel.getTransformTypeID(), 24);

	public ComplianceTransformAdapter(AComplianceTransformModel complianceTransformModel) {
		super(complianceTransformModel);
	}

	public Icon getIcon(int size) {
		if (size == 16) {
			return ICON_SMALL;
		}
		if (size == 24) {
			return ICON_MEDIUM;
		}
		// Only sizes 16 and 24 are accepted; getIcon(32), for example, throws, and the message
		// names the node through getName().
		throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
	}

	public Icon getDecoratedIcon(int size) {
		if (size == 16) {
			return ICON_SMALL;
		}
		if (size == 24) {
			return ICON_MEDIUM;
		}
		throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
	}

}
