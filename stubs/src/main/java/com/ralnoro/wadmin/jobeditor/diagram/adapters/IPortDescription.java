/* Stand-in for the host program's IPortDescription, an input or output port of a node in the job diagram (not the real host). */
package com.ralnoro.wadmin.jobeditor.diagram.adapters;

public interface IPortDescription
{
	String getToolTip();

	String getName();

	int getMultiplicity();

	/** Object types that may connect here; null for a control port. */
	String[] getTypes();

	boolean isControlPort();
}
