/* Stand-in for the host program's PropertyTabFactoryPluginInterface: property tabs for an object's Properties dialog, or null (not the real host). */
package com.ralnoro.wadmin.app;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.workspace.WAPropertyTab;

public interface PropertyTabFactoryPluginInterface extends PluginInterface
{
   WAPropertyTab[] createTabs(IComplexPersistableObject obj);
}
