/* Stand-in for the host program's Notes tab of a transformation (notes on the step); shows the step's name only (not the real host). */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;

import javax.swing.JLabel;

public class NotesTab extends WAPropertyTab
{
	public NotesTab(ITransform transform)
	{
		setName("Notes");
		setLayout(new BorderLayout());
		add(new JLabel(transform.getName()), BorderLayout.NORTH);
	}
}
