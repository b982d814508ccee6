/*
 * Supplies the diagram adapter for the compliance transformation that the plugin factory builds.
 * It keeps the inherited ports and tabs, and it looks up its own 16- and 24-pixel icons by the
 * concrete model's transform type ID. It also reports that the node is added to the control flow
 * automatically.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.AComplianceTransformAdapter;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.AComplianceTransformModel;
import com.ralnoro.wadmin.app.AppIconFactory;

import javax.swing.Icon;

public class ComplianceTransformAdapter extends AComplianceTransformAdapter {

	/**
	 * Both icons are loaded once, when the class initialises. Only sizes 16 and 24 exist, so
	 * getIcon and getDecoratedIcon throw IllegalArgumentException for any other size, for example
	 * 32.
	 */
	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(ComplianceTransformModel.getTransformTypeID(), 16);

	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(ComplianceTransformModel.getTransformTypeID(), 24);

	public ComplianceTransformAdapter(AComplianceTransformModel complianceTransformModel) {
		super(complianceTransformModel);
	}

	@Override
	public Icon getIcon(int size) {
		if (size == 16) {
			return ICON_SMALL;
		} else if (size == 24) {
			return ICON_MEDIUM;
		}
		throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
	}

	@Override
	public boolean isAutomaticAddToControlFlow() {
		return true;
	}

	@Override
	public Icon getDecoratedIcon(int size) {
		if (size == 16) {
			return ICON_SMALL;
		} else if (size == 24) {
			return ICON_MEDIUM;
		}
		throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
	}
}
