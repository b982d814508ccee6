/*
 * Shows a property dialog for a domain template at a preferred size of 500 by 400, with one
 * General tab built from the given template info.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.ui.util.CDIPropertyDialog;

import java.awt.Dimension;
import java.awt.Frame;

public class DomainTemplatePropertyDialog extends CDIPropertyDialog {
	private static final int WIDTH = 500;
	private static final int HEIGHT = 400;


	private DomainTemplateGeneralPropertyTab generalPage;


	public DomainTemplatePropertyDialog(Frame owner, DomainTemplateBasicInfo templateInfo) {
		super(owner, "Domain Template Properties");
		setPreferredSize(new Dimension(WIDTH, HEIGHT));

		generalPage = new DomainTemplateGeneralPropertyTab(templateInfo);
		addTab(generalPage);
	}


}
