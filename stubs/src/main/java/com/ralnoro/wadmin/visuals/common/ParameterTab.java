/* Stand-in for the host program's Parameters tab of a transformation (the step's parameters); shows the step's name only (not the real host). */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;

import javax.swing.JLabel;

public class ParameterTab extends WAPropertyTab
{
	public ParameterTab(ITransform transform)
	{
		setName("Parameters");
		setLayout(new BorderLayout());
		add(new JLabel(transform.getName()), BorderLayout.NORTH);
	}
}
