/* Stand-in for the host program's CodegenException: code generation of a transformation failed (not the real host). */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.job.ITransform;

public class CodegenException extends Exception
{
	private final ITransform transform;

	public CodegenException(Throwable cause, ITransform transform)
	{
		super(cause.getMessage(), cause);
		this.transform = transform;
	}

	public CodegenException(String message, ITransform transform)
	{
		super(message);
		this.transform = transform;
	}

	public ITransform getTransform()
	{
		return transform;
	}
}
