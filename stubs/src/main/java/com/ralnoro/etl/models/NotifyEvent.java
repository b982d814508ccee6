/* Stand-in for the host program's ETL NotifyEvent: a notice a model object receives from the objects it is connected to (not the real host). */
package com.ralnoro.etl.models;

import java.util.EventObject;

public class NotifyEvent extends EventObject
{
	private static final long serialVersionUID = 1L;
	private final int type;

	public NotifyEvent(Object source, int type)
	{
		super(source);
		this.type = type;
	}

	public int getType()
	{
		return type;
	}
}
