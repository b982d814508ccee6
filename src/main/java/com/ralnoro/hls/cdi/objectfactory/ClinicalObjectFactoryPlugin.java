package com.ralnoro.hls.cdi.objectfactory;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.impl.ObjectFactoryFactoryPluginInterface;
import com.ralnoro.ptc.cdi.etl.models.impl.ClinicalObjectFactory;

import javax.swing.Icon;

/**
 * ClinicalObjectFactoryPlugin provides object factory for all SAS IDT clinical omr elements
 * 
 */
public class ClinicalObjectFactoryPlugin implements ObjectFactoryFactoryPluginInterface {
	
	// plugin name
	private static final String NAME = "ClinicalObjectFactoryPlugin";
	
	/**
	 * Initialize plugin
	 */
	public void initPlugin() {
		
		
	}
	
	/**
	 * Creates a object factory to handle sas IDT clinical elements
	 * @param model the model the factory belongs to
	 * @return the clinical object factory for the model
	 */
	public IObjectFactory createObjectFactory(IModel model) {	

		// The factory comes from ClinicalObjectFactory.getInstance for the given model rather than
		// from a new instance per call.
		return ClinicalObjectFactory.getInstance(model);	
		
	}
	
	/**
	 * dispose
	 */
	public void dispose() {
	}
	
	/**
	 * getDescription
	 * @return String
	 */
	public String getDescription() {
		// This plugin reports no description, so callers must accept null here.
		return null;
	}

	/**
	 * getIcon
	 * @return Icon
	 */
	public Icon getIcon() {
		return null;
	}

	/**
	 * getName
	 * @return String
	 */	
	public String getName() {
		// Callers identify this plugin by this fixed name.
		return NAME;
	}

}
