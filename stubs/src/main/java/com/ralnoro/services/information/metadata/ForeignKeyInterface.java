/* Stand-in for the host program's ForeignKeyInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

public interface ForeignKeyInterface extends RelationalKeyInterface {
}
