/* Stand-in hook of the host program's smart-object registry: a plug-in that gives the smart object (the
 * project's wrapper, e.g. a clinical study) for a stored object of a type it handles. The in-memory metadata
 * server finds these with java.util.ServiceLoader (META-INF/services/com.ralnoro.services.information.SmartObjectFactoryInterface)
 * or InMemoryInformationService.registerSmartObjectFactory, and hands out the smart object wherever it hands
 * out stored objects (not the real host). */
package com.ralnoro.services.information;

import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;

public interface SmartObjectFactoryInterface {
    /** The smart object for stored, or null when this factory does not handle stored's type. */
    MetadataInterface getSmartObject(Metadata stored);
}
