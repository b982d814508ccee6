/* Stand-in for the host program's ETL BasePhysicalTable: a working physical table model object (not
 * the real host). */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;

public class BasePhysicalTable extends AbstractTable implements IPhysicalTable {
	private String sasTableName;
	private ILibrary library;
	private String privateNote;
	private IFolder folder;

	public BasePhysicalTable(String sid, IModel model) {
		super(sid, model);
	}

	public String getPublicType() {
		return "Table";
	}

	public String getOMRType() {
		return "PhysicalTable";
	}

	public String getTableName() {
		return sasTableName != null ? sasTableName : getName();
	}

	public String getSASTableName() {
		return sasTableName;
	}

	public void setSASTableName(String name) {
		sasTableName = name;
		fireModelChangedEvent("Table:SASTableName", name);
	}

	public ILibrary getLibrary() {
		return library;
	}

	public String getLocationType() {
		return "Physical";
	}

	public ILibrary getLibraryForUseInJob() {
		return getLibrary();
	}

	public void setLibrary(ILibrary library) {
		this.library = library;
		fireModelChangedEvent("Table:Library", library);
	}

	public IFolder getFolder() {
		return folder;
	}

	public void setFolder(IFolder folder) {
		this.folder = folder;
		fireModelChangedEvent("Table:Folder", folder);
	}

	public String getPrivateNote() {
		return privateNote;
	}

	public void setPrivateNote(String note) {
		privateNote = note;
		fireModelChangedEvent("Table:PrivateNote", note);
	}

	public void copy(IPhysicalTable target) {
		copyTable(target);
		target.setSASTableName(sasTableName);
		target.setLibrary(library);
		target.setPrivateNote(privateNote);
	}
}
