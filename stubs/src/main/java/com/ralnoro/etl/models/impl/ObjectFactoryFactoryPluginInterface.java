/* Stand-in for the host program's ObjectFactoryFactoryPluginInterface: a plug-in that hands the host
 * an object factory for a model (not the real host). */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.plugins.PluginInterface;

public interface ObjectFactoryFactoryPluginInterface extends PluginInterface {
	IObjectFactory createObjectFactory(IModel model);
}
