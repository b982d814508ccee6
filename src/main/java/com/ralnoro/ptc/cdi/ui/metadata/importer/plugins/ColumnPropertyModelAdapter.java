/*
 * A property table preloaded with the default property model that ClinicalDomainColumnImpl
 * supplies.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;

public class ColumnPropertyModelAdapter extends
		AbstractPropertyAdapter {

	public ColumnPropertyModelAdapter() {
		super();
		setProperties(ClinicalDomainColumnImpl.getDefaultPropertyModel());
	}
	
}
