/*
 * Plugs a clinical object factory into the ETL model layer. Each createObjectFactory call wraps
 * the given model in a new ClinicalObjectFactory, and the plugin identifies itself by a fixed
 * name.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.impl.ObjectFactoryFactoryPluginInterface;
import com.ralnoro.ptc.cdi.etl.models.ClinicalObjectFactory;

import javax.swing.Icon;

/**
 * Factory for Clinical Objects.
 */
public class ClinicalObjectFactoryPlugin implements ObjectFactoryFactoryPluginInterface {

	private final static String NAME = "ClinicalObjectFactoryPlugin";		//$NON-NLS-1$

    public ClinicalObjectFactoryPlugin() {
        super();
    }

    public IObjectFactory createObjectFactory(IModel model) {
      // A new factory is built per call, so no factory is shared between models.
      return new ClinicalObjectFactory(model);
    }

    public void dispose() {
    }

    public String getDescription() {
      return null;
    }

    public Icon getIcon() {
      return null;
    }

    public String getName() {
      return NAME; 
    }

    public void initPlugin() {
    }


  }
