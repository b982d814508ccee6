/* Stand-in for the host program's ETL folder object: a folder (Tree) of the repository (not the
 * real host). */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;

public class BaseFolder extends AbstractPersistableObject implements IFolder {
	public BaseFolder(String sid, IModel model) {
		super(sid, model);
	}

	public String getPublicType() {
		return "Tree";
	}
}
