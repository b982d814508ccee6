/* Stand-in for the host program's ETL library object: a libref with its paths, loaded from the
 * library on the metadata server (not the real host). */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDirectory;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class BaseLibrary extends AbstractPersistableObject implements ILibrary {
	private String libref;
	private final List<String> paths = new ArrayList<String>();

	public BaseLibrary(String sid, IModel model) {
		super(sid, model);
	}

	public String getPublicType() {
		return "SASLibrary";
	}

	public String getLibref() {
		return libref;
	}

	public void setLibref(String libref) {
		this.libref = libref;
		fireModelChangedEvent("Library:Libref", libref);
	}

	public List<String> getPaths() {
		return paths;
	}

	public IDirectory[] getDirectories() {
		IDirectory[] directories = new IDirectory[paths.size()];
		for (int i = 0; i < directories.length; i++) {
			final String path = paths.get(i);
			directories[i] = new IDirectory() {
				public String getDirectoryName() {
					return path;
				}
			};
		}
		return directories;
	}

	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		super.loadFromOMR(omr);
		Root mdo = omr.acquireOMRObject(this);
		if (mdo instanceof SASLibrary) {
			libref = ((SASLibrary) mdo).getLibref();
		}
		setChanged(false);
	}
}
