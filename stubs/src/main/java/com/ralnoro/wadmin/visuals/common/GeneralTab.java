/* Stand-in for the host program's General tab of a transformation: its name and description (not the real host). */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GeneralTab extends WAPropertyTab
{
	private final ITransform transform;
	private final JTextField nameField = new JTextField(30);
	private final JTextField descriptionField = new JTextField(30);

	public GeneralTab(ITransform transform)
	{
		this.transform = transform;
		setName("General");
		setLayout(new BorderLayout());
		JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
		fields.add(new JLabel("Name:"));
		fields.add(nameField);
		fields.add(new JLabel("Description:"));
		fields.add(descriptionField);
		add(fields, BorderLayout.NORTH);
		nameField.setText(transform.getName());
		if (transform instanceof AbstractDataTransform)
			descriptionField.setText(((AbstractDataTransform) transform).getDescription());
	}

	public void onParentOK()
	{
		if (transform instanceof AbstractDataTransform)
		{
			AbstractDataTransform t = (AbstractDataTransform) transform;
			if (!nameField.getText().equals(t.getName()))
				t.setName(nameField.getText());
			t.setDescription(descriptionField.getText());
		}
	}
}
