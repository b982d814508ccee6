/* Stand-in for the host program's PortDescriptionFactory: makes the port descriptions of job diagram nodes (not the real host). */
package com.ralnoro.wadmin.jobeditor.diagram.adapters;

public class PortDescriptionFactory
{
	private static final PortDescriptionFactory INSTANCE = new PortDescriptionFactory();

	public static PortDescriptionFactory getInstance()
	{
		return INSTANCE;
	}

	public IPortDescription createControlInputPortDescriptionForTransform()
	{
		return new Port("Control input", "Control", 1, null, true);
	}

	public IPortDescription createControlOutputPortDescriptionForTransform()
	{
		return new Port("Control output", "Control", 1, null, true);
	}

	public IPortDescription createDataInputPortDescriptionForDataTransform(String toolTip, int multiplicity, String[] types)
	{
		return new Port(toolTip, null, multiplicity, types, false);
	}

	public IPortDescription createDataInputPortDescriptionForDataTransform(String toolTip, String name, int multiplicity, String[] types)
	{
		return new Port(toolTip, name, multiplicity, types, false);
	}

	public IPortDescription createDataOutputPortDescriptionForDataTransform(String toolTip, int multiplicity, String[] types)
	{
		return new Port(toolTip, null, multiplicity, types, false);
	}

	public IPortDescription createDataOutputPortDescriptionForDataTransform(String toolTip, String name, int multiplicity, String[] types)
	{
		return new Port(toolTip, name, multiplicity, types, false);
	}

	private static class Port implements IPortDescription
	{
		private final String toolTip;
		private final String name;
		private final int multiplicity;
		private final String[] types;
		private final boolean control;

		Port(String toolTip, String name, int multiplicity, String[] types, boolean control)
		{
			this.toolTip = toolTip;
			this.name = name == null ? toolTip : name;
			this.multiplicity = multiplicity;
			this.types = types;
			this.control = control;
		}

		public String getToolTip()
		{
			return toolTip;
		}

		public String getName()
		{
			return name;
		}

		public int getMultiplicity()
		{
			return multiplicity;
		}

		public String[] getTypes()
		{
			return types;
		}

		public boolean isControlPort()
		{
			return control;
		}
	}
}
