/*
 * Wraps a single read-only general tab for a column group in a 500 by 400 property dialog.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.ui.util.CDIPropertyDialog;

import java.awt.Dimension;
import java.awt.Frame;

public class ColumnGroupPropertyDialog extends CDIPropertyDialog
{
	private static final int WIDTH=500;
	private static final int HEIGHT=400;

	private ColumnGroupGeneralPropertyTab generalPage;

	public ColumnGroupPropertyDialog(Frame owner, DomainColumnGroup columnGroup)
	{
		super(owner, "Column Group Properties");
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
		// The tab reads the group's name and description at construction, so later changes to the
		// group are not shown.
		generalPage=new ColumnGroupGeneralPropertyTab(columnGroup);
		addTab(generalPage);		
	}

}
