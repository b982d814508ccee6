/* Stand-in for the host program's Precode and Postcode tab of a transformation (code run before and after the step); shows the step's name only (not the real host). */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;

import javax.swing.JLabel;

public class PrePostCodeTab extends WAPropertyTab
{
	public PrePostCodeTab(ITransform transform)
	{
		setName("Precode and Postcode");
		setLayout(new BorderLayout());
		add(new JLabel(transform.getName()), BorderLayout.NORTH);
	}
}
