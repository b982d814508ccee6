/* Stand-in for the host program's AttributePropertyInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

public interface AttributePropertyInterface extends AbstractPropertyInterface {
}
