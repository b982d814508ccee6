/* Stand-in for the host program's code segment: collects the code text that the job's transformations write (not the real host). */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ICodeSegment;

public class CodeSegment implements ICodeSegment
{
	private static final String INDENT = "   ";

	private final StringBuilder code = new StringBuilder();
	private int indentLevel = 0;

	public ICodeSegment addSourceCode(String text)
	{
		if (text != null)
			code.append(text);
		return this;
	}

	public ICodeSegment addCommentLine(String comment)
	{
		startLine();
		code.append("/* ").append(comment).append(" */\n");
		return this;
	}

	public ICodeSegment newLine()
	{
		code.append('\n');
		return this;
	}

	public ICodeSegment indent()
	{
		indentLevel++;
		code.append(INDENT);
		return this;
	}

	public ICodeSegment unIndent()
	{
		if (indentLevel > 0)
			indentLevel--;
		return this;
	}

	/** Writes a step that deletes the table when it exists. */
	public ICodeSegment genTableDelete(IDataObject table)
	{
		String name = table.getName();
		if (table instanceof IPhysicalTable)
			name = ((IPhysicalTable) table).getLibrary() == null ? ((IPhysicalTable) table).getSASTableName()
				: ((IPhysicalTable) table).getLibrary().getLibref() + "." + ((IPhysicalTable) table).getSASTableName();
		startLine();
		code.append("proc datasets nolist nowarn;\n");
		code.append("   delete ").append(name).append(";\n");
		code.append("quit;\n");
		return this;
	}

	private void startLine()
	{
		if (code.length() > 0 && code.charAt(code.length() - 1) != '\n')
			code.append('\n');
	}

	public String toString()
	{
		return code.toString();
	}
}
