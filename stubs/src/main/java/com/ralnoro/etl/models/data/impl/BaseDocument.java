/* Stand-in for the host program's ETL BaseDocument: a document model object with its file location (not the real host). */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDocument;

public class BaseDocument extends AbstractDataObject implements IDocument {
	private String uri;

	public BaseDocument(String sid, IModel model) {
		super(sid, model);
	}

	public String getPublicType() {
		return "Document";
	}

	public String getURI() {
		return uri;
	}

	public void setURI(String uri) {
		this.uri = uri;
		fireModelChangedEvent("Document:URI", uri);
	}
}
