/* Stand-in for the host program's Options tab: the option values of a transformation's prompt model; text values can be
   edited and are handed back to the prompt model on OK (not the real host). */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class OptionsTab extends WAPropertyTab
{
	private final IPromptModel promptModel;
	private final DefaultTableModel tableModel;

	public OptionsTab(IPromptModel promptModel, String optionsName, boolean readOnly) throws ServiceException,
		ServerConnectionException, MdException, FileNotFoundException, IOException, ParserConfigurationException, SAXException
	{
		this.promptModel = promptModel;
		setName("Options");
		final boolean editable = !readOnly;
		tableModel = new DefaultTableModel(new Object[] { "Option", "Value" }, 0)
		{
			public boolean isCellEditable(int row, int column)
			{
				return editable && column == 1
					&& (getValueAt(row, 1) == null || OptionsTab.this.promptModel.getOptionValue((String) getValueAt(row, 0)) instanceof String);
			}
		};
		if (promptModel != null)
		{
			for (String name : promptModel.getOptionNames())
				tableModel.addRow(new Object[] { name, promptModel.getOptionValue(name) });
		}
		setLayout(new BorderLayout());
		add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
	}

	public IPromptModel getPromptModel()
	{
		return promptModel;
	}

	/** Hands each edited text value back to the prompt model. */
	public void onParentOK()
	{
		if (promptModel == null)
			return;
		List<String> names = promptModel.getOptionNames();
		for (int row = 0; row < tableModel.getRowCount(); row++)
		{
			String name = (String) tableModel.getValueAt(row, 0);
			Object value = tableModel.getValueAt(row, 1);
			Object old = promptModel.getOptionValue(name);
			if (names.contains(name) && value != null && !value.equals(old))
				promptModel.changeOptionValue(name, value);
		}
	}
}
