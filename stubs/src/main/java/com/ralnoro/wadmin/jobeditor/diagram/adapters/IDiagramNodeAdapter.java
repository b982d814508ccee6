/* Stand-in for the host program's IDiagramNodeAdapter: what the job diagram shows and edits of one node (not the real host). */
package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.workspace.WAPropertyTab;

import javax.swing.Icon;

public interface IDiagramNodeAdapter
{
	IObject getModelObject();

	String getName();

	Icon getIcon(int size);

	Icon getDecoratedIcon(int size);

	WAPropertyTab[] getPropertyTabs();

	WAPropertyTab getNodeDetailsPanel();

	IPortDescription[] getInputPortDescriptions();

	IPortDescription[] getOutputPortDescriptions();

	boolean isValidConnectToInput(IObject obj, int portIndex);

	String getInvalidConnectInputMessage(IObject obj, int portIndex);
}
