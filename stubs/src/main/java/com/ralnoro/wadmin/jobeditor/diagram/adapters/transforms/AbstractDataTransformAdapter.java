/* Stand-in for the host program's AbstractDataTransformAdapter: the job diagram's view of a data transformation, with
   default control ports, table ports and connection rules (not the real host). */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.workspace.WAPropertyTab;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataTransformAdapter implements IDiagramNodeAdapter
{
	/** Object types a table port accepts. */
	protected static final String[] DEFAULT_TABLE_TYPES = { "PhysicalTable", "WorkTable", "ExternalTable" };

	protected static final IPortDescription DEFAULT_INPUT_CONTROL_PORT =
		PortDescriptionFactory.getInstance().createControlInputPortDescriptionForTransform();
	protected static final IPortDescription DEFAULT_OUTPUT_CONTROL_PORT =
		PortDescriptionFactory.getInstance().createControlOutputPortDescriptionForTransform();
	protected static final IPortDescription DEFAULT_INPUT_DATA_PORT =
		PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform("Source table", -1, DEFAULT_TABLE_TYPES);
	protected static final IPortDescription DEFAULT_OUTPUT_DATA_PORT =
		PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform("Target table", -1, DEFAULT_TABLE_TYPES);

	private final AbstractDataTransform transform;

	protected AbstractDataTransformAdapter(AbstractDataTransform transform)
	{
		this.transform = transform;
	}

	public IObject getModelObject()
	{
		return transform;
	}

	public String getName()
	{
		return transform.getName();
	}

	public IPortDescription[] getInputPortDescriptions()
	{
		return new IPortDescription[] { DEFAULT_INPUT_CONTROL_PORT, DEFAULT_INPUT_DATA_PORT };
	}

	public IPortDescription[] getOutputPortDescriptions()
	{
		return new IPortDescription[] { DEFAULT_OUTPUT_CONTROL_PORT, DEFAULT_OUTPUT_DATA_PORT };
	}

	public boolean isValidConnectToInput(IObject obj, int portIndex)
	{
		return portIndex > 0 && obj instanceof IDataObject;
	}

	public String getInvalidConnectInputMessage(IObject obj, int portIndex)
	{
		return "This object cannot be connected here.";
	}

	public boolean isValidConnectToOutput(IObject obj, int portIndex)
	{
		return portIndex > 0 && obj instanceof IDataObject;
	}

	/** Connects a data object to an input port: it becomes a source of the transformation. */
	public boolean connectToInput(IObject obj, int portIndex)
	{
		if (!(obj instanceof IDataObject))
			return false;
		transform.connectDataSource((IDataObject) obj, portIndex);
		return true;
	}

	/** Connects a data object to an output port: it becomes a target of the transformation. */
	public boolean connectToOutput(IObject obj, int portIndex)
	{
		if (!(obj instanceof IDataObject))
			return false;
		transform.addDataTarget((IDataObject) obj);
		return true;
	}

	public boolean disconnectFromOutput(IObject obj, int portIndex)
	{
		if (obj instanceof IDataObject)
			transform.removeDataTarget((IDataObject) obj);
		return true;
	}

	public int deleteOutputPort(Object connectedObject, int outputPortIndex)
	{
		return outputPortIndex;
	}

	public int deleteOutputPort(Object connectedObject)
	{
		return -1;
	}

	public List updateOutputPort(Object connectedObject)
	{
		return new ArrayList();
	}

	public boolean isPropagatingAutomatically(int portIndex)
	{
		return true;
	}

	public boolean isAutomaticAddToControlFlow()
	{
		return true;
	}

	public WAPropertyTab getNodeDetailsPanel()
	{
		return null;
	}

	/** The host adds its troubleshooting tabs here; the stand-in has none. */
	protected void addAdvancedTabs(List<WAPropertyTab> tabs, ITransform transform, boolean showCode)
	{
	}
}
