/*
 * A property table preloaded with the default property model that ClinicalDomainImpl supplies.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;

public class DomainPropertyModelAdapter extends AbstractPropertyAdapter {

	public DomainPropertyModelAdapter() {
		super();
		setProperties(ClinicalDomainImpl.getDefaultPropertyModel());
		
	}
	
}
