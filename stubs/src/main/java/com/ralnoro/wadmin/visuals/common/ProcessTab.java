/* Stand-in for the host program's Process tab of a transformation (how the step's code is made); shows the step's name only (not the real host). */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;

import javax.swing.JLabel;

public class ProcessTab extends WAPropertyTab
{
	public ProcessTab(ITransform transform, boolean showDiagnostics, boolean showCodeGeneration)
	{
		setName("Process");
		setLayout(new BorderLayout());
		add(new JLabel(transform.getName()), BorderLayout.NORTH);
	}
}
