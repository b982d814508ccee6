package com.ralnoro.ptc.cdi.core.codelisttable;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.core.util.SASTableCreationSpec;
import com.ralnoro.ptc.cdi.core.util.SASTableCreator;
import com.ralnoro.services.information.metadata.FolderInterface;

/**
 * Creates a new codelist table in the target folder.
 */
public class NewCodelistTableCreator extends SASTableCreator
{
	/** Creates a new instance of NewCodelistTableCreator */
	public NewCodelistTableCreator(FolderInterface targetFolder,
			String tableName,
			String tableDescription,
			SASLibrary sasLibrary)
	{
	 super(new CodelistTableCreationSpec(targetFolder, tableName, tableDescription, sasLibrary));
	}

	/**
	 * No metadata is applied to the new codelist table
	 */
	@Override
	protected void applyMetadata(SASTableCreationSpec tableSpec)
	{
	}
}
