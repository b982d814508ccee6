/* Stand-in for the host program's ICodeSegment, the code text a job's transformations write into (not the real host). */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.data.IDataObject;

public interface ICodeSegment
{
	ICodeSegment addSourceCode(String code);

	ICodeSegment addCommentLine(String comment);

	ICodeSegment newLine();

	ICodeSegment indent();

	ICodeSegment unIndent();

	ICodeSegment genTableDelete(IDataObject table);
}
